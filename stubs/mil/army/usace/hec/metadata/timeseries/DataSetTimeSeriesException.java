// Stand-in for the outside metadata library: a time series that cannot be built or changed.
package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.DataSetException;

public class DataSetTimeSeriesException extends DataSetException {
    public DataSetTimeSeriesException(String message) {
        super(message);
    }
}
