// Stand-in for the outside data table library: an editable date/time and value table of one time series, extendable with blank rows.
package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Column 0 is the date/time text ("01JAN2000 0100"), column 1 the value (blank for missing). */
public class HecDataTable extends JTable {
  private final List<Object[]> _rows = new ArrayList<>();
  private boolean _editable, _irregular, _dataChanged;
  private int _blankRows;

  private final AbstractTableModel _model = new AbstractTableModel() {
    public int getRowCount() { return _rows.size(); }
    public int getColumnCount() { return 2; }
    public String getColumnName(int c) { return c == 0 ? "Date / Time" : "Value"; }
    public Class<?> getColumnClass(int c) { return c == 0 ? String.class : Double.class; }
    /** The times of a regular series follow from its start and interval, so only irregular times are typed. */
    public boolean isCellEditable(int r, int c) { return _editable && (c == 1 || _irregular); }
    public Object getValueAt(int r, int c) { return _rows.get(r)[c]; }
    public void setValueAt(Object value, int r, int c) {
      _rows.get(r)[c] = value;
      _dataChanged = true;
      int before = _rows.size();
      extend();
      fireTableCellUpdated(r, c);
      if (_rows.size() > before) fireTableRowsInserted(before, _rows.size() - 1);
    }
  };

  /** The parent owns no message of this stand-in. */
  public HecDataTable(JFrame parent) {
    setModel(_model);
  }

  /** Shows the container's times and values (kept as they are when it has none); the flag and number are not used here. */
  public void setData(TimeSeriesContainer tsc, boolean unused, int unused2) {
    _irregular = tsc.interval == 0;
    if (tsc.times != null && tsc.values != null) {
      _rows.clear();
      for (int i = 0; i < tsc.times.length; i++) {
        double v = tsc.values[i];
        _rows.add(new Object[] {new HecTime(tsc.times[i], HecTime.MINUTE_GRANULARITY).toString(), v == Heclib.UNDEFINED_DOUBLE ? null : v});
      }
    }
    extend();
    _model.fireTableDataChanged();
  }

  public void setEditable(boolean editable) { _editable = editable; }

  /** Keeps that many blank rows at the end to type new values in. */
  public void setExtendable(boolean extendable, int blankRows) {
    _blankRows = extendable ? blankRows : 0;
    extend();
    _model.fireTableDataChanged();
  }

  private void extend() {
    int blank = 0;
    for (int i = _rows.size() - 1; i >= 0 && isBlank(i); i--) blank++;
    for (; blank < _blankRows; blank++) _rows.add(new Object[2]);
  }

  private boolean isBlank(int row) {
    Object[] r = _rows.get(row);
    return r[1] == null && (r[0] == null || r[0].toString().trim().isEmpty());
  }

  /** True after the user edited a cell, until reset. */
  public boolean hasDataChanged() { return _dataChanged; }

  public void setDataChanged(boolean changed) { _dataChanged = changed; }
}
