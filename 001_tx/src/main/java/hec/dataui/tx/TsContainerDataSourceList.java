package hec.dataui.tx;

import hec.io.TimeSeriesContainer;

/** The graphical editor's list: time series containers, each in a TsContainerDataSource. */
public class TsContainerDataSourceList extends DataSourceList
{
  public TsContainerDataSourceList(TimeSeriesContainer... containers)
  {
    super(0);
    // Each container becomes its own source, in the order given.
    for (TimeSeriesContainer tsc : containers) add(new TsContainerDataSource(tsc));
  }

  /** The window spans the sources' data. */
  @Override
  public long getStartTime()
  {
    // The window runs from the earliest source start to the latest source end; an empty list gives
    // 0 for both.
    return stream().mapToLong(o -> ((DataSource) o).getStartTime()).min().orElse(0);
  }

  @Override
  public long getEndTime()
  {
    return stream().mapToLong(o -> ((DataSource) o).getEndTime()).max().orElse(0);
  }
}
