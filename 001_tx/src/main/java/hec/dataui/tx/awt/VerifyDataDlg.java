/*
 * Presents a list of time-series data sources one at a time in a frame with a details panel, a
 * plot and an editable table, and stores the user's revisions back to the selected source. The
 * constructors build the toolbar, menus, panels and listeners. setDataSourceList fills the data
 * source combo box, and each selection runs selectDataSet: it retrieves value, raw and metadata
 * from the source, converts units and builds a table model, which fillForm (validation mode) or
 * fillFormTSEditor (editor mode) installs, wires and plots. The selected source, the table's
 * current model and the _dataModified flag are the shared state. Saving, reloading, switching
 * sources and closing all check or clear that flag, and every save goes through getRevised before
 * storeData or storeDataAs hands the result to the source. The frame also prints the plot as a
 * one-page Pageable and appends messages from observed data sources to a message area.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.Margin;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gui.HelpFrame;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;
import hec.io.TimeSeriesContainerQualityUtil;
import hec.lang.Const;
import hec.model.Interpolate;
import hec.util.TimeWindowExtensionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.prefs.Preferences;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.army.usace.hec.data.timeseries.TimeSeriesStatistics;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;

import rma.services.ServiceLookup;
import rma.swing.FlatPanelButton;
import rma.swing.PrintPreview;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Acts as the listener for its own controls: it is the item listener of the data source combo box,
 * the table change listener of the data table, an observer added to displayed sources, and the
 * Printable and Pageable handed to the printer job; the three KeyListener methods do nothing.
 */
