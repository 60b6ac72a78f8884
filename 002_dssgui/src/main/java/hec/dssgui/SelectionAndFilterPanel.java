package hec.dssgui;

import hec.heclib.dss.DataReference;
import hec.heclib.dss.DataReferenceSet;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.LocalDssDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.util.ButtonTabComponent;
import hec.util.TimeWindowDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mil.army.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote;

import rma.util.RMAIO;

/**
 * <p>Description : This panel creates and handles the list selection panel</p>
 */
public class SelectionAndFilterPanel
    extends JPanel
    implements Observer
{
    /**
     * Table types, compared against getTableType() of the current pathname panel.
     */
    public static final int PATHNAME_LIST = 0;
    public static final int PATHNAME_PARTS = 1;
    public static final int CONDENSED_CATALOG = 2;
    public static final int CONDENSED_GROUP_COLLECTIONS = 3;
    public static final int NO_PATHNAMES = 4;
    public static final int UNSORTED_LIST = 5;

    /**
     * Selection modes stored in _selectionMode. Their values overlap the table type numbers above,
     * so the two sets are not interchangeable.
     */
    public static final int MULTIPLE_PATH_SELECTION = 0;
    public static final int SINGLE_PATH_SELECTION = 1;

    private int _selectionMode = MULTIPLE_PATH_SELECTION;
    protected int _previousSplitPaneHeight = 0;
    /**
     * A proportion of the split pane height, used only when no pixel position is known.
     */
    protected double _dividerLocation = 0.8; // Default divider size between pathname filter and selection list.

    protected IPanelController _currentPanel;
    protected PathnamePanel _currentPathnamePanel;

    protected ListSelectionModel _selectedListSelectionModel;
    protected DataReferenceSet _selectionList = new DataReferenceSet();
    /**
     * Holds what Clear Selections and De-Select removed, for Restore Selections.
     */
    protected DataReferenceSet _previousSelectionList = new DataReferenceSet();
    protected JList _selectedListDisplay;

    protected ObservableClass _observer;
    protected JPopupMenu _popup;
    protected TransferHandler _transferHandler = null;
    private JScrollPane _selectedScrollPane;

    // holds tabs
    protected LinkedTabbedPane _tabbedPane;

    // dialogs
    protected TimeWindowDialog _timeWindowDialog;

    // tabs
    protected boolean _useTabbedPanes;

    // for changing tabs
    private boolean _addingNewTab = false;
    /**
     * Panel containing button for editing selected DataSets.
     */
    public JPanel _selectionButtonsPanel;

    /** Button to add pathnames highlighted in the pathname list to the selection
     * list.
     */
    public JButton _selectButton;

    /** Button to remove pathnames highlighted in the selection list from the
     * selection list.
     */
    public JButton _unselectButton;

    /** Button to empty the selection list. */
    public JButton _clearSelectionButton;

    /** Button to restore the selection list to the cleared values. */
    public JButton _restoreSelectionButton;

    /** Button to launch the set time window dialog. */
    public JButton _setTimeWindowButton;

    /** Button which gets the time window of selected
     *  TimeSeriesDataSets in the list.
     */
    public JButton _getTimeWindowButton;

    /** Button which adds selected pathnames to the list.
     */
    public JButton _addPathnamesButton;

    /** Button which overwrites selected pathnames to the list.
     */
    public JButton _replacePathnamesButton;

    protected String _dssFileName = "";
    private boolean _popupDeleteActionVisible = true;

    // for storing preferences
    private Preferences _preferences;

    /**
     * Basic class constructor
     * @param initialTableType int determines type of pathname browser
     * @param initialSearchByParts boolean determines selected search mode
     */
    public SelectionAndFilterPanel(int initialTableType,
                                   boolean initialSearchByParts) {
      this(initialTableType, initialSearchByParts, false, null, null);
    }

    /**
     * Full parameter list class constructor
     * @param initialTableType int determines type of pathname browser
     * @param initialSearchByParts boolean determines selected search mode
     */
    public SelectionAndFilterPanel(int initialTableType,
                                   boolean initialSearchByParts,
                                   boolean useTabbedPanes,
                                   String dssFileName,
                                   Preferences preferences) {
        // In tabbed mode the dssFileName argument is ignored; file names arrive later through
        // newTableView.
        _useTabbedPanes = useTabbedPanes;
        if (useTabbedPanes) {
          _dssFileName = null;
        }
        else {
          _dssFileName = dssFileName;
        }

        // Created before build, because listeners registered during build notify through
        // _observer.
        _observer = new ObservableClass();
        _preferences = preferences;
        build(initialTableType, initialSearchByParts);
    } // SelectionAndFilterPanel(int initialTableType, boolean initialSearchByParts)

    /**
     * Set which mode actions are to be considered
     * @param mode the created dialog's mode
     */
    public void setMode(int mode) {
      // Removed buttons are not put back anywhere in this class.
      if (mode == CONDENSED_CATALOG) {
        _selectionButtonsPanel.remove(_addPathnamesButton);
        _selectionButtonsPanel.remove(_replacePathnamesButton);
      }
      else if (mode == SINGLE_PATH_SELECTION) {
        _selectionButtonsPanel.remove(_setTimeWindowButton);
        _selectionButtonsPanel.remove(_getTimeWindowButton);
      }
    }

    /**
     * Utility method which returns the combined length of dataSets in the
     * selected pathname list and the selection list.  Normally only the number
     * of dataSets in the selection list is returned.  See getSelectedPathnames
     * for more information.
     * @return int
     */
    public int getSelectedPathnamesSize() {
      return getSelectedPathnamesSize(false);
    } // getSelectedPathnamesSize()

    /**
     * Utility method which returns the combined length of dataSets in the
     * selected pathname list and the selection list.  Normally only the number
     * of dataSets in the selection list is returned.  See getSelectedPathnames
     * for more information.
     * @param quickOnly if true only the hightlighted pathnames in the pathname
     * list are considered.
     * @return int
     */
    public int getSelectedPathnamesSize(boolean quickOnly) {
      int number = getSelectionListSize();
      // With three entries in the selection list this returns 3. With an empty list, or with
      // quickOnly set, it returns the count highlighted in the pathname panel instead, for example
      // 7.
      if (number == 0 || quickOnly) {
        number = _currentPathnamePanel.getSelectedPathnamesSize();
      }
      return number;
    } // getSelectedPathnamesSize(boolean quickOnly)

    /**
     * Utility method which returns the number of pathnames
     * @return int
     */
    public int getPathnamesDisplayedSize() {
      return _currentPathnamePanel.getPathnamesDisplayedSize();
    } // getPathnamesDisplayedSize()

    /**
     * Utility method which returns the list of pathnames
     * @return String[]
     */
    public String[] getPathnameList() {
      return _currentPathnamePanel.getPathnameList();
    } // getPathnameList

    /**
     * Utility method which returns the condensed catalog
     * @return CondensedReference[]
     */
    public hec.heclib.dss.CondensedReference[] getCondensedCatalog() {
      return _currentPathnamePanel.getCondensedCatalog();
    } // getCondensedCatalog

    /**
     * Utility method which returns the selected DataSets in the selected
     * pathname list or selection list (favoring the selection list, if it's populated.)
     * @return DataReferenceSet
     */
    public DataReferenceSet getSelectedPathnames() {
        return getSelectedPathnames(false);
    }

    /**
     * Utility method which returns the selected DataSets in the selected
     * pathname list or selection list (favoring the selection list, if it's populated.)
     * @param quickOnly if true only the selections in the pathname list are considered.
     * @return DataReferenceSet
     */
    public DataReferenceSet getSelectedPathnames(boolean quickOnly) {
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        booleanContainer applyAll = new booleanContainer();
        getTimeWindowDialog();
        _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

        // When the selection list has entries, the returned set is _selectionList itself. The time
        // window is applied to it in place, so changes made by a caller show up in the displayed
        // list.
        if (!quickOnly && (_selectionList.size() > 0)) {
          // Water year mode takes precedence over the dialog's start and end times.
          if(_timeWindowDialog.isWaterYear()) {
            _selectionList.setWaterYear(_timeWindowDialog.getWaterYearStartDate());
          } else {
            _selectionList.setTimeWindow(startTime, endTime);
          }
          return _selectionList;
        }

        DataReferenceSet drs = _currentPathnamePanel.getSelectedPathnames();
        // When nothing is highlighted in the pathname panel, the rows highlighted in the selection
        // list are used. This point is reached only when the selection list is empty or quickOnly
        // is true.
        if (drs.size() == 0) {
          Object[] selected = _selectedListDisplay.getSelectedValues();
          for (int i=0; i<selected.length; i++) {
              drs.add((DataReference)selected[i]);
          }
        }

        if(_timeWindowDialog.isWaterYear()) {
          drs.setWaterYear(_timeWindowDialog.getWaterYearStartDate());
        } else {
          drs.setTimeWindow(startTime, endTime);
        }

        return drs;
    } // getSelectedPathnames()

    /**
     * Returns the true number of dataSets in the selection list.  It does not
     * however return dataSets selected in the list of pathnames to the right of
     * the filter panel.  See getSelectedPathnames for more information.  If the
     * _currentPathnamePanel is a condensed catalog the the number returned is
     * the number of parts in the condensed catalog trees (not just the trees
     * themselves.
     * @return int
     */
    public int getSelectionListSize() {
      int number = 0;
      // In a condensed catalog each entry is a group, so the parts are summed. For example,
      // entries holding 3 and 5 parts give 8 rather than 2.
      if (_currentPathnamePanel.getTableType() == CONDENSED_CATALOG) {
        int len = _selectionList.size();
        for (int i=0; i<len; i++) {
          number += _selectionList.get(i).size();
        }
      }
      else {
        number = _selectionList.size();
      }
      return number;
    } // getSelectionListSize()

    /**
     * Returns the type of the table objects are being selected from
     * <p>
     *
     * @return int the type of the table objects are being selected from
     *
     */
    public int getTableType() {
      return _currentPathnamePanel.getTableType();
    } // getTableType()

    /**
     * Returns the pathname of the first dataSet in the selection list or the
     * building list.
     * @return String
     */
    public String getFirstSelectedPathname() {
        if (_selectionList.size() > 0) {
            DataReference dataSet = _selectionList.elementAt(0);
            return dataSet.getPathname();
        }
        else {
            return _currentPathnamePanel.getFirstSelectedPathname();
        }
    } // getFirstSelectedPathname()

    /**
     * Returns the tab index that a dropped was dropped on
     * <p>
     *
     * @return int the index of the tab the item was dropped on
     *
     */
    public int getTabDroppedIndex() {
      // get mouse position and return tab index at that location
      java.awt.Point p = getMousePosition(true);
      // indexAtLocation returns -1 when no tab lies at the point.
      return _tabbedPane.indexAtLocation(p.x, p.y);
    } // getTabDroppedIndex()

    /**
     * returns the index of the currently selected tab
     * <p>
     *
     * @return int the index of the currently selected tab
     *
     */
    public int getSelectedIndex() {
      return _tabbedPane.getSelectedIndex();
    } // getSelectedIndex()

    /**
     * Get DssDataManager for tab specified
     * <p>
     *
     * @param tab the index of the tab that the DssDataManager is needed
     *
     * @return DssDataManager the DssDataManager for the specified tab
     *
     */
    public DssDataManager getDataManager(int tab) {
      Component component = _tabbedPane.getComponentAt(tab);
      // Returns null for tabs that are not pathname panels.
      if (component instanceof PathnamePanel) {
        PathnamePanel panel = (PathnamePanel)component;
        return panel.getDataManager();
      }
      return null;
    } // getDataManager(int tab)

    /**
     * For parts based filter panels, it returns the list of user-selected parts
     * and wildcard characters used in each part.
     * @param partNumber int
     * @return String
     */
    public String getFilterSelection (int partNumber) {
        return _currentPathnamePanel.getFilterSelection(partNumber);
    }

    /**
     * Return the PathnamePanel object that encloses all of the filter panel
     * stuff (pathname browser, filter buttons, and catalog filter panel)
     * @return PathnamePanel
     */
    public PathnamePanel getCurrentPathnamePanel() {
      return _currentPathnamePanel;
    } // getCurrentPathnamePanel()

    /**
     * method to return the DssDataManager associated with the DSS file
     * currently displayed
     * <p>
     *
     * @return DssDataManager the data manager associated with the DSS file
     *
     */
    public DssDataManager getDataManager() {
        DssDataManager dataManager = null;
        if (_currentPanel != null) {
          dataManager = _currentPanel.getDataManager();
        }
        return dataManager;
    } // getDataManager()

    /**
     * method to return the DssDataManager associated with the DSS file
     * specified
     * <p>
     *
     * @param filename the name of the DSS file that the data manager is needed
     * for
     *
     * @return DssDataManager the data manager associated with the DSS file
     * specified
     *
     */
    public DssDataManager getDataManager(String filename) {
      // check if manager already exists
      for (int i = 0; i < _tabbedPane.getTabCount(); ++i) {
        Component component = _tabbedPane.getComponentAt(i);
        if (component instanceof PathnamePanel) {
          PathnamePanel panel = (PathnamePanel)_tabbedPane.getComponentAt(i);
          DssDataManager dataManager = panel.getDataManager();
          if(dataManager != null) {
            if (dataManager.isSameFile(filename)) {
              return dataManager;
            }
          }
        }
      }

      // otherwise return a new manager
      DssDataManager dataManager = new LocalDssDataManager();
      dataManager.setDSSFileName(filename);
      return dataManager;
    } // getDataManager(String filename)

    /**
     * Method to return the list of file names associated with the tabs
     * <p>
     *
     * @return Vector a list of DSS file names, one for each tab
     *
     */
    public Vector getDssFilenames() {
      Vector names = new Vector();

      // for each component
      for (int i = 0; i < _tabbedPane.getTabCount(); ++i) {
        Component component = _tabbedPane.getComponentAt(i);
        if (component instanceof PathnamePanel) {
          PathnamePanel panel = (PathnamePanel)component;
          DssDataManager dataManager = panel.getDataManager();
          if (dataManager != null) {
            String name = dataManager.DSSFileName();
            // Tabs whose file name is empty are left out of the result.
            if (name.length() > 0) {
              names.add(name);
            }
          }
        }
      }

      return names;
    } // getDssFilenames()

    /**
     * tell the panel controller that the catalog has been updated
     * <p>
     *
     */
    public void catalogUpdated() {
      _currentPathnamePanel.catalogUpdated();
    }

    /**
     * set the search method for the pathstringlist
     * <p>
     *
     * @param searchByParts if true, search by parts is set
     *
     */
    public void setSearchByPartsMethod(boolean searchByParts) {
      _currentPathnamePanel.setSearchMethod(searchByParts);
    } // setSearchByPartsMethod(boolean searchByParts)

    /**
     * utility method to return the current search method
     * <p>
     *
     * @return boolean if true the search by parts method is set
     *
     */
    public boolean getSearchMethod() {
      return _currentPathnamePanel.getSearchMethod();
    } // getSearchMethod()

    /**
     * sets the search string to the first part of the pathname
     * <p>
     *
     */
    public void resetSearchString() {
      _currentPathnamePanel.resetSearchString();
    } // resetSearchString()

    /**
     * method for the definition of column names for pathname parts
     * <p>
     *
     * @param names an array of column names
     *
     */
    public void setColumnNamesForPartsTable(String[] names) {
      _currentPathnamePanel.setColumnNamesForPartsTable(names);
    } // setColumnNamesForPartsTable(String[] names)

    /**
     * method for the definition of single column name for pathtring list
     * <p>
     *
     * @param name the name of the column
     *
     */
    public void setColumnNameForListTable(String name) {
      _currentPathnamePanel.setColumnNameForListTable(name);
    } // setColumnNameForListTable(String name)

    /**
     * method for the definition of names for pathname parts
     * <p>
     *
     * @param names an array of part names
     *
     */
    public void setPartNamesForFilter(String[] names) {
      _currentPathnamePanel.setPartNamesForFilter(names);
    } // setPartNamesForFilter(String[] names)

    /**
     * tell if there are any linked tabs
     * <p>
     *
     * @return boolean if there are linked tabs, return true
     *
     */
    public boolean hasLinkedTabs() {
      int nTabCount = _tabbedPane.getTabCount();
      for (int i = 0; i < nTabCount; ++i) {
        Component comp = _tabbedPane.getComponentAt(i);
        if (comp instanceof PathnamePanel) {
          List linkedTabs = ((PathnamePanel)comp).getLinkedTabs();
          if (!linkedTabs.isEmpty()) {
            return true;
          }
        }
      }

      return false;
    } // hasLinkedTabs()

    /**
     * method to select the tab associated with the specified DSS file
     * <p>
     *
     * @param filePath the name of the DSS file
     *
     * @return boolean if the specified file is found, true is returned
     *
     */
    public boolean setSelectedTabUsingFileName(String filePath) {
      if (filePath != null) {
        for (int i = 0; i < _tabbedPane.getTabCount(); ++i) {
          Component component = _tabbedPane.getComponentAt(i);
          if (component instanceof PathnamePanel) {
            PathnamePanel panel = (PathnamePanel)component;
            DssDataManager dataManager = panel.getDataManager();
            if (dataManager != null) {
              String name = dataManager.DSSFileName();
              // Needs an exact string match with the manager's file name. A null filePath always
              // returns false.
              if ((name != null) && (name.equals(filePath))) {
                _tabbedPane.setSelectedIndex(i);
                return true;
              }
            }
          }
        }
      }

      return false;
    } // setSelectedTabUsingFileName(String filePath)

    /**
     * selects the first pathname tab that has linked tabs, unless the
     * selected tab is already one of the linked tabs of a pathname tab
     * <p>
     *
     */
    public void selectLinkedTab() {
      int nTabCount = _tabbedPane.getTabCount();
      Component selTab = _tabbedPane.getSelectedComponent();
      for (int i = 0; i < nTabCount; ++i) {
        Component comp = _tabbedPane.getComponentAt(i);
        if (comp instanceof PathnamePanel) {
          List linkedTabs = ((PathnamePanel)comp).getLinkedTabs();
          // Only the first pathname panel with a non-empty link list decides the result. If the
          // selected tab is already in that panel's list nothing changes; otherwise that panel is
          // selected.
          if (linkedTabs.contains(selTab)) {
            return;
          }
          if (!linkedTabs.isEmpty()) {
            _tabbedPane.setSelectedIndex(i);
            return;
          }
        }
      }
    } // selectLinkedTab()

    /**
     * method to return a list of all tabs linked with the current panel
     * <p>
     *
     * @return List a list of all tabs that are linked
     *
     */
    public List getLinkedTabs() {
      int nTabCount = _tabbedPane.getTabCount();
      for (int i = 0; i < nTabCount; ++i) {
        Component comp = _tabbedPane.getComponentAt(i);
        if (comp instanceof PathnamePanel) {
          List linkedTabs = ((PathnamePanel)comp).getLinkedTabs();
          if (!linkedTabs.isEmpty()) {
            // When _currentPanel belongs to some group, a new list with the group's members is
            // returned. Otherwise the current pathname panel's own list is returned as that panel
            // supplies it.
            if (linkedTabs.contains(_currentPanel)) {
              List retList = new ArrayList();
              retList.addAll(linkedTabs);
              return retList;
            }
          }
        }
      }

      return _currentPathnamePanel.getLinkedTabs();
    } // getLinkedTabs()

    /**
     * build a new view; if newTab is true the view will be added to a new tab
     * <p>
     *
     * @param tableType the type of pathnames in the view
     * @param newTab a new tab is added if true
     * @param component the component being added
     * @param tabTitle the title to be used for the new tab
     *
     */
    public void newTableView(int tableType, boolean newTab,
                             Component component, String tabTitle) {
      newTableView(tableType, newTab, component, tabTitle,
                   _currentPathnamePanel, -1);
    } // newTableView(int tableType, boolean newTab, Component component,
      //            String tabTitle)

    /**
     * build a new view; if newTab is true the view will be added to a new tab
     * <p>
     *
     * @param tableType the type of pathnames in the view
     * @param newTab a new tab is added if true
     * @param component the component being added
     * @param tabTitle the title to be used for the new tab
     * @param linkTo the tab to use as the link
     * @param insertAfter the index to add the component to
     *
     */
    public void newTableView(int tableType, boolean newTab,
                             Component component, String tabTitle,
                             PathnamePanel linkTo, int insertAfter) {
      // Non-opaque, so the component does not paint its own background inside the tab.
      if (component instanceof JComponent) {
        ((JComponent)component).setOpaque(false);
      }

      // is component a panel controller
      if ((component instanceof IPanelController) &&
          (component instanceof IPathNamePanel)) {
        ((IPathNamePanel)component).addObserver(this);

        // create new wrapper panel
        SelectionWrapperPanel panel = new SelectionWrapperPanel(_selectedScrollPane, component,
                                                                (IPathNamePanel)component,
                                                                (IPanelController)component);

        // link the wrapper panel
        if (linkTo.getLinkedTabs().isEmpty()) {
          _currentPathnamePanel = panel;
          linkTo = _currentPathnamePanel;
        }
        linkTo.addLinkedTab(panel);

        // add panel
        addPanelToTab(insertAfter, tabTitle, panel, null);
      } // if ((component instanceof IPanelController) && (component instanceof IPathNamePanel))
      else {

        // add panel to linkTo
        if (linkTo != null) {
          linkTo.addLinkedTab(component);
        }

        // add panel
        addPanelToTab(insertAfter, tabTitle, component, null);
      } // else

    } // newTableView(int tableType, boolean newTab, Component component, String tabTitle, PathnamePanel linkTo, int insertAfter)

    /**
     * method to enable/disable the close buttons on the tabs
     * <p>
     *
     * @param enable close buttons are enabled if true; disabled otherwise
     *
     */
    public void enableTabCloseButtons(boolean enable) {
      Component component;
      Component[] tabComponents;

      for (int i=0; i<_tabbedPane.getTabCount(); ++i) {
        component = _tabbedPane.getTabComponentAt(i);
        if (component instanceof ButtonTabComponent) {
          tabComponents = ((ButtonTabComponent)component).getComponents();
          for (Component tabComponent : tabComponents) {
            tabComponent.setEnabled(enable);
          }
        }
      }
    } // enableTabCloseButtons()

    /**
     * add a panel into a tab. This method inserts the new panel at the index
     * specified; if index is less than 0, new tab is added at the end.
     *
     * @param insertAfter int the index before which the new panel will appear
     * @param tabTitle String the title of the new tab
     * @param component Component the panel to add to the new tab
     * @param toolTip String the tool tip associated with the new tab
     */
    private void addPanelToTab(int insertAfter, String tabTitle, Component component, String toolTip) {
      // add tab to end
      if (insertAfter < 0) {
        _tabbedPane.addTab(tabTitle, null, component, toolTip);
      }
      else {
        // insertTab puts the panel before the tab currently at insertAfter. The index must lie
        // between 0 and the tab count.
        _tabbedPane.insertTab(tabTitle, null, component, toolTip, insertAfter);
      }

      boolean canClose = false;
      if (component instanceof PathnamePanel) {
        // see if tab can be closed
        canClose = ((PathnamePanel)component).canClose();

        // set close button
        setCloseBtn((PathnamePanel)component);
      }

      // set the new tab
      int tabIndex = _tabbedPane.indexOfComponent(component);
      _tabbedPane.setForegroundAt(tabIndex, java.awt.Color.BLUE);
      // Only closable panels are brought to the front. Panels that cannot be closed are added
      // without changing the selected tab.
      if ((_tabbedPane.getSelectedIndex() != tabIndex) && (canClose)) {
        _tabbedPane.setSelectedIndex(tabIndex);
      }

      // Once more than one tab exists, an empty placeholder at index 0 is dropped.
      if (_tabbedPane.getTabCount() > 1)
          removeEmptyTab();
    } // addPanelToTab(String tabTitle, Component component)

    /**
     * build a new table view; add it into a new tab if useTabs is true.
     *
     * @param tableType int indicates the mechanism used to search for pathnames
     * @param newTab boolean indicates whether a new tab is to be created
     * @param dssFileName String name of the dss file containing the pathnames
     */
    public void newTableView(int tableType,
                             boolean newTab,
                             String dssFileName) {
        newTableView(tableType, newTab, dssFileName, Color.black);
    } // newTableView(int tableType, boolean newTab, String dssFileName)

    /**
     * build a new table view; add it into a new tab if useTabs is true.
     *
     * @param tableType int indicates the mechanism used to search for pathnames
     * @param newTab boolean indicates whether a new tab is to be created
     * @param dssFileName String name of the dss file containing the pathnames
     */
    public void newTableView(int tableType,
                             boolean newTab,
                             String dssFileName,
                             Color color) {
        newTableView(tableType, newTab, dssFileName, color, null);
    } // newTableView(int tableType, boolean newTab, String dssFileName, Color color)

    /**
     * Removes the first tab if it holds an empty PathnamePanel.
     */
    private void removeEmptyTab() {
        // Acts only on the event dispatch thread and only on tab 0. Called from any other thread
        // it removes nothing.
        if (SwingUtilities.isEventDispatchThread() && _useTabbedPanes && _tabbedPane.getTabCount()>0) {
            Component comp = _tabbedPane.getComponentAt(0);
            if (comp instanceof PathnamePanel
                && ((PathnamePanel)comp).isEmpty()) {
                _tabbedPane.remove(comp);
            }
        }
    } // removeEmptyTab()

    /**
     * add close button for dssFile to corresponding tab
     * @param panel PathnamePanel
     */
    private void setCloseBtn(PathnamePanel panel) {
        if (!panel.isEmpty() && panel.canClose()) {
            DssDataManager dataManager = panel.getDataManager();
            // Without a manager of its own, the panel takes the manager of the nearest
            // ListSelection ancestor, which supplies the tooltip file name.
            if(dataManager == null) {
              Container parent = getParent();
              while((parent != null) && !(parent instanceof ListSelection)) {
                parent = parent.getParent();
              }
              if(parent instanceof ListSelection) {
                dataManager = ((ListSelection)parent).getDataManager();
              }
            }

            String toolTip = null;
            if (dataManager != null)
              toolTip = "Close file "+dataManager.DSSFileName();
            ButtonTabComponent tabBtn = new ButtonTabComponent(_tabbedPane, toolTip);
            // The tab text color is applied only when some manager was found.
            if(dataManager != null)
              tabBtn.setColor(panel.getTabTextColor());

            int index = _tabbedPane.indexOfComponent(panel);
            _tabbedPane.setTabComponentAt(index, tabBtn);
        }

    }

    /**
     * build a new table view; add it into a new tab if useTabs is true.
     *
     * @param tableType int indicates the mechanism used to search for pathnames
     * @param newTab boolean indicates whether a new tab is to be created
     * @param dssFileName String name of the dss file containing the pathnames
     */
    public void newTableView(int tableType,
                             boolean newTab,
                             String dssFileName,
                             Color color,
                             String title) {
      newTableView(tableType, newTab, dssFileName, color, title, false);
    } // newTableView(int tableType, boolean newTab, String dssFileName, Color color, String title)

    /**
     * build a new table view; add it into a new tab if useTabs is true.
     *
     * @param tableType int indicates the mechanism used to search for pathnames
     * @param newTab boolean indicates whether a new tab is to be created
     * @param dssFileName String name of the dss file containing the pathnames
     */
    public void newTableView(int tableType,
                             boolean newTab,
                             String dssFileName,
                             Color color,
                             String title,
                             boolean linkIt) {
        // Set before createPathnamePanel is called below, because that method builds the new panel
        // from _dssFileName. Moving this assignment later would give a new tab the previous file's
        // name.
        _dssFileName = dssFileName;
        if (_useTabbedPanes && newTab) {
          // Divider position, search mode and the old controller are captured from the outgoing
          // panel, because _currentPathnamePanel may be replaced below. The divider is applied to
          // the new panel once it sits in its tab.
          int divLoc = _currentPathnamePanel.getDividerLocation();
          boolean searchByParts = _currentPathnamePanel.getSearchMethod();
          IPanelController oldPanel = _currentPanel;

          // create new pathname panel
          PathnamePanel newPanel = createPathnamePanel(tableType,
                                                       searchByParts);

          // link the new panel or make it the current panel
          if (linkIt) {
            // A linked panel cannot be closed on its own, and the current panel stays as it is.
            newPanel.setClosable(false);
            _currentPathnamePanel.addLinkedTab(newPanel);
            // This sets the default foreground of the whole tabbed pane. addPanelToTab then sets
            // the new tab's own text to blue.
            _tabbedPane.setForeground(color);
          } // if (linkIt)
          else {
            _currentPathnamePanel = newPanel;
            _currentPanel = _currentPathnamePanel;
          } // else if (linkIt)

          // add new panel to tabbed pane
          newPanel.newTableView(tableType, dssFileName);
          String theTitle = title == null ? RMAIO.getFileFromPath(dssFileName) : title;
          addPanelToTab(-1, theTitle, newPanel, dssFileName);

          // Applied only after addPanelToTab, so the new panel's split pane is already inside the
          // tabbed pane when it receives the old position.
          newPanel.setDividerLocation(divLoc);
        } // if ((_usingTabbedPanes) && (newTab))
        else {
            // Without a new tab, an empty placeholder in tab 0 is removed and the current panel
            // reloads its contents in place.
            if (_tabbedPane.getTabCount()>0) {
              Component comp = _tabbedPane.getComponentAt(0);
              if (comp!=null && comp instanceof PathnamePanel
                  && ((PathnamePanel)comp).isEmpty()) {
                  _tabbedPane.remove(comp);
              }
            }
            _currentPathnamePanel.newTableView(tableType, dssFileName);
        }

        // _showFilename is a static field of DataReference, so this choice affects how every
        // DataReference in the program displays. It is reset on every call.
        if (_useTabbedPanes){
          // show file name in DataReference name when there are multiple tabs
          DataReference._showFilename = true;
        }
        else{
          // if there is only 1 tab, do not show the file name
          DataReference._showFilename = false;

          // however, if the tab is blank, we should show the file name
          // because this blank tab is a different file
          if (_tabbedPane.getTabCount() > 0) {
            Component comp = _tabbedPane.getComponentAt(0);
            if (comp != null && comp instanceof PathnamePanel
                && ((PathnamePanel)comp).isEmpty()) {
              // A blank tab 0 belongs to another file, so file names stay visible even in
              // single-tab mode.
              DataReference._showFilename = true;
            }
          }
        }
    } // newTableView(int tableType, boolean newTab, String dssFileName, Color color, String title)

    /**
     * Implementation of getting the search & filter from the parent ListSelection
     * when ListSelection.useCatalogWildChars() is true
     */
    public String getParentCatalogFilter(){

        String catalogFilter = null;
        //
        // Get catalog search/filter pattern from parent...
        // Find the parent ListSeleciton
        Component parent = getParent();
        // Only the nearest ListSelection ancestor is consulted. The result is null when there is
        // no such ancestor, when wild characters are off, or when the filter is blank; a non-blank
        // filter is returned trimmed.
        while (parent != null) {
            if (parent instanceof ListSelection) {
                ListSelection ls = (ListSelection)parent;
                if (ls.useCatalogWildChars() && ls._catalogWithWildChars != null &&
                    ls._catalogWithWildChars.trim().length() > 0) {
                    catalogFilter = ls._catalogWithWildChars.trim();
                }
                break;
            } else {
                parent = parent.getParent();
            }
        }
        return catalogFilter;
    }

    /**
     * If the pathnames were "filtered" when the catalog was read,
     * show this filter in a tab tool tip.
     * @param dataManager Must get a filename from here
     */
    public void setToolTipText(DssDataManager dataManager) {

        if (dataManager != null) {
            StringBuilder sb = new StringBuilder("<html>").append(dataManager.getDSSFileName());

            String catalogFilter = getParentCatalogFilter();
            if (catalogFilter != null) {
                // The filter is wrapped in pre so that its spacing survives the HTML tooltip.
                sb.append("<br><pre>").append(catalogFilter).append("</pre>");
            }
            sb.append("</html>");

            // The tooltip goes to the selected tab, not to a tab looked up from dataManager. When
            // no tab is selected (-1), nothing is set.
            int selectedIndex = _tabbedPane.getSelectedIndex();
            if (selectedIndex>=0) {
                _tabbedPane.setToolTipTextAt(selectedIndex, sb.toString());
            }
        }
    }

    /**
     * update the selection list panel for a given DSS file
     * <p>
     *
     * @param pathnameList String[] list of pathnames to show in the
     * pathname list panel
     * @param dataManager DssDataManager of the DSS file where the pathnames are
     * listed from
     *
     */
    public void setPathnameList(String[] pathnameList,
                                DssDataManager dataManager) {
      setPathnameList(pathnameList, dataManager, true);
      //
      // We have the pathnames, now get a filter from
      // our parent ListSelection.
      setToolTipText(dataManager);
    }

    /**
     * update the selection list panel for a given DSS file
     * <p>
     *
     * @param pathnameList String[] list of pathnames to show in the
     * pathname list panel
     * @param dataManager DssDataManager of the DSS file where the pathnames are
     * listed from
     * @param bLinked boolean true if updating all tabs that are linked into
     * this tab. false just update this tab.
     *
     */
    public void setPathnameList(String[] pathnameList,
                                DssDataManager dataManager,
                                boolean bLinked) {
      if (pathnameList != null && _currentPathnamePanel != null) {
          _currentPathnamePanel.setPathnameList(pathnameList, dataManager);
          //
          // Set the filter in the filter panel
          _currentPathnamePanel.setCatalogFilter(getParentCatalogFilter());

          // With bLinked false, only the current panel is updated.
          if (!bLinked) return;

          List linkedTabs = getLinkedTabs();
          for(Object tab : linkedTabs) {
            // Linked pathname panels receive the list itself. Other controllers are only told that
            // the list changed, and only when the list is not empty.
            if (tab instanceof PathnamePanel) {
              ((PathnamePanel)tab).setPathnameList(pathnameList, dataManager);
            }
            else if ((tab instanceof IPanelController)
                     && (pathnameList.length > 0)) {
              ((IPanelController)tab).pathnameListUpdated();
            }
          }

          // The current panel belongs to a group but owns no links. In that case every pathname
          // panel that owns links is given the same list.
          if ((!linkedTabs.isEmpty()) && (_currentPathnamePanel.getLinkedTabs().isEmpty())) {
            int nTabCount = _tabbedPane.getTabCount();
            for (int i = 0; i < nTabCount; ++i) {
              Component comp = _tabbedPane.getComponentAt(i);
              if (comp instanceof PathnamePanel) {
                linkedTabs = ((PathnamePanel)comp).getLinkedTabs();
                if (!linkedTabs.isEmpty()) {
                  ((PathnamePanel)comp).setPathnameList(pathnameList, dataManager);
                }
              }
            }
          }
      } // if (pathnameList != null)
    } // setPathnameList(String[] pathnameList, DssDataManager dataManager, boolean bLinked)

    /**
     * method to define a condensed catalog
     * <p>
     *
     * @param condensed CondensedReference[] list of condensed catalog definitions
     * @param dataManager DssDataManager of the DSS file where the pathnames are
     * listed from
     *
     */
    public void setCondensedCatalog(hec.heclib.dss.CondensedReference[] condensed,
                                    DssDataManager dataManager) {
      if (condensed != null && _currentPathnamePanel!=null) {
        // A condensed catalog goes to the current panel only; linked tabs are not updated.
        _currentPathnamePanel.setCondensedCatalog(condensed, dataManager);
        _currentPathnamePanel.setCatalogFilter(getParentCatalogFilter());
        setToolTipText(dataManager);
      } //  if (condensed != null)
    } // setCondensedCatalog(CondensedReference[] condensed, DssDataManager dataManager)

    /**
     * method to refresh pathname lists when pathnames in the list have been
     * changed
     * <p>
     */
    public void pathnameListUpdated() {
      List linkedTabs = getLinkedTabs();
      // When the current pathname panel is part of a group, every pathname panel in that group is
      // refreshed.
      if (linkedTabs.contains(_currentPathnamePanel)) {
        Iterator iter = linkedTabs.iterator();
        while (iter.hasNext()) {
          Object obj = iter.next();
          if (obj instanceof PathnamePanel) {
            ((PathnamePanel)obj).pathnameListUpdated();
          }
        }
      }
      else {
        _currentPathnamePanel.pathnameListUpdated();
      }
      // The panels may have changed size, so layout is redone.
      revalidate();
    } // pathnameListUpdated()

    /**
     * close all of the currently opened tabs
     * <p>
     *
     */
    public void closeAllTabs() {
      // The components are copied into an array first, so removing tabs inside the loop does not
      // shift the entries still to be visited.
      Component[] comp = _tabbedPane.getComponents();

      // close each file
      for (int i = 0; i < comp.length; ++i) {
        if (comp[i] instanceof PathnamePanel) {
          DssDataManager dataManager = ((PathnamePanel)comp[i]).getDataManager();
          if (dataManager != null) {
            dataManager.close();
          }

          // remove tab
          _tabbedPane.remove(comp[i]);
        }
      }

      // handle clean up
      dssFileClosed();
    } // closeAllTabs()

    /**
     * close all of the currently opened DSS file tabs
     * <p>
     *
     */
    public void closeAllFileTabs() {
      Component[] comp = _tabbedPane.getComponents();

      // close each file
      for (int i = 0; i < comp.length; ++i) {
        if (comp[i] instanceof PathnamePanel) {
          DssDataManager dataManager = ((PathnamePanel)comp[i]).getDataManager();
          if (dataManager != null) {
            // Panels whose manager has no underlying manager are skipped and keep their tabs.
            // Panels with no manager at all are removed.
            if (dataManager.dataManager() == null) {
              continue;
            }
            dataManager.close();
          }

          // remove tab
          _tabbedPane.remove(comp[i]);
        }
      }

      // handle clean up
      dssFileClosed();
    } // closeAllFileTabs()

    /**
     * get the linked tabs of the tab associated with index
     * <p>
     *
     * @param index int the index of the tab for which the linked tabs should be
     * retrieved
     *
     * @return List the list of linked tabs
     *
     */
    protected List<Component> getLinkedTabs(int index) {
      Component comp = _tabbedPane.getComponentAt(index);
      if (comp instanceof PathnamePanel) {
        return ((PathnamePanel)comp).getLinkedTabs();
      }

      return new ArrayList<Component>();
    } // getLinkedTabs(int index)

    /**
     * deal with cleanup after tab has been closed
     * <p>
     *
     */
    protected void tabClosed(Component comp) {
      // get closed tab's DssDataManager
      if (comp instanceof PathnamePanel) {
        DssDataManager dataManager = ((PathnamePanel)comp).getDataManager();
        if (dataManager != null) {
          // The file is closed before observers are notified, so "dssFileClosed" handlers see it
          // already closed.
          dataManager.close();
          dssFileClosed();
          // A tab that is still visible is kept but emptied, for both its pathname list and its
          // condensed catalog.
          if (comp.isVisible()) {
            // clear tab
            ((PathnamePanel)comp).setPathnameList(new String[0], null);
            ((PathnamePanel)comp).setCondensedCatalog(new hec.heclib.dss.CondensedReference[0], null);
          }
        }
      }
    } // tabClosed(Component comp)

    /**
     * called when tab selection changes; handles tab specific actions
     * <p>
     *
     */
    protected void tabSelected() {
      // if we're adding a tab then just return
      if (_addingNewTab) {
        return;
      }

      if (ListSelection.debug) {
        Logger logger = Logger.getLogger(getClass().getName());
        logger.log(Level.FINE, "SelectionAndFilterPanel.tabSelected()");
      }
      // get selected component
      Component comp = _tabbedPane.getSelectedComponent();

      // No selected component means no tabs are left. A blank tab of the previous table type
      // replaces them, and the old manager is passed along with its empty list.
      if (comp == null) {
        int type = _currentPathnamePanel.getTableType();
        DssDataManager dataManager = _currentPathnamePanel.getDataManager();
        newTableView(type, true, "", Color.black, null, false);
        setPathnameList(new String[0], dataManager);
        setCondensedCatalog(new hec.heclib.dss.CondensedReference[0], null);
        return;
      }

      // show or hide the selection buttons for the selected panel
      if (_selectionButtonsPanel != null) {
        if (_currentPanel instanceof IPathNamePanel) {
          ((IPathNamePanel)_currentPanel).setBottom(null);
        }
        if (comp instanceof IPanelController) {
          IPanelController panelController = (IPanelController)comp;
          _selectionButtonsPanel.setVisible(panelController.
                                            showSelectionPanel());
        }
        else {
          if (_currentPanel instanceof IPathNamePanel) {
            ((IPathNamePanel)_currentPanel).setBottom(null);
          }
          _selectionButtonsPanel.setVisible(true);
        }
      }

      // handle pathname panel
      if (comp instanceof PathnamePanel) {
        if (_getTimeWindowButton != null) {
          _getTimeWindowButton.setVisible(comp instanceof IPathNamePanel &&
            !((IPathNamePanel)comp).getLinkedTabs().isEmpty());
        }

        PathnamePanel selectedPanel = (PathnamePanel)comp;

        if (ListSelection.debug) {
          Logger logger = Logger.getLogger(getClass().getName());
          logger.log(Level.FINE, "SelectionAndFilterPanel.tab switched");
        }

        // get divider loc
        int divLoc;
        // The divider is taken from the outgoing panel. When that is not possible, the selected
        // panel's saved split location is used, and failing that, the left component's height
        // minus the filter offset.
        if (_currentPanel instanceof PathnamePanel) {
          divLoc = ((PathnamePanel)_currentPanel).getDividerLocation();
        }
        else if (_currentPanel instanceof IPathNamePanel) {
          divLoc = ((IPathNamePanel)_currentPanel).getDividerLocation();
        }
        else {
          divLoc = selectedPanel.getSplitLocation();
          if (divLoc < 0) {
            divLoc = selectedPanel._splitPane.getLeftComponent().getHeight()
                - selectedPanel.getFilterOffset();
          }
        }

        if (divLoc < 0) {
          divLoc = selectedPanel._splitPane.getLeftComponent().getHeight()
                         - selectedPanel.getFilterOffset();
        }
        // A non-positive result falls back to the proportional default. With 0.8 and a 500-pixel
        // split pane, the divider lands at 400.
        if (divLoc <= 0) {
          selectedPanel._splitPane.setDividerLocation(_dividerLocation);
        }
        else {
          selectedPanel.setDividerLocation(divLoc);
        }

        // set current panel
        if ((selectedPanel != _currentPanel) && (!selectedPanel.isEmpty())) {
          _currentPathnamePanel = selectedPanel;
          _currentPanel = selectedPanel;
          dssFileChanged();

          Container parent = getParent();
          while((parent != null) && !(parent instanceof ListSelection)) {
              parent = parent.getParent();
          }
          // The ancestor ListSelection is told the new primary database only when the panel has a
          // manager.
          if (parent instanceof ListSelection) {
            if(_currentPathnamePanel != null 
                && _currentPathnamePanel.getDataManager() != null) {
              ((ListSelection) parent).setPrimaryDb(_currentPanel.getDataManager());
            }
          }
          return;
        }
      } // if (comp instanceof PathnamePanel)
      else {
        if (comp instanceof IPanelController) {
          _currentPanel = (IPanelController)comp;
          dssFileChanged();
          Container parent = getParent();
          while((parent != null) && !(parent instanceof ListSelection)) {
            parent = parent.getParent();
          }
          if(parent instanceof ListSelection) {
              ((ListSelection)parent).setPrimaryDb(_currentPanel.getDataManager());
          }
        }

        // use the pathname panel linked with the current panel
        List linkedTabs = getLinkedTabs();
        // When the selected controller is a member of a group, the first PathnamePanel in that
        // group becomes the pathname panel. Filter and selection calls then still have a target.
        final Iterator iter = linkedTabs.iterator();
        while (iter.hasNext()) {
          if (iter.next() == _currentPanel) {
            Iterator linkedTabsIter = linkedTabs.iterator();
            while (linkedTabsIter.hasNext()) {
              Object linkedTab = linkedTabsIter.next();
              if (linkedTab instanceof PathnamePanel) {
                _currentPathnamePanel = (PathnamePanel)linkedTab;
                return;
              }
            }
            return;
          }
        }
      } // else
    } // tabSelected()

    /**
     * to allow external objects to observe outcomes
     * @param o the observer
     */
    public void addObserver(Observer o) {
        // The observer is also attached to the current pathname panel. Panels created later do not
        // receive it here.
        if (_observer != null) {
          _observer.addObserver(o);
          // The pathname panel gets the observer only while _observer exists.
          _currentPathnamePanel.addObserver(o);
        }
    } // addObserver(Observer o)

    /**
     * to remove external observer objects
     * @param o the observer
     */
    public void removeObserver(Observer o) {
        if (_observer != null) {
          _observer.deleteObserver(o);
        }
    } // removeObserver(Observer o)

    /**
     * Single call to delete observers and pathname children
     */
    public void done(){
        if (_observer != null){
          _observer.deleteObservers();
        }
    } // done()

    /**
     * For defining popup menus for the pathname browser.  The popup menu definition is done
     * externally and passed into the class via this method.  This is the "super"
     * popup menu, member actions are evaluated in the popup method to define
     * active menu items based on context.
     * @param popup JPopupMenu
     */
    public void setPopup (JPopupMenu popup){
        _popup = popup;
        // Stored so that panels created later receive the same popup.
        _currentPathnamePanel.setPopup(_popup);
    }

    protected void displayPopup(MouseEvent event, Component invoker){
        int x = event.getX();
        int y = event.getY();
        Dimension dim = _popup.getPreferredSize();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension scrnsiz = toolkit.getScreenSize();
        //
        // Figure out where this popup's baseline is on the screen.
        Point pt0 = getLocationOnScreen();
        int windowsToolBarHeight = 50;
        // Distance left between the popup's bottom edge and the screen bottom, keeping the
        // 50-pixel allowance free. For example, with a screen height of 1080, the panel at y 700,
        // a click at y 200 and a popup 250 high, offset is 1080 - (700 + 200 + 250 + 50) = -120,
        // so y becomes 80.
        int offset = scrnsiz.height
            - (pt0.y + y + dim.height + windowsToolBarHeight);
        //
        // If popup goes off the bottom of the screen, scoot it up accordingly.
        if (offset < 0) {
            y += offset;
        }
        int n = _popup.getComponentCount();
        //
        // show the Delete item by default
        Component deleteMenuItem = null;
        for (int ii=0; ii<n; ii++) {
           if ("Delete".equals(_popup.getComponent(ii).getName())) {
               deleteMenuItem = _popup.getComponent(ii);
               deleteMenuItem.setVisible(true);
           }
        }
        //
        // If this panel is controlling a list, invoker will be the
        // _selectedListDisplay.
        if (invoker instanceof JList) {
            if (deleteMenuItem != null){
              deleteMenuItem.setVisible(_popupDeleteActionVisible);
            }
            JList list = (JList)invoker;
              // allow only single selection for moves and pathname display
              int[] sel = list.getSelectedIndices();
              if (sel.length == 1) {
                // The last four popup items are taken to be Move to Top, Move Up, Move Down and
                // Move to Bottom, with one more item before them. With fewer than five items the
                // popup is not shown at all.
                if (n<5) return;

                // show those 5 elements if user has a selection.

                  for (int i=n-5; i<n; i++) {
                     _popup.getComponent(i).setVisible(true);
                  }

                  boolean enableup = true;
                  boolean enabledown = true;
                  ListModel model = list.getModel();
                  int size = model.getSize();
                  // this is the selected row
                  if (sel[0]==size-1) {
                     enabledown = false;
                  }
                  if (sel[0]==0) {
                     enableup = false;
                  }

                  // enable/disable displayed if user has a selection
                  _popup.getComponent(n-4).setEnabled(enableup); // Move to Top
                  _popup.getComponent(n-3).setEnabled(enableup); // Move Up
                  _popup.getComponent(n-2).setEnabled(enabledown); // Move Down
                  _popup.getComponent(n-1).setEnabled(enabledown); // Move to Bottom


              _popup.show(invoker, x, y);
              return;

              } // if (sel.length == 1)
        } // if invoker instanceof JList
        // if we get here, user had multiple selections  or
        // have selected the _selectionList or have selected one of
        // the _pathLists.  Just don't show the last items
        for (int i=n-5; i<n; i++) {
           // Reached when several rows or no row are highlighted, or when the invoker is not a
           // JList. In these cases the last five popup items are hidden.
           _popup.getComponent(i).setVisible(false);
        }
        _popup.show(invoker, x, y);

    } // displayPopup(MouseEvent event, Component invoker)

    /**
     * run the default display action after validation
     */
    protected void runDefaultDisplay() {
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"defaultDisplay");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    } // runDefaultDisplay()

    /**
     * run the default selection action
     */
    protected void runDefaultSelection(){
        // In single-path mode the default action emits "addPathnames" and does not fill the
        // selection list.
        if (_selectionMode == SINGLE_PATH_SELECTION) {
          addPathnames();
        }
        else {
          addToSelection();
        }
        updateSelectionButtons();
    } // runDefaultSelection()

    /**
     * set pathname in filter search
     */
    protected void setPathnameInSearch() {
      String pathname = _currentPathnamePanel.getSearchText();
      addToSelection(pathname);
    }

    protected void selectionUpdated(){
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"selectionUpdated");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    }

    protected void dssFileChanged(){
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"dssFileChanged");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    }

    protected void dssFileClosed(){
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"dssFileClosed");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    }

    protected void getTimeWindow(){
        _currentPathnamePanel.getTimeWindow();
    }

    protected void addPathnames(){
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPathnames");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    }
    protected void replacePathnames(){
        updateSelectionButtons();
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"replacePathnames");
        if (_observer != null) {
          _observer.notifyObservers(event);
        }
    }
