package hec.dataui.tx.awt;

import hec.data.ParamDouble;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.metadata.UnitUtil;

/**
 * The editors' data set: a table model (one row per time) and a plot object with the curves
 * original, estimate, revised and, when there is raw data, raw. Rows hold the original values
 * and quality as read, estimates (proposed values and their flag) and the revised values and
 * quality that a save stores. Estimates come from the neighbouring revised values.
 */
public abstract class VerifyTSDataSetBase extends TimeSeriesDataSetBase
{
  /** The missing value written for rows without a value. */
  public static final double MISSING = Heclib.UNDEFINED_DOUBLE;
  /**
   * Quality bits that flag a row and stop its revised value from anchoring an estimate.
   */
  private static final int FLAGGED = Quality.MISSING | Quality.QUESTIONABLE | Quality.REJECTED;

  /**
   * Parallel arrays, one entry per row and always as long as _times, which is ascending with no
   * duplicates. rebuild replaces them all together. _raw and _rawQuality are null when there is no
   * raw data.
   */
  protected int[] _times;
  protected double[] _original, _estimate, _revised, _raw;
  protected int[] _originalQuality, _revisedQuality, _rawQuality;
  protected String[] _estimateFlags;
  /**
   * Times of deleted rows, removed where the data is stored on save. Adding a row at such a time
   * takes it off this list.
   */
  private final List<Integer> _deletedTimes = new ArrayList<>();
  private final int _retrieveStart, _retrieveEnd;
  private final String _rawName;
  private final TimeZone _timeZone;
  private final VerifyTimeSeriesGlyph _glyph = new VerifyTimeSeriesGlyph(this);
  private boolean _editableData, _scaleToRaw;

  /** value gives the rows and describes the data (units, type, interval); raw is lined up by time. */
  protected VerifyTSDataSetBase(String dataName, int retrieveStart, int retrieveEnd,
                                TimeSeriesContainer value, TimeSeriesContainer raw)
  {
    // A null container gives zero rows.
    super(value == null ? new TimeSeriesContainer() : value);
    if (dataName != null) name = dataName;
    _retrieveStart = retrieveStart;
    _retrieveEnd = retrieveEnd;
    TimeSeriesContainer tsc = getData();
    // The row count is the shortest of times, values and, when positive, numberValues. For
    // example, 10 times, 8 values and numberValues 5 give 5 rows.
    int n = tsc.times == null || tsc.values == null ? 0 : Math.min(tsc.times.length, tsc.values.length);
    if (tsc.numberValues > 0) n = Math.min(n, tsc.numberValues);
    _times = n == 0 ? new int[0] : Arrays.copyOf(tsc.times, n);
    _original = n == 0 ? new double[0] : Arrays.copyOf(tsc.values, n);
    // With no quality array every row starts at 0 (not screened).
    _originalQuality = tsc.quality == null ? new int[n] : Arrays.copyOf(tsc.quality, n);
    // Revised starts as a copy of the original, so untouched rows save as read.
    _revised = _original.clone();
    _revisedQuality = _originalQuality.clone();
    _estimate = new double[n];
    Arrays.fill(_estimate, MISSING);
    _estimateFlags = new String[n];
    Arrays.fill(_estimateFlags, "");
    // No zone id leaves this null; timeAt then uses UTC.
    _timeZone = tsc.timeZoneID == null ? null : TimeZone.getTimeZone(tsc.timeZoneID);
    _rawName = raw == null ? null : raw.version;
    if (raw != null && raw.times != null && raw.values != null)
    {
      _raw = new double[n];
      _rawQuality = new int[n];
      for (int i = 0; i < n; i++)
      {
        // Matches raw data by exact time and needs raw.times ascending. The search is bounded by
        // the shorter of raw times and values, so k always indexes a value. Unmatched rows get a
        // missing value and quality 0.
        int k = Arrays.binarySearch(raw.times, 0, Math.min(raw.times.length, raw.values.length), _times[i]);
        _raw[i] = k < 0 ? MISSING : raw.values[k];
        _rawQuality[i] = k < 0 || raw.quality == null || k >= raw.quality.length ? 0 : raw.quality[k];
      }
    }
  }

  public static boolean isValid(double v)
  {
    return TimeSeriesDataSetBase.isValidValue(v);
  }

  // ---- data ---------------------------------------------------------------------------------

  @Override
  public int[] getTimes() { return _times; }

