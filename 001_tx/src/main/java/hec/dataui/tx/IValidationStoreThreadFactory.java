package hec.dataui.tx;

import hec.dataui.tx.awt.ValidationDataSource;

import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * Makes the thread on which a validation data source stores revised data in the background.
 * Providers are registered in META-INF/services and found through rma.services.ServiceLookup.
 */
public interface IValidationStoreThreadFactory
{
  /** An unstarted thread that stores data through dataSource.storeRevisedTimeSeriesToSuper. */
  Thread newValidationStoreThread(ValidationDataSource dataSource, TimeSeries data);
}
