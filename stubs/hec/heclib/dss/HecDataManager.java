// Stand-in for the outside DSS library's data manager of one file: time window, reads, writes (time series in blocks by D part), words.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class HecDataManager {
  protected HecDSSFileAccess _file;
  protected String _fileName;
  private final HecTime _start = new HecTime(), _end = new HecTime();

  public HecDataManager() {}

  public HecDataManager(String fileName) { setDSSFileName(fileName); }

  /** Opens the file, creating an empty one when it does not exist; returns 0, or -1 (severe error). */
  public int setDSSFileName(String fileName) {
    HecDSSFileAccess.clearSevereError();
    _fileName = fileName;
    _file = new HecDSSFileAccess(fileName);
    int status = _file.create();
    if (status == 0) HecDSSFileAccess.message(HecDSSFileAccess.OPEN, 2, "-----DSS---zopen   File: " + fileName);
    return status;
  }

  public String DSSFileName() { return _fileName; }

  public boolean isOpened() { return _file != null; }

  public void close() {
    if (_file != null) HecDSSFileAccess.message(HecDSSFileAccess.OPEN, 2, "-----DSS---zclose  File: " + _fileName);
    _file = null;
  }

  public static String defaultDSSFileName() { return new File(System.getProperty("user.dir"), "default.dss").getPath(); }

  // ---- time window ----

  /** Parses "01JAN2000 0000 31DEC2000 2400" (times optional: start 0000, end 2400); returns 0 or -1. */
  public int setTimeWindow(String window) {
    String[] t = window.trim().split("[\\s,]+");
    List<String> dates = new ArrayList<>();
    for (int i = 0; i < t.length; i++) {
      boolean timeNext = i + 1 < t.length && t[i + 1].matches("\\d{1,2}:?\\d{2}");
      dates.add(t[i] + " " + (timeNext ? t[++i] : dates.isEmpty() ? "0000" : "2400"));
    }
    _start.setUndefined();
    _end.setUndefined();
    if (dates.size() != 2 || _start.set(dates.get(0)) != 0 || _end.set(dates.get(1)) != 0) {
      _start.setUndefined();
      _end.setUndefined();
      return -1;
    }
    return 0;
  }

  public HecTime startTime() { return _start; }

  public HecTime endTime() { return _end; }

  // ---- messages, errors, inquiries, words ----

  public static void zsetMessageLevel(int functionGroup, int level) { HecDSSFileAccess.setMessageLevel(functionGroup, level); }

  /** True when the last store operation failed badly (unreadable file, failed write ...). */
  public static boolean checkForSevereError() { return HecDSSFileAccess.checkForSevereError(); }

  public static String getSevereErrorMessage() { return HecDSSFileAccess.getSevereErrorMessage(); }

  /** "VERS" file version (0 if none), "FSIZ" file size in words, "NREC" records, "NDEL" deleted records. */
  public int zinqir(String key) {
    if (_file == null) return 0;
    switch (key.trim().toUpperCase()) {
      case "VERS": return (int) _file.header(HecDSSFileAccess.H_VERSION);
      case "FSIZ": return (int) _file.header(HecDSSFileAccess.H_FILE_SIZE);
      case "NREC": return (int) _file.header(HecDSSFileAccess.H_NRECORDS);
      case "NDEL": return (int) _file.header(HecDSSFileAccess.H_NDELETED);
      default: return 0;
    }
  }

  /** Words from the address as ints, two per word (low half first); shorter at the end of the file. */
  public int[] debugLook(long address, int numberWords) {
    HecDSSFileAccess.clearSevereError();
    long[] w = _file == null ? new long[0] : _file.readWords(address, numberWords);
    int[] a = new int[w.length * 2];
    for (int i = 0; i < w.length; i++) { a[2 * i] = (int) w[i]; a[2 * i + 1] = (int) (w[i] >>> 32); }
    return a;
  }

  public int debugModify(long address, long value) {
    HecDSSFileAccess.clearSevereError();
    return _file.writeWord(address, value);
  }

  // ---- records ----

  public boolean recordExists(String pathname) {
    HecDSSFileAccess.Entry e = _file == null ? null : _file.find(pathname);
    return e != null && e.status == HecDSSFileAccess.ACTIVE;
  }

  /** Writes a container; a time series is split into blocks (D part = block start date) merged with what is stored. */
  public int write(DataContainer dc) {
    HecDSSFileAccess.clearSevereError();
    DSSPathname path = new DSSPathname();
    if (_file == null || dc == null || dc.fullName == null) return -1;
    if (path.setPathname(dc.fullName) != 0) {
      HecDSSFileAccess.message(HecDSSFileAccess.WRITE, 1, "-----DSS---zwrite  Invalid pathname, not stored: " + dc.fullName);
      return -1;
    }
    int interval = DSSPathname.getIntervalMinutes(path.ePart());
    if (!(dc instanceof TimeSeriesContainer) || interval < 0) return writeRecord(dc);
    TimeSeriesContainer ts = (TimeSeriesContainer) dc;
    int n = ts.times == null ? 0 : Math.min(ts.times.length, ts.values.length);
    TreeMap<Integer, List<Integer>> blocks = new TreeMap<>();
    for (int i = 0; i < n; i++) blocks.computeIfAbsent(blockStart(ts.times[i], path.ePart(), interval), k -> new ArrayList<>()).add(i);
    int status = 0;
    for (var b : blocks.entrySet()) {
      path.setDPart(new HecTime(b.getKey(), HecTime.MINUTE_GRANULARITY).date());
      TreeMap<Integer, int[]> points = new TreeMap<>();   // time -> {source (0 stored, 1 new), index}
      DataContainer old = _file.read(path.pathname());
      TimeSeriesContainer stored = old instanceof TimeSeriesContainer ? (TimeSeriesContainer) old : null;
      for (int i = 0; stored != null && i < stored.times.length; i++) points.put(stored.times[i], new int[] {0, i});
      for (int i : b.getValue()) points.put(ts.times[i], new int[] {1, i});
      TimeSeriesContainer block = ts.clone();
      block.fullName = path.pathname();
      block.interval = interval;
      block.times = new int[points.size()];
      block.values = new double[points.size()];
      boolean q = ts.quality != null || (stored != null && stored.quality != null);
      block.quality = q ? new int[points.size()] : null;
      int k = 0;
      for (var p : points.entrySet()) {
        TimeSeriesContainer src = p.getValue()[0] == 0 ? stored : ts;
        int i = p.getValue()[1];
        block.times[k] = p.getKey();
        block.values[k] = src.values[i];
        if (q && src.quality != null && i < src.quality.length) block.quality[k] = src.quality[i];
        k++;
      }
      block.numberValues = k;
      status = Math.min(status, writeRecord(block));
    }
    return status;
  }

  int writeRecord(DataContainer dc) {
    int[] type = new int[2];
    long[] data = HecDSSFileAccess.encode(dc, type);
    if (data == null) {
      HecDSSFileAccess.severe("Cannot store a " + dc.getClass().getSimpleName() + ": " + dc.fullName);
      return -1;
    }
    return _file.write(dc, type[0], data, type[1]);
  }

  /** Block length of a series by its E part: 0 day, 1 month, 2 year, 3 decade, 4 century. */
  static int blockKind(String ePart, int interval) {
    String e = ePart.toUpperCase();
    if (interval == 0) return e.contains("DAY") ? 0 : e.contains("YEAR") ? 2 : e.contains("DECADE") ? 3 : e.contains("CENTURY") ? 4 : 1;
    return interval < 60 ? 0 : interval < 1440 ? 1 : interval < 10080 ? 2 : interval < 525600 ? 3 : 4;
  }

  /** Start (HecTime minutes) of the block holding a time; a regular value at a block's start belongs to the block before. */
  static int blockStart(int time, String ePart, int interval) {
    int kind = blockKind(ePart, interval);
    LocalDateTime s = new HecTime(interval > 0 ? time - 1 : time, 1).getLocalDateTime().toLocalDate().atStartOfDay();
    if (kind >= 1) s = s.withDayOfMonth(1);
    if (kind >= 2) s = s.withMonth(1);
    if (kind >= 3) s = s.withYear(s.getYear() - Math.floorMod(s.getYear(), kind == 3 ? 10 : 100));
    return minutes(s);
  }

  static int nextBlock(int blockStart, String ePart, int interval) {
    LocalDateTime s = new HecTime(blockStart, 1).getLocalDateTime();
    int kind = blockKind(ePart, interval);
    return minutes(kind == 0 ? s.plusDays(1) : kind == 1 ? s.plusMonths(1) : s.plusYears(kind == 2 ? 1 : kind == 3 ? 10 : 100));
  }

  private static int minutes(LocalDateTime t) {
    HecTime h = new HecTime();
    h.set(t);
    return h.value();
  }

  /** Reads a record, within this manager's time window when one is set. */
  public DataContainer read(String pathname) { return read(pathname, _start, _end); }

  /**
   * Reads a record with its HecDSSRecordInfo in otherInfo. For a time series, a time window (or a D
   * part that is not a single date, as in a condensed "01JAN2000 - 01JAN2001") reads every block of
   * the series and keeps the values inside the window. Returns null when nothing is found.
   */
  public DataContainer read(String pathname, HecTime start, HecTime end) {
    HecDSSFileAccess.clearSevereError();
    if (_file == null || pathname == null) return null;
    DSSPathname path = new DSSPathname(pathname);
    int interval = DSSPathname.getIntervalMinutes(path.ePart());
    boolean window = start != null && end != null && start.isDefined() && end.isDefined();
    if (interval < 0 || (!window && new HecTime(path.dPart()).isDefined())) return _file.read(pathname);
    List<TimeSeriesContainer> parts = new ArrayList<>();
    for (String p : blocks(path)) {
      int bs = new HecTime(new DSSPathname(p).dPart()).value();
      int next = nextBlock(bs, path.ePart(), interval);
      if (window && (bs > end.value() || next < start.value())) continue;
      DataContainer dc = _file.read(p);
      if (dc instanceof TimeSeriesContainer) parts.add((TimeSeriesContainer) dc);
    }
    if (parts.isEmpty()) return null;
    TimeSeriesContainer ts = parts.get(0).clone();
    List<Integer> times = new ArrayList<>();
    List<Double> values = new ArrayList<>();
    List<Integer> quality = new ArrayList<>();
    for (TimeSeriesContainer part : parts) {
      for (int i = 0; i < part.times.length; i++) {
        if (window && (part.times[i] < start.value() || part.times[i] > end.value())) continue;
        times.add(part.times[i]);
        values.add(part.values[i]);
        quality.add(part.quality == null ? 0 : part.quality[i]);
      }
    }
    ts.times = times.stream().mapToInt(Integer::intValue).toArray();
    ts.values = values.stream().mapToDouble(Double::doubleValue).toArray();
    ts.quality = parts.stream().anyMatch(p -> p.quality != null) ? quality.stream().mapToInt(Integer::intValue).toArray() : null;
    ts.numberValues = ts.times.length;
    return ts;
  }

  /** Active pathnames of the same series (every part but D equal), D parts in time order. */
  List<String> blocks(DSSPathname path) {
    TreeMap<Integer, String> found = new TreeMap<>();
    for (HecDSSFileAccess.Entry e : _file.entries()) {
      DSSPathname p = new DSSPathname(e.pathname);
      HecTime d = new HecTime(p.dPart());
      if (e.status != HecDSSFileAccess.ACTIVE || !d.isDefined()) continue;
      p.setDPart(path.dPart());
      if (p.pathname().equalsIgnoreCase(path.pathname())) found.put(d.value(), e.pathname);
    }
    return new ArrayList<>(found.values());
  }
}