/**
 * Return or generate a TimeWindowDialog
 * @return TimeWindowDialog
 */
  protected TimeWindowDialog getTimeWindowDialog() {
      if (_timeWindowDialog == null) {
          // The owner window is looked up only when the dialog is first created. Before the panel
          // sits in a window, windowForComponent returns null and the dialog has no owner.
          Window parent = SwingUtilities.windowForComponent(this);
          _timeWindowDialog = new TimeWindowDialog(parent, "Set Time Window", _preferences, false, true);
          Help.setHelp(_timeWindowDialog, "28");
      }
      return _timeWindowDialog;
  } // getTimeWindowDialog()
  /**
   * Opens the TimeWindowDialog, creating it first if needed.
   */
  public void openTimeWindowDialog(){
      getTimeWindowDialog();
      // catch Ok button event
      _timeWindowDialog.addObserver(this);
      // Modal, so setVisible blocks until the dialog is closed.
      _timeWindowDialog.setModal(true);
      _timeWindowDialog.setVisible(true);
  }
  /**
   * Utility method which returns the time window information as an information string.
   * @return String
   */
  public String getTimeWindowMessage(){
      getTimeWindowDialog();
      return _timeWindowDialog.getTimeWindowMessage();
  } // getTimeWindowMessage()
  /**
   * @param start HecTime
   * @param end HecTime
   * @param applyAll boolean
   */
  public void setTimeWindow(HecTime start, HecTime end, boolean applyAll){
      getTimeWindowDialog();
      _timeWindowDialog.setTimeWindow(start,end,applyAll);
  } // setTimeWindow()
  /**
   * utility method which cycles through the dataSets in the selection list and
   * sets their nominal start - end dates.
   * @param start HecTime
   * @param end HecTime
   * @param applyAll boolean the times are only set if true
   */
  public void setDataTimeWindow(HecTime start, HecTime end, boolean applyAll) {
      // With applyAll false nothing changes. Only entries of the selection list are affected, not
      // highlighted pathnames.
      if (applyAll) {
        for(int i=0; i<_selectionList.size(); i++) {
            DataReference dataSet = _selectionList.get(i);
            dataSet.setTimeWindow(start, end);
        }
      }
  } // setDataTimeWindow()
