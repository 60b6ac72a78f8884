package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.heclib.dss.DssDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A data source over a time series container held in memory (for example one being entered by
 * hand). Save puts the revised times, values and quality into that container.
 */
public class TsContainerDataSource extends DataSource
{
  /**
   * This is the object handed out by retrieveValueTsContainer; a store changes it in place.
   */
  protected TimeSeriesContainer _tsc;
  /**
   * Holds the windows from the last deleteValues; it is null when no deletion is pending.
   */
  protected TimeWindowMap _deleted;

  public TsContainerDataSource(TimeSeriesContainer tsc)
  {
    _tsc = tsc;
  }

  /** The container (the same object each call); null when there is none. */
  public TimeSeriesContainer retrieveValueTsContainer()
  {
    return _tsc;
  }

  @Override
  public String getName()
  {
    TimeSeriesContainer tsc = retrieveValueTsContainer();
    return tsc == null ? "" : tsc.getFullName();
  }

  @Override
  public String getDataSourceLocation()
  {
    TimeSeriesContainer tsc = retrieveValueTsContainer();
    return tsc == null || tsc.fileName == null ? "Time series in memory" : tsc.fileName;
  }

  @Override
  public String getDataSourceLocationDetails()
  {
    return getDataSourceLocation() + ": " + getName();
  }

  @Override
  public long getStartTime() { return timeMillis(true); }

  @Override
  public long getEndTime() { return timeMillis(false); }

  private long timeMillis(boolean first)
  {
    TimeSeriesContainer tsc = retrieveValueTsContainer();
    int n = tsc == null || tsc.times == null ? 0 : tsc.times.length;
    // A positive numberValues limits the times used, and no times at all gives 0.
    if (tsc != null && tsc.numberValues > 0) n = Math.min(n, tsc.numberValues);
    return n == 0 ? 0 : toMillis(tsc.times[first ? 0 : n - 1]);
  }

  /** Epoch milliseconds of a HecTime minute value read as UTC (the editor reads them back as UTC). */
  public static long toMillis(int time)
  {
    // Times are read as UTC whatever the data's zone, so they match the editor, which reads them
    // back as UTC.
    return new HecTime(time, HecTime.MINUTE_GRANULARITY).getTimeInMillis(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
  }

  @Override
  public Serializable retrieveValueData() { return retrieveValueTsContainer(); }

  @Override
  public Serializable getRetrieveMetadata() { return retrieveValueTsContainer(); }

  @Override
  public boolean hasQuality()
  {
    TimeSeriesContainer tsc = retrieveValueTsContainer();
    return tsc != null && tsc.quality != null;
  }

  /** Remembers the windows; the next store leaves their values out. */
  @Override
  public void deleteValues(Serializable revised, TimeWindowMap windows)
  {
    _deleted = windows;
  }

  @Override
  public void storeRevisedData(Serializable revised)
  {
    // Nothing is stored unless the data are a container and there is a container to put them in.
    if (!(revised instanceof TimeSeriesContainer) || _tsc == null) return;
    TimeSeriesContainer r = without((TimeSeriesContainer) revised, _deleted);
    _deleted = null;
    // The container's arrays are replaced rather than copied into, so every holder of the
    // container sees the revised data.
    _tsc.times = r.times;
    _tsc.values = r.values;
    _tsc.quality = r.quality;
    _tsc.numberValues = r.numberValues;
    _tsc.units = r.units;
    _tsc.modified = true;
    sendMessage("Saved " + getName());
  }

  /** Writes the revised data to a DSS file (the container's, else one chosen) under a pathname asked for. */
  @Override
  public void storeRevisedDataAs(Serializable revised)
  {
    if (!(revised instanceof TimeSeriesContainer)) return;
    TimeSeriesContainer r = without((TimeSeriesContainer) revised, _deleted);
    // This is cleared before the dialogs run, so a cancelled Save As also drops the pending
    // deletions.
    _deleted = null;
    String path = JOptionPane.showInputDialog(null, "Save as pathname:", r.fullName);
    if (path == null || path.trim().isEmpty()) return;
    String file = r.fileName;
    if (file == null)
    {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
      file = chooser.getSelectedFile().getPath();
    }
    r.fullName = path.trim();
    // Keeps the name parts in step with the new pathname.
    r.setNameParts();
    DssDataManager dm = new DssDataManager();
    // A file that cannot be opened gives -1; the manager is closed either way.
    int status = dm.setDSSFileName(file) == 0 ? DssDataSource.write(dm, r, DssDataSource.REPLACE_ALL, true) : -1;
    dm.close();
    sendMessage(status == 0 ? "Saved " + r.fullName + " to " + file : "Could not save " + r.fullName + " to " + file);
  }

  /** The container without the values inside the windows (times read in its time zone). */
  public static TimeSeriesContainer without(TimeSeriesContainer tsc, TimeWindowMap windows)
  {
    // The result is always the clone, also when there is nothing to remove.
    TimeSeriesContainer out = tsc.clone();
    if (windows == null || windows.isEmpty() || tsc.times == null) return out;
    Calendar cal = Calendar.getInstance(tsc.timeZoneID == null ? TimeZone.getTimeZone("UTC")
                                          : TimeZone.getTimeZone(tsc.timeZoneID));
    // Only indexes present in both times and values are tested. Example: 5 times with a window
    // over the 2nd and 3rd give 3 values and numberValues 3.
    int[] keep = IntStream.range(0, Math.min(tsc.times.length, tsc.values.length))
      .filter(i -> !windows.contains(new HecTime(tsc.times[i], HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal))).toArray();
    out.times = IntStream.of(keep).map(i -> tsc.times[i]).toArray();
    out.values = IntStream.of(keep).mapToDouble(i -> tsc.values[i]).toArray();
    out.quality = tsc.quality == null ? null : IntStream.of(keep).map(i -> tsc.quality[i]).toArray();
    out.numberValues = keep.length;
    return out;
  }

  /** Nothing to read again: the container changes only when the data are saved. */
  @Override
  public void reloadTsContainer(HecTime start, HecTime end, boolean clearCache)
  {
  }
}
