/*
 * Shows one series as a three-column table (time, value, quality) over the base class's revised
 * arrays. Only the value column can be edited, and estimates are written through the same
 * setValueAt. The returned revised data has the kind the data set was built from: a TimeSeries or
 * a container. The raw-quality, value-quality and test column indexes are -2, which is not a
 * column of this table.
 */
package hec.dataui.tx.awt;

import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;

import java.io.Serializable;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * The graphical editor's data set. Columns: 0 time | 1 value | 2 quality. Edits, fills and drawn
 * lines change the value directly; the original curve stays as read.
 */
public class TimeSeriesEditorDataSet extends VerifyTSDataSetBase
{
  private final boolean _fromTimeSeries;
  private final boolean _hasQuality;

  /** value may be null for an empty data set. */
  public TimeSeriesEditorDataSet(String name, int start, int end, TimeSeries value)
  {
    // A TimeSeries is converted because the base class works on containers; a null value gives an
    // empty data set.
    super(name, start, end, value == null ? null : TimeSeriesContainerFactory.toTimeSeriesContainer(value), null);
    _fromTimeSeries = true;
    // Whether the given data had quality decides whether quality is shown, edited and returned.
    _hasQuality = value != null && value.getQuality() != null;
  }

  public TimeSeriesEditorDataSet(int start, int end, TimeSeriesContainer tsc)
  {
    super(null, start, end, tsc, null);
    _fromTimeSeries = false;
    _hasQuality = tsc != null && tsc.quality != null;
  }

  /** The edited data, as the kind that was given; nothing is stored here. */
  public Serializable storeRevisedData()
  {
    TimeSeriesContainer tsc = storeRevisedDssData();
    if (!_fromTimeSeries) return tsc;
    // Rebuilt from the revised container's arrays when the data set was made from a TimeSeries.
    return new TimeSeries(tsc.fullName, tsc.times, tsc.values, tsc.quality, tsc.units, tsc.type, tsc.interval,
                          tsc.timeZoneID);
  }

  /** The edited data as a container (no quality when the data had none). */
  public TimeSeriesContainer storeRevisedDssData()
  {
    TimeSeriesContainer tsc = getRevisedContainer();
    // Quality is cleared so the stored data never gains quality that the source lacked.
    if (!_hasQuality) tsc.quality = null;
    return tsc;
  }

  public boolean isOverrideProtection() { return false; }

  @Override
  public int[] getRevisedQuality() { return _hasQuality ? super.getRevisedQuality() : null; }

  @Override
  public int getEstimateDataColumnIndex() { return 1; }
  @Override
  public int getEstimateQualityColumnIndex() { return 2; }
  @Override
  public int getRevisedQualityColumnIndex() { return 2; }
  @Override
  public int getRawQualityColumnIndex() { return -2; }
  @Override
  public int getValueQualityColumnIndex() { return -2; }
  @Override
  public int getValueTestColumnIndex() { return -2; }

  @Override
  protected void putEstimate(int row, double value)
  {
    // Fills and drawn lines go through setValueAt, so they follow the same quality rule as typed
    // edits.
    setValueAt(value, row, 1);
  }

  @Override
  public int getColumnCount() { return 3; }

  @Override
  public String getColumnName(int col)
  {
    return col == 0 ? "Date / Time" : col == 1 ? "Value\n(" + getYUnits() + ")" : "Quality";
  }

  @Override
  public Class<?> getColumnClass(int col)
  {
    return col == 0 ? Object.class : col == 1 ? Double.class : String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) { return col == 1; }

  @Override
  public Object getValueAt(int row, int col)
  {
    return col == 0 ? timeAt(row) : col == 1 ? cell(_revised, row) : _hasQuality ? qualityText(_revisedQuality[row]) : "";
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    double v = parse(value);
    // Edits to other columns and inputs that parse to NaN are ignored.
    if (col != 1 || Double.isNaN(v)) return;
    _revised[row] = v;
    if (_hasQuality)
      _revisedQuality[row] = (_revisedQuality[row] & Quality.PROTECTED) | (isValid(v) ? 0 : Quality.MISSING);
    fireTableCellUpdated(row, col);
  }
}