/**
 * sends selection&filter panel stuff off to be printed.
 * @param showPreview
 */
  public void printCatalog(boolean showPreview) {
      _currentPathnamePanel.printCatalog(showPreview);
  } // printCatalog()

  /**
   * The selection panel is added first, and its REMAINDER constraint ends the grid row, so the
   * button panel is placed on the row below.
   */
  protected void build(int initialTableType, boolean initialSearchByParts) {
      setLayout(new GridBagLayout());
      buildSelectionPanel(initialTableType, initialSearchByParts);
      buildSelectionButtons();
  }
/**
 * builds the top part of the selection panel where the list selection box and panel for the
 * condensed reference panels are defined to hold PathnamePanel components.
 */
  protected void buildSelectionPanel(int tableType, boolean initialSearchByParts) {
      _tabbedPane = new LinkedTabbedPane(this);
      // The listener is registered before the first addTab, so adding that tab already runs
      // tabSelected. At that moment the selection buttons do not exist yet, which is why
      // tabSelected and updateSelectionButtons test the buttons for null.
      _tabbedPane.addChangeListener(e -> tabSelected());

      _selectedListDisplay = new JList();
      _selectedListDisplay.setListData(_selectionList);
      _selectedListDisplay.setBackground(Color.white);

      // The scroll pane has to exist before createPathnamePanel, which passes it to every new
      // PathnamePanel.
      _selectedScrollPane = new JScrollPane();
      _selectedScrollPane.setMinimumSize(new Dimension(300,60));
      _selectedScrollPane.getViewport().add(_selectedListDisplay);
      _selectedScrollPane.setVerticalScrollBarPolicy(JScrollPane.
          VERTICAL_SCROLLBAR_ALWAYS);

      _selectedListSelectionModel = _selectedListDisplay.getSelectionModel();
      _selectedListSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            selectionUpdated();
        }
      });
      // Double clicks and right clicks on the selection list are handled by the inner
      // MouseListener.
      _selectedListDisplay.addMouseListener(new MouseListener());

      // This must be assigned before the first tab is added. The change event fired by addTab runs
      // tabSelected, which reads _currentPathnamePanel.
      _currentPathnamePanel = createPathnamePanel(tableType, initialSearchByParts);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.BOTH;

      if (_useTabbedPanes) {
        // add current panel
        PathnamePanel panelToAdd = _currentPathnamePanel;
        String fileName = _dssFileName;
        _tabbedPane.addTab(RMAIO.getFileFromPath(fileName), null, panelToAdd,  fileName);
        setCloseBtn(panelToAdd);
        if (_tabbedPane.getTabCount()>1)
            removeEmptyTab();
        add(_tabbedPane, gbc);
      }
      else {
        add(_currentPathnamePanel, gbc);
      }
  }
