package hec.dataui.tx;

import java.util.TimeZone;
import java.util.Vector;

/**
 * The data sources an editor steps through, for one mode (0 graphical editor, 1 validation),
 * with the time window they were chosen for. Without trimming, validation tables cover the
 * whole window.
 */
@SuppressWarnings("rawtypes")
public class DataSourceList extends Vector
{
  private final int _mode;
  private boolean _trim = true;
  private long _startTime, _endTime;
  /**
   * UTC until setTimeWindow gives another zone.
   */
  private TimeZone _timeZone = TimeZone.getTimeZone("UTC");

  /**
   * Mode 0 is the graphical editor and 1 is the validation editor.
   */
  public DataSourceList(int mode)
  {
    _mode = mode;
  }

  public int getMode() { return _mode; }

  public boolean getTrim() { return _trim; }

  /** The window in epoch milliseconds, and the zone its times were given in. */
  public void setTimeWindow(long startTime, long endTime, TimeZone timeZone)
  {
    _startTime = startTime;
    _endTime = endTime;
    _timeZone = timeZone;
  }

  public long getStartTime() { return _startTime; }
  public long getEndTime() { return _endTime; }
  public TimeZone getTimeZone() { return _timeZone; }

  /** After a store: the source shows what was stored the next time it is read. */
  public void initDataSources(DataSource ds)
  {
    if (ds != null) ds.initialize();
  }

  /** After a Save As: every source reads afresh. */
  public void initDataSources()
  {
    // Every element must be a DataSource, or the cast fails. The single-source form skips null
    // entries.
    for (Object o : this) initDataSources((DataSource) o);
  }
}
