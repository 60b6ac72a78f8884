/*
 * Shows and edits the metadata of one or more DSS data containers in a non-modal dialog. It has
 * read-only record details, editable notes (supplemental info), coordinates and time zone, and
 * read-only vertical datum shifts. fillForm(List) wraps each container in a DataContainerHolder
 * and loads them into the path combo. The combo's item listener then drives everything else. When
 * a record is deselected, saveDataContainer copies the form into that record's container and flags
 * its holder. When a record is selected, fillForm(holder) loads it into the form. On OK, saveForm
 * flushes the current record and passes every flagged container to the owning ListSelection, which
 * also supplies the unit system used to display the vertical shifts.
 */
package hec.dssgui;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.util.HecDouble;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.VerticalDatumException;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Displays the DSS meta data: The location and Supplemental Info
 *
 */
@SuppressWarnings("serial")
public class DssMetaDataDialog extends RmaJDialog {

  private static final Logger logger = Logger.getLogger(DssMetaDataDialog.class.getName());

  /**
   * Lists one DataContainerHolder per data set; its selection decides which container the form
   * shows and which one gets saved back.
   */
  private RmaJComboBox _pathCombo;
  private JTextArea _supplementalInfo;
  private RmaJDecimalField _xOrdinateFld;
  private RmaJDecimalField _yOrdinateFld;
  private RmaJDecimalField _zOrdinateFld;
  private RmaJComboBox _coordinateSystemCombo;
  private RmaJIntegerField _coordinateIDFld;
  private RmaJComboBox _horizontalUnitsCombo;
  private RmaJComboBox _horizontalDatumCombo;
  private JTextField _typeField;
  private JTextField _recTypeField;
  private JTextField _lastWrittenField;
  private JTextField _programNameField;
  private JTextField _recordTagField;
  private JTextField _versionField;
  private JTextField _precisionField;
  private JTextField _displayPrecisionField;
  private JTextField _passwordProtectedField;
  private JTextField _compressionField;
  private ButtonCmdPanel _cmdPanel;
  /**
   * The holder currently shown in the form, set by fillForm(holder) and read by saveDataContainer;
   * null means no record is loaded and nothing is written back.
   */
  private DataContainerHolder _dc;
  /**
   * Owner of the dialog: it supplies the unit system for vertical shifts and receives the modified
   * containers from saveForm.
   */
  private ListSelection _listSelection;
  /**
   * Base title; setModified appends "*" to it while the form has unsaved edits.
   */
  private String _title;
  private JLabel _timeZoneIdLabel;
  private RmaJTextField _timeZoneIdFld;
  private JTextField _verticalDatumField;
  private JTextField _verticalDatumUnitsField;
  private RmaJDecimalField _shiftNAVD88Field;
  private RmaJDecimalField _shiftNGVD29Field;
  /**
   * Vertical datum extracted from the current container when it is loaded; saveDataContainer
   * inserts it back into the container. It is null when the container has none or extraction
   * failed, and then the vertical datum fields stay blank.
   */
  private VerticalDatumContainer _verticalDatum;
  private JLabel _labelNAVD88;
  private JLabel _labelNGVD29;

  /**
   * Creates a non modal JDialog, that has its parent as listSelection
   *
   * @param parent
   */
  public DssMetaDataDialog(ListSelection parent) {
    // The second argument makes the dialog non-modal, so the owner window stays usable while it is
    // open.
    super(parent, false);
    _listSelection = parent;
    // Controls must exist before addListeners, because the listeners attach to _cmdPanel and
    // _pathCombo created here.
    buildControls();
    addListeners();
    // Packing first gives the dialog its final size, so centering on the owner uses the real
    // dimensions.
    pack();
    this.setLocationRelativeTo(_listSelection);
    Help.setHelp(this, "27");
  }

