// Stand-in for the outside data entry library: a form (pathname parts, start and end, interval, units, type) over a value table, building one time series.
package hec.dataui.dataentry;

import hec.dataTable.HecDataTable;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * A regular series takes its times from the start and the interval (up to the end, or further when
 * more values are typed); an irregular one (IR-...) from the times typed in the table, in table order.
 */
public class TimeSeriesDataEntryPanel extends JPanel implements FocusListener {
  private static final String[] INTERVALS = {"1MIN", "2MIN", "5MIN", "10MIN", "15MIN", "30MIN", "1HOUR", "2HOUR",
      "3HOUR", "6HOUR", "12HOUR", "1DAY", "1WEEK", "IR-DAY", "IR-MONTH", "IR-YEAR"};
  protected TimeSeriesContainer _timeSeriesContainer;
  protected HecDataTable _table;
  protected final JTextField _aPartTextField = new JTextField(), _bPartTextField = new JTextField(),
      _cPartTextField = new JTextField(), _fPartTextField = new JTextField(), _unitsTextField = new JTextField(),
      _startDateTextField = new JTextField(), _startTimeTextField = new JTextField("0000"),
      _endDateTextField = new JTextField(), _endTimeTextField = new JTextField();
  protected final JComboBox<String> _intervalComboBox = new JComboBox<>(INTERVALS),
      _typeComboBox = new JComboBox<>(new String[] {"INST-VAL", "INST-CUM", "PER-AVER", "PER-CUM"});

  public TimeSeriesDataEntryPanel(TimeSeriesContainer tsc) {
    super(new BorderLayout(5, 5));
    _timeSeriesContainer = tsc;
    _table = createTable();
    JPanel form = new JPanel(new GridLayout(0, 4, 5, 3));
    String[] labels = {"A part:", "B part:", "C part:", "F part:", "Start date:", "Start time:", "End date:",
        "End time:", "Interval:", "Units:", "Type:"};
    JComponent[] fields = {_aPartTextField, _bPartTextField, _cPartTextField, _fPartTextField, _startDateTextField,
        _startTimeTextField, _endDateTextField, _endTimeTextField, _intervalComboBox, _unitsTextField, _typeComboBox};
    for (int i = 0; i < labels.length; i++) {
      JLabel label = new JLabel(labels[i]);
      label.setLabelFor(fields[i]);
      form.add(label);
      form.add(fields[i]);
    }
    add(form, BorderLayout.NORTH);
    add(new JScrollPane(_table), BorderLayout.CENTER);
    for (int i = 4; i < 10; i++) if (i != 8) fields[i].addFocusListener(this);
    _intervalComboBox.setSelectedItem("1HOUR");
    _startDateTextField.setText(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("ddMMMyyyy",
        java.util.Locale.US)).toUpperCase());
    if (tsc != null) {
      DSSPathname path = new DSSPathname(tsc.fullName);
      JTextField[] parts = {_aPartTextField, _bPartTextField, _cPartTextField, _fPartTextField};
      for (int i = 0; i < 4; i++) parts[i].setText(path.getPart(i < 3 ? i : 5));
      _intervalComboBox.setSelectedItem(path.ePart());
      _unitsTextField.setText(tsc.units);
      _typeComboBox.setSelectedItem(tsc.type);
      _table.setData(tsc, false, 0);
    }
    _table.setEditable(true);
    _table.setExtendable(true, 2);
    _intervalComboBox.addActionListener(e -> updateContainers());
    _table.getModel().addTableModelListener(e -> setButtonsEnabled());
  }

  /** The table of the form; subclasses may give their own. */
  protected HecDataTable createTable() {
    return new HecDataTable(null);
  }

  /** Builds the container from the form and the table; times and values stay null when no value was typed. */
  public void updateContainers() {
    if (_table.isEditing()) _table.getCellEditor().stopCellEditing();
    if (_timeSeriesContainer == null) _timeSeriesContainer = new TimeSeriesContainer();
    TimeSeriesContainer tsc = _timeSeriesContainer;
    String ePart = String.valueOf(_intervalComboBox.getSelectedItem());
    tsc.interval = DSSPathname.getIntervalMinutes(ePart);
    tsc.units = _unitsTextField.getText().trim();
    tsc.type = String.valueOf(_typeComboBox.getSelectedItem());
    HecTime start = new HecTime(_startDateTextField.getText(), _startTimeTextField.getText());
    HecTime end = new HecTime(_endDateTextField.getText(), _endTimeTextField.getText());
    TableModel model = _table.getModel();
    int rows = 0;
    for (int r = 0; r < model.getRowCount(); r++) if (model.getValueAt(r, 1) != null) rows = r + 1;
    List<Integer> times = new ArrayList<>();
    List<Double> values = new ArrayList<>();
    if (tsc.interval > 0 && rows > 0 && start.isDefined()) {
      int n = end.isDefined() ? Math.max(rows, (end.value() - start.value()) / tsc.interval + 1) : rows;
      for (int i = 0; i < n; i++) {
        times.add(start.value() + i * tsc.interval);
        values.add(i < rows && model.getValueAt(i, 1) != null ? (Double) model.getValueAt(i, 1) : Heclib.UNDEFINED_DOUBLE);
      }
    } else if (tsc.interval == 0) {
      for (int r = 0; r < rows; r++) {
        HecTime t = new HecTime(String.valueOf(model.getValueAt(r, 0)));
        if (!t.isDefined()) continue;
        times.add(t.value());
        values.add(model.getValueAt(r, 1) == null ? Heclib.UNDEFINED_DOUBLE : (Double) model.getValueAt(r, 1));
      }
    }
    HecTime first = start;
    tsc.times = null;
    tsc.values = null;
    if (!times.isEmpty()) {
      tsc.times = times.stream().mapToInt(Integer::intValue).toArray();
      tsc.values = values.stream().mapToDouble(Double::doubleValue).toArray();
      tsc.numberValues = tsc.times.length;
      first = new HecTime(tsc.times[0], HecTime.MINUTE_GRANULARITY);
      HecTime last = new HecTime(tsc.times[tsc.numberValues - 1], HecTime.MINUTE_GRANULARITY);
      if (tsc.interval == 0) setTimeFields(_startDateTextField, _startTimeTextField, first);
      setTimeFields(_endDateTextField, _endTimeTextField, last);
    }
    tsc.fullName = "/" + _aPartTextField.getText().trim() + "/" + _bPartTextField.getText().trim() + "/"
        + _cPartTextField.getText().trim() + "/" + first.date() + "/" + ePart + "/" + _fPartTextField.getText().trim() + "/";
    tsc.setNameParts();
  }

  private static void setTimeFields(JTextField date, JTextField time, HecTime t) {
    date.setText(t.date());
    time.setText(t.time());
  }

  public TimeSeriesContainer getData() {
    updateContainers();
    return _timeSeriesContainer;
  }

  /** Called when the table's data change; a host enables its buttons here. */
  protected void setButtonsEnabled() {
  }

  protected void setStartDate() { updateContainers(); }

  protected void setStartTime() { updateContainers(); }

  protected void setEndDate() { updateContainers(); }

  protected void setEndTime() { updateContainers(); }

  protected void updateUnits() {
    if (_timeSeriesContainer != null) _timeSeriesContainer.units = _unitsTextField.getText().trim();
  }

  public void focusGained(FocusEvent e) {
  }

  /** Applies the date, time or units field the user left. */
  public void focusLost(FocusEvent e) {
    updateContainers();
  }
}