/**
 * builds the bottom part of the selection panel where the button panel is defined
   with buttons for moving objects back and forth from the list of selected objects
   and the pathname lists.
 */
  protected void buildSelectionButtons(){
      _selectionButtonsPanel = new JPanel();
      _selectionButtonsPanel.setBounds(0, 387, 734, 45);
      _selectionButtonsPanel.setForeground(new Color(0, 0, 0));
      add(_selectionButtonsPanel);

      GridBagLayout gridLayout = new GridBagLayout();
      _selectionButtonsPanel.setLayout(gridLayout);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _selectButton = new JButton("Select");
      _selectButton.setMnemonic(KeyEvent.VK_L);
      _selectButton.setActionCommand("Select");
      _selectButton.setToolTipText("Add highlighted pathname(s) to selection list");
      _selectButton.setBounds(122, 10, 119, 25);
      _selectButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_selectButton, gbc);

      _selectButton.setEnabled(false);
      _selectButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addToSelection();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _unselectButton = new JButton("De-Select");
      _unselectButton.setMnemonic(KeyEvent.VK_T);
      _unselectButton.setActionCommand("De-Select");
      _unselectButton.setToolTipText("Remove highlighted pathname(s) from the selection list");
      _unselectButton.setBounds(192, 10, 81, 25);
      _unselectButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_unselectButton, gbc);

      _unselectButton.setEnabled(false);
      _unselectButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeFromSelection();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _clearSelectionButton = new JButton("Clear Selections");
      _clearSelectionButton.setMnemonic(KeyEvent.VK_C);
      _clearSelectionButton.setActionCommand("Clear Selections");
      _clearSelectionButton.setToolTipText("Remove all pathnames from the selection list");
      _clearSelectionButton.setBounds(278, 10, 59, 25);
      _clearSelectionButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_clearSelectionButton, gbc);

      _clearSelectionButton.setEnabled(false);
      _clearSelectionButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            clearSelection();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _restoreSelectionButton = new JButton("Restore Selections");
      _restoreSelectionButton.setMnemonic(KeyEvent.VK_R);
      _restoreSelectionButton.setActionCommand("Restore Selections");
      _restoreSelectionButton.setToolTipText("Restore pathnames from the previous selection list");
      _restoreSelectionButton.setBounds(342, 10, 73, 25);
      _restoreSelectionButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_restoreSelectionButton, gbc);

      _restoreSelectionButton.setEnabled(false);
      _restoreSelectionButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            restoreSelection();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _setTimeWindowButton = new JButton("Set Time Window");
      _setTimeWindowButton.setMnemonic(KeyEvent.VK_W);
      _setTimeWindowButton.setToolTipText(
          "Set a Time Window for time series data sets");
      _setTimeWindowButton.setActionCommand("Set Time Window");
      _setTimeWindowButton.setBounds(492, 10, 119, 25);
      _setTimeWindowButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_setTimeWindowButton, gbc);

      _setTimeWindowButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openTimeWindowDialog();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _getTimeWindowButton = new JButton("Get Time Range");
      _getTimeWindowButton.setMnemonic(KeyEvent.VK_G);
      _getTimeWindowButton.setToolTipText(
          "Get the time range for selected time series data sets");
      _getTimeWindowButton.setActionCommand("Get Time Range");
      _getTimeWindowButton.setBounds(492, 10, 119, 25);
      _getTimeWindowButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_getTimeWindowButton, gbc);
      // Hidden at first. tabSelected shows it only for panels that have linked tabs.
      _getTimeWindowButton.setVisible(false);

      _getTimeWindowButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            getTimeWindow();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 7;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _addPathnamesButton = new JButton("Add Pathnames");
      _addPathnamesButton.setMnemonic(KeyEvent.VK_A);
      _addPathnamesButton.setActionCommand("Add Pathnames");
      _addPathnamesButton.setToolTipText("Add selected pathnames to the current list");
      _addPathnamesButton.setBounds(342, 10, 73, 25);
      _addPathnamesButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_addPathnamesButton, gbc);

      _addPathnamesButton.setEnabled(false);
      _addPathnamesButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addPathnames();
          }
      });

      gbc = new GridBagConstraints();
      gbc.gridx = 8;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(16, 6, 6, 0);
      _replacePathnamesButton = new JButton("Replace Pathnames");
      _replacePathnamesButton.setMnemonic(KeyEvent.VK_R);
      _replacePathnamesButton.setActionCommand("Replace Pathnames");
      _replacePathnamesButton.setToolTipText("Replace the list with the selected pathnames");
      _replacePathnamesButton.setBounds(492, 10, 119, 25);
      _replacePathnamesButton.setForeground(new Color(0, 0, 0));
      _selectionButtonsPanel.add(_replacePathnamesButton, gbc);

      _replacePathnamesButton.setEnabled(false);
      _replacePathnamesButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            replacePathnames();
          }
      });

  } // end of buildSelectionButtons

  /**
   * Set the transferHandler to pass in dragged objects
   * @param transferHandler TransferHandler
   */
  public void setTransferHandler(TransferHandler transferHandler) {
      _transferHandler = transferHandler;
      super.setTransferHandler(transferHandler);
      // Only the current panel receives the handler now. Later panels get it from _transferHandler
      // in createPathnamePanel.
      if (_selectedListDisplay != null)
      _selectedListDisplay.setTransferHandler(_transferHandler);
      if (_currentPathnamePanel != null)
      _currentPathnamePanel.setTransferHandler(_transferHandler);
  }

  public void setFilter(String pathFilter) {
      _currentPathnamePanel.setFilter(pathFilter);
  }

     protected PathnamePanel createPathnamePanel(int tableType, boolean initialSearchByParts){
         PathnamePanel pathnamePanel =
             new PathnamePanel(_dssFileName, tableType, initialSearchByParts, _selectedScrollPane);
          pathnamePanel.addObserver(this);
          pathnamePanel.setForeground(new Color(0, 0, 0));

          // The selection mode is read when the panel is created, so new tabs follow the latest
          // setPathSelectionMode call.
          if (_selectionMode == SINGLE_PATH_SELECTION){
              pathnamePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          }
          else {
            pathnamePanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          }
          // The handler and popup are reapplied so that every new tab behaves like the existing
          // ones.
          if (_transferHandler != null) pathnamePanel.setTransferHandler(_transferHandler);
          if (_popup != null)           pathnamePanel.setPopup(_popup);
          if (_observer != null) {
          }
          return pathnamePanel;
     }
     public void setPathSelectionMode(int mode){
         _selectionMode = mode;
         setPathSelectionMode();
     }

  public void setPathSelectionMode(){
    boolean multiSelect = _selectionMode != SINGLE_PATH_SELECTION;
        // Single-path mode hides the selection list and its buttons, and Add becomes "Set
        // Pathname". Only the current panel's list mode is changed here.
        _selectButton.setVisible(multiSelect);
        _clearSelectionButton.setVisible(multiSelect);
        _clearSelectionButton.setVisible(multiSelect);
        _unselectButton.setVisible(multiSelect);
        _restoreSelectionButton.setVisible(multiSelect);
        _replacePathnamesButton.setVisible(multiSelect);

        // selection list only for multiple selection mode
        _selectedScrollPane.setVisible(multiSelect);
        if (multiSelect) {
            _addPathnamesButton.setText("Add Pathnames");
            _currentPathnamePanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            _addPathnamesButton.setText("Set Pathname");
            _currentPathnamePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
  }
  /**
   * utility method to set the visibility of the selection buttons panel
   * contained by the selection panel
   * @param visible boolean
   */
  public void setSelectionButtonsPanelVisible(boolean visible){
    _selectionButtonsPanel.setVisible(visible);
  }
  /**
   * utility method to return the visibility of the selection buttons panel
   * contained by the selection panel
   * @return boolean
   */
  public boolean isSelectionButtonsPanelVisible(){
     return _selectionButtonsPanel.isVisible();
  }
/**
 * adds pathstringlist selection to the selection objects list.
 * <p>
 * If the selection list is empty it populates the list.  If any of the pathnames
 * in the selectedPathnamesSelectionList are represented in the objects list they
 * are not added.
 */
  public void addToSelection() {
        // splits a server url into protocol, host, port and path
        String parsingRegexp =
            "(.*)//(.*):(.*)/(.*)";
        Pattern parsingPattern = Pattern.compile(parsingRegexp);

        DssDataManager dataManager = _currentPathnamePanel.getDataManager();
        String strUrl = "";
        DataReferenceSet drs = _currentPathnamePanel.getSelectedPathnames();

        // if no name is selected
        if(drs.size() == 0)
          return;

        if((dataManager != null) && dataManager.isRemote()) {

          try {

            strUrl = ((HecDSSUtilitiesRemote)dataManager.dataManager()).getRemoteDSSManager().getServerUrl();

            Matcher m = parsingPattern.matcher(strUrl);
            if (m.matches() && (m.groupCount() == 4)) {
                String host = m.group(2);
                String port = m.group(3);

                Integer iPort = Integer.parseInt(port);
                for(int i=0; i<drs.size(); ++i) {
                  DataReference dataSet = drs.elementAt(i);
                  dataSet.setHost(host);
                  dataSet.setPort(iPort.intValue());
                }
            } // if (m.matches() && (m.groupCount() == 4))
          } catch (RemoteException e) {
            // Failures are only logged at FINE. The references are still added to the selection
            // list, without a host or port.
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.FINE, "Error connecting to remote dss manager.", e);
          } catch (Exception ex) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.FINE, "Error retrieving remote data.", ex);
          }
        } // if((dataManager != null) && dataManager.isRemote())

        booleanContainer applyAll = new booleanContainer();
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        getTimeWindowDialog();
        boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

        // An empty selection list takes the whole batch in one step. The path below adds items one
        // by one.
        if (_selectionList.size() == 0) {
          _selectionList.addAll(drs);
        }
        else {
          for (int i=0; i<drs.size(); i++) {
              DataReference dataSet = drs.elementAt(i);
              String pathname = dataSet.getNominalPathname();
              // Duplicates are detected by nominal pathname.
              if (!_selectionList.containsString(pathname)) {
                  if (timesSet) {
                    dataSet.setTimeWindow(startTime, endTime);
                  }

                // In single-path mode the list is emptied before each new item, so after the loop
                // only the last item that was not already present remains.
                if (_selectionMode == SINGLE_PATH_SELECTION) {
                    _selectionList.removeAllElements();
                }
                  _selectionList.addElement(dataSet);
              } // if (!_selectionList.containsString(pathname))
          } // for (int i=0; i<drs.size(); i++)
        } // if (_selectionList.size() == 0 )
        _currentPathnamePanel.clearSelection();
        _selectedListDisplay.setListData(_selectionList);
        selectionUpdated();
        _currentPathnamePanel.revalidate();
    } // end of public void addToSelection()

    public void addToSelection(DataReferenceSet drs) {
        addToSelection(drs, -1);
    } // addToSelection(DataReferenceSet drs)

    public void addToSelection(DataReferenceSet drs, int idx) {
        if(drs.size() == 0) {
          return;
        }

        for (int i=0; i<drs.size(); i++) {
            DataReference dataSet = drs.get(i);
            // Duplicates here are matched on toString(), not on the nominal pathname.
            String pathname = dataSet.toString();
            if (!_selectionList.containsString(pathname)) {
                // A negative index, or one past the size, appends at the end. Each item goes in
                // after the one before it, so a batch keeps its order.
                if ((idx >= 0) && (idx <= _selectionList.size())) {
                  _selectionList.add(idx++, dataSet);
                }
                else {
                  _selectionList.addElement(dataSet);
                }
            }
        }
        _currentPathnamePanel.clearSelection();
        _selectedListDisplay.setListData(_selectionList);
        selectionUpdated();
        repaint();
    } // addToSelection(DataReferenceSet drs, int idx)

    public void addToSelection(String pathname) {
        booleanContainer applyAll = new booleanContainer();
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        getTimeWindowDialog();
        boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

        // An entry that is already present is left as it is, and no time window is applied to it.
        if (!_selectionList.containsString(pathname)) {
            DataReference dataSet =
                new DataReference(pathname, _currentPathnamePanel.getDssFileName());
            if (timesSet) {
              dataSet.setTimeWindow(startTime, endTime);
            }

          if (_selectionMode == SINGLE_PATH_SELECTION) {
              _selectionList.removeAllElements();
          }
          _selectionList.addElement(dataSet);
        } // if (!_selectionList.containsString(pathname))

        _selectedListDisplay.setListData(_selectionList);
        selectionUpdated();
        repaint();
    } // addToSelection(String pathname)

