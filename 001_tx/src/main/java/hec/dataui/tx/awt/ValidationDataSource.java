package hec.dataui.tx.awt;

import hec.data.TimeWindowMap;
import hec.data.tx.ComparisonDataSource;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.heclib.dss.DssDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;

import rma.services.ServiceLookup;

/**
 * The validation editor's source: a time series record of a DSS file, read within a time window,
 * handed to the editor as a TimeSeries, with other records to compare it with. Save writes the
 * revised values and quality by the storage rule; in the background it runs on a thread from the
 * IValidationStoreThreadFactory registered as a service.
 */
public class ValidationDataSource extends TimeSeriesDataSource implements ComparisonDataSource
{
  private final DssDataManager _dm;
  private final String _pathname;
  private final HecTime _start, _end;
  private final List<String> _comparisonPathnames = new ArrayList<>();
  private final List<TimeSeries> _comparisonTimeSeries = new ArrayList<>();
  /**
   * Null until first read; setComparisonPathnames sets it back to null so the new records are
   * read.
   */
  private List<TimeSeriesContainer> _comparisons;
  private TimeSeriesContainer _tsc;
  private TimeSeries _ts;
  private TimeWindowMap _deleted;
  /**
   * The background store in progress, if any; reads, deletes and new stores join it first.
   */
  private Thread _storeThread;
  /**
   * Captured when a store starts, so setter changes during a background store do not affect that
   * store.
   */
  private int _rule;
  private boolean _override;

  public ValidationDataSource(DssDataManager dm, String pathname, HecTime start, HecTime end)
  {
    _dm = dm;
    _pathname = pathname;
    _start = start;
    _end = end;
  }

  /** Records of the same file shown for comparison. */
  public void setComparisonPathnames(List<String> pathnames)
  {
    _comparisonPathnames.clear();
    _comparisonPathnames.addAll(pathnames);
    _comparisons = null;
  }

  @Override
  public String getName() { return _pathname; }

  @Override
  public String getDataSourceLocation() { return _dm.DSSFileName(); }

  @Override
  public String getDataSourceLocationDetails() { return _dm.DSSFileName() + ": " + _pathname; }

  private boolean hasWindow()
  {
    return _start != null && _end != null && _start.isDefined() && _end.isDefined();
  }

  @Override
  public long getStartTime() { return millis(true); }

  @Override
  public long getEndTime() { return millis(false); }

  private long millis(boolean first)
  {
    if (hasWindow()) return TsContainerDataSource.toMillis((first ? _start : _end).value());
    TimeSeriesContainer tsc = container();
    return tsc == null || tsc.times.length == 0 ? 0
      : TsContainerDataSource.toMillis(tsc.times[first ? 0 : tsc.times.length - 1]);
  }

  /** The record's data in the window, once a background store has finished. */
  private TimeSeriesContainer container()
  {
    // A running store is joined first so the record is not read mid-write; the lock pairs with the
    // store clearing the caches.
    waitForStore();
    synchronized (this)
    {
      if (_tsc == null) _tsc = DssDataSource.read(_dm, _pathname, _start, _end);
      return _tsc;
    }
  }

  /** The record's data in the window as a TimeSeries (the same one until a store or reload); null when none. */
  @Override
  public Serializable retrieveValueData()
  {
    TimeSeriesContainer tsc = container();
    synchronized (this)
    {
      // An empty window gives null rather than an empty TimeSeries.
      if (_ts == null && tsc != null && tsc.times.length > 0) _ts = DssDataSource.asTimeSeries(tsc);
      return _ts;
    }
  }

  /** What the record holds (name, units, type, interval), also when the window has no data. */
  @Override
  public Serializable getRetrieveMetadata()
  {
    TimeSeriesContainer tsc = container();
    // When nothing was read in the window, the whole record supplies the metadata.
    if (tsc == null) tsc = DssDataSource.read(_dm, _pathname, null, null);
    return tsc == null ? null : new TimeSeriesTemplate(_pathname, tsc.units, tsc.type, tsc.interval);
  }

  @Override
  public boolean hasQuality()
  {
    TimeSeriesContainer tsc = container();
    return tsc != null && tsc.quality != null;
  }

  /** The comparison records, read once; the list is the source's own, which the editor may change. */
  @Override
  public synchronized List<TimeSeriesContainer> retrieveComparisonList()
  {
    if (_comparisons == null)
    {
      _comparisons = new ArrayList<>();
      for (String p : _comparisonPathnames)
      {
        TimeSeriesContainer c = DssDataSource.read(_dm, p, _start, _end);
        // Records that cannot be read as time series are left out.
        if (c != null) _comparisons.add(c);
      }
    }
    return _comparisons;
  }

  /** Comparison series given as TimeSeries (none for DSS records, which come as containers). */
  public List<TimeSeries> retrieveComparisonTimeSeries()
  {
    // Nothing in this class adds to this list, and the list itself is handed out.
    return _comparisonTimeSeries;
  }

  @Override
  public void deleteValues(Serializable revised, TimeWindowMap windows)
  {
    // The wait keeps a running store from clearing the windows set here.
    waitForStore();
    _deleted = windows;
    DssDataSource.deleteFromRecord(_dm, _pathname, windows, DssDataSource.asContainer(revised).timeZoneID);
  }

  /** Stores now when blocking, else on a thread from the registered factory. */
  @Override
  public void storeRevisedData(Serializable revised)
  {
    waitForStore();
    TimeSeries data = DssDataSource.asTimeSeries(revised);
    _rule = getStoreRule();
    _override = isOverrideProtection();
    IValidationStoreThreadFactory factory = ServiceLookup.lookup(IValidationStoreThreadFactory.class);
    // When blocking, or when no factory is registered, the store runs on the calling thread.
    if (isBlocking() || factory == null)
    {
      storeRevisedTimeSeriesToSuper(data);
      return;
    }
    // Observers get this message before the thread starts; the result message comes later, from
    // the store thread.
    _storeThread = factory.newValidationStoreThread(this, data);
    sendMessage("Saving " + _pathname + " in the background");
    _storeThread.start();
  }

  /** The store itself: writes the data to the record (the factory's threads call this). */
  public void storeRevisedTimeSeriesToSuper(TimeSeries data)
  {
    TimeSeriesContainer revised = TsContainerDataSource.without(DssDataSource.asContainer(data), _deleted);
    // The name is forced so the data go to this record whatever name they carry.
    revised.fullName = _pathname;
    int status = DssDataSource.write(_dm, revised, _rule, _override);
    synchronized (this)
    {
      _deleted = null;
      _tsc = null;
      _ts = null;
    }
    sendMessage(status == 0 ? "Saved " + _pathname : "Could not save " + _pathname);
  }

  private void waitForStore()
  {
    Thread t = _storeThread;
    // A store thread that calls back into this source would otherwise join itself and never
    // return.
    if (t == null || t == Thread.currentThread()) return;
    try
    {
      t.join();
    }
    catch (InterruptedException e)
    {
      // The interrupt is kept for the caller; the thread is then forgotten even though it may
      // still be running.
      Thread.currentThread().interrupt();
    }
    _storeThread = null;
  }

  @Override
  protected void initialize()
  {
    synchronized (this)
    {
      _tsc = null;
      _ts = null;
    }
  }

  @Override
  public void reloadTsContainer(HecTime start, HecTime end, boolean clearCache)
  {
    initialize();
  }
}
