// Stand-in for the outside data library: a data source that also offers series to compare with.
package hec.data.tx;

import hec.io.TimeSeriesContainer;

import java.util.List;

public interface ComparisonDataSource {
    /** The comparison series (the source's own list); null or empty for none. */
    List<TimeSeriesContainer> retrieveComparisonList();
}
