// Stand-in for the outside time series library: counts of rejected, questionable and missing values of a series.
package mil.army.usace.hec.data.timeseries;

import hec.gfx2d.TimeSeriesDataSetBase;

public class TimeSeriesStatistics {
    private long _reject, _question, _missing;

    public TimeSeriesStatistics(TimeSeries ts) {
        double[] v = ts.getValues();
        int[] q = ts.getQuality();
        for (int i = 0; i < v.length; i++) {
            int flag = q == null || i >= q.length ? 0 : q[i];
            if (Quality.isRejected(flag)) {
                _reject++;
            }
            if (Quality.isQuestionable(flag)) {
                _question++;
            }
            if (Quality.isMissing(flag) || !TimeSeriesDataSetBase.isValidValue(v[i])) {
                _missing++;
            }
        }
    }

    public long getNumberValuesReject() { return _reject; }
    public long getNumberValuesQuestion() { return _question; }
    public long getNumberValuesMissing() { return _missing; }
}
