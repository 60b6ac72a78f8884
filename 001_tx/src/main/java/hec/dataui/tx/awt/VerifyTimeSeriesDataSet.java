package hec.dataui.tx.awt;

import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;

import java.io.Serializable;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;

/**
 * The validation editor's data set. Columns: 0 time | 1 raw value, 2 raw quality | 3 original
 * value, 4 quality, 5 screening test | 6 estimate, 7 estimate flag | 8 revised value, 9 quality.
 * Estimates are proposals; accepting one makes it the revised value, marked okay.
 */
public class VerifyTimeSeriesDataSet extends VerifyTSDataSetBase
{
  private static final String[] NAMES = {"Date / Time", "Value", "Q", "Value", "Q", "Test", "Value", "Q",
    "Value", "Q"};
  private boolean _fromTimeSeries;
  private boolean _protectionChanged;

  public VerifyTimeSeriesDataSet(int start, int end, TimeSeriesContainer raw, TimeSeriesContainer value,
                                 boolean estimateMissing)
  {
    // The base takes the value series before the raw one; the name is null for containers.
    super(null, start, end, value, raw);
    // Estimates stay proposals in column 6 until they are accepted; revised values are untouched.
    if (estimateMissing) provideEstimates(getMissingRows());
  }

  public VerifyTimeSeriesDataSet(String name, int start, int end, TimeSeries raw, TimeSeries value,
                                 boolean estimateMissing)
  {
    super(name, start, end, value == null ? null : TimeSeriesContainerFactory.toTimeSeriesContainer(value),
          raw == null ? null : TimeSeriesContainerFactory.toTimeSeriesContainer(raw));
    _fromTimeSeries = true;
    if (estimateMissing) provideEstimates(getMissingRows());
  }

  /** An empty data set described by the template, with missing-value rows over the window when regular. */
  public VerifyTimeSeriesDataSet(String name, int start, int end, TimeSeries raw, TimeSeriesTemplate template)
    throws DataSetTimeSeriesException
  {
    super(name, start, end, emptyContainer(name, template),
          raw == null ? null : TimeSeriesContainerFactory.toTimeSeriesContainer(raw));
    _fromTimeSeries = true;
    // Only a regular template over a non-empty window gets rows; otherwise the set stays empty.
    if (template != null && template.getIntervalMinutes() > 0 && end >= start)
    {
      int interval = template.getIntervalMinutes();
      // The first row falls on the first interval time at or after start: start 90 with interval
      // 60 gives 90 + 30 = 120. A start already on the interval stays put.
      addData(null, new int[] {start + Math.floorMod(-start, interval)}, null);
      padToTimeWindow();
    }
  }

  private static TimeSeriesContainer emptyContainer(String name, TimeSeriesTemplate template)
  {
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    tsc.fullName = name;
    // Must follow setting fullName, from which the parts are taken.
    tsc.setNameParts();
    tsc.times = new int[0];
    tsc.values = new double[0];
    if (template != null)
    {
      tsc.units = template.getUnits();
      tsc.type = template.getType();
      tsc.interval = template.getIntervalMinutes();
    }
    return tsc;
  }

  /** The revised data, as the same kind as was given (a TimeSeries or a container); nothing is stored here. */
  public Serializable storeRevisedData()
  {
    TimeSeriesContainer tsc = getRevisedContainer();
    // A container that was passed in comes back as the revised container itself.
    if (!_fromTimeSeries) return tsc;
    return new TimeSeries(tsc.fullName, tsc.times, tsc.values, tsc.quality, tsc.units, tsc.type, tsc.interval,
                          tsc.timeZoneID);
  }

  /** True once the user changed the protection of a value, so the store may overwrite protected values. */
  public boolean isOverrideProtection() { return _protectionChanged; }

  @Override
  protected void putEstimate(int row, double value)
  {
    _estimate[row] = value;
    _estimateFlags[row] = "E";
  }

