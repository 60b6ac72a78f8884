package hec.dssgui;

import hec.appInterface.FileOpener;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.dssgui.options.OptionsDialog;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.DataReferenceSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.LocalDssDataManager;
import hec.heclib.dss.RemoteDssDataManager;
import hec.heclib.util.HecTime;
import hec.io.Console;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import mil.army.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote;
import mil.army.usace.hec.serversuite.ui.RmiFileDialog;

import rma.swing.RmaJFrame;

/**
 * The main window: the pathname lists of the open DSS files (one tab a file), the selection list
 * and the menus that open the program's dialogs.
 */
public class ListSelection extends RmaJFrame implements Observer {

   public static boolean debug = false;
   /**
    * Holds the last window built with mainWindow set.
    */
   private static ListSelection _mainWindow;
   /**
    * Static, so the setting applies to every window.
    */
   private static boolean _isInteractive = true;
   private static final String PROGRAM_NAME = "DSS Browser";

   /** Catalog filter with wild characters, used when useCatalogWildChars() is true */
   protected String _catalogWithWildChars;
   protected SelectionAndFilterPanel _selectionPanel;
   protected DssDataManager _dataManager;
   protected DssDataManager _secondDataManager;
   protected final Vector _pastFiles = new Vector();
   protected final List<Window> _openWindows = new ArrayList<>();
   protected final Preferences _preferences = Preferences.userNodeForPackage(ListSelection.class);
   protected final JLabel _statusField = new JLabel(" ");
   protected int _tableType;
   protected int _mode;
   protected boolean _exitOnClose;
   protected boolean _clientServer;
   protected String _directory;
   protected Console _console;
   protected String _remoteDirectory;
   protected OptionsDialog _optionsDialog;
   /** Set by "Reset To Program Defaults" */
   protected boolean _resetSettings;

   /**
    * @param title window title; "" for the program name
    * @param mode the mode of the selection panel (SelectionAndFilterPanel.setMode)
    * @param mainWindow register as the program's main window
    * @param exitOnClose exit the program when the window closes
    * @param clientServer allow remote DSS files
    */
   public ListSelection(String title, int mode, boolean mainWindow, boolean exitOnClose, boolean clientServer) {
      // A null or empty title falls back to the program name.
      super(title == null || title.isEmpty() ? PROGRAM_NAME : title);
      _tableType = SelectionAndFilterPanel.CONDENSED_CATALOG;
      _mode = mode;
      _exitOnClose = exitOnClose;
      _clientServer = clientServer;
      if (mainWindow) _mainWindow = this;
      // onEdt waits until build is done, so the panel exists when the constructor returns,
      // whatever the thread.
      onEdt(this::build);
   }