  /**
   * Lays the controls out on a four-column grid: labels sit in columns 0 and 2 with no horizontal
   * weight, and their fields sit in columns 1 and 3 with weight 1, so only the fields widen when
   * the dialog is resized. One GridBagConstraints object is reused for every component. Any
   * property not reset for a component keeps the value set for an earlier one, which is why
   * gridwidth is set explicitly wherever the span changes.
   */
  protected void buildControls() {
    _title = "Location and Supplemental Information";
    setTitle(_title);
    // Light grey marks the read-only record fields, set apart from the editable ones.
    Color backgroundColor = new Color(245, 245, 245);
    getContentPane().setLayout(new GridBagLayout());
    // Row counter. Row indices skipped by the larger increments below hold no component, and
    // GridBagLayout gives empty rows no height.
    int gridy = 0;
    JLabel label = new JLabel("Data Set:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _pathCombo = new RmaJComboBox();
    _pathCombo.setModifiable(false);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    // The path combo spans the remaining three columns; this width stays in effect until the Last
    // Written field resets it to 1.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_pathCombo, gbc);
    label = new JLabel("Record Type:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _recTypeField = new JTextField();
    _recTypeField.setEditable(false);
    _recTypeField.setBackground(backgroundColor);
    label.setLabelFor(_recTypeField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_recTypeField, gbc);
    label = new JLabel("Last Written:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _lastWrittenField = new JTextField();
    _lastWrittenField.setEditable(false);
    _lastWrittenField.setBackground(backgroundColor);
    label.setLabelFor(_lastWrittenField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_lastWrittenField, gbc);
    label = new JLabel("By Program:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _programNameField = new JTextField();
    _programNameField.setEditable(false);
    _programNameField.setBackground(backgroundColor);
    label.setLabelFor(_programNameField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_programNameField, gbc);
    label = new JLabel("Record tag:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _recordTagField = new JTextField();
    _recordTagField.setEditable(false);
    _recordTagField.setBackground(backgroundColor);
    label.setLabelFor(_recordTagField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_recordTagField, gbc);
    label = new JLabel("Version:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _versionField = new JTextField();
    _versionField.setEditable(false);
    _versionField.setBackground(backgroundColor);
    label.setLabelFor(_versionField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_versionField, gbc);
    label = new JLabel("Precision:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _precisionField = new JTextField();
    _precisionField.setEditable(false);
    _precisionField.setBackground(backgroundColor);
    label.setLabelFor(_precisionField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_precisionField, gbc);
    label = new JLabel("Display Precision:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _displayPrecisionField = new JTextField();
    _displayPrecisionField.setEditable(false);
    _displayPrecisionField.setBackground(backgroundColor);
    label.setLabelFor(_displayPrecisionField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_displayPrecisionField, gbc);
    label = new JLabel("Compression:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _compressionField = new JTextField();
    _compressionField.setEditable(false);
    _compressionField.setBackground(backgroundColor);
    label.setLabelFor(_compressionField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_compressionField, gbc);
    label = new JLabel("Password Protected:");
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _passwordProtectedField = new JTextField();
    _passwordProtectedField.setEditable(false);
    _passwordProtectedField.setBackground(backgroundColor);
    label.setLabelFor(_passwordProtectedField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_passwordProtectedField, gbc);
    label = new JLabel("Type:");
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _typeField = new JTextField();
    _typeField.setEditable(false);
    _typeField.setBackground(backgroundColor);
    label.setLabelFor(_typeField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_typeField, gbc);
    // Full-width divider between the record details and the notes area.
    JSeparator sep = new JSeparator();
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.insets(10, 5, 0, 5);
    getContentPane().add(sep, gbc);
    label = new JLabel("Notes:");
    label.setDisplayedMnemonic('S');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    // Overriding both getToolTipText variants means the same format help is shown wherever the
    // pointer sits over the notes, whatever text was set with setToolTipText.
    _supplementalInfo = new RmaJTextArea(5, 40) {
      @Override
      public String getToolTipText(MouseEvent e) {
        return "<html>Supplemental Info is any additional information that describes this data or location<br>It <b>MUST</b> be in a <i>Keyword:Item;</i> format.  The keyword is separated from the item<br>by a colon <b>:</b>, and the item is terminated by a simi-colon <b>;</b><br>Items may or may not be a number.<br>"
            + "Keyword1:Item1;Keyword2:Item2;Keyword3:Item3;<br>Examples:<br>Offset:1.2;Shift:3.4;Datum:5.6;Transform:LogLog;</html>";
      }

      @Override
      public String getToolTipText() {
        return "<html>Supplemental Info is any additional information that describes this data or location<br>It <b>MUST</b> be in a <i>Keyword:Item;</i> format.  The keyword is separated from the item<br>by a colon <b>:</b>, and the item is terminated by a simi-colon <b>;</b><br>Items may or may not be a number.<br>"
            + "Keyword1:Item1;Keyword2:Item2;Keyword3:Item3;<br>Examples:<br>Offset:1.2;Shift:3.4;Datum:5.6;Transform:LogLog;</html>";
      }
    };
    // A non-null tool tip is what registers the component with Swing's ToolTipManager. The single
    // space itself is never displayed, because both getters above return the fixed text.
    _supplementalInfo.setToolTipText(" "); // hack to get the TextArea to return the
    // overridden ToolTip
    label.setLabelFor(_supplementalInfo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    // The notes area is the only component with vertical weight, so it takes any extra height when
    // the dialog is resized.
    gbc.weighty = 1;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(new JScrollPane(_supplementalInfo), gbc);
    sep = new JSeparator();
    gbc.gridx = 0;
    gridy += 2;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.insets(10, 5, 0, 5);
    getContentPane().add(sep, gbc);
    label = new JLabel("Coordinate System:");
    label.setDisplayedMnemonic('C');
    gbc.gridx = 0;
    gridy += 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    // Item order is the stored code: saveDataContainer writes getSelectedIndex() into
    // coordinateSystem, and fillForm selects by that number. For example, index 4 is "UTM", so
    // reordering or inserting entries changes what existing records mean.
    Vector list = new Vector<>(6);
    list.add("No Coordinates set");
    list.add("Lat/long");
    list.add("State Plane, FIPS");
    list.add("State Plane, ADS");
    list.add("UTM");
    list.add("Local (other)");
    // Modifiable combos are the user-editable inputs of the coordinate section, unlike the fixed
    // path combo.
    _coordinateSystemCombo = new RmaJComboBox(list);
    _coordinateSystemCombo.setModifiable(true);
    label.setLabelFor(_coordinateSystemCombo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_coordinateSystemCombo, gbc);
    label = new JLabel("Coordinate ID:");
    label.setDisplayedMnemonic('o');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _coordinateIDFld = new RmaJIntegerField();
    label.setLabelFor(_coordinateIDFld);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_coordinateIDFld, gbc);
    label = new JLabel("Horizontal Datum:");
    label.setDisplayedMnemonic('H');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    // As with the coordinate system, the position of each entry is the horizontalDatum value
    // stored in the container, e.g. 1 for "NAD83".
    list = new Vector<>();
    list.add("unset");
    list.add("NAD83");
    list.add("NAD27");
    list.add("WGS84");
    list.add("WGS72");
    list.add("Local (other)");
    _horizontalDatumCombo = new RmaJComboBox(list);
    _horizontalDatumCombo.setModifiable(true);
    label.setLabelFor(_horizontalDatumCombo);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_horizontalDatumCombo, gbc);
    label = new JLabel("Datum Units:");
    label.setDisplayedMnemonic('D');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    // Entry positions map to horizontalUnits in the container, e.g. 3 for "Decimal Degrees".
    list = new Vector<>(3);
    list.add("Not Specified");
    list.add("English");
    list.add("SI");
    list.add("Decimal Degrees");
    list.add("Degrees Minutes Seconds");
    _horizontalUnitsCombo = new RmaJComboBox(list);
    _horizontalUnitsCombo.setModifiable(true);
    label.setLabelFor(_horizontalUnitsCombo);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_horizontalUnitsCombo, gbc);
    label = new JLabel("X Coordinate:");
    label.setDisplayedMnemonic('X');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _xOrdinateFld = new RmaJDecimalField();
    label.setLabelFor(_xOrdinateFld);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_xOrdinateFld, gbc);
    label = new JLabel("Y Coordinate:");
    label.setDisplayedMnemonic('Y');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _yOrdinateFld = new RmaJDecimalField();
    label.setLabelFor(_yOrdinateFld);
    gbc.gridx = 3;
    // Post-increment places the Y field on the current row, then advances the counter so the
    // following separator starts a new row.
    gbc.gridy = gridy++;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_yOrdinateFld, gbc);
    // Vertical Datums
    sep = new JSeparator();
    gbc.gridx = 0;
    gbc.gridy = gridy++;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(sep, gbc);
    label = new JLabel("Vertical Datum:");
    label.setDisplayedMnemonic('V');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _verticalDatumField = new JTextField();
    _verticalDatumField.setEditable(false);
    label.setLabelFor(_verticalDatumField);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_verticalDatumField, gbc);
    label = new JLabel("Vertical Datum Units:");
    label.setDisplayedMnemonic('L');
    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    _verticalDatumUnitsField = new JTextField();
    _verticalDatumUnitsField.setEditable(false);
    label.setLabelFor(_verticalDatumUnitsField);
    gbc.gridx = 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_verticalDatumUnitsField, gbc);
    // The label text is built now, while _verticalDatum is still null, so its unit comes only from
    // the owner's unit system. fillVerticalDatum rebuilds it once a datum is loaded.
    _labelNAVD88 = new JLabel(getNAVD88Label());
    _labelNAVD88.setDisplayedMnemonic('X');
    gbc.gridx = 0;
    gridy++;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_labelNAVD88, gbc);
    _shiftNAVD88Field = new RmaJDecimalField();
    _shiftNAVD88Field.setEditable(false);
    _labelNAVD88.setLabelFor(_shiftNAVD88Field);
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_shiftNAVD88Field, gbc);
    _labelNGVD29 = new JLabel(getNGVD29Label());
    _labelNGVD29.setDisplayedMnemonic('Y');

    gbc.gridx = 2;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_labelNGVD29, gbc);
    _shiftNGVD29Field = new RmaJDecimalField();
    _shiftNGVD29Field.setEditable(false);
    _labelNGVD29.setLabelFor(_shiftNGVD29Field);
    gbc.gridx = 3;
    gbc.gridy = gridy++;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_shiftNGVD29Field, gbc);