/**
 * adds all pathnames in the pathname list to the selected pathnames list.
 */
  public void selectAll() {
      booleanContainer applyAll = new booleanContainer();
      HecTime startTime = new HecTime();
      HecTime endTime = new HecTime();
      getTimeWindowDialog();
      boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

      DataReferenceSet dataReferenceSet = _currentPathnamePanel.getAllPathnames();

      // The time window is set on every reference before duplicates are filtered out.
      if (timesSet) {
        for(int i=0; i<dataReferenceSet.size(); ++i) {
          DataReference dataSet = dataReferenceSet.elementAt(i);
          dataSet.setTimeWindow(startTime, endTime);
        }
      }

      if (_selectionList.size() == 0) {
        _selectionList.addAll(dataReferenceSet);
      }
      else // add items that are not in list
      {
        // Walks backwards so that remove(i) does not shift entries that have not been checked yet.
        for(int i=dataReferenceSet.size()-1; i>=0; --i) {
          DataReference dataSet = dataReferenceSet.elementAt(i);
          if(_selectionList.containsString(dataSet.pathname()))
            dataReferenceSet.remove(i);
        }

        _selectionList.addAll(dataReferenceSet);
      } // else if (_selectionList.size() == 0)

      // Highlights in the pathname panel are cleared so the same rows are not added twice by
      // accident.
      _currentPathnamePanel.clearSelection();
      _selectedListDisplay.setListData(_selectionList);
      selectionUpdated();
      repaint();
  } // selectAll()

