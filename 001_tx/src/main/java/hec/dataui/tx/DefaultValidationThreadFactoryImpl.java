package hec.dataui.tx;

import hec.dataui.tx.awt.ValidationDataSource;

import mil.army.usace.hec.data.timeseries.TimeSeries;

import rma.services.annotations.ServiceProvider;

/**
 * Creates threads that store the revised time series through the data source's
 * super store.
 */
@ServiceProvider(service = IValidationStoreThreadFactory.class, position = 100)
public class DefaultValidationThreadFactoryImpl implements IValidationStoreThreadFactory {

    @Override
    public Thread newValidationStoreThread(ValidationDataSource dataSource, TimeSeries data) {
        // The thread is returned unstarted, so the caller decides when the store runs and must
        // start it for anything to be saved.
        return new Thread(() -> dataSource.storeRevisedTimeSeriesToSuper(data));
    }
}