  /** Revised takes the estimate (marked okay) in rows that have one and are not protected. */
  public void acceptEstimates(int[] rows)
  {
    for (int r : rows)
    {
      // Rows without a valid estimate are skipped. Protected rows take one only under Edit All
      // Data.
      if (!isValid(_estimate[r]) || (isProtected(r) && !getEditableData())) continue;
      _revised[r] = _estimate[r];
      // Only the protected bit survives, so an earlier questionable or rejected flag is replaced
      // by okay.
      _revisedQuality[r] = (_revisedQuality[r] & Quality.PROTECTED) | Quality.SCREENED | Quality.OKAY;
      _estimate[r] = MISSING;
      _estimateFlags[r] = "";
    }
    fireTableDataChanged();
  }

  public void acceptAllEstimates()
  {
    acceptEstimates(java.util.stream.IntStream.range(0, _times.length).toArray());
  }

  /** Sets the revised quality of unprotected rows: "O" okay, "Q" questionable, "R" rejected, "M" missing. */
  public void setFlags(int[] rows, String flag)
  {
    // Letters match in either case. Any other flag returns with no change and no table event.
    int bit = "O".equalsIgnoreCase(flag) ? Quality.OKAY : "Q".equalsIgnoreCase(flag) ? Quality.QUESTIONABLE
      : "R".equalsIgnoreCase(flag) ? Quality.REJECTED : "M".equalsIgnoreCase(flag) ? Quality.MISSING : 0;
    if (bit == 0) return;
    for (int r : rows)
    {
      if (isProtected(r)) continue;
      // Replaces the whole quality. Protected rows are skipped, so no protection bit is lost.
      _revisedQuality[r] = Quality.SCREENED | bit;
      if (bit == Quality.MISSING) _revised[r] = MISSING;
    }
    fireTableDataChanged();
  }

  public void setProtected(int[] rows, boolean tf)
  {
    for (int r : rows)
    {
      if (isProtected(r) == tf) continue;
      // Protecting also marks the row screened; unprotecting clears only the protected bit. Only a
      // real change sets the override flag, and nothing here clears it.
      _revisedQuality[r] = tf ? (_revisedQuality[r] | Quality.PROTECTED | Quality.SCREENED)
        : (_revisedQuality[r] & ~Quality.PROTECTED);
      _protectionChanged = true;
    }
    fireTableDataChanged();
  }

  @Override
  public int getColumnCount() { return NAMES.length; }

  @Override
  public String getColumnName(int col)
  {
    return getColumnClass(col) == Double.class ? NAMES[col] + "\n(" + getYUnits() + ")" : NAMES[col];
  }

  @Override
  public Class<?> getColumnClass(int col)
  {
    return col == 0 ? Object.class : col == 1 || col == 3 || col == 6 || col == 8 ? Double.class : String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    // The estimate column opens for flagged rows, for rows with no revised value, or for every row
    // under Edit All Data.
    if (col == 6) return getEditableData() || isFlagged(row) || !isValid(_revised[row]);
    return col == 8 && getEditableData();
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    switch (col)
    {
      case 0: return timeAt(row);
      case 1: return cell(_raw, row);
      case 2: return _rawQuality == null ? "" : qualityText(_rawQuality[row]);
      case 3: return cell(_original, row);
      case 4: return qualityText(_originalQuality[row]);
      case 5: return isFlagged(row) ? "F" : "";
      case 6: return cell(_estimate, row);
      case 7: return _estimateFlags[row];
      case 8: return cell(_revised, row);
      default: return qualityText(_revisedQuality[row]);
    }
  }

  /** Estimate cells take typed, pasted or drawn values; revised cells (Edit All Data) are marked okay. */
  @Override
  public void setValueAt(Object value, int row, int col)
  {
    double v = parse(value);
    if (Double.isNaN(v)) return;
    if (col == 6)
    {
      _estimate[row] = v;
      // A missing estimate clears the flag; a valid typed estimate keeps the existing flag.
      if (!isValid(v)) _estimateFlags[row] = "";
    }
    else if (col == 8)
    {
      _revised[row] = v;
      // Keeps the protection bit and marks the row screened, then okay for a valid value or
      // missing for a missing one.
      _revisedQuality[row] = (_revisedQuality[row] & Quality.PROTECTED) | Quality.SCREENED
        | (isValid(v) ? Quality.OKAY : Quality.MISSING);
    }
    else
    {
      return;
    }
    fireTableCellUpdated(row, col);
  }
}