/**
 * removes highlighted selections in the selection list
 */
  public void removeFromSelection() {
      if (_selectedListDisplay.isSelectionEmpty()) {
          return;
      }
      Object[] selected = _selectedListDisplay.getSelectedValues();
      if (selected.length == 0) {
          return;
      }
      for (int i=0; i<selected.length; i++) {
         // Rows are matched by toString(). Each removed entry is appended to
         // _previousSelectionList so Restore Selections can bring it back.
         int j = _selectionList.indexOfString(selected[i].toString());
         if (j>=0) {
             _selectionList.removeElementAt(j);
             _previousSelectionList.add(selected[i]);
         }
      }
      _restoreSelectionButton.setEnabled(_previousSelectionList.size() > 0);
      _selectedListDisplay.setListData(_selectionList);
      selectionUpdated();
      repaint();

  } // end of removeFromSelection()
/**
 * clears the contents of the selection list
 */
  public void clearSelection() {
    if (_selectionList.size() > 0) {
        // The previous list is replaced, not extended, so Restore brings back only the latest
        // Clear plus any De-Selects made after it.
        _previousSelectionList.removeAllElements();
        for (int i=0; i<_selectionList.size(); i++){
          _previousSelectionList.addElement(_selectionList.get(i));
          }
        _selectionList.removeAllElements();
        _selectedListDisplay.setListData(_selectionList);

        if (_previousSelectionList.size() > 0){
             _restoreSelectionButton.setEnabled(true);
        }
        else {
            _restoreSelectionButton.setEnabled(false);
        }
    }
    selectionUpdated();
    repaint();
  } // clearSelection()

  void restoreSelection() {
    for (int i=0; i<_previousSelectionList.size(); i++) {
      if (!_selectionList.containsString(_previousSelectionList.get(i).toString())){
          _selectionList.addElement(_previousSelectionList.get(i));
      }
    }
    _selectedListDisplay.setListData(_selectionList);
    _previousSelectionList.removeAllElements();
    selectionUpdated();
    _restoreSelectionButton.setEnabled(false);
    repaint();
  } // restoreSelection()


    public void setDividerLocation(int dividerLoc) {
        _currentPathnamePanel.setDividerLocation(dividerLoc);
    } // setDividerLocation(int dividerLoc)

    public int getDividerLocation() {
        return _currentPathnamePanel.getDividerLocation();
    } // getDividerLocation()

