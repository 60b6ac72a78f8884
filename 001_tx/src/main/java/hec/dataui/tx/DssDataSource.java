/*
 * Reads a time series record of a DSS file through a DssDataManager, keeps it in the inherited
 * container field, and writes edited values back to the file. A retrieve reads the record once and
 * reuses it until a store, initialize or reload clears the cache. A delete does two things: the
 * superclass remembers the windows, and the values are removed from the file at once. The next
 * store drops those windows from the revised data and writes with the replace-all rule, overriding
 * protection. The static helpers for reading, writing, deleting and converting are also called by
 * TsContainerDataSource and ValidationDataSource.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataManager;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.metadata.UnitUtil;

/**
 * A data source over a time series record of a DSS file, read within a time window (undefined
 * times: the whole series). Save writes the revised values to the record; deleted rows are
 * removed from it.
 */
public class DssDataSource extends TsContainerDataSource
{
  /** Storage rules (see hec.lang.Const): the revised value is written ... */
  public static final int REPLACE_ALL = 0, REPLACE_MISSING = 1, REPLACE_WITH_NON_MISSING = 2, DO_NOT_REPLACE = 3;

  private final DssDataManager _dm;
  private final String _pathname;
  private final HecTime _start, _end;

  public DssDataSource(DssDataManager dm, String pathname, HecTime start, HecTime end)
  {
    // The container starts out null, so the first retrieveValueTsContainer reads the record.
    super(null);
    _dm = dm;
    _pathname = pathname;
    _start = start;
    _end = end;
  }

  @Override
  public TimeSeriesContainer retrieveValueTsContainer()
  {
    // A null read (no record) is not cached, so each later call reads the file again.
    if (_tsc == null) _tsc = read(_dm, _pathname, _start, _end);
    return _tsc;
  }

  @Override
  public String getName() { return _pathname; }

  @Override
  public String getDataSourceLocation() { return _dm.DSSFileName(); }

  @Override
  public long getStartTime()
  {
    // With no defined start, the superclass takes the first time of the retrieved data, which
    // triggers the read.
    return _start != null && _start.isDefined() ? toMillis(_start.value()) : super.getStartTime();
  }

  @Override
  public long getEndTime()
  {
    return _end != null && _end.isDefined() ? toMillis(_end.value()) : super.getEndTime();
  }

  @Override
  public void deleteValues(Serializable revised, TimeWindowMap windows)
  {
    // The superclass keeps the windows so the next store leaves them out; the record itself is
    // changed now, with window times read in the revised data's time zone.
    super.deleteValues(revised, windows);
    deleteFromRecord(_dm, _pathname, windows, asContainer(revised).timeZoneID);
  }

  @Override
  public void storeRevisedData(Serializable revised)
  {
    // The windows are applied before being cleared, and the cache is dropped so the next retrieve
    // shows what was written.
    TimeSeriesContainer r = without(asContainer(revised), _deleted);
    _deleted = null;
    _tsc = null;
    // REPLACE_ALL with protection overridden writes every remaining revised value, even over
    // protected stored ones.
    int status = write(_dm, r, REPLACE_ALL, true);
    sendMessage(status == 0 ? "Saved " + r.fullName + " to " + _dm.DSSFileName() : "Could not save " + r.fullName);
  }

  @Override
  protected void initialize() { _tsc = null; }

  @Override
  public void reloadTsContainer(HecTime start, HecTime end, boolean clearCache) { _tsc = null; }

  /** The time series record (or the series' records) within the window; null when there is none. */
  public static TimeSeriesContainer read(DssDataManager dm, String pathname, HecTime start, HecTime end)
  {
    // Any container other than a time series counts as no record.
    DataContainer dc = dm.read(pathname, start, end);
    return dc instanceof TimeSeriesContainer ? (TimeSeriesContainer) dc : null;
  }

  public static TimeSeriesContainer asContainer(Serializable data)
  {
    // Null is not a TimeSeries, so it reaches the cast and comes back as null.
    return data instanceof TimeSeries ? TimeSeriesContainerFactory.toTimeSeriesContainer((TimeSeries) data)
      : (TimeSeriesContainer) data;
  }

  public static TimeSeries asTimeSeries(Serializable data)
  {
    // null and TimeSeries pass through unchanged.
    if (data instanceof TimeSeries || data == null) return (TimeSeries) data;
    TimeSeriesContainer t = (TimeSeriesContainer) data;
    // n is the shortest of times, values and a positive numberValues; for example 10 times, 10
    // values and numberValues 8 give 8.
    int n = t.times == null ? 0 : Math.min(t.times.length, t.values.length);
    if (t.numberValues > 0) n = Math.min(n, t.numberValues);
    return new TimeSeries(t.fullName, Arrays.copyOf(t.times, n), Arrays.copyOf(t.values, n),
                          t.quality == null ? null : Arrays.copyOf(t.quality, n), t.units, t.type, t.interval,
                          t.timeZoneID);
  }

  private static boolean valid(double v)
  {
    return hec.gfx2d.TimeSeriesDataSetBase.isValidValue(v);
  }