    sep = new JSeparator();
    gbc.gridx = 0;
    gbc.gridy = gridy++;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(sep, gbc);
    // Time Zone ID
    _timeZoneIdLabel = new JLabel("Time Zone ID:");
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneIdLabel, gbc);
    _timeZoneIdFld = new RmaJTextField();
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_timeZoneIdFld, gbc);
    // OK and Cancel buttons, dispatched in addListeners by the event ID.
    _cmdPanel = new ButtonCmdPanel(12);
    gbc.gridx = 0;
    // The button panel is anchored to the bottom-left below all other rows.
    gridy += 3;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, gbc);
  }

  /**
   * Connects the buttons and the record selector to the save and fill logic.
   */
  protected void addListeners() {
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      @Override
      public void buttonCmdActionPerformed(ActionEvent e) {
        // OK saves before hiding, so saveForm still reads the visible form for the current record.
        switch (e.getID()) {
          case ButtonCmdPanel.OK:
            saveForm();
            setVisible(false);
            break;
          // Cancel only hides the dialog. Edits already copied into containers when switching
          // records stay in those container objects, though they are not passed to the owner.
          case ButtonCmdPanel.CANCEL:
            setVisible(false);
            break;
        }
      }
    });
    _pathCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // When the selection changes, Swing reports the old item as DESELECTED before the new one
        // as SELECTED. Because of this, the previous record is saved while _dc still points to it,
        // and only then does fillForm switch _dc to the new holder.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          saveDataContainer();
        } else {
          // A null selection reaches fillForm as null, which clears the form.
          DataContainerHolder dch = (DataContainerHolder) _pathCombo.getSelectedItem();
          fillForm(dch);
        }
      }
    });
  }

  /**
   * Writes the form back into the current container only when the dialog reports edits. Otherwise
   * it checks just the time zone field, which can change a time series without the form being
   * flagged.
   */
  protected void saveDataContainer() {
    if (isModified() && _dc != null) {
      _dc.dataContainer.supplementalInfo = _supplementalInfo.getText();
      _dc.dataContainer.coordinateSystem = _coordinateSystemCombo.getSelectedIndex();
      _dc.dataContainer.coordinateID = _coordinateIDFld.getValue();
      _dc.dataContainer.horizontalDatum = _horizontalDatumCombo.getSelectedIndex();
      _dc.dataContainer.horizontalUnits = _horizontalUnitsCombo.getSelectedIndex();
      _dc.dataContainer.xOrdinate = _xOrdinateFld.getValue();
      _dc.dataContainer.yOrdinate = _yOrdinateFld.getValue();
      // Only time series carry a time zone; other container types ignore the field.
      if (_dc.dataContainer instanceof TimeSeriesContainer) {
        TimeSeriesContainer tsc = (TimeSeriesContainer) _dc.dataContainer;
        tsc.timeZoneID = _timeZoneIdFld.getText();
        // The raw offset is reset whenever the zone ID is written, so it never holds a value
        // derived from the old zone.
        tsc.timeZoneRawOffset = 0;
      }
      // Supplemental info was just overwritten with the notes text, which fillForm showed with the
      // vertical datum stripped out. Inserting the datum here puts it back into that container.
      if (_verticalDatum != null) {
        //  VerticalDatum is attached to the dc with the getter and setter
        try {
          _dc.dataContainer.insertVerticalDatum(_verticalDatum);
        } catch (IOException | VerticalDatumException e) {
          logger.log(Level.WARNING, "Failed to set Vertical Datum", e);
        }
      }
      // Flags the holder so saveForm includes it; nothing shown clears this flag again for the
      // holder's lifetime.
      _dc.modified = true;
    } else if (_dc != null && _dc.dataContainer instanceof TimeSeriesContainer) {
      TimeSeriesContainer tsc = (TimeSeriesContainer) _dc.dataContainer;
      String timeZoneId = _timeZoneIdFld.getText();
      if (tsc.timeZoneID != null && !timeZoneId.equals(tsc.timeZoneID)) {
        tsc.timeZoneID = timeZoneId;
        tsc.timeZoneRawOffset = 0;
        _dc.modified = true;
      }
    }
  }

  /**
   * Flushes the visible record first, so its edits count in the scan below.
   */
  protected void saveForm() {
    saveDataContainer();
    // The combo model holds one DataContainerHolder per data set given to fillForm(List).
    RmaListModel model = (RmaListModel) _pathCombo.getModel();
    Vector modifiedDataContainers = new Vector();
    for (int i = 0; i < model.getSize(); i++) {
      DataContainerHolder dch = (DataContainerHolder) model.get(i);
      // Only flagged holders are sent, so untouched records are not passed on.
      if (dch.modified) {
        modifiedDataContainers.add(dch.dataContainer);
      }
    }
    // The owner's save is skipped entirely when no record was changed.
    if (modifiedDataContainers.size() > 0) {
      _listSelection.save(modifiedDataContainers);
    }
  }

  /**
   * Replaces the records the dialog works on. Each container gets a fresh holder with modified
   * false, so flags from an earlier list do not carry over. Index 0 must exist, because JComboBox
   * rejects selecting index 0 in an empty model.
   */
  public void fillForm(List dataContainers) {
    clearForm();
    // A new model per call keeps holders from a previous list out of the combo.
    RmaListModel model = new RmaListModel(false);
    for (int i = 0; i < dataContainers.size(); i++) {
      model.addElement(new DataContainerHolder((DataContainer) dataContainers.get(i)));
    }
    _pathCombo.setModel(model);
    // Selecting the first entry is meant to fire the item listener, which loads that record into
    // the form.
    _pathCombo.setSelectedIndex(0);
  }

  /**
   * A null holder clears the form and marks it unmodified. Otherwise the form is cleared too, so
   * that no field keeps the previous record's value.
   */
  public void fillForm(DataContainerHolder dc) {
    // Assigned before the null check, so a null argument also leaves saveDataContainer with
    // nothing to write.
    _dc = dc;
    if (dc == null) {
      clearForm();
      setModified(false);
      return;
    }
    clearForm();
    // Any exception while extracting leaves _verticalDatum null and is only logged, so the rest of
    // the record still loads.
    try {
      // The vertical datum is read before the supplemental info is shown. _verticalDatum drives
      // the vertical datum fields and is written back on save.
      _verticalDatum = dc.dataContainer.extractVerticalDatum();
    } catch (Exception e) {
      _verticalDatum = null;
      logger.log(Level.WARNING, "Failed to extract Vertical Datum", e);
    }
    // Record info without a last-written time or program name leaves the info fields empty; the
    // rest of the form is still filled.
    if (dc.dataContainer.otherInfo instanceof HecDSSRecordInfo
        && ((HecDSSRecordInfo) dc.dataContainer.otherInfo).lastWrittenTime != null
        && ((HecDSSRecordInfo) dc.dataContainer.otherInfo).programName != null) {
      // Record details come from the DSS record info attached as the container's otherInfo.
      HecDSSRecordInfo ri = (HecDSSRecordInfo) dc.dataContainer.otherInfo;
      // Shows the numeric record type followed by its description, e.g. "105:  " plus the text.
      String type = Integer.toString(ri.recordType) + ":  " + ri.recordTypeDescription;
      _recTypeField.setText(type);
      if (dc.dataContainer instanceof TimeSeriesContainer) {
        TimeSeriesContainer tsc = (TimeSeriesContainer) dc.dataContainer;
        if (tsc.type != null) {
          _typeField.setText(tsc.type);
        }
      }
      // lastWrittenTime is known to be non-null here because of the check above.
      _lastWrittenField.setText(ri.lastWrittenTime.toString(8));
      _programNameField.setText(ri.programName);
      _recordTagField.setText(ri.recordTag);
      _versionField.setText(Integer.toString(ri.version));
      // The doubles flag selects between the two precision labels.
      if (ri.doubles) {
        _precisionField.setText("Double");
      } else {
        _precisionField.setText("Regular");
      }
      // Record types 200 to 299 pack two precisions into one number; getDisplayPrecision splits
      // them.
      String dp = getDisplayPrecision(ri.precision, ri.recordType);
      _displayPrecisionField.setText(dp);
      // Zero or a negative compression value both show as "None".
      if (ri.timeSeriesCompression > 0) {
        _compressionField.setText(Integer.toString(ri.timeSeriesCompression));
      } else {
        _compressionField.setText("None");
      }
      if (ri.passwordProtected) {
        _passwordProtectedField.setText("Yes");
      } else {
        _passwordProtectedField.setText("No");
      }
    }
    // Notes are shown without the vertical datum. The datum is pulled out, removed from the
    // container, the remaining text is shown, and the datum is reinserted. The container ends up
    // as it was while the user edits only the other keywords.
    if (dc.dataContainer.supplementalInfo != null) {
      VerticalDatumContainer vdc = null;
      try {
        // Extracted a second time into a local, so reinsertion does not depend on _verticalDatum.
        vdc = dc.dataContainer.extractVerticalDatum();
        // Inserting null is what strips the datum from the container's supplemental info before it
        // is read into the text area.
        dc.dataContainer.insertVerticalDatum(null);
      } catch (Exception e) {
        logger.log(Level.WARNING, "Failed to remove Vertical Datum from supplemental info", e);
      }
      // Read between removal and reinsertion, so this is the text without the datum.
      _supplementalInfo.setText(dc.dataContainer.supplementalInfo);
      // If extraction failed, vdc is null and nothing is reinserted; if only removal failed, the
      // datum is still reinserted.
      if (vdc != null) {
        try {
          dc.dataContainer.insertVerticalDatum(vdc);
        } catch (IOException | VerticalDatumException e) {
          logger.log(Level.WARNING, "Failed to insert Vertical Datum", e);
        }
      }
    }
    // Stored numbers select combo entries by position, matching the list order built in
    // buildControls.
    _coordinateSystemCombo.setSelectedIndex(_dc.dataContainer.coordinateSystem);
    _coordinateIDFld.setValue(_dc.dataContainer.coordinateID);
    _horizontalDatumCombo.setSelectedIndex(_dc.dataContainer.horizontalDatum);
    _horizontalUnitsCombo.setSelectedIndex(_dc.dataContainer.horizontalUnits);
    _xOrdinateFld.setValue(_dc.dataContainer.xOrdinate);
    _yOrdinateFld.setValue(_dc.dataContainer.yOrdinate);
    // The time zone field and label are usable only for time series; other records get an empty,
    // disabled field.
    if (_dc.dataContainer instanceof TimeSeriesContainer) {
      _timeZoneIdFld.setEnabled(true);
      _timeZoneIdLabel.setEnabled(true);
      TimeSeriesContainer tsc = (TimeSeriesContainer) dc.dataContainer;
      _timeZoneIdFld.setText(tsc.timeZoneID);
    } else {
      _timeZoneIdFld.setText("");
      _timeZoneIdFld.setEnabled(false);
      _timeZoneIdLabel.setEnabled(false);
    }
    // Without a datum, all four vertical fields are blanked.
    if (_verticalDatum != null) {
      fillVerticalDatum();
    } else {
      _verticalDatumField.setText("");
      _verticalDatumUnitsField.setText("");
      _shiftNAVD88Field.setText("");
      _shiftNGVD29Field.setText("");
    }
    // Runs after every field is filled, so the flag and title star follow the holder. A record
    // edited earlier and selected again still shows as modified.
    setModified(_dc.modified);
  }

  /**
   * Fills the two shift fields in the display unit. Each conversion has its own try block, so a
   * failure blanks only that field.
   */
  private void fillVerticalDatumValues() {
    try {
      // Converts the NAVD88 offset from the datum's stored unit to the unit chosen by
      // getVerticalDisplayUnit.
      double navd88 = Units.convertUnits(_verticalDatum.getNAVD88Offset(), _verticalDatum.unit, getVerticalDisplayUnit());
      _shiftNAVD88Field.setValue(navd88);
    } catch (VerticalDatumException | UnitsConversionException ex) {
      _shiftNAVD88Field.setText("");
    }
    try {
      // The NGVD29 field shows the NAVD88 offset minus the NGVD29 offset. For example, offsets of
      // 1.0 and 0.4 in the same unit show 0.6 before unit conversion.
      double ngvd29 = Units.convertUnits(
          _verticalDatum.getNAVD88Offset() - _verticalDatum.getNGVD29Offset(), _verticalDatum.unit,
          getVerticalDisplayUnit());
      _shiftNGVD29Field.setValue(ngvd29);
    } catch (VerticalDatumException | UnitsConversionException ex) {
      _shiftNGVD29Field.setText("");
    }
  }

  /**
   * Requires _verticalDatum to be non-null; fillForm calls it only in that case. If the current
   * datum cannot be read, the remaining steps are skipped and only a warning is logged.
   */
  private void fillVerticalDatum() {
    try {
      _verticalDatumField.setText(_verticalDatum.getCurrentVerticalDatum());
      _verticalDatumUnitsField.setText(_verticalDatum.unit);
      fillVerticalDatumValues();
      // Labels are rebuilt because their unit can now come from the loaded datum instead of the
      // empty default used when the controls were built.
      _labelNAVD88.setText(getNAVD88Label());
      _labelNGVD29.setText(getNGVD29Label());
    } catch (VerticalDatumException e) {
      logger.log(Level.WARNING, "Failed to get Vertical Datum", e);
    }
  }

  /**
   * Keeps the title in step with the flag: "*" is appended while the form is modified.
   */
  @Override
  public void setModified(boolean b) {
    super.setModified(b);
    this.setTitle(_title + (b ? "*" : ""));
  }

  /**
   *
   * @param precision Number of figures to display.
   * @param recordType
   * @return The formatted precision
   */
  public static String getDisplayPrecision(int precision, int recordType) {
    // Values below 1 mean no precision was stored.
    if (precision < 1) {
      return "Not Specified";
    } else if (recordType >= 200 && recordType < 300) {
      // For record types 200 to 299 the tens part is the X precision and the units digit is the Y
      // precision. For example, 23 gives 2 and 3, and 123 gives 12 and 3.
      int xprecision = precision / 10;
      int yprecision = precision - xprecision * 10;
      return HecDouble.formatPattern(xprecision) + ", " + HecDouble.formatPattern(yprecision);
    }
    // All other record types use the whole number as a single precision.
    return HecDouble.formatPattern(precision);
  }

  /**
   * Pairs a container with the flag saveForm uses to decide whether to send it; being an inner
   * class, it is tied to its dialog.
   */
  private class DataContainerHolder {
    DataContainer dataContainer;
    /**
     * Set by saveDataContainer when form values are written into the container.
     */
    boolean modified;

    public DataContainerHolder(DataContainer dc) {
      dataContainer = dc;
    }

    @Override
    public String toString() {
      // The combo displays this text, so each entry appears as the container's full name.
      return dataContainer.fullName;
    }
  }

  /**
   * Picks the unit for vertical shift values. It starts from the datum's own unit, or "" when no
   * datum is loaded. If the owner's unit system is valid, the elevation parameter's unit for that
   * system is used instead.
   */
  private String getVerticalDisplayUnit() {
    String unitStr = _verticalDatum != null ? _verticalDatum.unit : "";
    if (Units.isValidUnitsSystem(_listSelection.getUnitSystem())) {
      try {
        Parameter elev = new Parameter("Elev");
        // On failure the datum's own unit stays in use, and the failure is only logged.
        unitStr = elev.getUnitsStringForSystem(_listSelection.getUnitSystem());
      } catch (DataSetIllegalArgumentException e) {
        logger.log(Level.WARNING, "Failed to get parameter for Elev", e);
      }
    }
    return unitStr;
  }

  /**
   * Builds the label with the current display unit in parentheses, e.g. "Shift to NAVD88(ft):".
   */
  private String getNAVD88Label() {
    String unitStr = "(" + getVerticalDisplayUnit() + ")";
    return "Shift to NAVD88" + unitStr + ":";
  }

  /**
   * Same pattern as the NAVD88 label, with the unit placed before the colon.
   */
  private String getNGVD29Label() {
    String unitStr = "(" + getVerticalDisplayUnit() + ")";
    return "Shift to NAVD88 from NGVD29" + unitStr + ":";
  }
}