/**
 * enables and disables buttons based on current state, usually called by
 * pathname selection handlers.
 */
  void updateSelectionButtons() {
      // Returns early until buildSelectionButtons has run. Tab and list selection events can
      // arrive during buildSelectionPanel, before any button exists.
      if (_selectButton == null) return;
      if (_currentPathnamePanel.getSelectedPathnamesSize() == 0) {
          _selectButton.setEnabled(false);
        }
        else {
          _selectButton.setEnabled(true);
        }

        if (_selectedListDisplay.isSelectionEmpty()) {
          _unselectButton.setEnabled(false);
        }
        else {
          _unselectButton.setEnabled(true);
        }

        // The model size reflects the vector last passed to setListData.
        int size = _selectedListDisplay.getModel().getSize();
        if (size == 0) {
          _clearSelectionButton.setEnabled(false);
        }
        else {
          _clearSelectionButton.setEnabled(true);
        }

        // Add and Replace are enabled either by a non-empty selection list or, when that list is
        // empty, by highlighted pathnames.
        if (getSelectedPathnamesSize() > 0) {
            _addPathnamesButton.setEnabled(true);
            _replacePathnamesButton.setEnabled(true);
        }
        else {
            _addPathnamesButton.setEnabled(false);
            _replacePathnamesButton.setEnabled(false);
        }

        return;
  } // updateSelectionButtons()

  public boolean getTimeWindow(HecTime startTime, HecTime endTime) {
    booleanContainer applyToAll = new booleanContainer();
    getTimeWindowDialog();
    // Returns false in water year mode, even when the dialog has times set.
    return ((_timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll)) &&
            (!_timeWindowDialog.isWaterYear()));
  } // getTimeWindow(HecTime startTime, HecTime endTime)