  /** Times of the rows that hold values (every row). */
  public int[] getValueTimes() { return _times; }

  /** Index of the row's value in the revised arrays, -1 when there is no such row. */
  public int getValueIndex(int row) { return row >= 0 && row < _times.length ? row : -1; }

  public int getRetrieveStartTime() { return _retrieveStart; }
  public int getRetrieveEndTime() { return _retrieveEnd; }
  public double[] getRevisedData() { return _revised; }
  public int[] getRevisedQuality() { return _revisedQuality; }
  public double[] getRawData() { return _raw; }
  public String getRawName() { return _rawName; }
  public TimeZone getTimeZone() { return _timeZone; }
  public int getIntervalMinutes() { return getData().interval; }
  public int getUnitSystem() { return UnitUtil.getUnitSystemForUnits(getYUnits()); }
  public VerifyTimeSeriesGlyph getGlyph() { return _glyph; }

  public void setEditableData(boolean tf) { _editableData = tf; }
  public boolean getEditableData() { return _editableData; }
  public void setScaleToRawData(boolean tf) { _scaleToRaw = tf; }

  /** The revised rows as a container like the one read (times, values, quality). */
  public TimeSeriesContainer getRevisedContainer()
  {
    TimeSeriesContainer tsc = getData().clone();
    // The arrays are copies, so later edits do not change the returned container.
    tsc.times = _times.clone();
    tsc.values = _revised.clone();
    tsc.quality = _revisedQuality.clone();
    tsc.numberValues = _times.length;
    return tsc;
  }