public class VerifyDataDlg extends HelpFrame
  implements
   ItemListener,
   TableChangeListener,
   KeyListener,
   ObjectSelectionListener,
   Observer,
   Printable,
   Pageable
{

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  private static final long serialVersionUID = -6953361551900009841L;
  /**
   * Public and static, so one value is shared by every instance; the core constructor sets it as
   * the title, and the titled constructors then replace it with their own title.
   */
  public static String _programName = "Data Verification";
  /**
   * Backing store for persisted choices; the code reads and writes the keys "selectedTool",
   * "alwaysEstimateMissing" and "storageRule" in the user node for this class's package.
   */
  protected Preferences _preferences;

  /**
   * Value data of the current selection when the source returned a TimeSeries; fillForm uses it
   * for the rejected, questionable and missing counts only when _tscValue is null.
   */
  private TimeSeries _dataSetTxValue = null;
  /**
   * Value data of the current selection when the source returned a TimeSeriesContainer, after unit
   * conversion; selectDataSet sets it together with _dataSetTxValue, so at most one of the two is
   * non-null after a successful load.
   */
  private TimeSeriesContainer _tscValue = null;
  /**
   * Set by setDataSourceList; selectDataSet indexes it with the combo box's selected index.
   */
  private DataSourceList _dataSourceList = null;
  /**
   * The source whose data is shown and which receives saves, reloads, plot and tabulate requests;
   * selectDataSet restores the previous value if building the new view throws
   * DataSetTimeSeriesException.
   */
  private DataSource _dataSource = null;

  /**
   * Created on first use in buildPlotData, then refilled with the current table and scroll pane on
   * each later load.
   */
  private ScrollViewData _scrollViewData = null;

  private final Cursor _waitCursor;
  private final Cursor _defaultCursor;
  /**
   * Set once the table panel's callback, a row insert or delete, or a revised quality change
   * reports an edit; cleared after a store, a reload or a successful load. It is checked before
   * closing, reloading, switching sources and save-and-next.
   */
  private boolean _dataModified;

  /**
   * Stays null until printGraph or printPrevAction assigns it; getPageFormat writes orientation
   * and paper into it and does not create it.
   */
  private PageFormat _pageFormat;
  private JSplitPane _splitPane;

  private final RmaJCheckBox editableDataCheckBox;
  private final RmaJCheckBox _jCheckBox_showComparisons;

  /**
   * Receives the messages that data sources send through update; the user cannot edit it.
   */
  private JTextArea textAreaMessages;

  // Buttons and other components associated with multi methods
  // Added so we can use reflection
  private final ReflectMultiListener _rml = new ReflectMultiListener();

  /**
   * Holds the storage rule items in Const.RULES order; storeData, storeDataAs and the items' own
   * listener turn the position of the selected item into a rule index.
   */
  private ButtonGroup _storageButtonGroup; // need to make it an instance variable

  /**
   * Holds the seven decimal-place items for 0 to 6 places; none is selected when the menu is
   * built, so getSelectedPrecision returns -1 until fillForm or the user selects one.
   */
  private ButtonGroup _decimalGroup;
  /**
   * When selected, saves skip the wait cursor and the reload of the view after storing, and
   * storeData passes non-blocking to a TimeSeriesDataSource; setDataSourceList clears and disables
   * it when the list holds one source or none.
   */
  private JCheckBoxMenuItem _optPostInBackgroundMenuItem;
  private JCheckBoxMenuItem _showComparisonMenuItem;
  private JCheckBoxMenuItem editableDataMenuItem;
  private JCheckBoxMenuItem _optScaleToRawMenuItem;
  private JCheckBoxMenuItem _estimateMissingMenuItem;
  private JMenu _optionsMenu;
  /**
   * Editor installed on the estimate column by setupTable, given the precision selected at that
   * time.
   */
  private ValidationDecimalField _validationDecimalField;
  private JMenuItem _plotMenuItem;

  private FlatPanelButton _plotButton;
  private JMenuItem _tabulateMenuItem;
  private FlatPanelButton _tabulateButton;

  private JMenuItem _saveAsMenuItem;

  private FlatPanelButton _saveAsButton;
  private FlatPanelButton _reloadButton;

  private JSeparator _plotTabSeparator;

  /**
   * Handed to buildPlotPanel in showComparisonData, so the plot can commit an open table edit when
   * it gains focus; losing focus needs no handling.
   */
  private final FocusListener _plotFocusListener = new FocusListener() {
    public void focusLost(FocusEvent e) { }

    @Override
    public void focusGained(FocusEvent e) {
      // focus lost from table while editing. Repaint plot panel to make sure it has the current value.
      if (_tablePanel.getDataTable().isEditing())
      {
        _tablePanel.getDataTable().commitEdit(true);
        _plotPanel.repaint();
      }
    }
  };

  /**
   * Starts as the constructor's argument, or English when that argument is not a valid unit
   * system. selectDataSet then replaces it with the system of the loaded data's units whenever
   * that lookup gives a nonzero result. It drives the table's display units, the comparison data
   * and the plot.
   */
  private int _unitSystem;
  /**
   * True after fillForm and false after fillFormTSEditor; the scale-to-raw menu item is set to
   * match it in both.
   */
  private boolean _scaleToRawValues;

  /**
   * Stores comparison data to have available when switching
   * between different dataSources
   */
  private final List<G2dObject> _comparisonDataList;

  /**
   * Plot objects without comparison data, rebuilt by buildPlotData: the table model, the scroll
   * view data and the interpolation line, in that order.
   */
  private final List<G2dObject> _plotVec;
  /**
   * Plot objects as they stand after the plot panel has added comparison data; showComparisonData
   * uses this list when comparisons are on and it is not empty.
   */
  private final List<G2dObject> _plotVecWithComparison;
  /**
   * Line properties passed with either plot list; cleared and refilled in buildPlotData in the
   * same call as the two plot lists.
   */
  private final List<G2dLineProperties> _colorVec;
  /**
   * MODE_TEXT or MODE_VALIDATION; decides which table model selectDataSet builds and which
   * controls initComponents shows.
   */
  private int _mode;

  /**
   * These five flags are read once by initComponents. Their setters also change visibility at
   * once, so a call made before the first load is applied again by initComponents, and a call made
   * after it takes effect directly.
   */
  private boolean _showSaveAs;
  private boolean _showPlotTool;
  private boolean _showTabulateTool;
  private boolean _showAddDataBtn;
  private boolean _showDeleteDataBtn;

  /**
   * Makes initComponents run only for the first data set that reaches fillForm or
   * fillFormTSEditor.
   */
  private boolean _initPerformed;

  private final VerifyDataDetailsPanel _detailsPanel;
  private final VerifyDataTablePanel _tablePanel;
  private final VerifyDataPlotPanel _plotPanel;
  /**
   * Holds the saved split pane orientation; it is read when the split pane and layout menu are
   * built and written when the user changes the layout.
   */
  private final VerifyDataOptions _options;
  /**
   * A single stored listener instance, so the remove and add calls in fillForm, fillFormTSEditor
   * and updateEstimateColumns act on the same object; writing this::tableChanged at each call
   * would create a new object and the removal would not match the one added.
   */
  private final TableModelListener _tableModelListener;


  /**
   * Opens the given list in English units.
   */
  public VerifyDataDlg(DataSourceList dsl)
  {
    this(dsl, RmaJFrame.ENGLISH);
  }

  /**
   * Builds the frame with the mode's title, then sets the list, which fills the combo box and
   * loads the first source before the frame is shown.
   */
  public VerifyDataDlg(DataSourceList dsl, int unitSystem)
  {
    this(getTitle(dsl.getMode()), dsl.getMode(), unitSystem);
    setMode(dsl.getMode());
    setDataSourceList(dsl);
  }

  /**
   * Sets the caller's title after the chained constructor has set _programName as the title.
   */
  private VerifyDataDlg(String title, final int mode, final int unitSystem)
  {
    this(mode, unitSystem);
    setTitle(title);
  }


  /**
   * Package-level variant with English units and no data source list; a list must be supplied
   * through setDataSourceList before any data is shown.
   */
  VerifyDataDlg(String title, final int mode)
  {
    this(mode, RmaJFrame.ENGLISH);
    setTitle(title);
  }

  /**
   * Does all the building. The three panels are created first because buildMenu, buildComponents
   * and addListeners reference them. The divider is placed at half only after pending events run,
   * because a proportional divider location has no effect until the split pane is laid out on
   * screen.
   */
  private VerifyDataDlg(final int mode, final int unitSystem)
  {
    super();
    _dataModified = false;
    _plotPanel = new VerifyDataPlotPanel();
    _detailsPanel = new VerifyDataDetailsPanel(mode);
    // The table panel gets two callbacks: one repaints the plot and one marks the data as
    // modified.
    _tablePanel = new VerifyDataTablePanel(mode, _plotPanel::repaint, () -> setDataModified(true));
    editableDataCheckBox = new RmaJCheckBox("Edit All Data");
    _jCheckBox_showComparisons = new RmaJCheckBox("Show Comparisons in Plot");

    _scaleToRawValues = true;
    _comparisonDataList = new ArrayList<>();
    _plotVec = new ArrayList<>();
    _plotVecWithComparison = new ArrayList<>();
    _colorVec = new ArrayList<>();
    _mode = mode;
    _showSaveAs = true;
    _showPlotTool = true;
    _showTabulateTool = true;
    _showAddDataBtn = true;
    _showDeleteDataBtn = true;
    _initPerformed = false;
    _tableModelListener = this::tableChanged;
    _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    _defaultCursor = Cursor.getDefaultCursor();

    // An invalid unit system argument falls back to English instead of failing.
    if (UnitUtil.isValidUnitsSystem(unitSystem))
    {
      _unitSystem = unitSystem;
    } else {
      _unitSystem = RmaJFrame.ENGLISH;
    }

    _preferences = Preferences.userNodeForPackage(this.getClass());
    _options = new VerifyDataOptions(_preferences);
    // Closing is left to SymWindow, so VerifyDataDlg_WindowClosing can ask about unsaved changes
    // and keep the window open on cancel.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());

    JToolBar toolbar = buildToolbar();

    getContentPane().add(toolbar, BorderLayout.NORTH);

    // restoreLayout later resizes the frame back to this preferred size.
    setPreferredSize(new Dimension(1920, 1040));

    setSize(getPreferredSize());

    setLocation();

    setTitle(_programName);

    buildMenu();
    buildComponents(mode);
    addListeners();

    SwingUtilities.invokeLater(() -> {
      _splitPane.setDividerLocation(0.5);
    });
  }

  /**
   * Buttons and check boxes are wired with lambdas here, while toolbar and menu items use _rml.
   * The four key bindings fire on key release anywhere inside the content pane: plain arrows move
   * the table selection by one row, and Alt with an arrow jumps to the next flagged value.
   */
  private void addListeners()
  {
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);

    _tablePanel.getAddBtn().addActionListener( e -> addData() );
    _detailsPanel.getPrevBtn().addActionListener( e -> previousLocationAction() );
    _detailsPanel.getNextBtn().addActionListener( e -> nextLocationAction() );
    _detailsPanel.getSaveNextBtn().addActionListener( e -> saveAndNextAction() );
    editableDataCheckBox.addActionListener( e -> setEditableData(editableDataCheckBox.isSelected()) );
    _jCheckBox_showComparisons.addActionListener( e -> showComparisonData(_jCheckBox_showComparisons.isSelected()) );

    ((JComponent) getContentPane()).registerKeyboardAction(this::downArrowKey,
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ((JComponent) getContentPane()).registerKeyboardAction(e -> upArrowKey(),
      KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ((JComponent) getContentPane()).registerKeyboardAction(e -> altDownArrowKey(),
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ActionEvent.ALT_MASK, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ((JComponent) getContentPane()).registerKeyboardAction(e -> altUpArrowKey(),
      KeyStroke.getKeyStroke(KeyEvent.VK_UP, ActionEvent.ALT_MASK, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Places the split center panel in the middle; below it, a grid bag holds the two check boxes in
   * row 1 and the one-line message area in row 2.
   */
  private void buildComponents(int mode)
  {
    GridBagConstraints gbc;
    //Jpanels
    JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    JPanel centralPanel = buildCenterPanel();

    mainPanel.add(centralPanel, BorderLayout.CENTER);

    // Layout the optional feature components just below the table
    JPanel south = new JPanel(new GridBagLayout());
    mainPanel.add(south, BorderLayout.SOUTH);

    JPanel btnPanel = createOptionalsPanel();

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(0, 5, 5, 5);
    south.add(btnPanel, gbc);

    JScrollPane scrollPane = createMessagePane();

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.insets = RmaInsets.insets(0, 5, 5, 5);
    south.add(scrollPane, gbc);

  }

  /**
   * The scroll pane reports the text area's minimum size as its own, so the grid bag sizes the
   * message row from the text area; the vertical bar always shows and lines never scroll sideways.
   */
  private JScrollPane createMessagePane()
  {
    textAreaMessages = new JTextArea("", 1, 40);
    textAreaMessages.setBackground(Color.lightGray);
    textAreaMessages.setEditable(false);
    textAreaMessages.setRows(1);
    JScrollPane scrollPane = new JScrollPane(textAreaMessages,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
    {
      @Override
      public Dimension getMinimumSize() { return textAreaMessages.getMinimumSize(); }
    };
    return scrollPane;
  }

  /**
   * The edit-all-data check box goes in column 0 and the comparison check box in column 2, which
   * takes all the extra width, so both stay at the left edge.
   */
  private JPanel createOptionalsPanel()
  {

    GridBagConstraints gbc;
    JPanel btnPanel = new JPanel(new GridBagLayout());

    editableDataCheckBox.setToolTipText("Allow editing of all Data");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    btnPanel.add(editableDataCheckBox, gbc);

    _jCheckBox_showComparisons.setToolTipText("Show other available data for comparisons in Plot");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    btnPanel.add(_jCheckBox_showComparisons, gbc);
    return btnPanel;
  }

  /**
   * The split orientation comes from the saved options; the plot, with the details panel above it,
   * forms one side and the table panel the other.
   */
  private JPanel buildCenterPanel()
  {
    JPanel output = new JPanel(new BorderLayout());
    output.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

    final JPanel plotAndDetailsPanel = new JPanel(new BorderLayout(5,5));
    plotAndDetailsPanel.add(_plotPanel, BorderLayout.CENTER);
    plotAndDetailsPanel.add(_detailsPanel, BorderLayout.NORTH);

    _splitPane = new JSplitPane(_options.getSplitPaneMode(), plotAndDetailsPanel, _tablePanel);
    _splitPane.setBorder(new LineBorder(getContentPane().getBackground().darker()));

    output.add(_splitPane, BorderLayout.CENTER);

    return output;
  }

  /**
   * Mode 1 (validation) gives the validation editor title; every other mode gives the graphical
   * editor title.
   */
  private static String getTitle(int mode)
  {
    return ((mode == MODE_VALIDATION) ? "Data Validation Editor" : "Graphical Editor");
  }


  /**
   * Container-based lists skip the parent's unit update and report false, because selectDataSet
   * converts their values itself; other lists use the parent's behavior.
   */
  @Override
  public boolean updateUnitSystem(Container c)
  {
    if (_dataSourceList instanceof TsContainerDataSourceList)
    {
      return false;
    }
    return super.updateUnitSystem(c);
  }

  /**
   * For container-based lists the requested zone is ignored. The zone comes from the selected
   * source's container offset, or is UTC when the list has no source at that index or its value
   * data is not a container. Example: an offset of -18000000 ms gives -18000 s and a fixed zone at
   * -05:00.
   */
  @Override
  protected boolean updateTimeZone(Container c, TimeZone timezone)
  {
    if (_dataSourceList instanceof TsContainerDataSourceList)
    {
      int itemIndex = this._detailsPanel.getDataSourceCombo().getSelectedIndex();
      DataSource ds = (DataSource)_dataSourceList.get(itemIndex);
      if (ds == null)
      {
        return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
      }
      // The value data is fetched from the source again on every time zone update.
      Serializable data = retrieveValueData(ds);
      if (data instanceof TimeSeriesContainer)
      {
        TimeSeriesContainer tsc = (TimeSeriesContainer)data;
        // A fixed zone at the container's offset (milliseconds), with no daylight saving rules.
        TimeZone tz = TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(tsc.timeZoneRawOffset / 1000));
        return super.updateTimeZone(c, tz);
      }
      return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
    }
    return super.updateTimeZone(c, timezone);
  }

  /**
   * Each toolbar button calls its action by name through _rml, so the strings passed to _rml.add
   * must keep matching the public method names of this class, such as "saveAction". The save as,
   * plot and tabulate buttons are kept in fields so initComponents and the show setters can change
   * their visibility.
   */
  private JToolBar buildToolbar()
  {
    //Button
    JToolBar toolBar = new JToolBar();

    JButton button = new FlatPanelButton(RmaImage.getImageIcon("Images/Save.gif"));
    button.addActionListener(_rml.add(this, button, "saveAction"));
    button.setToolTipText("Save");
    button.setMargin(RmaInsets.INSETS0000);
    button.setVerticalAlignment(JLabel.TOP);
    toolBar.add(button);

    _saveAsButton = new FlatPanelButton(RmaImage.getImageIcon("Images/saveAs.gif"));
    _saveAsButton.addActionListener(_rml.add(this, _saveAsButton, "saveAsAction"));
    _saveAsButton.setToolTipText("Save As");
    _saveAsButton.setMargin(RmaInsets.INSETS0000);
    _saveAsButton.setVerticalAlignment(JLabel.TOP);
    toolBar.add(_saveAsButton);

    toolBar.addSeparator();

    ImageIcon reloadIcon = RmaImage.getImageIcon("Images/reload.gif");
    _reloadButton = new FlatPanelButton(reloadIcon);
    _reloadButton.addActionListener(_rml.add(this, _reloadButton, "reloadAction"));
    _reloadButton.setToolTipText("Reload");
    _reloadButton.setMargin(RmaInsets.INSETS0000);
    _reloadButton.setVerticalAlignment(JLabel.TOP);
    toolBar.add(_reloadButton);

    toolBar.addSeparator();

    _plotButton = new FlatPanelButton(RmaImage.getImageIcon("Images/smallPlot.gif"));
    _plotButton.addActionListener(_rml.add(this, _plotButton, "plotAction"));
    _plotButton.setToolTipText("Plot");
    _plotButton.setMargin(RmaInsets.INSETS0000);
    _plotButton.setVerticalAlignment(JLabel.TOP);
    toolBar.add(_plotButton);

    _tabulateButton = new FlatPanelButton(RmaImage.getImageIcon("Images/smallTabulate.gif"));
    _tabulateButton.addActionListener(_rml.add(this, _tabulateButton, "tabulateAction"));
    _tabulateButton.setToolTipText("Tabulate");
    _tabulateButton.setMargin(RmaInsets.INSETS0000);
    _tabulateButton.setVerticalAlignment(JLabel.TOP);
    toolBar.add(_tabulateButton);

    return toolBar;
  }

  private void setMode(int mode)
  {
    _mode = mode;
  }

  /**
   * Called at the end of fillForm and fillFormTSEditor. The previous, next and save-next buttons
   * and the Options menu appear only in validation mode, and comparisons start switched on outside
   * it. Plot, tabulate and save as appear only when their show flag is set and the list is
   * container-based.
   */
  private void initComponents()
  {
    if (_initPerformed)
    {
      return;
    }
    _initPerformed = true;

    boolean validation = _mode == MODE_VALIDATION;
    boolean isTsContainer = _dataSourceList instanceof TsContainerDataSourceList;

    _detailsPanel.getPrevBtn().setVisible(validation);
    _detailsPanel.getNextBtn().setVisible(validation);
    _detailsPanel.getSaveNextBtn().setVisible(validation);

    _optionsMenu.setVisible(validation);
    _showComparisonMenuItem.setSelected(!validation);
    _jCheckBox_showComparisons.setSelected(!validation);

    if (_showPlotTool)
    {
      _plotButton.setVisible(isTsContainer);
      _plotMenuItem.setVisible(isTsContainer);
    }
    else
    {
      _plotButton.setVisible(false);
      _plotMenuItem.setVisible(false);
    }

    if (_showTabulateTool)
    {
      _tabulateButton.setVisible(isTsContainer);
      _tabulateMenuItem.setVisible(isTsContainer);
    }
    else
    {
      _tabulateButton.setVisible(false);
      _tabulateMenuItem.setVisible(false);
    }

    if (_showSaveAs)
    {
      _saveAsButton.setVisible(isTsContainer);
      _saveAsMenuItem.setVisible(isTsContainer);
    }
    else
    {
      _saveAsButton.setVisible(false);
      _saveAsMenuItem.setVisible(false);
    }

    _tablePanel.getAddBtn().setVisible(_showAddDataBtn);
    _tablePanel.getDeleteBtn().setVisible(_showDeleteDataBtn);
    _plotTabSeparator.setVisible(isTsContainer);
  }

  /**
   * Overridden to move the window to a fixed offset from the screen corner when it is shown.
   *
   * @param b true to show the window
   */
  @Override
  public void setVisible(boolean b)
  {
    if (b)
    {
      this.setLocation(50, 50);
    }
    super.setVisible(b);
  }

  /**
   * Reached from SymWindow and from closeAction, which passes null; the event is never read. After
   * Yes, storeData clears _dataModified before selectDataSet runs, so the reload does not prompt
   * again. The plot's selected toolbar button is saved on every path that gets past the prompt,
   * including when nothing was modified.
   */
  void VerifyDataDlg_WindowClosing(WindowEvent event)
  {
    // Yes saves before closing; No closes without saving; Cancel or the box's close button returns
    // before the tool preference is saved or the window hidden.
    if (_dataModified)
    {
      String message = "Do you want to save changes before closing?";
      int ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!",
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      // yes stores the data, no closes without storing, cancel or the close box keeps the window open

      if (ianswer == JOptionPane.CANCEL_OPTION || ianswer == JOptionPane.CLOSED_OPTION)
      {
        return; // do nothing and return
      } else if (ianswer == JOptionPane.YES_OPTION)  // yes, store data, then close
      {
        if (!_optPostInBackgroundMenuItem.isSelected())
        {
          this.setCursor(_waitCursor);
        }
        storeData();
        if (!_optPostInBackgroundMenuItem.isSelected())
        {
          selectDataSet();
          this.setCursor(_defaultCursor);
        }
      }
    }

      // close dialog, but first store the currentTool
      _preferences.putInt("selectedTool", _plotPanel.getG2dPanel().getSelectedToolbarButton());
      setVisible(false);

  }

  /**
   * The chosen decimal places are read before selectDataSet rebuilds the table from the stored
   * source and are reapplied afterwards; with Save in Background selected, neither the view nor
   * the cursor changes.
   */
  public void saveAction()
  {
    if (!_optPostInBackgroundMenuItem.isSelected())
    {
      this.setCursor(_waitCursor);
    }
    storeData();
    if (!_optPostInBackgroundMenuItem.isSelected())
    {
      int dlgPrecision = getSelectedPrecision();
      selectDataSet();
      this.setCursor(_defaultCursor);
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Asks the current table model for its revised data. A VerifyTimeSeriesDataSet returns its
   * storeRevisedData result. An editor model returns storeRevisedData for a TimeSeriesDataSource
   * and a container for DSS or container sources. Any other pairing, or no model, gives null. With
   * addModifiedFlag a container's version gets a prefix, e.g. "A" becomes "Modified-A".
   */
  private Serializable getRevised(boolean addModifiedFlag)
  {
    if (_tablePanel.getDataTable().getModel() == null) return null;
    Serializable newRevised = null;
    if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet)
    {
      VerifyTimeSeriesDataSet tableModel =
        (VerifyTimeSeriesDataSet)_tablePanel.getDataTable().getModel();
      // get revised data set
      newRevised = tableModel.storeRevisedData();
    }
    else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet)
    {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet)_tablePanel.getDataTable().getModel();
      if (_dataSource instanceof TimeSeriesDataSource)
      {
        newRevised = tableModel.storeRevisedData();
      }
      else if (_dataSource instanceof DssDataSource
                 || _dataSource instanceof TsContainerDataSource)
      {
        TimeSeriesContainer tsCont = tableModel.storeRevisedDssData();
        if (addModifiedFlag) tsCont.version = "Modified-" + tsCont.version;
        newRevised = tsCont;
      }
    }
    return newRevised;
  }

  /**
   * Turns the first table time into a minute-granularity HecTime; the model's times array must not
   * be empty, or the index throws. Example: times {0, 60, 120} give a start of 0 and, in
   * getRetrieveEndTime, an end of 120 minutes.
   */
  private HecTime getRetrieveStartTime()
  {
    VerifyTSDataSetBase model = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int retrieveStartTime = model.getTimes()[0];
    return new HecTime(retrieveStartTime, HecTime.MINUTE_GRANULARITY);
  }

  private HecTime getRetrieveEndTime()
  {
    VerifyTSDataSetBase model = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int retrieveEndTime = model.getTimes()[model.getTimes().length-1];
    return new HecTime(retrieveEndTime, HecTime.MINUTE_GRANULARITY);
  }

  /**
   * Stores the table's revisions in steps. The model's protection override and the selected
   * storage rule go to a TimeSeriesDataSource. Leading and trailing stretches with no valid
   * revised value are deleted from the source. The revised data is stored, the source list is
   * reinitialized for this source, and the modified flag is cleared.
   */
  public void storeData()
  {
    Serializable newRevised = getRevised(false);
    // When no revised data can be built, nothing is stored and the modified flag stays set.
    if (newRevised == null) return;
    boolean overrideProtection = false;
    if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet)
    {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet)_tablePanel.getDataTable().getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }
    else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet)
    {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet)_tablePanel.getDataTable().getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }

    // determine store rule from options menu
    Enumeration<AbstractButton> e = _storageButtonGroup.getElements();
    // The loop leaves idx at the position of the selected item; the items were added in
    // Const.RULES order, so idx indexes Const.RULE_NUMBERS.
    int idx = 0;
    while (e.hasMoreElements())
    {
      if (e.nextElement().isSelected())
      {
        break;
      }
      idx++;
    }
    int iaction = Const.RULE_NUMBERS[idx];
    boolean blocking = !_optPostInBackgroundMenuItem.isSelected();

    if (_dataSource instanceof TimeSeriesDataSource)
    {
      TimeSeriesDataSource txds = (TimeSeriesDataSource)_dataSource;
      txds.setBlocking(blocking);
      txds.setOverrideProtection(overrideProtection);
      txds.setStoreRule(iaction);
    }


    VerifyTSDataSetBase model = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int retrieveStartTime = model.getRetrieveStartTime();
    int retrieveEndTime = model.getRetrieveEndTime();
    int[] times = model.getTimes();
    double[] revisedData = model.getRevisedData();
    TimeZone timeZone = model.getTimeZone();
    // Trimming runs only when the model has a zone and one revised value per time; otherwise the
    // data is stored with no deletions.
    if (timeZone != null && times != null && times.length > 0
      && revisedData != null && revisedData.length == times.length)
    {
      // The cleared calendar carries the model's time zone; it is passed to each conversion of a
      // minute value to a Date and to the model when it adds deleted slots.
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.setTimeZone(timeZone);
      // Example: retrieved from 0 to 1440 minutes with valid revised values only from 60 to 1380,
      // the early window is [0, 60) and the late window is (1380, 1440].
      int revisedEndTime = getValidRevisedEndTime(times, revisedData);
      int revisedStartTime = getValidRevisedStartTime(times, revisedData);
      TimeWindowMap timeWindowMap = new TimeWindowMap();
      TimeWindow earlyDelete = null, lateDelete = null;
      if (retrieveStartTime < revisedStartTime)
      {
        Date retrStartDate = new Date(new HecTime(retrieveStartTime, HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
        Date revStartDate = new Date(new HecTime(revisedStartTime, HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
        earlyDelete = new TimeWindow(retrStartDate, true, revStartDate, false);
        timeWindowMap.add(earlyDelete);
      }
      if (retrieveEndTime > revisedEndTime)
      {
        Date retrEndDate = new Date(new HecTime(retrieveEndTime, HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
        Date revEndDate = new Date(new HecTime(revisedEndTime, HecTime.MINUTE_GRANULARITY).getTimeInMillis(cal));
        lateDelete = new TimeWindow(revEndDate, false, retrEndDate, true);
        timeWindowMap.add(lateDelete);
      }
      // Rows the model records as deleted are added to the same map, so one deleteValues call
      // covers both trims and deletions; the call is skipped when the map ends up empty.
      model.addDeletedTimeSlots(timeWindowMap, cal);
      if (!timeWindowMap.isEmpty())
      {
        deleteValues(_dataSource, newRevised, timeWindowMap);
      }
    }
    storeRevisedData(_dataSource, newRevised);

    // The list is reinitialized only for this source, unlike storeDataAs, which reinitializes the
    // whole list.
    _dataSourceList.initDataSources(_dataSource);
    setDataModified(false);
  }

  // get revised end time from valid data last value
  private int getValidRevisedEndTime(final int[] times, final double[] values)
  {
    // Scans indices from the last down to 1 and returns the time of the first valid value; index 0
    // is never tested but is the fallback. Example: five values with the last two invalid give
    // index 2, so times[2] is the end.
    int index = IntStream.range(1, values.length)
      .map(i -> values.length - i)
      .filter(i -> RMAConst.isValidValue(values[i]))
      .findFirst()
      .orElse(0);
    return times[index];
  }

  // get revised start time from valid data first value
  private int getValidRevisedStartTime(final int[] times, final double[] values)
  {
    // Returns the time of the first valid value, or the last time when none is valid. With every
    // value invalid and times {0, 60, 120}, the start is 120 and the end is 0, so storeData builds
    // the windows [retrieveStart, 120) and (0, retrieveEnd].
    int index = IntStream.range(0, values.length)
      .filter(i -> RMAConst.isValidValue(values[i]))
      .findFirst()
      .orElse(values.length-1);
    return times[index];
  }

  /**
   * Prepares the store like storeData, but trims and deletes nothing; the revised data goes to the
   * source's storeRevisedDataAs, and the whole list is then reinitialized.
   */
  public void storeDataAs()
  {
    Serializable newRevised = getRevised(false);
    if (newRevised == null) return;
    boolean overrideProtection = false;
    if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet)
    {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet)_tablePanel.getDataTable().getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }
    else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet)
    {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet)_tablePanel.getDataTable().getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }

    // determine store rule from options menu
    Enumeration<AbstractButton> e = _storageButtonGroup.getElements();
    int idx = 0;
    while (e.hasMoreElements())
    {
      if (e.nextElement().isSelected())
      {
        break;
      }
      idx++;
    }
    int iaction = Const.RULE_NUMBERS[idx];

    boolean blocking = !_optPostInBackgroundMenuItem.isSelected();

    if (_dataSource instanceof TimeSeriesDataSource)
    {
      TimeSeriesDataSource txds = (TimeSeriesDataSource)_dataSource;
      txds.setBlocking(blocking);
      txds.setOverrideProtection(overrideProtection);
      txds.setStoreRule(iaction);
    }

    _dataSource.storeRevisedDataAs(newRevised);

    _dataSourceList.initDataSources();
    setDataModified(false);
  }

  /**
   * Prompts only when there are unsaved changes. The window to reload comes from the first and
   * last table times. The flag is cleared before selectDataSet, so the rebuild does not ask to
   * store the changes being discarded.
   */
  public void reloadAction()
  {
    int ianswer = JOptionPane.YES_OPTION;
    if (_dataModified)
    {
      String message = "Are you sure you want to reload and lose all changes?";
      ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    if (ianswer == JOptionPane.YES_OPTION)
    {
      int dlgPrecision = getSelectedPrecision();
      HecTime startTime = getRetrieveStartTime();
      HecTime endTime = getRetrieveEndTime();
      _dataSource.reloadTsContainer(startTime, endTime, true);
      setDataModified(false);
      selectDataSet();
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Persists the choice that selectDataSet reads when building a validation model, and fills
   * missing estimates at once when the item is turned on.
   */
  public void alwaysEstimateAction()
  {
    boolean missSelected = _estimateMissingMenuItem.isSelected();
    _preferences.putBoolean("alwaysEstimateMissing", missSelected);
    if (missSelected)
    {
      provideEstimateMissingAction();
    }
  }

  public void provideEstimateAction()
  {
    _tablePanel.provideEstimateAction();
  }

  public void provideEstimateMissingAction()
  {
    _tablePanel.provideEstimateMissingAction();
  }

  public void provideEstimateAllAction()
  {
    _tablePanel.provideEstimateAllAction();
  }

  public void acceptEstimateAction()
  {
    _tablePanel.acceptEstimateAction();
  }

  public void acceptEstimateAllAction()
  {
    _tablePanel.acceptEstimateAllAction();
  }

  /**
   * Changing the combo's selection fires itemStateChanged, which loads the source later on the
   * event thread; nothing happens at the first item or when nothing is selected (-1).
   */
  public void previousLocationAction()
  {
    int index = this._detailsPanel.getDataSourceCombo().getSelectedIndex();
    if (index <= 0)
    {
      return;
    }
    if (index > 0)
    {
      index--;
      this._detailsPanel.getDataSourceCombo().setSelectedIndex(index);
    }
  }

  /**
   * storeData clears the modified flag, so the load triggered by nextLocationAction does not
   * prompt; with no changes the method only moves on.
   */
  public void saveAndNextAction()
  {
    if (_dataModified)
    {
      storeData();
    }
    nextLocationAction();
  }

  /**
   * With an empty combo the index is -1, and the item count less one is also -1, so the method
   * returns at once; it also returns at the last item.
   */
  public void nextLocationAction()
  {
    int index = this._detailsPanel.getDataSourceCombo().getSelectedIndex();

    if (index == this._detailsPanel.getDataSourceCombo().getItemCount() - 1)
    {
      return;
    }
    if (index < this._detailsPanel.getDataSourceCombo().getItemCount() - 1)
    {
      index++;
      this._detailsPanel.getDataSourceCombo().setSelectedIndex(index);
    }
  }

  void copyAction()
  {
    copyToClipboard();
  }

  void printTableAction()
  {
    printTable();
  }

  void printGraphAction()
  {
    printGraph();
    LOGGER.atFine().log("\nPring Graph Completed.");
  }

  /**
   * _pageFormat is created first because getPageFormat writes into it; the preview is built on a
   * new thread, with a wait cursor around it.
   */
  void printPrevAction()
  {
    if (_pageFormat == null)
    {
      _pageFormat = new PageFormat();
    }
    Thread runner = new Thread() {
      public void run()
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new PrintPreview(VerifyDataDlg.this, VerifyDataDlg.this, VerifyDataDlg.this.getTitle() + " preview");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    runner.start();
  }

  void closeAction()
  {
    VerifyDataDlg_WindowClosing(null);
  }

  /**
   * Reads the state of the Options menu item and applies it to every edit control.
   */
  public void setEditableData()
  {
    boolean tf = editableDataMenuItem.isSelected();
    setEditableData(tf);
  }

  /**
   * Keeps the menu item, the check box and the model's editable flag in step. fireTableDataChanged
   * drops the table's row selection, so the selected rows are read first and selected again
   * afterwards.
   */
  void setEditableData(boolean tf)
  {
    editableDataMenuItem.setSelected(tf); // ensure selected
    editableDataCheckBox.setSelected(tf);
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    tableModel.setEditableData(tf);
    // retain any selections and restore when finished
    int[] selectedRows = _tablePanel.getDataTable().getSelectedRows();
    tableModel.fireTableDataChanged();
    if (selectedRows.length > 0)
    {
      _tablePanel.getDataTable().setSelectedIndices(selectedRows);
    }
  }

  /**
   * Unlike initComponents, this setter shows the items without checking for a container-based
   * list.
   */
  public void setShowSaveAs(boolean show)
  {
    _showSaveAs = show;
    _saveAsMenuItem.setVisible(show);
    _saveAsButton.setVisible(show);
  }

  public void setShowPlotTool(boolean show)
  {
    _showPlotTool = show;
    _plotMenuItem.setVisible(show);
    _plotButton.setVisible(show);
  }

  public void setShowTabulateTool(boolean show)
  {
    _showTabulateTool = show;
    _tabulateButton.setVisible(show);
    _tabulateMenuItem.setVisible(show);
  }

  public void setShowAddBtn(boolean show)
  {
    _showAddDataBtn = show;
    _tablePanel.getAddBtn().setVisible(show);
  }

  public void setShowDeleteBtn(boolean show)
  {
    _showDeleteDataBtn = show;
    _tablePanel.getDeleteBtn().setVisible(show);
  }

  /**
   * Lets the user add times through TimeWindowExtensionDialog, positioned at the first selected
   * value, and passes the prepended, inserted and appended times to the model. It returns early
   * when the model has no value times or the dialog was cancelled.
   */
  public void addData()
  {
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int[] vtimes = tableModel.getValueTimes();
    if (vtimes == null)
    {
      return;
    }
    int selIdx = -1;
    int[] selectedRows = _tablePanel.getDataTable().getSelectedRows();
    List<Integer> selectedTimes = null;
    if (selectedRows != null && selectedRows.length > 0)
    {
      selIdx = tableModel.getValueIndex(selectedRows[0]);
      int[] itimes = tableModel.getTimes();
      selectedTimes = new ArrayList<>();
      for (int selectedRow : selectedRows)
      {
        // Selected rows are remembered as times, because row numbers change once rows are added.
        if (selectedRow >= 0 && selectedRow < itimes.length)
        {
          selectedTimes.add(itimes[selectedRow]);
        }
      }
    }
    int intervalMinutes = tableModel.getIntervalMinutes();
    boolean irregular = (intervalMinutes == 0);
    TimeZone displayTimeZone = RmaJFrame.getTimeZone();
    TimeZone dataTimeZone = tableModel.getTimeZone();
    TimeWindowExtensionDialog extendDialog = new TimeWindowExtensionDialog(this,
      vtimes, intervalMinutes, irregular, selIdx);
    extendDialog.showIncludeTimesCheckBox(false);
    // The dialog converts between zones only when both the display zone and the data zone are
    // known.
    if (displayTimeZone != null && dataTimeZone != null)
    {
      extendDialog.setTimeZone(dataTimeZone, displayTimeZone);
    }
    Window w = extendDialog.getOwner();
    if (w instanceof Frame)
    {
      ((Frame)w).setIconImage(getIconImage());
    }
    extendDialog.setLocationRelativeTo(this);
    extendDialog.setVisible(true);
    if (extendDialog.canceled())
    {
      return;
    }
    int[] insertTimes = null, prependTimes = null, appendTimes = null;
    HecTimeArray timeArray;
    if (extendDialog.isInserted())
    {
      timeArray = extendDialog.getInsertedTimes();
      insertTimes = timeArray.getIntArray();
    }
    if (extendDialog.isPrepended())
    {
      timeArray = extendDialog.getPrependedTimes();
      prependTimes = timeArray.getIntArray();
    }
    if (extendDialog.isAppended())
    {
      timeArray = extendDialog.getAppendedTimes();
      appendTimes = timeArray.getIntArray();
    }

    // Each of the three arrays stays null when the dialog reports no times of that kind.
    tableModel.addData(prependTimes, insertTimes, appendTimes);
    _plotPanel.getG2dPanel().resetAllDataLimits();

    // try to retain original selected rows
    if (selectedRows != null && selectedRows.length > 0)
    {
      // The same times are looked up again in the new array, which must stay sorted for
      // binarySearch; e.g. prepending two rows moves a selection of rows 3 to 4 onto rows 5 to 6.
      int[] itimes = tableModel.getTimes();
      Integer t0 = selectedTimes.get(0);
      Integer t1 = selectedTimes.get(selectedTimes.size() - 1);
      int index0 = Arrays.binarySearch(itimes, t0);
      int index1 = Arrays.binarySearch(itimes, t1);
      _tablePanel.getDataTable().setRowSelectionInterval(index0, index1);
    }
  }

  public void scaleToRawAction()
  {
    scaleToRawAction(_optScaleToRawMenuItem.isSelected());
  }

  /**
   * Only a validation model can scale to raw data; an editor model is left unchanged. The plot's
   * data limits are reset so its axes follow the new scaling.
   */
  void scaleToRawAction(boolean tf)
  {
    if (!(_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet))
    {
      return;
    }
    VerifyTimeSeriesDataSet tableModel =
      (VerifyTimeSeriesDataSet)_tablePanel.getDataTable().getModel();
    tableModel.setScaleToRawData(tf);
    _plotPanel.getG2dPanel().resetAllDataLimits();
  }

  public void showComparisonAction()
  {
    showComparisonData(_showComparisonMenuItem.isSelected());
  }

  /**
   * Keeps both controls in step, sets the comparison series' visibility and rebuilds the plot from
   * the list with or without comparisons. It then reapplies the display time zone and, when the
   * global unit system is valid, the unit system. While the plot shows the missing-data card, only
   * the controls change.
   */
  void showComparisonData(boolean tf)
  {
    // ensure both menuitem and check box are the same
    _showComparisonMenuItem.setSelected(tf);
    _jCheckBox_showComparisons.setSelected(tf);

    if (_plotPanel.isShowingMissingDataMessage())
    {
      return;
    }
    for (G2dObject o : _comparisonDataList) {
      if (o instanceof TimeSeriesDataSetBase) {
        ((TimeSeriesDataSetBase)o).setVisible(tf); // toggle visibility
      }
    }

    _plotPanel.removePlot();

    if (_plotVec != null)
    {
      // Comparisons are drawn only when they are requested and at least one comparison object
      // exists; otherwise the base list is used.
      if (tf && _plotVecWithComparison != null && _plotVecWithComparison.size() > 0)
      {
        _plotPanel.buildPlotPanel(_unitSystem, _preferences, this, _plotFocusListener ,
                                               _plotVecWithComparison, _colorVec);
      }
      else
      {
        _plotPanel.buildPlotPanel(_unitSystem, _preferences, this, _plotFocusListener ,
                                               _plotVec, _colorVec);
      }
    }

    _plotPanel.restorePlot();

    // the plot reflects the current display time zone and unit settings
    this.updateTimeZone(this);
    if (UnitUtil.isValidUnitsSystem(RmaJFrame.getUnitSystem()))
    {
      this.updateUnitSystem(this);
    }
    _plotPanel.revalidate();
    _plotPanel.repaint();
    _plotPanel.getG2dPanel().repaint();
  }

  /**
   * Applies the decimal count of whichever item in the group is selected; with none selected,
   * nothing changes.
   */
  public void viewDecimalsAction()
  {
    Enumeration<AbstractButton> e = _decimalGroup.getElements();
    Object o;
    while (e.hasMoreElements())
    {
      o = e.nextElement();
      if (o instanceof PrecisionJRadioButtonMenuItem
            && ((PrecisionJRadioButtonMenuItem)o).isSelected())
      {
        showDecimalChange(((PrecisionJRadioButtonMenuItem)o).getPrecision());
        break;
      }
    }
  }

  /**
   * An open edit is committed before the precision changes, so the typed value reaches the model
   * before the table is redrawn.
   */
  protected void showDecimalChange(int numberDecimals)
  {
    _tablePanel.getDataTable().commitEdit(true); // trigger focus lost processing
    _tablePanel.getDataTable().setPrecision(numberDecimals);
    _tablePanel.getDataTable().validate();
    _tablePanel.getDataTable().repaint();
  }

  /**
   * Returns -1 when no item is selected, as is the case right after buildMenu.
   */
  public int getSelectedPrecision()
  {
    Enumeration<AbstractButton> e = _decimalGroup.getElements();
    Object o;
    while (e.hasMoreElements())
    {
      o = e.nextElement();
      if (o instanceof PrecisionJRadioButtonMenuItem
            && ((PrecisionJRadioButtonMenuItem)o).isSelected())
      {
        return ((PrecisionJRadioButtonMenuItem)o).getPrecision();
      }
    }
    return -1;
  }

  /**
   * Does nothing when no item carries the requested count, e.g. -1 or 7.
   */
  public void setSelectedPrecision(int iprecis)
  {
    Enumeration<AbstractButton> e = _decimalGroup.getElements();
    Object o;
    while (e.hasMoreElements())
    {
      o = e.nextElement();
      if (!(o instanceof PrecisionJRadioButtonMenuItem))
      {
        continue;
      }
      int menuPrecis = ((PrecisionJRadioButtonMenuItem)o).getPrecision();
      if (iprecis == menuPrecis)
      {
        ((PrecisionJRadioButtonMenuItem)o).setSelected(true);
        showDecimalChange(iprecis);
        break;
      }
    }
  }

  public void deleteSelection()
  {
    _tablePanel.deleteSelection();
  }

  /**
   * Only the selection half of a change is handled; the deselection of the old item also arrives
   * here and is ignored. The load is queued with invokeLater, so it runs after the combo box has
   * finished handling its own event.
   */
  public void itemStateChanged(ItemEvent event)
  {
    Object object = event.getSource();
    if (event.getStateChange() != ItemEvent.SELECTED)
    {
      return;
    }
    if (object == this._detailsPanel.getDataSourceCombo())
    {
      this._detailsPanel.updateComboToolTip(event.getItem());
      SwingUtilities.invokeLater( this::selectDataSet );
    }
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Copy updates change no values and are ignored; for other updates, the first entry of the start
   * and stop positions is taken as the row range whose estimate columns are recalculated.
   */
  public void tableDataChanged(TableUpdateEvent e)
  {
    int reason = e.getChangeReason();
    if (reason == TableUpdateEvent.COPY)
    {
      return;
    }
    int start = e.getStartPosition()[0];
    int stop = e.getStopPosition()[0];
    updateEstimateColumns(start, stop);
  }

  /**
   * Marks the data as modified when rows are inserted or deleted or the revised quality
   * changes, and updates the estimate columns while an estimate cell is being edited.
   */
  public void tableChanged(TableModelEvent e)
  {
    if (e.getType() == TableModelEvent.INSERT
          || e.getType() == TableModelEvent.DELETE)
    {
      setDataModified(true);
      return;
    }

    int icol = e.getColumn();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    if (icol == tableModel.getRevisedQualityColumnIndex())
    {
      if (!_dataModified)
      {
        setDataModified(true);
      }
    }

    // Estimate columns are recomputed only for a change made through an open cell editor in the
    // estimate column, and only for the first changed row.
    int editingColumn = _tablePanel.getDataTable().getEditingColumn();
    int editingRow = _tablePanel.getDataTable().getEditingRow();
    if (editingRow < 0 || editingColumn < 0)
    {
      return;
    }

    if (icol == tableModel.getEstimateDataColumnIndex())
    {
      int firstRow = e.getFirstRow();
      updateEstimateColumns(firstRow, firstRow);
    }
  }

  /**
   * Called to update validate the columns in a processed row.
   *
   * @param startRow
   * @param stopRow
   */
  public void updateEstimateColumns(int startRow, int stopRow)
  {
    // The finally block re-adds the listener even when the panel's update throws, so later edits
    // still reach tableChanged and mark the data as modified.
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    try {
      tableModel.removeTableModelListener(_tableModelListener);          // get rid of as many recursive calls to tableChanged as possible
      _tablePanel.updateEstimateColumns(getUnitSystem(), startRow, stopRow);
    }
    finally
    {
      tableModel.addTableModelListener(_tableModelListener);
    }
  }

  protected boolean checkIfEstimateEnabled()
  {
    return _tablePanel.checkIfEstimateEnabled();
  }

  protected int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop)
  {
    return _tablePanel.getSelectedIndices(lsm, start, stop);
  }

  /**
   * Selecting points on the data glyph selects the matching table rows; an interpolation line
   * passes its x and y arrays to interpolateToLine. Null events and other sources are ignored.
   */
  public void objectSelectionChanged(ObjectSelectionEvent e)
  {
    if (e == null)
    {
      // nothing to do
    } else if (e.getSource() instanceof VerifyTimeSeriesGlyph)
    {
      VerifyTimeSeriesGlyph glyph = (VerifyTimeSeriesGlyph)e.getSource();
      int[] selectedPoints = glyph.getSelectedPoints();
      if (selectedPoints == null || selectedPoints.length < 1)
      {
        return;
      }
      _tablePanel.setSelectedRows(selectedPoints);
    } else if (e.getSource() instanceof InterpolationLineGlyph)
    {
      InterpolationLineGlyph glyph = (InterpolationLineGlyph)e.getSource();
      double[][] xy = glyph.getInterpolationLine();
      if (xy != null)
      {
        interpolateToLine(xy[0], xy[1]);
      }
    }
  }

 /**
   * Sets the data source list and fills the data set combo box from it.
   */
  public final void setDataSourceList(DataSourceList dsl)
  {
    _dataSourceList = dsl;
    fillDataSetCombo();

    // With one source or none, background saving is turned off and its menu item disabled; with
    // more sources the item is enabled and keeps its state.
    boolean singleDataSource = _dataSourceList.size() <= 1;
    if (singleDataSource)
    {
      _optPostInBackgroundMenuItem.setSelected(false);
    }
    _optPostInBackgroundMenuItem.setEnabled(!singleDataSource);  // grey out menu item.
  }

  /**
   * Stores the revised data with the data source's save-as handling.
   */
  public void saveAsAction()
  {
    if (!_optPostInBackgroundMenuItem.isSelected())
    {
      this.setCursor(_waitCursor);
    }
    storeDataAs();
    if (!_optPostInBackgroundMenuItem.isSelected())
    {
      int dlgPrecision = getSelectedPrecision();
      selectDataSet();
      this.setCursor(_defaultCursor);
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Hands the source a two-element list for plotting: the revised data first, with "Modified-"
   * added to a container's version, then the source's current value data.
   */
  public void plotAction()
  {
    Serializable revised = getRevised(true);
    if (revised == null) return;
    Serializable original = retrieveValueData(_dataSource);
    List<Serializable> list = new ArrayList<>(2);
    list.add(revised);
    list.add(original);
    _dataSource.firePlot(list);
  }

  /**
   * Uses the same two-element list order as plotAction, revised data first, but asks the source to
   * tabulate it.
   */
  public void tabulateAction()
  {
    Serializable revised = getRevised(true);
    if (revised == null) return;
    Serializable original = retrieveValueData(_dataSource);
    List list = new ArrayList(2);
    list.add(revised);
    list.add(original);
    _dataSource.fireTabulate(list);
  }

/**
 * Prints the data table, titled with the name of the data set
 * that is currently being viewed by the user.
 */
  public void printTable()
  {
    try
    {
      String dataSetName = _detailsPanel.getDataSourceCombo().getSelectedItem()
                             .toString();
      _tablePanel.getDataTable().setPrintTitle(new PageText(dataSetName,
                                                                  2));
      _tablePanel.getDataTable().printData();
    }
    catch (Exception e)
    {
      LOGGER.atWarning().withCause(e).log("Error in printing");
    }
  }

  /**
   * Installs this frame as the job's Pageable, so the job asks getPageFormat and print for its
   * single page. _pageFormat is set from the job's default page after the dialog is accepted and
   * before printing, because getPageFormat writes into it.
   */
  public void printGraph()
  {
    try {
      PrinterJob prnJob = PrinterJob.getPrinterJob();
      prnJob.setPageable(this);
      if (!prnJob.printDialog())
      {
        return;
      }
      _pageFormat = prnJob.defaultPage();
      prnJob.print();
    } catch (PrinterException e) {
      LOGGER.atWarning().withCause(e).log("Printing error: " + e);
    }
  }

  /**
   * Builds the File, Edit, View and Options menus; most items call methods by name through _rml,
   * and the help set is attached last.
   */
  private void buildMenu()
  {
    JMenuItem menuItem;
    JMenuBar menu_bar = new JMenuBar();

    //File Menu
    String cmd = "File";
    JMenu fileMenu = new JMenu(cmd);
    fileMenu.setMnemonic('F');

    cmd = "Save";
    JMenuItem saveMenuItem = new JMenuItem(cmd, KeyEvent.VK_S);
    saveMenuItem.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
    saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                       ActionEvent.CTRL_MASK));
    saveMenuItem.addActionListener(_rml.add(this, saveMenuItem, "saveAction"));
    fileMenu.add(saveMenuItem);

    cmd = "Save As...";
    _saveAsMenuItem = new JMenuItem(cmd, KeyEvent.VK_A);
    _saveAsMenuItem.setIcon(RmaImage.getImageIcon("Images/saveAs.gif"));
    _saveAsMenuItem.addActionListener(_rml.add(this, _saveAsMenuItem, "saveAsAction"));
    fileMenu.add(_saveAsMenuItem);

    fileMenu.add(new JSeparator());

    cmd = "Print Table...";
    JMenuItem printTableMenuItem = new JMenuItem(cmd);
    printTableMenuItem.addActionListener(_rml.add(this, printTableMenuItem, "printTable"));
    fileMenu.add(printTableMenuItem);

    cmd = "Print Graph...";
    JMenuItem printGraphMenuItem = new JMenuItem(cmd);
    printGraphMenuItem.addActionListener(_rml.add(this, printGraphMenuItem, "printGraph"));
    fileMenu.add(printGraphMenuItem);

    cmd = "Page Setup...";
    JMenuItem pageSetupMenuItem = new JMenuItem(cmd);
    pageSetupMenuItem.addActionListener(e -> _plotPanel.pageSetupAction(this));
    fileMenu.add(pageSetupMenuItem);

    fileMenu.add(new JSeparator());

    cmd = "Close";
    JMenuItem closeMenuItem = new JMenuItem(cmd, KeyEvent.VK_C);
    closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                                                        ActionEvent.CTRL_MASK));
    closeMenuItem.addActionListener(_rml.add(this, closeMenuItem, "closeAction"));
    fileMenu.add(closeMenuItem);
    menu_bar.add(fileMenu);

    //Edit Menu
    cmd = "Edit";
    JMenu editMenu = new JMenu(cmd, false);
    editMenu.setMnemonic('E');

    cmd = "Restore Original Data";
    JMenuItem undoMenuItem = new JMenuItem(cmd, KeyEvent.VK_R);
    undoMenuItem.addActionListener(_rml.add(this, undoMenuItem, "reloadAction"));
    editMenu.add(undoMenuItem);

    cmd = "Always Estimate Missing";
    _estimateMissingMenuItem = new JCheckBoxMenuItem(cmd);
    // Defaults to true when the preference was never saved; selectDataSet reads the same key.
    boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
    _estimateMissingMenuItem.setSelected(missSelected);
    _estimateMissingMenuItem.addActionListener(_rml.add(this, _estimateMissingMenuItem, "alwaysEstimateAction"));
    editMenu.add(_estimateMissingMenuItem);

    menuItem = new JMenuItem("Add Data");
    menuItem.addActionListener(_rml.add(this, menuItem, "addData"));
    editMenu.add(menuItem);
    menu_bar.add(editMenu);

    //View Menu
    cmd = "View";
    JMenu viewMenu = new JMenu(cmd, false);
    viewMenu.setMnemonic('V');

    JMenu layoutMenu = buildLayoutMenu();
    viewMenu.add(layoutMenu);

    cmd = "Show Comparison Data";
    _showComparisonMenuItem = new JCheckBoxMenuItem(cmd);
    _showComparisonMenuItem.addActionListener(_rml.add(this, _showComparisonMenuItem, "showComparisonAction"));
    viewMenu.add(_showComparisonMenuItem);

    cmd = "Show Plot...";
    _plotMenuItem = new JMenuItem(cmd, KeyEvent.VK_P);
    _plotMenuItem.setIcon(RmaImage.getImageIcon("Images/smallPlot.gif"));
    _plotMenuItem.addActionListener(_rml.add(this, _plotMenuItem, "plotAction"));
    viewMenu.add(_plotMenuItem);

    cmd = "Tabulate...";
    _tabulateMenuItem = new JMenuItem(cmd, KeyEvent.VK_T);
    _tabulateMenuItem.setIcon(RmaImage.getImageIcon("Images/smallTabulate.gif"));
    _tabulateMenuItem.addActionListener(_rml.add(this, _tabulateMenuItem, "tabulateAction"));
    viewMenu.add(_tabulateMenuItem);

    _plotTabSeparator = new JSeparator();
    viewMenu.add(_plotTabSeparator);

    cmd = "Show Decimal Places";
    JMenu viewDecimals = new JMenu(cmd);
    viewDecimals.setMnemonic('D');
    // The seven precision items share one group, so only one can be selected at a time.
    _decimalGroup = new ButtonGroup();       // make them mutually exclusive
    viewMenu.add(viewDecimals);

    PrecisionJRadioButtonMenuItem decimal0 = new PrecisionJRadioButtonMenuItem("0.", 0);
      decimal0.setMnemonic('0');
      decimal0.addActionListener(_rml.add(this, decimal0, "viewDecimalsAction"));
    _decimalGroup.add(decimal0);
    viewDecimals.add(decimal0);
    PrecisionJRadioButtonMenuItem decimal1 = new PrecisionJRadioButtonMenuItem("0.0", 1);
      decimal1.setMnemonic('1');
      decimal1.addActionListener(_rml.add(this, decimal1, "viewDecimalsAction"));
    _decimalGroup.add(decimal1);
    viewDecimals.add(decimal1);
    PrecisionJRadioButtonMenuItem decimal2 = new PrecisionJRadioButtonMenuItem("0.00", 2);
      decimal2.setMnemonic('2');
      decimal2.addActionListener(_rml.add(this, decimal2, "viewDecimalsAction"));
    _decimalGroup.add(decimal2);
    viewDecimals.add(decimal2);
    PrecisionJRadioButtonMenuItem decimal3 = new PrecisionJRadioButtonMenuItem("0.000", 3);
      decimal3.setMnemonic('3');
      decimal3.addActionListener(_rml.add(this, decimal3, "viewDecimalsAction"));
    _decimalGroup.add(decimal3);
    viewDecimals.add(decimal3);
    PrecisionJRadioButtonMenuItem decimal4 = new PrecisionJRadioButtonMenuItem("0.0000", 4);
      decimal4.setMnemonic('4');
      decimal4.addActionListener(_rml.add(this, decimal4, "viewDecimalsAction"));
    _decimalGroup.add(decimal4);
    viewDecimals.add(decimal4);
    PrecisionJRadioButtonMenuItem decimal5 = new PrecisionJRadioButtonMenuItem("0.00000", 5);
        decimal5.setMnemonic('5');
        decimal5.addActionListener(_rml.add(this, decimal5, "viewDecimalsAction"));
    _decimalGroup.add(decimal5);
    viewDecimals.add(decimal5);
    PrecisionJRadioButtonMenuItem decimal6 = new PrecisionJRadioButtonMenuItem("0.000000", 6);
        decimal6.setMnemonic('6');
        decimal6.addActionListener(_rml.add(this, decimal6, "viewDecimalsAction"));
    _decimalGroup.add(decimal6);
    viewDecimals.add(decimal6);
    menu_bar.add(viewMenu);

    //Options Menu
    cmd = "Options";
    _optionsMenu = new JMenu(cmd, false);
    _optionsMenu.setMnemonic('O');

    cmd = "Edit All Data";
    editableDataMenuItem = new JCheckBoxMenuItem(cmd);
    editableDataMenuItem.setMnemonic('E');
    editableDataMenuItem.addActionListener(e -> setEditableData(editableDataMenuItem.isSelected()));
    _optionsMenu.add(editableDataMenuItem);

    cmd = "Save in Background";
    _optPostInBackgroundMenuItem = new JCheckBoxMenuItem(cmd);
    _optPostInBackgroundMenuItem.setMnemonic('B');
    _optionsMenu.add(_optPostInBackgroundMenuItem);

    cmd = "Scale Plot to Raw Data";
    // Starts selected, matching _scaleToRawValues.
    _optScaleToRawMenuItem = new JCheckBoxMenuItem(cmd, _scaleToRawValues);
    _optScaleToRawMenuItem.addActionListener(_rml.add(this, _optScaleToRawMenuItem, "scaleToRawAction"));
    _optionsMenu.add(_optScaleToRawMenuItem);

    cmd = "Storage Rule";
    JMenu storageMenu = new JMenu(cmd, false);
    JCheckBoxMenuItem jcbmi;
    _storageButtonGroup = new ButtonGroup();       // make them mutually exclusive
    String[] rules = Const.RULES;
    // The saved rule index defaults to 1; an out-of-range value, such as -1 or one past the last
    // rule, falls back to 0.
    int storageRule = _preferences.getInt("storageRule", 1);
    if (storageRule < 0 || storageRule > rules.length - 1)
    {
      storageRule = 0;
    }
    for (int i = 0; i < rules.length; i++)
    {
      jcbmi = new JCheckBoxMenuItem(rules[i], false);
      // On each choice the listener recomputes the position of the selected item and saves it, so
      // the next frame starts with the same rule.
      jcbmi.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            Enumeration<AbstractButton> e = _storageButtonGroup.getElements();
            int idx = 0;
            while (e.hasMoreElements())
            {
              if (e.nextElement().isSelected())
              {
                break;
              }
              idx++;
            }
            _preferences.putInt("storageRule", idx);
        }
      });
      if (i == storageRule)
      {
        jcbmi.setSelected(true);
      }
      storageMenu.add(jcbmi);
      _storageButtonGroup.add(jcbmi);
    }
   _optionsMenu.add(storageMenu);
   menu_bar.add(_optionsMenu);

   setJMenuBar(menu_bar);

   setHelpSetLabel("HEC-DSSVue - Help");
   setHelpSetName("HEC-DSSVue");
   buildHelpSet("ListSelection.HelpOverviewMenu", "graphicalEditorHelp");

  }

  /**
   * The radio item held in horizontalView uses JSplitPane.VERTICAL_SPLIT and is labelled "Vertical
   * Layout" by SwapViewAction; verticalView uses HORIZONTAL_SPLIT with the "Horizontal Layout"
   * label. The saved orientation decides which item starts selected.
   */
  private JMenu buildLayoutMenu()
  {
    JMenu layoutMenu = new JMenu("Layout");
    JMenuItem restoreView = new JMenuItem("Restore Layout");


    JMenuItem horizontalView = new JRadioButtonMenuItem(new SwapViewAction(JSplitPane.VERTICAL_SPLIT));
    JMenuItem verticalView = new JRadioButtonMenuItem(new SwapViewAction(JSplitPane.HORIZONTAL_SPLIT));
    restoreView.addActionListener( e -> restoreLayout(horizontalView) );

    if (_options.getSplitPaneMode() == JSplitPane.HORIZONTAL_SPLIT)
    {
      verticalView.setSelected(true);
    }
    else
    {
      horizontalView.setSelected(true);
    }


    layoutMenu.add(restoreView);
    layoutMenu.add(horizontalView);
    layoutMenu.add(verticalView);
    ButtonGroup viewButtonGroup = new ButtonGroup();
    viewButtonGroup.add(horizontalView);
    viewButtonGroup.add(verticalView);
    return layoutMenu;
  }

  /**
   * Returns the frame to its preferred size and the split to VERTICAL_SPLIT at half, saves that
   * orientation and selects the matching radio item.
   */
  private void restoreLayout(JMenuItem horizontalView)
  {
    setSize(getPreferredSize());
    horizontalView.setSelected(true);
    _options.setSplitPaneMode(JSplitPane.VERTICAL_SPLIT);
    _splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    _splitPane.setDividerLocation(0.5);
  }

  protected void buildPopup()
  {
    _tablePanel.buildPopup();
  }

  public void setSelectedFlags(String flag)
  {
    _tablePanel.setSelectedFlags(flag);
  }

  public void setSelectedProtected(boolean tf)
  {
    _tablePanel.setSelectedProtected(tf);
  }

  public void linearFillEstimate()
  {
    _tablePanel.linearFillEstimate();
  }

  public void repeatFillEstimate()
  {
    _tablePanel.repeatFillEstimate();
  }

  public void clearEstimate()
  {
    _tablePanel.clearEstimate();
  }

  public void rawFillEstimate()
  {
    _tablePanel.rawFillEstimate();
  }

  /**
   * For each segment of the drawn line, writes linearly interpolated estimates into every table
   * time the segment covers and flags them "E", then selects the rows from the first to the last
   * row touched. Example: a segment from (0, 10.0) to (120, 20.0) gives a row at time 60 the
   * factor 0.5 and the estimate 15.0.
   */
  public void interpolateToLine(double[] x, double[] y)
  {
    if (x == null || x.length < 1 || y == null || y.length < 1)
    {
      return;
    }
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int estimateCol = tableModel.getEstimateDataColumnIndex();
    int npts = x.length;
    int[] times = tableModel.getTimes();
    int firstRow = times.length;
    int lastRow = 0;
    int dataunitssystem = tableModel.getUnitSystem();
    int paramid = tableModel.getYParameterId();
    _tablePanel.getDataTable().commitEdit(true); // trigger focus lost processing
    for (int i = 0; i < npts - 1; i++)
    {
      // Segment ends are rounded to the nearest whole minute, e.g. 59.6 becomes 60.
      int tim0 = (int)(x[i] + 0.5);
      int tim1 = (int)(x[i + 1] + 0.5);
      int nvals = times.length;
      int istart = Interpolate.bisearch(times, tim0, nvals);
      int iend = Interpolate.bisearch(times, tim1, nvals);
      // The search results are clamped to the row range. A start row whose time falls before the
      // segment start moves forward one row, so rows before the segment are not written.
      if (istart < 0)
      {
        istart = 0;
      }
      if (iend > nvals - 1)
      {
        iend = nvals - 1;
      }
      if (times[istart] < tim0)
      {
        istart++;
      }
      if (firstRow > istart)
      {
        firstRow = istart;
      }
      if (lastRow < iend)
      {
        lastRow = iend;
      }
      double dy = y[i + 1] - y[i];
      for (int irow = istart; irow <= iend; irow++)
      {
        // Cells the model does not allow to be edited keep their estimate.
        if (tableModel.isCellEditable(irow, estimateCol))
        {
          double tim = times[irow];
          double fact = (tim - x[i]) / (x[i + 1] - x[i]);
          double newval = dy * fact + y[i];
          ParamDouble pd = new ParamDouble(newval, paramid, dataunitssystem,
                                           7);
          _tablePanel.getDataTable().setValueAt(pd, irow, estimateCol);
          tableModel.setEstimateFlag(irow, "E");
        }
      }
    }
    // With fewer than two points no segment runs, so for a table with rows firstRow stays at the
    // row count and lastRow at 0; that gives a size below 1 and leaves the selection unchanged.
    int nsel = lastRow - firstRow + 1;
    if (nsel < 1)
    {
      return;
    }
    int[] sel = new int[nsel];
    for (int i = 0; i < nsel; i++)
    {
      sel[i] = i + firstRow;
    }
    _tablePanel.setSelectedRows(sel);
  }

  /**
   * Configures the ten-column validation table by fixed column numbers: double editors, a
   * ValidationDecimalField editor on column 6, centered flag columns, widths, row-only multiple
   * selection, two decimals, unit headers, quality renderers and a date-time renderer on column 0.
   * fillForm later reapplies the user's precision over the two decimals set here.
   */
  private void setupTable()
  {
    TableColumnModel columnModel = _tablePanel.getDataTable().getColumnModel();
    _tablePanel.getDataTable().setDoubleCellEditor(1, true);
    _tablePanel.getDataTable().setDoubleCellEditor(3, true);
    _tablePanel.getDataTable().setDoubleCellEditor(8, true);
    _tablePanel.getDataTable().setDoubleCellEditor(6, true);
    _tablePanel.getDataTable().setDisplayUnitsSystem(_unitSystem);

    // install special ValidationDecimalField editor for the estimate column
    final TableColumn column6 = columnModel.getColumn(6);
    if (column6 == null)
    {
      _tablePanel.getDataTable().setDoubleCellEditor(6, true);
    }
    else
    {
      this._validationDecimalField = new ValidationDecimalField(0, 5);
      this._validationDecimalField.setHorizontalAlignment(SwingConstants.RIGHT);
      this._validationDecimalField.addMouseListener(_tablePanel.getDataTable());
      this._validationDecimalField.setPrecision(getSelectedPrecision());
      RmaCellEditor dcf = new RmaCellEditor(this._validationDecimalField);
      column6.setCellEditor(dcf);
    }


    _tablePanel.getDataTable().setHorizontalAlignment(JLabel.CENTER, 2);
    _tablePanel.getDataTable().setHorizontalAlignment(JLabel.CENTER, 4);
    _tablePanel.getDataTable().setHorizontalAlignment(JLabel.CENTER, 5);
    _tablePanel.getDataTable().setHorizontalAlignment(JLabel.CENTER, 7);
    _tablePanel.getDataTable().setHorizontalAlignment(JLabel.CENTER, 9);

    // One width for each column, 0 through 9.
    int[] colwidths = new int[]{150, 80, 40, 80, 40, 40, 80, 40, 80, 40};
    _tablePanel.getDataTable().setColumnWidths(colwidths);
    _tablePanel.getDataTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _tablePanel.getDataTable().setCellSelectionEnabled(false);
    _tablePanel.getDataTable().setColumnSelectionAllowed(false);
    _tablePanel.getDataTable().setRowSelectionAllowed(true);

    _tablePanel.getDataTable().setPrecision(2);      // use two decimal places

    _tablePanel.getDataTable().setTabToEditCell(true);

    _tablePanel.getDataTable().setUnitsHeaderRenderer();
    _tablePanel.getDataTable().setDisplayUnitsSystem(_unitSystem);

    TableColumn column0 = columnModel.getColumn(0);
    RmaDateTimeRenderer rend = new RmaDateTimeRenderer(SwingConstants.LEFT);

    TableModel model = _tablePanel.getDataTable().getModel();
    if (model instanceof VerifyTSDataSetBase)
    {
      VerifyTSDataSetBase dataSet = (VerifyTSDataSetBase)model;
      columnModel.getColumn(dataSet.getRawQualityColumnIndex())
        .setCellRenderer(new QualityTableCellRenderer());
      columnModel.getColumn(dataSet.getValueQualityColumnIndex())
        .setCellRenderer(new QualityTableCellRenderer());
      columnModel.getColumn(dataSet.getValueTestColumnIndex())
        .setCellRenderer(new QualityTableCellRenderer());
      columnModel.getColumn(dataSet.getEstimateQualityColumnIndex())
        .setCellRenderer(new QualityTableCellRenderer());
      columnModel.getColumn(dataSet.getRevisedQualityColumnIndex())
        .setCellRenderer(new QualityTableCellRenderer());

      TimeZone dataTimeZone = dataSet.getTimeZone();
      // Without a data zone, the time column shows the stored times with no zone adjustment.
      rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
    }
    if (_dataSourceList instanceof TsContainerDataSourceList)
    {
      // use TimeZone info to see times in parent window timezone
      rend.setUseDataDefinedViewTimeZone(true);
    }
    column0.setCellRenderer(rend);
    // Lists that are not container-based get a time column header that shows the zone.
    if (!(_dataSourceList instanceof TsContainerDataSourceList))
    {
      column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
    }
    buildPopup();

  }

  /**
   * Groups columns 1-2 as Raw, 3-5 as the value group, 6-7 as the estimate group and 8-9 as
   * revised, leaving column 0 ungrouped. An existing groupable header is reused with its four
   * groups cleared and refilled, so repeated loads do not add columns twice, and only the Raw
   * title is refreshed. Otherwise a new header with titled groups is built and installed.
   */
  private void setupTableColumnHeaders()
  {
    MleHeadRenderer rdr = new MleHeadRenderer();
    JTableHeader tableHeader = _tablePanel.getDataTable().getTableHeader();
    TableColumnModel cm = _tablePanel.getDataTable().getColumnModel();

    TableColumn tc1 = cm.getColumn(1);
    TableColumn tc2 = cm.getColumn(2);
    TableColumn tc3 = cm.getColumn(3);
    TableColumn tc4 = cm.getColumn(4);
    TableColumn tc5 = cm.getColumn(5);
    TableColumn tc6 = cm.getColumn(6);
    TableColumn tc7 = cm.getColumn(7);
    TableColumn tc8 = cm.getColumn(8);
    TableColumn tc9 = cm.getColumn(9);


    if (tableHeader instanceof GroupableTableHeader)
    {

      GroupableTableHeader header = (GroupableTableHeader)tableHeader;

      ColumnGroup cg_Raw = header.getColumnGroup(0);
      ColumnGroup cg_Value = header.getColumnGroup(1);
      ColumnGroup cg_Estimate = header.getColumnGroup(2);
      ColumnGroup cg_Revised = header.getColumnGroup(3);

      cg_Raw.clear();
      cg_Value.clear();
      cg_Estimate.clear();
      cg_Revised.clear();


      tc2.setHeaderRenderer(rdr);
      cg_Raw.add(tc1);
      cg_Raw.add(tc2);
      String rawName = null;
      TableModel model = _tablePanel.getDataTable().getModel();
      rawName = "Raw";
      // A model raw name "X" gives the title "Raw-X"; without one, the title is "Raw".
      if (model instanceof VerifyTSDataSetBase &&
            ((VerifyTSDataSetBase)model).getRawName() != null)
      {
        rawName += "-" + ((VerifyTSDataSetBase)model).getRawName();
      }
      cg_Raw.setHeaderValue(rawName);

      tc4.setHeaderRenderer(rdr);
      tc5.setHeaderRenderer(rdr);
      cg_Value.add(tc3);
      cg_Value.add(tc4);
      cg_Value.add(tc5);

      tc7.setHeaderRenderer(rdr);
      cg_Estimate.add(tc6);
      cg_Estimate.add(tc7);

      tc9.setHeaderRenderer(rdr);
      cg_Revised.add(tc8);
      cg_Revised.add(tc9);
    }
    else
    {
      TableModel model = _tablePanel.getDataTable().getModel();
      String rawName = "Raw";
      if (model instanceof VerifyTSDataSetBase &&
            ((VerifyTSDataSetBase)model).getRawName() != null)
      {
        rawName += "-" + ((VerifyTSDataSetBase)model).getRawName();
      }
      ColumnGroup cg_Raw = new ColumnGroup(rawName);
      tc2.setHeaderRenderer(rdr);
      cg_Raw.add(tc1);
      cg_Raw.add(tc2);

      ColumnGroup cg_Value = new ColumnGroup("Original");
      tc4.setHeaderRenderer(rdr);
      tc5.setHeaderRenderer(rdr);
      cg_Value.add(tc3);
      cg_Value.add(tc4);
      cg_Value.add(tc5);

      ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry");
      tc7.setHeaderRenderer(rdr);
      cg_Estimate.add(tc6);
      cg_Estimate.add(tc7);

      ColumnGroup cg_Revised = new ColumnGroup("Revised");
      tc9.setHeaderRenderer(rdr);
      cg_Revised.add(tc8);
      cg_Revised.add(tc9);

      GroupableTableHeader header = new GroupableTableHeader(cm);
      header.addColumnGroup(cg_Raw);
      header.addColumnGroup(cg_Value);
      header.addColumnGroup(cg_Estimate);
      header.addColumnGroup(cg_Revised);

      _tablePanel.getDataTable().setTableHeader(header);

    }
  }


  /**
   * Fills the combo box with the data sources
   * of the current data source list.
   */
  private void fillDataSetCombo()
  {
    if (_dataSourceList == null)
    {
      return;
    }
    // The listener is removed during the refill, so clearing, adding and selecting items does not
    // trigger a load each time. selectDataSet is called directly once, and the listener is
    // restored only when the list has entries. Null entries are logged and left out of the combo.
    this._detailsPanel.getDataSourceCombo().removeItemListener(this);
    this._detailsPanel.getDataSourceCombo().removeAllItems();
    DataSource ds;
    int ncnt = _dataSourceList.size();
    for (int i = 0; i < ncnt; i++)
    {
      ds = (DataSource)_dataSourceList.get(i);
      if (ds == null)
      {
        LOGGER.atFine().log(" Data Source is null for item = " + i);
      } else {
        this._detailsPanel.getDataSourceCombo().addItem(ds);
      }
    }
    if (ncnt > 0)
    {
      this._detailsPanel.getDataSourceCombo().setSelectedIndex(0);
      this._detailsPanel.updateComboToolTip();
      selectDataSet();
      this._detailsPanel.getDataSourceCombo().addItemListener(this);
    }
  }

  /**
   * Loads the selected source into the table and plot. It asks about unsaved changes, retrieves
   * metadata, value and raw data and converts units. It then builds a VerifyTimeSeriesDataSet in
   * validation mode or a TimeSeriesEditorDataSet otherwise, and installs it through fillForm or
   * fillFormTSEditor. A source that returns no usable data gets a placeholder table and the
   * missing-data card instead of a plot.
   */
  public void selectDataSet()
  {
    // check for changed data
    int ianswer;
    // Switching data sets asks whether to save changes first. Cancel or the prompt's close box puts
    // the previous source back in the combo box without firing a new selection.
    if (_dataModified)
    {
      String message = "Data has changed. Store data?";
      ianswer = JOptionPane.showConfirmDialog(this, message,
                                              "Selecting New Data Set ...",
                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
      // Yes stores the edits before loading; No loads and drops them, since the new model replaces
      // the old one.
      if (ianswer == JOptionPane.YES_OPTION)
      {
        storeData();
      } else if (ianswer == JOptionPane.CANCEL_OPTION || ianswer == JOptionPane.CLOSED_OPTION)
      {
        // don't change, reselect original dataSet
        this._detailsPanel.getDataSourceCombo().removeItemListener(this);
        this._detailsPanel.getDataSourceCombo().setSelectedItem(_dataSource);
        this._detailsPanel.getDataSourceCombo().addItemListener(this);
        return;
      }
    }

    // The combo box index is used directly as the index into _dataSourceList.
    int itemIndex = this._detailsPanel.getDataSourceCombo().getSelectedIndex();
    _detailsPanel.updateButtonsForNewDataSet();

    DataSource ds = (DataSource)_dataSourceList.get(itemIndex);
    DataSource oldSource = _dataSource;
    // The finally block resets the cursor on every return path, including the early ones.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      if (ds == null)
      {
        return;
      }
      _dataSource = ds;
      this._detailsPanel.getDataSourceTextField().setText(_dataSource.getDataSourceLocation());
      this._detailsPanel.getDataSourceTextField().setToolTipText(_dataSource.getDataSourceLocationDetails());
      String name = ds.getName();
      // The source's start and end in milliseconds become HecTime int values for the table models.
      long dsStart = ds.getStartTime();
      long dsEnd = ds.getEndTime();
      HecTime hecRetrStart = new HecTime();
      hecRetrStart.setTimeInMillis(dsStart);
      int retrStartTime = hecRetrStart.value();
      HecTime hecRetrEnd = new HecTime();
      hecRetrEnd.setTimeInMillis(dsEnd);
      int retrEndTime = hecRetrEnd.value();
      TimeSeries valueTx = null;
      TimeSeries rawTx = null;
      TimeSeriesContainer tsc = null;

      // retrieve the metadata first
      Serializable retrieveMetadata = getRetrieveMetaData(ds);

      // then the value data
      Serializable data = retrieveValueData(ds);

      TimeSeriesContainer rawData = null;
      if (data != null)
      {
        if (_mode == MODE_VALIDATION)
        {
          if (data instanceof TimeSeriesContainer)
          {
            Serializable raw = ds.retrieveRawData();
            if (raw instanceof TimeSeriesContainer)
            {
              rawData = (TimeSeriesContainer)raw;
            }
            tsc = (TimeSeriesContainer)data;
            // The display unit system from the units service wins; when it is not valid, the
            // frame's own unit system is used. The other branches repeat the same rule.
            int unitSystem = ServiceLookup.getUnitsDisplayService()
                               .getDisplayUnitsSystem();
            if (!UnitUtil.isValidUnitsSystem(unitSystem))
            {
              unitSystem = _unitSystem;
            }
            Units.convertUnits(tsc, unitSystem);
            if (rawData != null)
            {
              Units.convertUnits(rawData, unitSystem);
            }
            //make sure there is something to the quality array
            if (tsc.quality == null)
            {
              // A container without values gets an empty quality array; otherwise the new array
              // has one zero entry per value.
              if (tsc.values == null)
              {
                tsc.quality = new int[0];
              } else {
                tsc.quality = new int[tsc.values.length];
              }
            }
          } else {
            valueTx = (TimeSeries)data;
            // try getting raw data
            Serializable timeSeries = retrieveRawValueData(ds);
            if (timeSeries instanceof TimeSeries)
            {
              rawTx = (TimeSeries)timeSeries;
            }
            int unitSystem = ServiceLookup.getUnitsDisplayService()
                               .getDisplayUnitsSystem();
            if (!UnitUtil.isValidUnitsSystem(unitSystem))
            {
              unitSystem = _unitSystem;
            }
            // A failed conversion is logged, and the series are shown in the units they arrived
            // in.
            try
            {
              valueTx.changeUnitSystem(unitSystem);
              if (rawTx != null)
              {
                rawTx.changeUnitSystem(unitSystem);
              }
            } catch (UnitsConversionException | DataSetIllegalArgumentException | DataSetTimeSeriesException | mil.army.usace.hec.metadata.UnitsConversionException | mil.army.usace.hec.metadata.DataSetIllegalArgumentException ex)
            {
              LOGGER.at(Level.SEVERE).withCause(ex).log("Converting unit system");
            }
            // For a ValidationDataSource, containers for which isCwmsTsId is true are dropped from
            // the source's comparison list. Each comparison time series is then copied, converted
            // to the display unit system and added to that list as a container; a series that
            // fails conversion is logged and left out.
            if (ds instanceof ValidationDataSource)
            {
              final List<TimeSeriesContainer> compareContainers =
              	                         ((ValidationDataSource)ds).retrieveComparisonList();
              compareContainers.removeIf( v -> new DSSPathname(v.getFullName()).isCwmsTsId());
              List<TimeSeries> comparisonData = ((ValidationDataSource)ds).retrieveComparisonTimeSeries();
              TimeSeries compareTx;
              TimeSeriesContainer container;
              for (TimeSeries comparisonDatum : comparisonData) {
                try {
                  compareTx = TimeSeriesBuilder.copy(comparisonDatum);
                  compareTx.changeUnitSystem(unitSystem);
                  container = TimeSeriesContainerFactory.toTimeSeriesContainer(compareTx);
                  compareContainers.add(container);
                } catch (UnitsConversionException | DataSetIllegalArgumentException | DataSetException ex) {
                  LOGGER.at(Level.SEVERE).withCause(ex).log("Converting unit system");
                }
              }
            }
          }
        } else {
          // Not Validation Mode.
          if (!(_dataSourceList instanceof TsContainerDataSourceList))
          {
            return; // don't try this for DSS Vue
          }
          if (data instanceof TimeSeries)
          {
            valueTx = (TimeSeries)data;
          }
          else if (data instanceof TimeSeriesContainer)
          {
            tsc = (TimeSeriesContainer)data;
            int unitSystem = ServiceLookup.getUnitsDisplayService()
                               .getDisplayUnitsSystem();
            if (!UnitUtil.isValidUnitsSystem(unitSystem))
            {
              unitSystem = _unitSystem;
            }
            Units.convertUnits(tsc, unitSystem);
          }
        }
      }

      // rawTx is assigned only when data was returned, so it is always null here.
      if (_mode == MODE_VALIDATION && data == null
            && retrieveMetadata instanceof TimeSeriesTemplate)
      {
        TimeSeriesTemplate valueTxTemplate = (TimeSeriesTemplate)retrieveMetadata;
        selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate,
                           rawTx);
        return;
      }

      // In editor mode, a source that returns only a template gets an empty editor placeholder.
      if (_mode == MODE_TEXT && data == null &&
            retrieveMetadata instanceof TimeSeriesTemplate)
      {
        TimeSeriesTemplate valueTxTemplate = (TimeSeriesTemplate)retrieveMetadata;
        selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate);
        return;
      }

      // With no values and either no metadata or container metadata, both modes show a placeholder
      // built without a template.
      if (_mode == MODE_TEXT
            && (tsc == null || tsc.numberValues < 1)
         && (retrieveMetadata == null || retrieveMetadata instanceof TimeSeriesContainer))
      {
        selectedBadDataSet(name, retrStartTime, retrEndTime, null);
        return;
      }
      if (_mode == MODE_VALIDATION
            && (tsc == null || tsc.numberValues < 1)
         && (retrieveMetadata == null || retrieveMetadata instanceof TimeSeriesContainer))
      {
        selectedBadDataSet(name, retrStartTime, retrEndTime, null);
        return;
      }
      // Any other data type returns without changing the table or the plot.
      if (!(data instanceof TimeSeries) && !(data instanceof TimeSeriesContainer))
      {
        return;
      }

      _dataSetTxValue = valueTx;
      _tscValue = tsc;
      // The frame registers as an observer only while the source has none, so selecting the same
      // source again does not add it twice.
      if (_dataSource != null && _dataSource.countObservers() < 1)
      {
        _dataSource.addObserver(this);
      }
      _plotPanel.showPlotCard();

      // update static unit system
      if (tsc != null)
      {
        String realUnits = UnitUtil.getUnitsForAlias(tsc.units);
        int unitSystem = UnitUtil.getUnitSystemForUnits(realUnits);
        if (unitSystem != 0)  // not invalid
        {
          _unitSystem = unitSystem;
        }
      } else {
        // For TimeSeries data, the units string of the series decides the unit system.
        int unitSystem = UnitUtil.getUnitSystemForUnits(valueTx.getUnits().toString());
        if (unitSystem != 0)
        {
          _unitSystem = unitSystem;
        }
      }

      if (_mode == MODE_VALIDATION)
      {
        VerifyTimeSeriesDataSet tableModel = null;

        // Note that we do simple check here on estimating missing values
        // based on value of parameter
        boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
        // missSelected comes from the saved preference here, while the menu item is read after the
        // form is filled.
        if (tsc != null)
        {
         // When the list is not trimmed, the table spans the list's whole window. Its start and
         // end are converted from the list's zone to the data's zone when the data has one, and
         // rows for missing times are padded in.
         if (_dataSourceList.getTrim() == false)
          {
            // must expand timeWindow
            hecRetrStart.setTimeInMillis(_dataSourceList.getStartTime());
            hecRetrEnd.setTimeInMillis(_dataSourceList.getEndTime());

            if (tsc.timeZoneID != null)
            {
              HecTime.convertTimeZone(hecRetrStart, _dataSourceList.getTimeZone(),
                                      TimeZone.getTimeZone(tsc.timeZoneID), false);
              HecTime.convertTimeZone(hecRetrEnd, _dataSourceList.getTimeZone(),
                                      TimeZone.getTimeZone(tsc.timeZoneID), false);
            }

            int startTime = hecRetrStart.value();
            int endTime = hecRetrEnd.value();

            if (tsc.timeZoneID != null)
            {
              tableModel = new VerifyTimeSeriesDataSet(startTime,
                                                       endTime,
                                                       rawData, tsc,
                                                       missSelected);
            } else {
              // temporarily use the list's time zone while creating the model
              tsc.timeZoneID = _dataSourceList.getTimeZone().getID();
              tableModel = new VerifyTimeSeriesDataSet(startTime,
                                                       endTime,
                                                       rawData, tsc,
                                                       missSelected);
              // make sure we set back to null since this model is used elsewhere
              tsc.timeZoneID = null;
            }
            tableModel.padToTimeWindow(); // adds rows with missing value
          } else {
            tableModel = new VerifyTimeSeriesDataSet(retrStartTime, retrEndTime,
                                                     rawData, tsc, missSelected);
          }
        } else {
          // TimeSeries data builds the model from the name, the window and the raw and value
          // series.
          tableModel = new VerifyTimeSeriesDataSet(name, retrStartTime,
                                                   retrEndTime, rawTx,
                                                   valueTx, missSelected);
        }
        if (tableModel == null)
        {
          return;
        }
        fillForm(tableModel);
      } else if (data instanceof TimeSeries) {
        TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, valueTx);
        if (tableModel == null)
        {
          return;
        }
        fillFormTSEditor(tableModel);
      } else if (data instanceof TimeSeriesContainer &&
                   _dataSourceList instanceof TsContainerDataSourceList) {
        // Overrides the y-axis title for container data. Parameter id -1 gives just the units.
        // Otherwise, when the units are not "%S", they are checked against the parameter's own
        // units. A parameter that cannot be parsed, or units that cannot be converted, give the
        // units; else the parameter string followed by " (%S) " is returned.
        TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(retrStartTime, retrEndTime, tsc)
        {
          @Override
          public String getYAxisName()
          {
            if (getYParameterId() == -1)
            {
              return getYUnits();
            }
            String parameterdString = Parameter.getParamString(getYParameterId());

            if (!getYUnits().equals("%S"))
            {
              try
              {
                Parameter param = new Parameter(parameterdString);  // units not included
                if (!UnitUtil.canConvertBetweenUnits(param.getUnitsString(), getYUnits()))
                {
                  return getYUnits();
                }
              }
              catch (DataSetIllegalArgumentException e)
              {
                return getYUnits();
              }
            }
            parameterdString += " (%S) ";
            return parameterdString;
          }

        };
        if (tableModel == null)
        {
          return;
        }
        fillFormTSEditor(tableModel);
      } else {
        return;
      }


      // The menu item decides whether missing values get estimates right after loading.
      boolean missSelected = _estimateMissingMenuItem.isSelected();
      if (missSelected)
      {
        provideEstimateMissingAction();
      }

      // Loading resets the modified flag, even when filling estimates changed the table.
      setDataModified(false);
      _tablePanel.getDataTable().requestFocus();
    }
    catch (DataSetTimeSeriesException e)
    {
      LOGGER.atWarning().withCause(e).log("Error transforming data source for tabular and graphical display: %s",ds);
      // the old table stays, so a later save must still go to its source
      _dataSource = oldSource;
    }
    finally
    {
      setCursor(_defaultCursor);
    }
  }

  /**
   * Shows an empty placeholder table for a source with no data. In validation mode the model is
   * built from the template and raw series; in text mode it is an empty editor model. The editable
   * flag of a previous validation model carries over. The plot is hidden, cleared and replaced by
   * the missing-data card. Table listeners and counts are left as they were.
   */
  private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime,
                                  TimeSeriesTemplate valueTx,
                                  TimeSeries rawTx) throws DataSetTimeSeriesException
  {
    TableModel oldModel = _tablePanel.getDataTable().getModel();
    if (_mode == MODE_VALIDATION)
    {
      VerifyTSDataSetBase tableModel =
        new VerifyTimeSeriesDataSet(name, retrStartTime, retrEndTime, rawTx,
                                    valueTx);
      if (oldModel instanceof VerifyTimeSeriesDataSet)
      {
        boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
        tableModel.setEditableData(editableData);
      }
      _tablePanel.getDataTable().setModel(tableModel);
      setupTable();
      setupTableColumnHeaders();
    }
    else if (_mode == MODE_TEXT)
    {
      VerifyTSDataSetBase tableModel =
        new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, null);
      if (oldModel instanceof VerifyTimeSeriesDataSet)
      {
        boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
        tableModel.setEditableData(editableData);
      }
      _tablePanel.getDataTable().setModel(tableModel);
      _tablePanel.setupTSEditorTable(_comparisonDataList, _unitSystem);
      buildPopup();
      _tablePanel.setupTSEditorTableColumnHeaders();
    }

    // always update timezone when initialized
    this.updateTimeZone(this);

    _plotPanel.getG2dPanel().setVisible(false);
    _plotPanel.getG2dPanel().clearPanel();
    _plotPanel.showMissingCard();
  }

    /**
     * Works like the overload above, with no raw series.
     */
    private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime,
          TimeSeriesTemplate valueTx)
          throws DataSetTimeSeriesException
  {
    TableModel oldModel = _tablePanel.getDataTable().getModel();
    if (_mode == MODE_VALIDATION)
    {
      VerifyTSDataSetBase tableModel =
        new VerifyTimeSeriesDataSet(name, retrStartTime, retrEndTime, null,
                                    valueTx);
      if (oldModel instanceof VerifyTimeSeriesDataSet)
      {
        boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
        tableModel.setEditableData(editableData);
      }
      _tablePanel.getDataTable().setModel(tableModel);
      setupTable();
      setupTableColumnHeaders();
    }
    else if (_mode == MODE_TEXT)
    {
      VerifyTSDataSetBase tableModel =
        new TimeSeriesEditorDataSet(name, retrStartTime, retrEndTime, null);
      if (oldModel instanceof VerifyTimeSeriesDataSet)
      {
        boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
        tableModel.setEditableData(editableData);
      }
      _tablePanel.getDataTable().setModel(tableModel);
      _tablePanel.setupTSEditorTable(_comparisonDataList, _unitSystem);
      buildPopup();
      _tablePanel.setupTSEditorTableColumnHeaders();
    }

    // always update timezone when initialized
    this.updateTimeZone(this);

    _plotPanel.getG2dPanel().setVisible(false);
    _plotPanel.getG2dPanel().clearPanel();
    _plotPanel.showMissingCard();
  }

  /**
   * Installs a validation model in order: carries over the editable flag and configures the table.
   * It re-registers this frame as table and model listener, removing it first so repeated loads do
   * not register twice. It shows the counts, builds the plot data and selects the first flagged
   * row. It then sets up the controls, the precision (two places when none is chosen), the
   * one-time setup, the plot and the column headers.
   */
  private void fillForm(VerifyTimeSeriesDataSet tableModel)
  {
    if (tableModel == null) return;
    TableModel oldModel = _tablePanel.getDataTable().getModel();
    if (oldModel instanceof VerifyTimeSeriesDataSet)
    {
      boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
      tableModel.setEditableData(editableData);
    }
    _tablePanel.getDataTable().setModel(tableModel);
    setupTable();

    _tablePanel.getDataTable().removeTableChangeListener(this);
    _tablePanel.getDataTable().addTableChangeListener(this);
    tableModel.removeTableModelListener(_tableModelListener);
    tableModel.addTableModelListener(_tableModelListener);
    _tablePanel.updateLsm();

    int numRejVal, numQueVal, numMisVal;
    // Counts come from the container when there is one, otherwise from the TimeSeries statistics;
    // with neither, a warning is shown and only the headers are set up.
    if (_tscValue != null)
    {
      numRejVal = TimeSeriesContainerQualityUtil.getNumberValuesReject(_tscValue);
      numQueVal = TimeSeriesContainerQualityUtil.getNumberValuesQuestion(_tscValue);
      numMisVal = TimeSeriesContainerQualityUtil.getNumberValuesMissing(_tscValue);
    }
    else
    {
      if (_dataSetTxValue == null)
      {
        String message = "TimeSeries for value data is null";
        JOptionPane.showConfirmDialog(this, message, "Warning!",
                                      JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
        setupTableColumnHeaders();
        return;
      }
      TimeSeriesStatistics statistics = _dataSetTxValue.getTimeSeriesStatistics();
      numRejVal = (int)statistics.getNumberValuesReject();
      numQueVal = (int)statistics.getNumberValuesQuestion();
      numMisVal = (int)statistics.getNumberValuesMissing();
    }
    this._detailsPanel.setRejectedCount(numRejVal);
    this._detailsPanel.setQuestionableCount(numQueVal);
    this._detailsPanel.setMissingCount(numMisVal);
    this._detailsPanel.getValuePanel().revalidate();

    buildPlotData();
    int rowselect = 0;
    int[] times = tableModel.getTimes();

    int[] revisedQual = tableModel.getRevisedQuality();
    if (revisedQual != null && revisedQual.length > 0)
    {
      boolean isOk;
      int qual;
      byte[] bytes = new byte[4];

      // Rows with no value (index -1, such as padded rows) are skipped, and the first row whose
      // revised quality is nonzero and not okay is selected. Example: qualities {0, okay, flagged}
      // select row 2; with nothing flagged, row 0 is selected.
      for (int i = 0; i < times.length; i++)
      {
        int valIdx = tableModel.getValueIndex(i);
        if (valIdx != -1)
        {

          qual = revisedQual[valIdx];
          Quality.getBytes(qual, bytes);
          isOk = Quality.isOkay(bytes);
          if (qual != 0 && !isOk)
          {
            rowselect = i;
            break;
          }
        }
      }
    }
    _tablePanel.initializeButtons(); // buttons for Modify Data JPanel

    // Comparison controls are enabled only when buildPlotData found comparison data.
    int nsize = _comparisonDataList.size();
    boolean tf = nsize > 0;

    _showComparisonMenuItem.setEnabled(tf);
    _jCheckBox_showComparisons.setEnabled(tf);
    // init table editable
    boolean editableData = tableModel.getEditableData();
    editableDataMenuItem.setSelected(editableData);
    editableDataCheckBox.setSelected(editableData);
    setEditableData(editableData);

    // select and scroll to at least one row
    _tablePanel.setSelectedRow(rowselect);
    _tablePanel.setSelectedRow(rowselect);
    _optScaleToRawMenuItem.setSelected(true);
    _optScaleToRawMenuItem.setVisible(true);
    _scaleToRawValues = true;

    // set decimal precision equal to user selected
    int precis = getSelectedPrecision();
    if (precis < 0 || precis > 6)  // default to two
    {
      precis = 2;
    }
    setSelectedPrecision(precis);

    initComponents();
    // showComparisonAction rebuilds the plot with the comparison setting that initComponents may
    // just have changed.
    showComparisonAction();
    setupTableColumnHeaders();
  }


  /**
   * Installs an editor model much as fillForm does, but shows zero counts with the value panel
   * hidden. It hides the edit-all and comparison check boxes, turns scale-to-raw off and uses the
   * table panel's own editor table and header setup.
   */
  private void fillFormTSEditor(TimeSeriesEditorDataSet tableModel)
  {
    if (tableModel == null) return;

    TableModel oldModel = _tablePanel.getDataTable().getModel();
    if (oldModel instanceof VerifyTimeSeriesDataSet)
    {
      boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
      tableModel.setEditableData(editableData);
    }
    _tablePanel.getDataTable().setModel(tableModel);
    _tablePanel.setupTSEditorTable(_comparisonDataList, _unitSystem);
    buildPopup();
    _tablePanel.getDataTable().removeTableChangeListener(this);
    _tablePanel.getDataTable().addTableChangeListener(this);
    tableModel.removeTableModelListener(_tableModelListener);
    tableModel.addTableModelListener(_tableModelListener);
    _tablePanel.updateLsm();
    int numRejVal = 0;
    int numQueVal = 0;
    int numMisVal = 0;
    this._detailsPanel.setRejectedCount(numRejVal);
    this._detailsPanel.setQuestionableCount(numQueVal);
    this._detailsPanel.setMissingCount(numMisVal);
    this._detailsPanel.getValuePanel().setVisible(false);

    buildPlotData();
    int rowselect = 0;

    int[] revisedQual = tableModel.getRevisedQuality();
    if (revisedQual != null && revisedQual.length > 0)
    {
      boolean isOk;
      int qual;
      byte[] bytes = new byte[4];

      // Here the index in the quality array is used as the row index directly.
      for (int i = 0; i < revisedQual.length; i++)
      {
        Quality.getBytes(revisedQual[i], bytes);
        isOk = Quality.isOkay(bytes);
        if (revisedQual[i] != 0 && !isOk)
        {
          rowselect = i;
          break;
        }
      }
    }
    _tablePanel.initializeButtons(); // buttons for Modify Data JPanel
    boolean editableData = tableModel.getEditableData();
    editableDataMenuItem.setSelected(editableData);
    editableDataCheckBox.setSelected(editableData);
    setEditableData(editableData);

    editableDataMenuItem.setVisible(false);
    editableDataCheckBox.setVisible(false);
    _jCheckBox_showComparisons.setVisible(false); // graphical editor always show comparison

    int nsize = _comparisonDataList.size();
    boolean tf = nsize > 0;

    _showComparisonMenuItem.setEnabled(tf);
    _jCheckBox_showComparisons.setEnabled(tf);

    _optScaleToRawMenuItem.setSelected(false);
    _optScaleToRawMenuItem.setVisible(false);
    _scaleToRawValues = false;

    // select and scroll to at least one row
    _tablePanel.setSelectedRow(rowselect);
    _tablePanel.setSelectedRow(rowselect);

    initComponents();
    showComparisonAction();

    _tablePanel.setupTSEditorTableColumnHeaders();
  }

  /**
   * Builds plot data from table column 5, with fixed axis labels.
   */
  SimpleJTableData getVerifyPlotArray()
  {
    SimpleJTableData sa = new SimpleJTableData();
    sa.xunits = "Date/Time";
    sa.yunits = "cfs";     // we are assuming English units!!!!
    sa.setXAxisType(0);
    sa.setData(_tablePanel.getDataTable(), 5, 5);
    return sa;
  }

  /**
   * Assembles the plot from the table model, the scroll view data and the interpolation line. Line
   * properties are added for original, estimate (points only), revised, raw when the model has raw
   * data, the scroll view and the interpolation line. _plotVec is filled before addComparisonData
   * receives plotVec and colorVec, and _plotVecWithComparison after, so anything that call adds
   * appears only in the second list and in _colorVec.
   */
  private void buildPlotData()
  {
    List<G2dObject> plotVec = new ArrayList<>();
    List<G2dLineProperties> colorVec = new ArrayList<>();

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    tableModel.setScaleToRawData(_optScaleToRawMenuItem.isSelected());

    plotVec.add(tableModel);

    G2dLineProperties properties;

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
    colorVec.add(properties);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
    properties.setDrawLine(false);
    properties.setDrawPoints(true);
    colorVec.add(properties);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
    colorVec.add(properties);

    double[] rawData = tableModel.getRawData();
    if (rawData != null)
    {
      properties = new G2dLineProperties();
      properties.setLineColor(VerifyTimeSeriesGlyph.RAW_COLOR);
      colorVec.add(properties);
    }

    if (_scrollViewData == null)
    {
      _scrollViewData = new ScrollViewData();
    }
    int timeCol = 0;
    _scrollViewData.setData(_tablePanel.getDataTable(), _tablePanel.getScrollPane(), timeCol, tableModel);
    plotVec.add(_scrollViewData);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
    colorVec.add(properties);

    _plotVecWithComparison.clear();
    _plotVec.clear();
    _colorVec.clear();

    InterpolationLineData ldata = new InterpolationLineData(tableModel);
    plotVec.add(ldata);
    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
    colorVec.add(properties);

    // Save this version and add one with comparison for dynamically turning on and off
    _plotVec.addAll(plotVec);

    List<G2dObject> comparisonData = _plotPanel.addComparisonData(_unitSystem, plotVec, colorVec, _dataSource);
    _comparisonDataList.clear();
    _comparisonDataList.addAll(comparisonData);

    _plotVecWithComparison.addAll(plotVec);

    _colorVec.addAll(colorVec);
  }

  private void setDataModified(boolean tf)
  {
    _dataModified = tf;
  }

  /**
   * dir must be 1 (down) or -1 (up). The model's answer is ignored when it lies outside the table,
   * such as -1 when there is no further flagged value.
   */
  private void nextFlaggedValue(int dir)
  {
    if ((dir != 1) && (dir != -1))
    {
      return;
    }
    boolean searchDown = (dir == 1);
    int currentRow = _tablePanel.getDataTable().getSelectedRow();
    int nrows = _tablePanel.getDataTable().getRowCount();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_tablePanel.getDataTable().getModel();
    int ifound = tableModel.getNextFlaggedValue(currentRow, searchDown);
    if (ifound < 0 || ifound > nrows - 1)
    {
      return;
    }
    _tablePanel.setSelectedRow(ifound);
  }

  /**
   * From Observer interface. Appends messages sent by a data source
   * to the message area.
   */
  public void update(Observable o, Object arg)
  {
    if (o instanceof DataSource)
    {
      Runnable run = new UpdateRunnable(arg);
      // Messages from other threads are queued onto the event thread before they touch the text
      // area; on the event thread they are appended at once.
      if (SwingUtilities.isEventDispatchThread())
      {
        run.run();
      } else {
        SwingUtilities.invokeLater(run);
      }
    }
  }

  private void exportProperties()
  {
    writeLocal();
  }

  /**
   * Saves the plot's panel properties to a file the user chooses. ".template" is appended when
   * missing, e.g. "flow" is written as "flow.template". An existing chosen file needs
   * confirmation, and write errors are logged.
   */
  private void writeLocal()
  {
    RMAFilenameFilter plotPropFileFilter = new RMAFilenameFilter("template",
      "Plot Properties (*.template)");
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(plotPropFileFilter);
    int state = chooser.showSaveDialog(this);

    // get selected file
    File file = chooser.getSelectedFile();
    // return if cancel pressed
    if (state == JFileChooser.CANCEL_OPTION)
    {
      return;
    }

    if (file == null && state == JFileChooser.APPROVE_OPTION)
    {
      JOptionPane.showMessageDialog(this,
        "Please select a file!",
        "File Error",
        JOptionPane.ERROR_MESSAGE);
      return;
    } else if (file == null) {
      return;
    } else {

      String path = file.getPath();
      if (!path.endsWith(".template"))
      {
        path = path.concat(".template");
      }

      if (file.exists())
      {
        int reply = RMAIO.postYesNoWarning(this, file.getName() +
          " already exists!\n Do you want to replace it?");
        if (reply != JOptionPane.YES_OPTION)
        {
          return;
        }
      }
      G2dPanelProp panelProp = _plotPanel.getG2dPanel().getProperties();
      try (FileWriter fileWriter = new FileWriter(path);
           BufferedWriter buffW = new BufferedWriter(fileWriter)) {
        panelProp.writeProperties(buffW);
        buffW.flush();
      } catch (IOException e) {
        LOGGER.atWarning().withCause(e).log("Error writing to " + path);
      }
    }
  }

  private void importProperties()
  {
    readLocal();
  }

  /**
   * Reads panel properties from the chosen file, adding ".template" when missing, and applies them
   * to the plot; any exception while reading or applying is logged.
   */
  private void readLocal()
  {
    RMAFilenameFilter plotPropFileFilter = new RMAFilenameFilter("template",
      "Plot Properties (*.template)");
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(plotPropFileFilter);
    int state = chooser.showOpenDialog(this);

    // get selected file
    File file = chooser.getSelectedFile();
    // return if cancel pressed
    if (state == JFileChooser.CANCEL_OPTION)
    {
      return;
    }

    G2dPanelProp panelProp = new G2dPanelProp();
    String path = file.getPath();
    if (!path.endsWith(".template"))
    {
      path = path.concat(".template");
    }
    try (FileReader fileReader = new FileReader(path);
         BufferedReader buffR = new BufferedReader(fileReader)) {
      panelProp.readProperties(buffR);
      _plotPanel.getG2dPanel().resetProperties(panelProp);
    } catch (Exception e) {
      LOGGER.atWarning().withCause(e).log("Could not read template properties from file: " + path);
    }
  }

  /**
   * Draws the plot, titled with the frame's title, for the requested page.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
  {
    return _plotPanel.print(g, pageFormat, pageIndex, getTitle());
  }

  /**
   * Builds the page from the plot's print properties, turning margins in inches into points at 72
   * per inch. Example: a new Paper is 612 by 792 points, so one-inch margins give an imageable
   * area at (72, 72) of 468 by 648 points.
   */
  public PageFormat getPageFormat(int pageNum)
  {
    PrintProperties printProperties = _plotPanel.getPrintProperties();
    _pageFormat.setOrientation(printProperties.getLayout());

    Margin margin = printProperties.getMargins();
    final Paper paper = new Paper();
    double imageableX = margin.getLeftMargin() * 72;
    double imageableY = margin.getTopMargin() * 72;
    double imageableW = paper.getWidth() -
      (margin.getLeftMargin() + margin.getRightMargin()) * 72;
    double imageableH = paper.getHeight() -
      (margin.getTopMargin() + margin.getBottomMargin()) * 72;
    paper.setImageableArea(imageableX, imageableY, imageableW, imageableH);
    _pageFormat.setPaper(paper);

    return _pageFormat;
  }

  public Printable getPrintable(int pageNum)
  {
    return this;
  }

  /**
   * The plot always prints as a single page.
   */
  public int getNumberOfPages()
  {
    return 1;
  }

  public void copyTable()
  {
    if (_tablePanel.getDataTable() == null)
    {
      return;
    }
    _tablePanel.getDataTable().copy();
  }

  public String copyTableHeader()
  {
      return _tablePanel.copyTableHeader();
  }

  public void copyAll()
  {
    _tablePanel.copyAll();
  }

  public void copyToClipboard()
  {
    _plotPanel.copyToClipboard(getTitle());
  }

  /**
   * Moves the selection only when the table does not have focus, so it does not add to the table's
   * own arrow handling. It stops at the last row; with nothing selected (-1), it selects row 0.
   */
  public void downArrowKey(ActionEvent e)
  {
    if (!_tablePanel.getDataTable().hasFocus())
    {
      int currentRow = _tablePanel.getDataTable().getSelectedRow();
      if (currentRow < _tablePanel.getDataTable().getNumRows() - 1)
      {
        _tablePanel.setSelectedRow(currentRow + 1);
      }
    }
  }

  /**
   * Stops at the first row, and does nothing when no row is selected.
   */
  public void upArrowKey()
  {
    if (!_tablePanel.getDataTable().hasFocus())
    {
      int currentRow = _tablePanel.getDataTable().getSelectedRow();
      if (currentRow > 0)
      {
        _tablePanel.setSelectedRow(currentRow - 1);
      }
    }
  }

  public void altDownArrowKey()
  {
    nextFlaggedValue(1);
  }

  public void altUpArrowKey()
  {
    nextFlaggedValue(-1);
  }

  /**
   * getTitle and initComponents compare against MODE_VALIDATION, so any value other than 1 is
   * treated as the graphical editor.
   */
  private static final int MODE_TEXT = 0;
  private static final int MODE_VALIDATION = 1;


  /**
   * A radio menu item that carries its decimal count; the precision methods read it through
   * getPrecision.
   */
  private static class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem
  {
    int _precision;

    public PrecisionJRadioButtonMenuItem(String label, int precision)
    {
      super(label);
      this._precision = precision;
    }

    public int getPrecision()
    {
      return _precision;
    }

  }


  /**
   * Sends closing of this frame to the unsaved-changes handler and, once the window opens,
   * requests table focus after pending events so the arrow keys reach the table.
   */
  class SymWindow extends WindowAdapter
  {

    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      if (object == VerifyDataDlg.this)
      {
        VerifyDataDlg_WindowClosing(event);
      }
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
      // make sure the table receives the keyboard events when the dialog opens
      SwingUtilities.invokeLater(() -> {
          _tablePanel.getDataTable().requestFocus();
          _tablePanel.getDataTable().requestDefaultFocus();
      });
    }
  }

  /**
   * Appends a data source message to the message area on the event thread.
   */
  public class UpdateRunnable implements Runnable
  {

    Object _arg;

    public UpdateRunnable(Object arg)
    {
      _arg = arg;
    }

    public void run()
    {
      // A newline is added first unless the message both starts and ends with one. Example:
      // "Stored" becomes "\nStored", while "\nDone\n" is appended as is. An empty message throws
      // at charAt(0).
      String sMsg = _arg.toString();
      if (sMsg.charAt(0) != '\n' || sMsg.charAt(sMsg.length() - 1) != '\n')
      {
        textAreaMessages.append("\n");
      }
      if (sMsg.charAt(sMsg.length() - 1) == '\n')
      {
        textAreaMessages.append(sMsg);
      } else {
        textAreaMessages.append(sMsg);
      }
      int caretPos = textAreaMessages.getText().length();
      textAreaMessages.setCaretPosition(caretPos);  // keep the caret at the end.
    }
  }

  /**
   * This and the next four helpers pass calls straight to the given data source.
   */
  private Serializable retrieveRawValueData(DataSource ds)
  {
    return ds.retrieveRawData();
  }

  private Serializable retrieveValueData(DataSource ds)
  {
    return ds.retrieveValueData();
  }

  private Serializable getRetrieveMetaData(DataSource ds)
  {
    return ds.getRetrieveMetadata();
  }

  private void deleteValues(DataSource ds, Serializable newRevised,
                            TimeWindowMap timeWindowMap)
  {
    ds.deleteValues(newRevised, timeWindowMap);
  }

  private void storeRevisedData(DataSource ds, Serializable revisedData)
  {
    ds.storeRevisedData(revisedData);
  }


  /**
   * Centers quality codes and sets each cell's tooltip from the model's text for that row and
   * column, wrapped in html tags; tables with other models get no tooltip.
   */
  private static final class QualityTableCellRenderer extends AlignTableCellRenderer
  {
    private QualityTableCellRenderer() { super(SwingConstants.CENTER); }

    @Override
    public Component getTableCellRendererComponent(final  JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column)
    {
      final Component retval = super.getTableCellRendererComponent(table, value,
                                                                   isSelected,
                                                                   hasFocus,
                                                                   row,
                                                                   column);
      if (retval instanceof JComponent)
      {
        final TableModel model = table.getModel();
        if (model instanceof VerifyTSDataSetBase)
        {
          String tooltip = ((VerifyTSDataSetBase)model).getToolTipText(row, column);
          ((JComponent)retval).setToolTipText("<html>" + tooltip + "</html>");
        }
      }
      return retval;
    }
  }

  /**
   * Layout menu action that switches the split orientation, saves it and keeps the divider within
   * the new minimum and maximum. Example: a divider at 900 with a maximum of 700 moves to 700.
   */
  private class SwapViewAction extends AbstractAction
  {
    private final int _splitMode;
    public SwapViewAction(int splitMode)
    {
      super(splitMode == JSplitPane.HORIZONTAL_SPLIT ? "Horizontal Layout" : "Vertical Layout");
      _splitMode = splitMode;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      _splitPane.setOrientation(_splitMode);
      _options.setSplitPaneMode(_splitMode);

      int loc = _splitPane.getDividerLocation();
      int minLoc = _splitPane.getMinimumDividerLocation();
      int maxLoc = _splitPane.getMaximumDividerLocation();
      if (loc < minLoc)
      {
        loc = minLoc;
      } else if (loc > maxLoc)
      {
        loc = maxLoc;
      }
      _splitPane.setDividerLocation(loc);
    }
  }

}