  /**
   * Writes the revised values (in the record's units) that the storage rule lets through; a
   * protected stored value is kept unless protection is overridden. Returns 0 on success.
   */
  public static int write(DssDataManager dm, TimeSeriesContainer revised, int rule, boolean overrideProtection)
  {
    // Works on a clone so unit conversion and trimming leave the caller's container as it was.
    TimeSeriesContainer tsc = revised.clone();
    int n = tsc.times == null ? 0 : Math.min(tsc.times.length, tsc.values.length);
    if (n == 0) return 0;
    // The stored values over the revised span supply the units, the protection flags and which
    // times already hold values.
    TimeSeriesContainer stored = read(dm, tsc.fullName, new HecTime(tsc.times[0], HecTime.MINUTE_GRANULARITY),
                                   new HecTime(tsc.times[n - 1], HecTime.MINUTE_GRANULARITY));
    if (stored != null && stored.units != null && tsc.units != null && !stored.units.equalsIgnoreCase(tsc.units))
    {
      int system = UnitUtil.getUnitSystemForUnits(stored.units);
      // When the stored units' system is 0, the values are written unconverted.
      if (system != 0) Units.convertUnits(tsc, system);
    }
    // The binary search assumes stored.times is in ascending order. For example, under
    // REPLACE_MISSING a row whose stored value is valid is dropped, and under DO_NOT_REPLACE only
    // times absent from the record are kept. A protected stored value always drops its row unless
    // protection is overridden. REPLACE_ALL, and any other rule number, keeps every row.
    int[] keep = IntStream.range(0, n).filter(i -> {
      int k = stored == null ? -1 : Arrays.binarySearch(stored.times, tsc.times[i]);
      boolean has = k >= 0, hasValue = has && valid(stored.values[k]);
      if (has && !overrideProtection && stored.quality != null && Quality.isProtected(stored.quality[k])) return false;
      return rule == REPLACE_MISSING ? !hasValue : rule == REPLACE_WITH_NON_MISSING ? valid(tsc.values[i])
        : rule == DO_NOT_REPLACE ? !has : true;
    }).toArray();
    // Nothing passes the rule: success, and nothing is written.
    if (keep.length == 0) return 0;
    // Times and quality come from the caller's arrays at the kept indexes. Values come from the
    // possibly converted clone and are captured before the clone's array is replaced.
    tsc.times = IntStream.of(keep).map(i -> revised.times[i]).toArray();
    double[] values = tsc.values;
    tsc.values = IntStream.of(keep).mapToDouble(i -> values[i]).toArray();
    tsc.quality = revised.quality == null ? null : IntStream.of(keep).map(i -> revised.quality[i]).toArray();
    tsc.numberValues = keep.length;
    return dm.writeData(tsc);
  }

  /**
   * Removes the record's values inside the windows: a regular series gets missing values there, an
   * irregular one is written again without them.
   */
  public static void deleteFromRecord(DssDataManager dm, String pathname, TimeWindowMap windows, String timeZoneID)
  {
    // With no windows there is nothing to remove.
    if (windows == null || windows.isEmpty()) return;
    // Blanking the D part names the whole series across its blocks, and a null window reads all of
    // it.
    DSSPathname series = new DSSPathname(pathname);
    series.setDPart("");
    TimeSeriesContainer all = read(dm, series.pathname(), null, null);
    if (all == null || all.times == null) return;
    // Times are tested in the revised data's zone, else the record's, else UTC.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID != null ? timeZoneID
                                                             : all.timeZoneID != null ? all.timeZoneID : "UTC"));
    int[] hit = IntStream.range(0, all.times.length)
      .filter(i -> windows.contains(new HecTime(all.times[i], HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal))).toArray();
    if (hit.length == 0) return;
    // A positive E-part interval means a regular series: the hit times are overwritten with the
    // undefined value and quality is dropped.
    if (DSSPathname.getIntervalMinutes(series.ePart()) > 0)
    {
      TimeSeriesContainer miss = all.clone();
      miss.times = IntStream.of(hit).map(i -> all.times[i]).toArray();
      miss.values = new double[hit.length];
      Arrays.fill(miss.values, hec.heclib.util.Heclib.UNDEFINED_DOUBLE);
      miss.quality = null;
      miss.numberValues = hit.length;
      dm.writeData(miss);
      return;
    }
    // For an irregular series, every catalog pathname of the same series, whatever its D part
    // (case ignored), is deleted before the rest is rewritten.
    List<String> blocks = new ArrayList<>();
    for (String p : dm.getCatalog())
    {
      DSSPathname d = new DSSPathname(p);
      d.setDPart("");
      if (d.pathname().equalsIgnoreCase(series.pathname())) blocks.add(p);
    }
    dm.delete(blocks);
    String zone = all.timeZoneID;
    // without() reads times in the container's own zone, so it is switched to the zone used for
    // the hits and then restored.
    all.timeZoneID = cal.getTimeZone().getID();
    TimeSeriesContainer rest = without(all, windows);
    rest.timeZoneID = zone;
    rest.fullName = pathname;
    // When every value fell inside the windows, nothing is rewritten and the record stays deleted.
    if (rest.numberValues > 0) dm.writeData(rest);
  }
}