  /** One window per deleted row, so its value is removed where the data is stored. */
  public void addDeletedTimeSlots(TimeWindowMap map, Calendar cal)
  {
    for (int t : _deletedTimes)
    {
      // Times are in minutes. Each window is the single instant of the row, inclusive at both
      // ends.
      Date d = new Date(new HecTime(t, HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
      map.add(new TimeWindow(d, true, d, true));
    }
  }

  /** Adds missing-value rows at the given times (each array may be null); rows already there are kept. */
  public void addData(int[] prepend, int[] insert, int[] append)
  {
    TreeSet<Integer> added = new TreeSet<>();
    // Times already present and duplicates in the input are dropped; the set also sorts the times.
    for (int[] a : new int[][] {prepend, insert, append})
      for (int i = 0; a != null && i < a.length; i++)
        if (Arrays.binarySearch(_times, a[i]) < 0) added.add(a[i]);
    if (added.isEmpty()) return;
    TreeSet<Integer> all = new TreeSet<>(added);
    for (int t : _times) all.add(t);
    int[] times = all.stream().mapToInt(Integer::intValue).toArray();
    rebuild(times);
    _deletedTimes.removeAll(added);
    for (int t : added)
    {
      int row = Arrays.binarySearch(_times, t);
      // Fired in ascending order at each row's final index, so listeners applying the inserts one
      // after another end up with the same rows.
      fireTableRowsInserted(row, row);
    }
  }

  /** Rows at the regular interval inside the retrieve window that the data lacks, as missing values. */
  public void padToTimeWindow()
  {
    int interval = getIntervalMinutes();
    // Needs a positive interval, at least one row and a window whose end is not before its start.
    if (interval <= 0 || _times.length == 0 || _retrieveEnd < _retrieveStart) return;
    TreeSet<Integer> all = new TreeSet<>();
    for (int t : _times) all.add(t);
    // Steps both ways from the first row, so padding stays on its grid. For times {100, 130},
    // interval 15 and window 70..140, this adds 70, 85 and 115. Rows off the grid are kept.
    for (int t = _times[0]; t >= _retrieveStart; t -= interval) all.add(t);
    for (int t = _times[0]; t <= _retrieveEnd; t += interval) all.add(t);
    // Nothing added means no event.
    if (all.size() == _times.length) return;
    rebuild(all.stream().mapToInt(Integer::intValue).toArray());
    fireTableDataChanged();
  }

  /** Rows go to the new (sorted) times; rows of new times are missing. */
  private void rebuild(int[] times)
  {
    int n = times.length;
    double[] o = new double[n], e = new double[n], r = new double[n], w = _raw == null ? null : new double[n];
    int[] oq = new int[n], rq = new int[n], wq = _raw == null ? null : new int[n];
    String[] f = new String[n];
    for (int i = 0; i < n; i++)
    {
      // Both arrays must be ascending for this lookup; new times get missing values and quality 0.
      int k = Arrays.binarySearch(_times, times[i]);
      o[i] = k < 0 ? MISSING : _original[k];
      e[i] = k < 0 ? MISSING : _estimate[k];
      r[i] = k < 0 ? MISSING : _revised[k];
      oq[i] = k < 0 ? 0 : _originalQuality[k];
      rq[i] = k < 0 ? 0 : _revisedQuality[k];
      f[i] = k < 0 ? "" : _estimateFlags[k];
      if (w != null)
      {
        w[i] = k < 0 ? MISSING : _raw[k];
        wq[i] = k < 0 ? 0 : _rawQuality[k];
      }
    }
    _times = times;
    _original = o; _estimate = e; _revised = r; _raw = w;
    _originalQuality = oq; _revisedQuality = rq; _rawQuality = wq; _estimateFlags = f;
  }

  /** Removes the rows; their times are deleted where the data is stored. */
  public void deleteRows(int[] rows)
  {
    // Sorted as a copy, so the caller's array is left as it was.
    int[] sorted = rows.clone();
    Arrays.sort(sorted);
    TreeSet<Integer> keep = new TreeSet<>();
    for (int t : _times) keep.add(t);
    for (int row : sorted)
    {
      // Rows outside the data are skipped.
      if (getValueIndex(row) < 0) continue;
      keep.remove(_times[row]);
      _deletedTimes.add(_times[row]);
    }
    int[] old = _times;
    rebuild(keep.stream().mapToInt(Integer::intValue).toArray());
    // Fired from the highest row down, so each index still names the same row when listeners apply
    // the deletes in order. For rows 2 and 5, row 5 goes first.
    for (int i = sorted.length - 1; i >= 0; i--)
      if (sorted[i] >= 0 && sorted[i] < old.length) fireTableRowsDeleted(sorted[i], sorted[i]);
  }

  // ---- estimates ----------------------------------------------------------------------------

  /** Puts an estimate for the row (the graphical editor puts it straight into the value). */
  protected abstract void putEstimate(int row, double value);

  /** A value that estimates can start from: valid and not flagged. */
  protected boolean isGood(int row)
  {
    // Judges the revised value, while isFlagged judges the original as read.
    return isValid(_revised[row]) && (_revisedQuality[row] & FLAGGED) == 0;
  }

  /** A row whose value failed screening or is missing. */
  public boolean isFlagged(int row)
  {
    // Screening is judged on the original value and quality, so later revisions never unflag a
    // row.
    return !isValid(_original[row]) || (_originalQuality[row] & FLAGGED) != 0;
  }

  public boolean isProtected(int row)
  {
    return Quality.isProtected(_revisedQuality[row]);
  }

  /** Each row gets the value at its time on the line between the nearest good rows not being estimated. */
  public void provideEstimates(int[] rows)
  {
    TreeSet<Integer> set = new TreeSet<>();
    // Rows being estimated are never used as anchors for one another.
    for (int r : rows) set.add(r);
    for (int r : rows)
    {
      int a = r - 1, b = r + 1;
      while (a >= 0 && (set.contains(a) || !isGood(a))) a--;
      while (b < _times.length && (set.contains(b) || !isGood(b))) b++;
      // A row with no good row on either side is left without an estimate.
      estimateBetween(r, a, b);
    }
    fireTableDataChanged();
  }

  private void estimateBetween(int r, int a, int b)
  {
    boolean hasA = a >= 0, hasB = b < _times.length;
    if (hasA && hasB)
    {
      // Interpolates by time, not by row. With times 0, 15, 60 and values 10 and 22, f is 0.25 and
      // the estimate is 13. Times are distinct, so the divisor is never zero.
      double f = (double) (_times[r] - _times[a]) / (_times[b] - _times[a]);
      putEstimate(r, _revised[a] + f * (_revised[b] - _revised[a]));
    }
    else if (hasA || hasB)
    {
      // With good data on one side only, that value is repeated.
      putEstimate(r, _revised[hasA ? a : b]);
    }
  }

  /** Missing revised values. */
  public int[] getMissingRows()
  {
    return java.util.stream.IntStream.range(0, _times.length).filter(i -> !isValid(_revised[i])).toArray();
  }

  /** Missing or flagged values. */
  public int[] getFlaggedRows()
  {
    return java.util.stream.IntStream.range(0, _times.length)
      .filter(i -> !isValid(_revised[i]) || isFlagged(i)).toArray();
  }

  /** Each run of consecutive rows is filled on the line between the values at its two ends. */
  public void linearFill(int[] rows)
  {
    for (int[] run : runs(rows))
    {
      // A single-row run has no interior and is skipped. The ends of a run are its anchors and are
      // not filled: a run of rows 3..6 fills rows 4 and 5.
      if (run[1] - run[0] < 1) continue;
      for (int r = run[0] + 1; r < run[1]; r++) estimateBetween(r, run[0], run[1]);
    }
    fireTableDataChanged();
  }

  /** Each run of consecutive rows repeats the last good value before it (or its first value). */
  public void repeatFill(int[] rows)
  {
    for (int[] run : runs(rows))
    {
      int a = run[0] - 1;
      while (a >= 0 && !isGood(a)) a--;
      // With no good row before the run, the run's first row is the source and keeps its own
      // value.
      if (a < 0) a = run[0];
      // A run whose source value is invalid is left as it is.
      if (!isValid(_revised[a])) continue;
      for (int r = a == run[0] ? run[0] + 1 : run[0]; r <= run[1]; r++) putEstimate(r, _revised[a]);
    }
    fireTableDataChanged();
  }

  /** Rows take their raw value. */
  public void rawFill(int[] rows)
  {
    // Without raw data nothing changes and no event is fired.
    if (_raw == null) return;
    // Rows whose raw value is missing are skipped.
    for (int r : rows) if (isValid(_raw[r])) putEstimate(r, _raw[r]);
    fireTableDataChanged();
  }

  public void clearEstimates(int[] rows)
  {
    for (int r : rows)
    {
      // Only the estimate and its flag are cleared; the revised value stays.
      _estimate[r] = MISSING;
      _estimateFlags[r] = "";
    }
    fireTableDataChanged();
  }

  /** {first, last} of each run of consecutive rows. */
  private static List<int[]> runs(int[] rows)
  {
    int[] s = rows.clone();
    Arrays.sort(s);
    List<int[]> out = new ArrayList<>();
    for (int i = 0; i < s.length; i++)
    {
      int j = i;
      while (j + 1 < s.length && s[j + 1] == s[j] + 1) j++;
      out.add(new int[] {s[i], s[j]});
      i = j;
    }
    return out;
  }

  public void setEstimateFlag(int row, String flag)
  {
    if (row < 0 || row >= _times.length) return;
    // Null is stored as "" so that flag tests can call isEmpty.
    _estimateFlags[row] = flag == null ? "" : flag;
    fireTableRowsUpdated(row, row);
  }

  /** After estimates were typed or pasted: a valid estimate is flagged "E", a cleared one unflagged. */
  public void updateEstimateFlags(int startRow, int stopRow)
  {
    // The range is clamped to the rows at both ends.
    for (int r = Math.max(0, startRow); r <= stopRow && r < _times.length; r++)
    {
      if (!isValid(_estimate[r])) _estimateFlags[r] = "";
      else if (_estimateFlags[r].isEmpty()) _estimateFlags[r] = "E";
    }
    fireTableDataChanged();
  }

  /** The next flagged row after (down) or before row; -1 when there is none. */
  public int getNextFlaggedValue(int row, boolean down)
  {
    // The starting row itself is never returned.
    for (int r = down ? row + 1 : row - 1; r >= 0 && r < _times.length; r += down ? 1 : -1)
      if (isFlagged(r)) return r;
    return -1;
  }

  // ---- table --------------------------------------------------------------------------------

  public int getRawQualityColumnIndex() { return 2; }
  public int getValueQualityColumnIndex() { return 4; }
  public int getValueTestColumnIndex() { return 5; }
  public int getEstimateDataColumnIndex() { return 6; }
  public int getEstimateQualityColumnIndex() { return 7; }
  public int getRevisedQualityColumnIndex() { return 9; }

  @Override
  public int getRowCount() { return _times.length; }

  /** The row's time as a calendar in the data's zone (UTC when it has none). */
  protected Calendar timeAt(int row)
  {
    Calendar cal = Calendar.getInstance(_timeZone == null ? TimeZone.getTimeZone("UTC") : _timeZone);
    // Row times are minutes, converted with the calendar's zone.
    cal.setTimeInMillis(new HecTime(_times[row], HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
    return cal;
  }

  /** A value cell: the value, or null (blank) when missing. */
  protected static Double cell(double[] v, int row)
  {
    // Null shows as a blank cell.
    return v == null || !isValid(v[row]) ? null : v[row];
  }

  /** Reads an edited cell: a number, a ParamDouble or text; blank is missing. */
  protected static double parse(Object value)
  {
    if (value instanceof ParamDouble) return ((ParamDouble) value).getValue();
    if (value instanceof Number) return ((Number) value).doubleValue();
    String s = value == null ? "" : value.toString().trim();
    if (s.isEmpty()) return MISSING;
    try
    {
      // Commas are removed, so text in the displayed form, like "1,234.50", reads back. Unreadable
      // text gives NaN, which differs from blank (the missing value).
      return Double.parseDouble(s.replace(",", ""));
    }
    catch (NumberFormatException e)
    {
      return Double.NaN;
    }
  }

  /** Letters of a quality: M missing, R rejected, Q questionable, O okay, then P when protected. */
  public static String qualityText(int q)
  {
    // One letter, by precedence: missing before rejected before questionable before okay.
    // Protected adds P, as in "QP".
    String s = Quality.isMissing(q) ? "M" : Quality.isRejected(q) ? "R" : Quality.isQuestionable(q) ? "Q"
      : Quality.isOkay(q) ? "O" : "";
    return Quality.isProtected(q) ? s + "P" : s;
  }

  /** The words for a quality, one per line. */
  public static String qualityDescription(int q)
  {
    // A quality of 0 has no bits set.
    if (q == 0) return "Not screened";
    List<String> s = new ArrayList<>();
    if (Quality.isScreened(q)) s.add("Screened");
    if (Quality.isOkay(q)) s.add("Okay");
    if (Quality.isMissing(q)) s.add("Missing");
    if (Quality.isQuestionable(q)) s.add("Questionable");
    if (Quality.isRejected(q)) s.add("Rejected");
    if (Quality.isProtected(q)) s.add("Protected");
    // Lines are joined with "<br>" because the renderer shows the text as html.
    return String.join("<br>", s);
  }

  /** Tooltip of a quality cell (the renderer wraps it in html). */
  public String getToolTipText(int row, int col)
  {
    if (row < 0 || row >= _times.length) return "";
    if (col == getRawQualityColumnIndex() && _rawQuality != null) return qualityDescription(_rawQuality[row]);
    if (col == getValueQualityColumnIndex()) return qualityDescription(_originalQuality[row]);
    if (col == getValueTestColumnIndex()) return isFlagged(row) ? "Failed screening" : "Passed screening";
    if (col == getEstimateQualityColumnIndex()) return _estimateFlags[row].isEmpty() ? "No estimate" : "Estimated";
    if (col == getRevisedQualityColumnIndex()) return qualityDescription(_revisedQuality[row]);
    return "";
  }

  // ---- plot ---------------------------------------------------------------------------------

  @Override
  public int getCurveCount() { return _raw == null ? 3 : 4; }

  /** Curves: 0 original, 1 estimate, 2 revised, 3 raw. */
  @Override
  public double[] getCurveValues(int curve)
  {
    // Any index other than 0 to 2 returns raw, which is null without raw data.
    return curve == 0 ? _original : curve == 1 ? _estimate : curve == 2 ? _revised : _raw;
  }

  /** Raw data counts only when the plot is scaled to it. */
  @Override
  public double[] getDataLimits()
  {
    double[] lim = null;
    for (int c = 0; c < getCurveCount(); c++)
      if (c < 3 || _scaleToRaw) lim = extendLimits(lim, _times, getCurveValues(c));
    return lim;
  }

  /** The curves, then a ring around each selected point. */
  @Override
  public void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props)
  {
    super.draw(g, vp, props);
    g.setColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
    for (int r : _glyph.getSelectedPoints())
    {
      // The ring sits on the revised value, or on the estimate when that value is missing. Indices
      // beyond the rows are skipped, as are rows with neither value valid.
      double v = r >= _times.length ? MISSING : isValid(_revised[r]) ? _revised[r] : _estimate[r];
      // A 10-pixel circle centered on the point.
      if (isValid(v)) g.drawOval(vp.toPixelX(_times[r]) - 5, vp.toPixelY(v) - 5, 10, 10);
    }
  }
}