/**
 * Method which catches update messages from other objects including ListSelection
 * which sets the times for the DataSets in the list and the timeWindowDialog
 * which sets the time window for subsequent operations.  Also catches the
 * pathnameSelected message issued from the PathnamePanels.
 * @param o Observable
 * @param arg Object
 */
  public void update(Observable o, Object arg) {
      if (arg instanceof ActionEvent) {
        ActionEvent event = (ActionEvent) arg;
        String eventName = event.getActionCommand();
        // Acts only once the dialog exists. With applyAll set, the window is applied to every
        // selection list entry, and the same event is then passed on to this panel's observers.
        if (eventName.compareTo("timesUpdated") == 0) {
          if (_timeWindowDialog != null) {
            HecTime startTime = new HecTime();
            HecTime endTime = new HecTime();
            booleanContainer applyToAll = new booleanContainer();
            _timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll);
            setDataTimeWindow(startTime, endTime, applyToAll.value);
            if (_observer != null) {
              _observer.notifyObservers(event);
            }
          }
        } // if (eventName.compareTo("timesUpdated") == 0)
        else if (eventName.compareTo("pathnameSelected") == 0) {
          selectionUpdated();
        }
        else if (eventName.compareTo("pathnamesShownUpdated") == 0) {
          selectionUpdated();
        }
        else if (eventName.compareTo("runDefaultSelection") == 0) {
          runDefaultSelection();
        } // else ((eventName.compareTo("runDefaultSelection") == 0)
        else if (eventName.compareTo("pathnameSetInSearch") == 0) {
          setPathnameInSearch();
        } // else ((eventName.compareTo("pathnameSetInSearch") == 0)
      }
  } // update(Observable o, Object arg)

  /**
   * adds a listener to the selection model of the selection list.
   * @param listener ListSelectionListener
   */
  public void addListSelectionListener(ListSelectionListener listener){
       _selectedListSelectionModel.addListSelectionListener(listener);
  } // addListSelectionListener(ListSelectionListener listener)
  /**
   * removes a listener from the selection model of the selection list.
   * @param listener ListSelectionListener
   */
  public void removeListSelectionListener(ListSelectionListener listener){
       _selectedListSelectionModel.removeListSelectionListener(listener);
  } // removeListSelectionListener(ListSelectionListener listener)
  /**
   * returns the list displaying the selected objects.
   * @return JList
   */
  public JList getSelectionList(){
      return _selectedListDisplay;
  } // getSelectionList()
  /**
   * moves a selected item(s) to the front of the selection list.
   */
  public void moveTop() {
      // Requires a highlighted row. With none, getSelectedIndex returns -1 and remove(-1) throws.
      int sel = _selectedListDisplay.getSelectedIndex();
      Object obj = _selectionList.remove(sel);
      _selectionList.add(0, obj);
      _selectedListDisplay.setListData(_selectionList);
      _selectedListDisplay.clearSelection();
      _selectedListDisplay.setSelectedIndex(0);
      repaint();
  } // moveTop()
  /**
   * moves a selected item(s) up one notch in the selection list.
   */
  public void moveUp() {
    // Requires a highlighted row above row 0. For row 0, add(-1, obj) throws after the item has
    // already been removed.
    int sel = _selectedListDisplay.getSelectedIndex();
      Object obj = _selectionList.remove(sel);
      _selectionList.add(sel-1, obj);
      _selectedListDisplay.setListData(_selectionList);
      _selectedListDisplay.clearSelection();
      _selectedListDisplay.setSelectedIndex(sel-1);
      repaint();
  } // moveUp()
  /**
   * moves a selected item(s) down one notch in the selection list.
   */
  public void moveDown() {
    // Requires a highlighted row above the last row. For the last row, add(size + 1, obj) throws
    // after the item has already been removed.
    int sel = _selectedListDisplay.getSelectedIndex();
      Object obj = _selectionList.remove(sel);
      _selectionList.add(sel+1, obj);
      _selectedListDisplay.setListData(_selectionList);
      _selectedListDisplay.clearSelection();
      _selectedListDisplay.setSelectedIndex(sel+1);
      repaint();
  } // moveDown()
  /**
   * moves a selected item(s) to the bottom of the selection list.
   */
  public void moveBottom() {
    // Requires a highlighted row. With none, getSelectedIndex returns -1 and remove(-1) throws.
    int sel = _selectedListDisplay.getSelectedIndex();
      Object obj = _selectionList.remove(sel);
      _selectionList.add(obj);
      _selectedListDisplay.setListData(_selectionList);
      _selectedListDisplay.clearSelection();
      _selectedListDisplay.setSelectedIndex(_selectionList.size()-1);
      repaint();
  } // moveBottom()

 public String getDssFileName(){
    return _dssFileName;
  }

    class MouseListener
        extends MouseAdapter {

       public void mouseClicked(MouseEvent event){
            Object object = event.getSource();
           if (object == _selectedListDisplay) {
                // The click count is tested before the button, so a double click with any button,
                // the right one included, removes the highlighted rows instead of opening the
                // popup.
                if (event.getClickCount() >= 2){
                    removeFromSelection();
                }
                else if (SwingUtilities.isRightMouseButton(event)) {
                    displayPopup(event, _selectedListDisplay);
                }
            } // if (object == _selectedListDisplay)
       } // mouseClicked(MouseEvent event)

    } // class MouseListener extends MouseAdapter
  public void setPopupDeleteActionVisible(boolean visible){
      _popupDeleteActionVisible = visible;
      _currentPathnamePanel.setPopupDeleteActionVisible(visible);
  }
} // class SelectionAndFilterPanel extends JPanel implements Observer