   protected void build() {
      _selectionPanel = new SelectionAndFilterPanel(_tableType, true, true, null, _preferences);
      _selectionPanel.setMode(_mode);
      _selectionPanel.addObserver(this);
      _selectionPanel.setPopup(buildPopup());
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(_selectionPanel, BorderLayout.CENTER);
      getContentPane().add(_statusField, BorderLayout.SOUTH);
      setJMenuBar(buildMenuBar());
      _optionsDialog = new OptionsDialog(this, _preferences, System.getProperty("user.dir"), true);
      _optionsDialog.addObserver(this);
      // The window listener decides what closing does. With exitOnClose, the files are closed and
      // the JVM exits; otherwise the window is only hidden and its files stay open.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            if (_exitOnClose) {
               exitProgram();
               System.exit(0);
            }
            setVisible(false);
         }
      });
      setSize(1000, 650);
   }

   protected JMenuBar buildMenuBar() {
      JMenuBar bar = new JMenuBar();
      JMenu file = new JMenu("File");
      // A cancelled chooser gives null, which openDSSFile turns down without a message.
      file.add(item("Open...", e -> openDSSFile(openDSSFileDialog(true, "Open DSS File"))));
      file.add(item("Close", e -> closeCurrentFile()));
      SaveAsAction saveAs = new SaveAsAction("Save As...", this, false);
      file.add(item("Save As...", e -> { if (fileOpen()) saveAs.actionPerformed(e); }));
      // Remote items appear only when the window was built for client-server use.
      if (_clientServer) {
         SaveAsAction saveAsRemote = new SaveAsAction("Save As Remote...", this, true);
         file.add(item("Open Remote...", e -> openRemoteDSSFile(chooseRemoteFile("Open Remote DSS File"))));
         file.add(item("Save As Remote...", e -> { if (fileOpen()) saveAsRemote.actionPerformed(e); }));
      }
      file.addSeparator();
      // The files are always closed and the window disposed. The JVM exits only with exitOnClose.
      file.add(item("Exit", e -> { exitProgram(); if (_exitOnClose) System.exit(0); }));
      bar.add(file);

      JMenu view = new JMenu("View");
      view.add(item("Pathname List", e -> setTableType(SelectionAndFilterPanel.PATHNAME_LIST)));
      view.add(item("Pathname Parts", e -> setTableType(SelectionAndFilterPanel.PATHNAME_PARTS)));
      view.add(item("Condensed Catalog", e -> setTableType(SelectionAndFilterPanel.CONDENSED_CATALOG)));
      JCheckBoxMenuItem byParts = new JCheckBoxMenuItem("Search by Parts", true);
      byParts.addActionListener(e -> _selectionPanel.setSearchByPartsMethod(byParts.isSelected()));
      view.add(byParts);
      view.addSeparator();
      view.add(item("Select All", e -> _selectionPanel.selectAll()));
      view.add(item("Set Time Window...", e -> _selectionPanel.openTimeWindowDialog()));
      view.add(item("Console", e -> { if (_console != null) _console.setVisible(true); }));
      bar.add(view);

      JMenu display = new JMenu("Display");
      display.add(item("Plot", e -> plot()));
      display.add(item("Tabulate", e -> tabulate()));
      display.addSeparator();
      display.add(item("Graphical Edit...", e -> editSelected(0)));
      display.add(item("Data Validation...", e -> editSelected(1)));
      bar.add(display);

      JMenu edit = new JMenu("Edit");
      edit.add(item("Save Record As...", e -> saveRecordAs()));
      edit.add(item("Location and Supplemental Information...", e -> editMetaData()));
      bar.add(edit);

      JMenu tools = new JMenu("Tools");
      tools.add(item("Options...", e -> _optionsDialog.setVisible(true)));
      tools.add(item("Record Internals...", e -> showRecordInternals()));
      tools.add(item("Undelete Records...", e -> undeleteRecords()));
      tools.add(item("Message Levels...", e -> new MessageLevelDialog(this).setVisible(true)));
      tools.add(item("Time Series Data Entry...", e -> timeSeriesDataEntry()));
      bar.add(tools);
      return bar;
   }

   /** The popup of the selection list: "Delete", then the four moves last, as the panel expects */
   protected JPopupMenu buildPopup() {
      JPopupMenu popup = new JPopupMenu();
      // The name lets the item be found by name.
      JMenuItem delete = item("Delete", e -> deleteSelected());
      delete.setName("Delete");
      popup.add(delete);
      popup.addSeparator();
      popup.add(item("Move to Top", e -> _selectionPanel.moveTop()));
      popup.add(item("Move Up", e -> _selectionPanel.moveUp()));
      popup.add(item("Move Down", e -> _selectionPanel.moveDown()));
      popup.add(item("Move to Bottom", e -> _selectionPanel.moveBottom()));
      return popup;
   }

   protected static JMenuItem item(String text, java.awt.event.ActionListener listener) {
      JMenuItem item = new JMenuItem(text);
      item.addActionListener(listener);
      return item;
   }

   protected static void onEdt(Runnable r) {
      // invokeAndWait cannot be called from the event thread, so there the task runs directly.
      if (SwingUtilities.isEventDispatchThread()) {
         r.run();
         return;
      }
      try {
         SwingUtilities.invokeAndWait(r);
      } catch (Exception e) {
         // An interruption, or an exception thrown by the task, comes back unchecked.
         throw new RuntimeException(e);
      }
   }

   public static ListSelection getMainWindow() {
      return _mainWindow;
   }

   /** Whether messages go to dialogs even while the window is hidden; small-change recognition is not used here */
   public static void setIsInteractive(boolean interactive, boolean smallChangeRecognition) {
      // The second argument is ignored.
      _isInteractive = interactive;
   }

   public static String getProgramName() {
      return PROGRAM_NAME;
   }

   /** The log file to use: the given name, else a file named after base in the temporary folder */
   public static String getLogFileName(String base, String logFile) {
      // A null or blank name gives base + ".log" in the temporary folder; for example, "DSS" gives
      // DSS.log there.
      if (logFile != null && logFile.trim().length() > 0) return logFile;
      return new File(System.getProperty("java.io.tmpdir"), base + ".log").getPath();
   }

   public void setDssLogFile(String logFile) {
      DssDataManager.setLogFile(getLogFileName("DSS", logFile));
   }

   public void setConsole(Console console) {
      _console = console;
   }

   public void setDirectory(String directory) {
      _directory = directory;
   }

   public String getDirectory() {
      return _directory;
   }

   public boolean useCatalogWildChars() {
      return _catalogWithWildChars != null;
   }

   public void updateStatusField(String message) {
      // An empty message is shown as a space so the label keeps its height.
      _statusField.setText(message == null || message.isEmpty() ? " " : message);
   }

   /** Shows a file chooser; returns the chosen path, or null when cancelled */
   public String openDSSFileDialog(boolean mustExist, String title) {
      JFileChooser chooser = new JFileChooser(_directory);
      chooser.setDialogTitle(title);
      chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("DSS files", "dss"));
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return null;
      File f = chooser.getSelectedFile();
      // ".dss" is added when missing ("data" becomes "data.dss"); the check ignores case, so
      // "A.DSS" stays as it is. The folder is remembered for the next chooser.
      if (!f.getName().toLowerCase().endsWith(".dss")) f = new File(f.getPath() + ".dss");
      _directory = f.getParent();
      return f.getPath();
   }

   public boolean openDSSFile(String fileName) {
      return openDSSFile(fileName, true, true);
   }

   /**
    * Opens a DSS file (created when new).
    * @param primary show it in its own tab as the current file; false opens it as the second file
    *                (getSecondDataManager) without changing the list
    * @param newTab a new tab rather than the current one
    */
   public boolean openDSSFile(String fileName, boolean primary, boolean newTab) {
      if (fileName == null || fileName.trim().isEmpty()) return false;
      String name = fileName.trim();
      // The trimmed name goes into the past files once, even if opening fails.
      if (!_pastFiles.contains(name)) _pastFiles.add(name);
      // A one-element array carries the result out of the lambda. onEdt has finished before the
      // array is read.
      DssDataManager[] opened = new DssDataManager[1];
      // The old second file is dropped first, so a failed open leaves none.
      if (!primary) _secondDataManager = null;
      onEdt(() -> {
         // A file already in a tab is only brought to the front; its catalog is not re-read.
         if (primary && _selectionPanel.setSelectedTabUsingFileName(name)) {
            opened[0] = getDataManager();
            return;
         }
         DssDataManager dm = _selectionPanel.getDataManager(name);
         if (dm == null || !dm.fileOpened()) return;
         if (!primary) {
            _secondDataManager = dm;
         } else {
            // The new view must exist before the catalog is loaded into the current tab.
            _selectionPanel.newTableView(_tableType, newTab, name);
            _dataManager = dm;
            loadCatalog(dm);
         }
         opened[0] = dm;
      });
      if (opened[0] == null) {
         showMessage("Unable to open DSS file " + name);
         return false;
      }
      if (primary) updateStatusField("Opened " + name);
      return true;
   }

   /** Reads the catalog of the file into the current tab, in the current view */
   protected void loadCatalog(DssDataManager dm) {
      // The condensed view takes the condensed catalog; every other view takes the plain pathname
      // list.
      if (_tableType == SelectionAndFilterPanel.CONDENSED_CATALOG) {
         _selectionPanel.setCondensedCatalog(dm.getCondensedCatalog(), dm);
      } else {
         _selectionPanel.setPathnameList(dm.getCatalog(), dm);
      }
   }

   /** Re-reads the catalog of the open files, so new and deleted records show */
   public void refreshCatalog() {
      onEdt(() -> {
         // The current tab reloads in the window's view, and other tabs in their own view. Tabs
         // that are not pathname panels are skipped.
         for (int i = 0; i < _selectionPanel._tabbedPane.getTabCount(); i++) {
            Component tab = _selectionPanel._tabbedPane.getComponentAt(i);
            DssDataManager dm = tab instanceof PathnamePanel ? ((PathnamePanel) tab).getDataManager() : null;
            if (dm == null) continue;
            if (tab == _selectionPanel.getCurrentPathnamePanel()) loadCatalog(dm);
            else if (((PathnamePanel) tab).getTableType() == SelectionAndFilterPanel.CONDENSED_CATALOG) {
               ((PathnamePanel) tab).setCondensedCatalog(dm.getCondensedCatalog(), dm);
            } else {
               ((PathnamePanel) tab).setPathnameList(dm.getCatalog(), dm);
            }
         }
      });
   }

   protected void setTableType(int tableType) {
      _tableType = tableType;
      DssDataManager dm = getDataManager();
      // Replaces the current tab's view rather than adding a tab; "" stands for no file.
      _selectionPanel.newTableView(tableType, false, dm == null ? "" : dm.DSSFileName());
      if (dm != null) loadCatalog(dm);
   }

   protected void closeCurrentFile() {
      Component tab = _selectionPanel._tabbedPane.getSelectedComponent();
      if (tab != null && getDataManager() != null) {
         // remove(int) goes to the LinkedTabbedPane, which also closes the linked tabs and lets
         // the panel close the file.
         _selectionPanel._tabbedPane.remove(_selectionPanel._tabbedPane.getSelectedIndex());
      }
   }

   public DssDataManager getDataManager() {
      return _dataManager;
   }

   public DssDataManager getFirstDataManager() {
      return _dataManager;
   }

   public DssDataManager getSecondDataManager() {
      return _secondDataManager;
   }

   public void setPrimaryDb(DssDataManager dataManager) {
      _dataManager = dataManager;
   }

   public DssDataManager createDataManager(boolean remote) {
      return remote ? new RemoteDssDataManager() : new LocalDssDataManager();
   }

   public Vector getPastFiles() {
      return _pastFiles;
   }

   public Vector getDssFilenames() {
      return _selectionPanel.getDssFilenames();
   }

   public void setTimeWindow(HecTime start, HecTime end, boolean applyAll) {
      _selectionPanel.setTimeWindow(start, end, applyAll);
   }

   public void addToSelection(String pathname) {
      onEdt(() -> _selectionPanel.addToSelection(pathname));
   }

   public void clearSelection() {
      onEdt(() -> _selectionPanel.clearSelection());
   }

   /** Deletes the selected records from their files (they become deleted records, which can be undeleted) */
   protected void deleteSelected() {
      DataReferenceSet refs = _selectionPanel.getSelectedPathnames();
      // With nothing selected, the method returns without asking.
      if (refs.isEmpty() || JOptionPane.showConfirmDialog(this, "Delete the " + refs.size() + " selected record(s)?",
            getProgramName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
      for (int i = 0; i < refs.size(); i++) {
         DataReference ref = refs.get(i);
         // A condensed row deletes every pathname of its group.
         String[] paths = ref.getCondensedReference() == null ? new String[] {ref.pathname()} : ref.getCondensedReference().getPathnameList();
         DssDataManager dm = managerFor(ref.getFileName());
         // A failure is reported, and the remaining records are still deleted.
         if (dm == null || dm.delete(Arrays.asList(paths)) != 0) showMessage("Unable to delete " + ref.pathname());
      }
      refs.clear();
      _selectionPanel.clearSelection();
      refreshCatalog();
   }

   /** Reads the selected records from their files, each within its time window */
   public Vector<DataContainer> readSelected() {
      Vector<DataContainer> containers = new Vector<>();
      DataReferenceSet refs = _selectionPanel.getSelectedPathnames();
      for (int i = 0; i < refs.size(); i++) {
         DataReference ref = refs.get(i);
         DssDataManager dm = managerFor(ref.getFileName());
         DataContainer dc = dm == null ? null : dm.read(ref);
         if (dc == null) {
            showMessage("Unable to read " + ref.pathname());
            continue;
         }
         // The file name travels with the container, so managerFor finds the same file when it is
         // saved.
         dc.fileName = dm.DSSFileName();
         containers.add(dc);
      }
      return containers;
   }

   public void plot() {
      plot(readSelected());
   }

   /** Plots the time series among the containers in a window of their own */
   public void plot(List<? extends DataContainer> containers) {
      List<G2dObject> dataSets = new ArrayList<>();
      for (DataContainer dc : containers) {
         // Only time series are plotted; other containers are skipped.
         if (dc instanceof TimeSeriesContainer) dataSets.add(new TimeSeriesDataSetBase((TimeSeriesContainer) dc));
      }
      if (dataSets.isEmpty()) {
         showMessage("No time series data to plot");
         return;
      }
      onEdt(() -> {
         G2dPanel panel = new G2dPanel();
         panel.buildComponents(dataSets, null);
         showWindow("Plot - " + containers.get(0).fullName, panel);
      });
   }

   public void tabulate() {
      tabulate(readSelected());
   }

   /** Tabulates the time series: date and time, then one column a record */
   public void tabulate(List<? extends DataContainer> containers) {
      List<TimeSeriesContainer> series = new ArrayList<>();
      // The sorted union of all times, each time once, gives one row for each distinct time.
      TreeSet<Integer> times = new TreeSet<>();
      for (DataContainer dc : containers) {
         if (!(dc instanceof TimeSeriesContainer)) continue;
         TimeSeriesContainer ts = (TimeSeriesContainer) dc;
         series.add(ts);
         for (int t : ts.times) times.add(t);
      }
      if (times.isEmpty()) {
         showMessage("No time series data to tabulate");
         return;
      }
      Vector<String> columns = new Vector<>();
      columns.add("Date / Time");
      for (TimeSeriesContainer ts : series) columns.add("<html>" + ts.fullName + "<br>" + ts.units + "</html>");
      Vector<Vector<Object>> rows = new Vector<>();
      for (int t : times) {
         Vector<Object> row = new Vector<>();
         row.add(new HecTime(t, HecTime.MINUTE_GRANULARITY).toString());
         for (TimeSeriesContainer ts : series) {
            // binarySearch needs each series' times in ascending order. A time missing from a
            // series, or an invalid value, leaves the cell empty.
            int i = Arrays.binarySearch(ts.times, t);
            row.add(i >= 0 && TimeSeriesDataSetBase.isValidValue(ts.values[i]) ? ts.values[i] : null);
         }
         rows.add(row);
      }
      onEdt(() -> showWindow("Table - " + series.get(0).fullName, new JScrollPane(new JTable(rows, columns))));
   }

   /** Opens the graphical editor on a time series */
   public void graphicalEdit(TimeSeriesContainer tsc) {
      openEditor(new TsContainerDataSourceList(tsc));
   }

   /** The graphical editor (mode 0) or the data validation editor (mode 1) on the selected time series records */
   protected void editSelected(int mode) {
      DataSourceList list = mode == 0 ? new TsContainerDataSourceList() : new DataSourceList(mode);
      List<String> pathnames = new ArrayList<>();
      DataReferenceSet refs = _selectionPanel.getSelectedPathnames();
      for (int i = 0; i < refs.size(); i++) {
         DataReference ref = refs.get(i);
         // Records that are not time series are skipped.
         if (!new DSSPathname(ref.pathname()).isTimeSeries()) continue;
         DssDataManager dm = managerFor(ref.getFileName());
         pathnames.add(ref.pathname());
         list.add(mode == 0 ? new DssDataSource(dm, ref.pathname(), ref.getStartTime(), ref.getEndTime())
            : new ValidationDataSource(dm, ref.pathname(), ref.getStartTime(), ref.getEndTime()));
      }
      for (Object source : list) {
         if (source instanceof ValidationDataSource) {
            // Each validation source is compared with the other selected pathnames; remove takes
            // out only one copy of its own.
            List<String> others = new ArrayList<>(pathnames);
            others.remove(((ValidationDataSource) source).getName());
            ((ValidationDataSource) source).setComparisonPathnames(others);
         }
      }
      if (!list.isEmpty()) {
         DataSource first = (DataSource) list.get(0);
         // Every source gets the first source's time window, in UTC.
         list.setTimeWindow(first.getStartTime(), first.getEndTime(), TimeZone.getTimeZone("UTC"));
      }
      openEditor(list);
   }

   protected void openEditor(DataSourceList list) {
      // An empty list shows a message and opens no editor.
      if (list.isEmpty()) {
         showMessage("Select a time series record first");
         return;
      }
      // Plot and Tabulate in the editor come back to this window's plot and tabulate.
      for (Object source : list) {
         ((DataSource) source).setPlotHandler(data -> plot(containers(data)));
         ((DataSource) source).setTabulateHandler(data -> tabulate(containers(data)));
      }
      onEdt(() -> {
         VerifyDataDlg editor = new VerifyDataDlg(list, getUnitSystem());
         _openWindows.add(editor);
         editor.setVisible(true);
      });
   }

   private static List<TimeSeriesContainer> containers(List<?> data) {
      List<TimeSeriesContainer> containers = new ArrayList<>();
      for (Object o : data) {
         // Items that give no container are left out.
         TimeSeriesContainer tsc = DssDataSource.asContainer((java.io.Serializable) o);
         if (tsc != null) containers.add(tsc);
      }
      return containers;
   }

   /** Shows a plot or table window, counted by checkNumberOpenWindows until it is closed */
   protected void showWindow(String title, Component content) {
      JFrame frame = new JFrame(title);
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.getContentPane().add(content);
      frame.setSize(700, 450);
      // The window is centred on this one when it is showing, otherwise on the screen.
      frame.setLocationRelativeTo(isVisible() ? this : null);
      _openWindows.add(frame);
      frame.setVisible(true);
   }

   /** The number of plot, table and other windows this window opened that are still showing */
   public int checkNumberOpenWindows() {
      // Disposed windows drop out here; windows that are hidden but not disposed still count.
      _openWindows.removeIf(w -> !w.isDisplayable());
      return _openWindows.size();
   }

   /** Closes the open files and the window */
   public void exitProgram() {
      onEdt(() -> {
         // The tabs close their files before the second file is closed and the window disposed.
         _selectionPanel.closeAllTabs();
         if (_secondDataManager != null) _secondDataManager.close();
         dispose();
      });
      // The reset runs after the closing, so settings saved while closing are cleared too.
      if (_resetSettings) resetSettings();
   }

   protected void showMessage(String message) {
      // Without a dialog, the message goes to standard output.
      if (_isInteractive || isVisible()) {
         JOptionPane.showMessageDialog(this, message, getProgramName(), JOptionPane.WARNING_MESSAGE);
      } else {
         System.out.println(message);
      }
   }

   /** The Options dialog: its getters give the SHEF files to use */
   public OptionsDialog getOptionsDialog() {
      return _optionsDialog;
   }

   /**
    * "Reset To Program Defaults": clears the settings the program stores (this window's node with
    * its dialogs' and plug-ins' nodes below it, and the graphical editor's), now and again at exit,
    * so that nothing saved meanwhile outlives the reset.
    */
   protected void resetSettings() {
      // Remembered so that exitProgram repeats the reset.
      _resetSettings = true;
      try {
         for (String node : new String[] {_preferences.absolutePath(), "/hec/dataui/tx/awt"}) {
            // nodeExists comes first because node() would create a node that is missing.
            if (Preferences.userRoot().nodeExists(node)) clearSettings(Preferences.userRoot().node(node));
         }
         // flush writes the cleared keys to the backing store now.
         Preferences.userRoot().flush();
      } catch (java.util.prefs.BackingStoreException e) {
         showMessage("Unable to reset the settings: " + e.getMessage());
      }
   }

   /** Removes every key of the node and of its children (the nodes stay, as others hold them) */
   static void clearSettings(Preferences node) throws java.util.prefs.BackingStoreException {
      // Children are cleared before their parent; only keys are removed, never nodes.
      for (String child : node.childrenNames()) clearSettings(node.node(child));
      node.clear();
   }

   /** "Record Internals...": the file addresses of the selected records (every block of a condensed one) */
   protected void showRecordInternals() {
      DssDataManager dm = getDataManager();
      DataReferenceSet refs = _selectionPanel.getSelectedPathnames();
      if (dm == null || refs == null || refs.isEmpty()) {
         showMessage("Select the records to show first.");
         return;
      }
      List<HecDSSRecordInfo> list = new ArrayList<>();
      for (int i = 0; i < refs.size(); i++) {
         CondensedReference cr = refs.get(i).getCondensedReference();
         // A condensed row contributes every pathname of its group.
         for (String p : cr == null ? new String[] {refs.get(i).pathname()} : cr.getPathnameList()) {
            list.add(dm.getRecordInfo(p));
         }
      }
      RecordInternalsDialog dialog = new RecordInternalsDialog(this);
      dialog.fillForm(list);
      dialog.setVisible(true);
   }

   /** "Undelete Records...": lists the deleted records of the current file and restores the ticked ones */
   protected void undeleteRecords() {
      DssDataManager dm = getDataManager();
      if (dm == null) {
         showMessage("No DSS file is open.");
         return;
      }
      UndeleteEditor editor = new UndeleteEditor(this, dm);
      editor.setVisible(true);
      // The flag is read once setVisible returns.
      if (editor._refreshCatalog) refreshCatalog();
   }

   /** Tells the user of the store's severe error when the last operation had one; true then */
   public boolean checkForSevereError(DssDataManager dm) {
      if (dm == null || !dm.checkForSevereError()) return false;
      showMessage("DSS severe error: " + dm.getSevereErrorMessage());
      return true;
   }

   /** "Time Series Data Entry...": a window to type a time series into the current file */
   protected void timeSeriesDataEntry() {
      if (getDataManager() == null) {
         showMessage("Open a DSS file first.");
         return;
      }
      TimeSeriesDataEntry window = new TimeSeriesDataEntry(this, new TimeSeriesDataEntryPanel(this, getDataManager()));
      _openWindows.add(window);
      window.setVisible(true);
   }

   /**
    * Asks before records that exist are overwritten (a time series exists when any of its blocks does).
    * Returns 0 to write, 2 when the user chose not to overwrite, 1 when the user cancelled.
    */
   public int checkOverwriteRecords(DssDataManager dm, Vector pathnames, Vector names) {
      StringBuilder found = new StringBuilder();
      List<String> catalog = Arrays.asList(dm.getCatalog());
      for (Object p : pathnames) {
         DSSPathname path = new DSSPathname(p.toString());
         boolean exists = dm.recordExists(path.pathname());
         // A time series also exists when a catalog pathname matches it with its D set to this D,
         // ignoring case. For example, /A/B/FLOW/01JAN2000/1DAY/F/ exists if
         // /A/B/FLOW/01JAN2001/1DAY/F/ is listed.
         for (int i = 0; i < catalog.size() && !exists && path.isTimeSeries(); i++) {
            DSSPathname other = new DSSPathname(catalog.get(i));
            other.setDPart(path.dPart());
            exists = other.pathname().equalsIgnoreCase(path.pathname());
         }
         if (exists) found.append(p).append('\n');
      }
      if (found.length() == 0) return 0;
      int answer = JOptionPane.showConfirmDialog(this, "These records exist already:\n" + found + "Overwrite them?",
         getProgramName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      // Yes gives 0, No gives 2, and Cancel or closing the dialog gives 1.
      return answer == JOptionPane.YES_OPTION ? 0 : answer == JOptionPane.NO_OPTION ? 2 : 1;
   }

   /** True when a file is open; otherwise tells the user so */
   protected boolean fileOpen() {
      if (getDataManager() != null) return true;
      showMessage("Open a DSS file first.");
      return false;
   }

   /** The manager of an open file (a new one when the file has no tab); the current file's for no name */
   protected DssDataManager managerFor(String fileName) {
      // A null or empty name means the current file.
      return fileName == null || fileName.isEmpty() ? getDataManager() : _selectionPanel.getDataManager(fileName);
   }

   /** "Save Record As...": each selected record under a new pathname or into another file */
   protected void saveRecordAs() {
      for (DataContainer dc : readSelected()) {
         SaveAs dialog = new SaveAs(this, managerFor(dc.fileName), dc);
         dialog.setVisible(true);
         // Cancelling one dialog skips the remaining records. The catalog is re-read either way.
         if (dialog.canceled()) break;
      }
      refreshCatalog();
   }

   /** "Location and Supplemental Information...": the selected records' metadata, saved through save(Vector) */
   protected void editMetaData() {
      Vector<DataContainer> containers = readSelected();
      if (containers.isEmpty()) {
         showMessage("Select the records first.");
         return;
      }
      DssMetaDataDialog dialog = new DssMetaDataDialog(this);
      dialog.fillForm(containers);
      _openWindows.add(dialog);
      dialog.setVisible(true);
   }

   /** Writes the containers (with their metadata) back to their files */
   public void save(Vector dataContainers) {
      for (Object o : dataContainers) {
         DataContainer dc = (DataContainer) o;
         DssDataManager dm = managerFor(dc.fileName);
         // A nonzero status is reported. Only a successful write clears the modified flag.
         if (dm == null || dm.writeData(dc) != 0) showMessage("Error in saving record:  " + dc.fullName);
         else dc.modified = false;
      }
      refreshCatalog();
   }

   /** The server's file access; null when the program was not started for remote files */
   public FileOpener getFileOpener() {
      return _clientServer ? ServerSuiteUtil.getFileOpener() : null;
   }

   public String getRemoteDirectory() {
      return _remoteDirectory;
   }

   public void setRemoteDirectory(String directory) {
      _remoteDirectory = directory;
   }

   /** The working directory of the DSS server at the url: the top of its folder */
   public String lookupWorkingDir(String url) {
      return "/";
   }

   /** A server file chosen by the user, or null */
   protected String chooseRemoteFile(String title) {
      RmiFileDialog chooser = new RmiFileDialog(this, true);
      chooser.setFileOpener(getFileOpener());
      chooser.setTitle(title);
      // Until a folder is set, the first remote chooser starts at the server's working directory.
      if (_remoteDirectory == null) _remoteDirectory = lookupWorkingDir(HecDSSUtilitiesRemote.getDSSManagerUrl());
      chooser.setStartDir(_remoteDirectory);
      chooser.setFileMask(Arrays.asList("*.dss"));
      chooser.setOpenTitle();
      chooser.setVisible(true);
      return chooser.isCanceled() ? null : chooser.getIdentifier().getPath();
   }

   /** Opens a file of the DSS server (a name such as "/a.dss") in a tab of its own */
   public boolean openRemoteDSSFile(String serverName) {
      if (serverName == null) return false;
      DssDataManager dm = createDataManager(true);
      // A nonzero status means failure, and no tab is added.
      if (dm.setDSSFileName(serverName) != 0) {
         showMessage("Unable to open remote DSS file " + serverName);
         return false;
      }
      onEdt(() -> {
         _selectionPanel.newTableView(_tableType, true, serverName);
         _dataManager = dm;
         loadCatalog(dm);
      });
      return true;
   }

   @Override
   public void update(Observable o, Object arg) {
      if (arg instanceof ActionEvent && "dssFileClosed".equals(((ActionEvent) arg).getActionCommand())) {
         // After a file closes, the current manager follows the panel's; it can be null.
         _dataManager = _selectionPanel.getDataManager();
      }
      if (arg instanceof ActionEvent && "resetToDefaults".equals(((ActionEvent) arg).getActionCommand())) {
         resetSettings();
      }
   }
}
