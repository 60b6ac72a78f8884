/*
 * Shows a filter panel above a vertical split pane whose top half is a table of DSS pathnames and
 * whose bottom half is a scroll pane supplied by the caller. newTableView picks a table model for
 * the requested list type, and setPathnameList or setCondensedCatalog fills that model, rebuilds
 * it, hands it to the filter panel and resizes the columns. Selection changes and double clicks go
 * out as ActionEvents through a shared ObservableClass to observers registered with addObserver,
 * and a right click shows the popup menu. The constructor must call buildTable before build,
 * because build calls newTableView, which installs the model on the table.
 */
package hec.dssgui;

import hec.heclib.dss.DataReference;
import hec.heclib.dss.DataReferenceSet;
import hec.heclib.dss.DssDataManager;
import hec.util.ElapsedTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import rma.swing.table.TablePrintManager;

public class PathnamePanel extends JPanel implements IPathNamePanel, IPanelController
{
	private static final Logger LOGGER = Logger.getLogger(PathnamePanel.class.getName());
    protected JPanel                  jPanelPathList;
    private PathnameFilterPanel _pathnameFilterPanel;
    protected JScrollPane             _pathnameScrollPane;
    protected JScrollPane             _selectedScrollPane;
    protected JSplitPane              _splitPane;
    protected BasePathnameTableModel  _tableModel;
    protected ListSelectionModel      _pathnameListSelectionModel;
    protected PathnameTable           _pathnameTable;
    protected String                  _dssFileName;
    protected String                  _programName;
    protected int                     _listTableType;
    /**
     * Notifier used by pathnameSelected and runDefaultSelection; addObserver registers observers
     * here and on the filter panel.
     */
    protected ObservableClass         _observer;
    protected JPopupMenu              _popup;
    protected javax.swing.TransferHandler _transferHandler = null;
    /**
     * Combined height of the split pane children seen on the last resize; starting at 0 means the
     * first real resize applies _dividerLocation.
     */
    protected int                     _previousSplitPaneHeight = 0;
    /**
     * Divider position as a fraction of split pane height; ComponentAdapter updates it only with
     * values strictly between 0.05 and 0.95.
     */
    protected double                  _dividerLocation = 0.8;
    /**
     * Kept so that a PathnamePartsTableModel created later by newTableView gets the same column
     * names.
     */
    protected String[]                _partColumns = null;  
    /**
     * Kept so that a PathnameListTableModel created later by newTableView gets this column name.
     */
    protected String                  _listColumn = null;
    /**
     * Read by displayPopup each time the popup opens, to show or hide any item named "Delete".
     */
    private boolean _popupDeleteActionVisible = true;
    private String _catalogFilter=null;
    private boolean _canClose = true;
    /**
     * Components added through addLinkedTab; getLinkedTabs returns this same list.
     */
    private final List<Component> linkedTab = new ArrayList<>();
    
    /**
     * selectedScrollPane must be non-null, because build adds a component listener to it and
     * places it in the split pane.
     */
    public PathnamePanel(String programName, int initialTableType, boolean searchByParts, JScrollPane selectedScrollPane)
    {
    	this._programName = programName;
    	this._listTableType = initialTableType;
    	this._selectedScrollPane = selectedScrollPane;
        _observer = new ObservableClass();
        buildTable();
        build( searchByParts );
    }

    /**
     * A null list leaves the model untouched and skips the width adjustment, but the divider logic
     * still runs. The divider is read and restored only while the panel is visible, so rebuilding
     * the list does not move it.
     */
    public void setPathnameList(String[] pathnameList, DssDataManager dataManager)
    {
        if (ListSelection.debug)
        {
            int len;
            if  (pathnameList == null)
            {
                len = -1;
            }
            else
            {
                len = pathnameList.length;
            }
            LOGGER.log(Level.INFO, "Enter PathnamePanel.setPathnameList(), list length = {0}", len);
        }
        int divider = 0;
        if (isVisible())
        {
            divider = getDividerLocation();
        }
        if (pathnameList != null)
        {
            if (_tableModel != null)
            {
                _tableModel.setPathnameList(pathnameList, dataManager);
                // buildList runs after the new data is set, and the filter panel is given the
                // model again so it filters the new contents.
                _tableModel.buildList();
                if (_pathnameFilterPanel != null)
                    _pathnameFilterPanel.setTableModel(_tableModel);
            }
        }
        if (isVisible())
        {
            setDividerLocation(divider);
        }
        if (pathnameList != null)
        {
            adjustTableWidths();
        }
        
    }

    /**
     * Unlike setPathnameList, this reads the divider even when hidden and restores it only when
     * the list and model are both non-null.
     */
    public void setCondensedCatalog(hec.heclib.dss.CondensedReference[] condensedList, DssDataManager dataManager)
    {
        if (ListSelection.debug)
        {
            int len;
            if  (condensedList == null)
            {
                len = -1;
            }
            else
            {
                len = condensedList.length;
            }
            System.out.println("Enter PathnamePanel.setCondensedCatalog(), list length = " + len);
        }
        int divider = getDividerLocation();
        if (condensedList != null)
        {
            if (_tableModel != null)
            {
                _tableModel.setCondensedCatalog(condensedList, dataManager);
                _tableModel.buildList();
                if (_pathnameFilterPanel != null)
                    _pathnameFilterPanel.setTableModel(_tableModel);
                setDividerLocation(divider);
            }
        }
        if (condensedList != null)
        {
            adjustTableWidths();
        }
        
    }
    
    /**
     * When the current model already has the class the new type needs, it is kept, along with its
     * sorter and selection. An unrecognized type leaves _tableModel as it is, but sameModel stays
     * false, so that model is reinstalled and its selection is cleared.
     */
    public void newTableView(int tableType, String dssFileName)
    {
        if (ListSelection.debug)
        {
            System.out.println("Enter PathnamePanel." + "newTableView() " + ElapsedTime.elapsedTimeDescription(true));
        }
        boolean sameModel = false;
        _listTableType = tableType;
        _dssFileName = dssFileName;
        if (_listTableType == SelectionAndFilterPanel.PATHNAME_LIST)
        {
            if (_tableModel instanceof PathnameListTableModel)
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new PathnameListTableModel();
            }
            if (_listColumn != null)
            {
                ((PathnameListTableModel)_tableModel).setColumnName(_listColumn);
            }
        }
        else if(_listTableType == SelectionAndFilterPanel.CONDENSED_CATALOG)
        {
            // Both condensed types share CondensedPathnameTableModel and differ only in the
            // collection-group flag, so switching between them keeps the model and the selection.
            if (_tableModel instanceof CondensedPathnameTableModel)
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new CondensedPathnameTableModel();
            }
            ((CondensedPathnameTableModel)_tableModel).setUseCollectionGroups(false);
        }
        else if(_listTableType == SelectionAndFilterPanel.CONDENSED_GROUP_COLLECTIONS)
        {
            if (_tableModel instanceof CondensedPathnameTableModel)
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new CondensedPathnameTableModel();
            }
            ((CondensedPathnameTableModel)_tableModel).setUseCollectionGroups(true);
        }
        else if(_listTableType == SelectionAndFilterPanel.PATHNAME_PARTS)
        {
            // The extra instanceof test keeps a CondensedPathnameTableModel from being reused as
            // the parts model.
            if ((_tableModel instanceof PathnamePartsTableModel) && !(_tableModel instanceof CondensedPathnameTableModel))
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new PathnamePartsTableModel();
            }
            if (_partColumns != null)
            {
                ((PathnamePartsTableModel)_tableModel).setColumnNames(_partColumns);
            }
        }
        else if(_listTableType == SelectionAndFilterPanel.NO_PATHNAMES)
        {
            if (_tableModel instanceof NoPathnamesTableModel)
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new NoPathnamesTableModel();
            }
        }
        else if(_listTableType == SelectionAndFilterPanel.UNSORTED_LIST)
        {
            if (_tableModel instanceof UnsortedListTableModel)
            {
                sameModel = true;
            }
            else
            {
                _tableModel = new UnsortedListTableModel();
            }
        }

        if (!sameModel)
        {
            if (_tableModel != null)
            {
                _pathnameTable.setModel(_tableModel);
            }
            // Unsorted and empty models get no row sorter, so their rows stay in model order;
            // every other model gets a fresh TableRowSorter.
            if ((_tableModel instanceof UnsortedListTableModel) ||
                    (_tableModel instanceof NoPathnamesTableModel))
            {
                _pathnameTable.setRowSorter(null);
            }
            else
            {
                RowSorter<BasePathnameTableModel> sorter = new TableRowSorter<BasePathnameTableModel>(_tableModel);
                _pathnameTable.setRowSorter(sorter);
            }
            // Cleared because row indexes from the old model no longer point to the same rows.
            _pathnameTable.clearSelection();
        }
    }

    /**
     * Stored as well as applied, so buildTable can pass it to a table created later; the table is
     * also given the handler directly.
     */
    public void setTransferHandler(javax.swing.TransferHandler th)
    {
        _transferHandler = th;
        super.setTransferHandler(th);
        if (_pathnameTable != null)
        {
            _pathnameTable.setTransferHandler(_transferHandler);
        }
    }

    public String getDssFileName()
    {
		return _dssFileName;
	}

	/**
	 * Not empty once a non-empty file name is set or the table has rows. For example, file name ""
	 * with 0 rows gives true.
	 */
	public boolean isEmpty()
    {
        if (   (_dssFileName != null && _dssFileName.length() != 0)
            || (_pathnameTable != null && _pathnameTable.getRowCount() != 0) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public BasePathnameTableModel getTableModel()
    {
        return _tableModel;
    }

    public void pathnameListUpdated()
    {
        if (ListSelection.debug)
        {
            System.out.println("Enter PathnamePanel." + "pathnameListUpdated() " + ElapsedTime.elapsedTimeDescription(true));
        }
        // Needs a non-null model; observers of the model repaint the table from its current data.
        _tableModel.fireTableDataChanged();
    }

	public int getPathnamesDisplayedSize() {
        return _tableModel.getPathnamesDisplayedSize();
	}

    public String []  getPathnameList()
    {
        return _tableModel.getPathnameList();
    }

    /**
     * Non-condensed models give an empty array, not null.
     */
    public hec.heclib.dss.CondensedReference [] getCondensedCatalog()
    {
        if (_tableModel instanceof CondensedPathnameTableModel)
        {
            return ((CondensedPathnameTableModel)_tableModel).getCondensedCatalog();
        }
        else
        {
            return new hec.heclib.dss.CondensedReference[0]; 
        }
    }

	/**
	 * Gives "" when no filter panel exists.
	 */
	public String getFilterSelection( int partNumber )
	{
        if (_pathnameFilterPanel == null)
            return "";
		return _pathnameFilterPanel.getFilterSelection(partNumber);
	}

	public int getTableType()
	{
		return _listTableType;
	}

	public int getSelectedPathnamesSize()
	{
        return _pathnameTable.getSelectedPathnamesSize();
	}

	/**
	 * For a remote data manager, the server URL is split by this pattern and its host and port are
	 * stamped on every selected reference. "a//h:99/n" gives host "h" and port 99. Because the
	 * groups are greedy, "a//h:99/n/m" gives the port text "99/n", parseInt throws, the second
	 * catch logs it, and the references come back without host or port.
	 */
	public DataReferenceSet getSelectedPathnames()
	{
    String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
    Pattern parsingPattern = Pattern.compile(parsingRegexp);
    String strUrl = "";
    
    DataReferenceSet drs = _pathnameTable.getSelectedPathnames(_dssFileName);

    DssDataManager dataManager = getDataManager();
    if((dataManager != null) && (dataManager.isRemote()))
    {
		if (dataManager.dataManager() != null)
		{
			try
			{
				strUrl = ((mil.army.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote)dataManager.dataManager()).getRemoteDSSManager().getServerUrl();
				Matcher m = parsingPattern.matcher(strUrl);
				// This pattern always has four groups, so the check reduces to matches().
				if (m.matches() && m.groupCount() == 4)
				{
					String  host = m.group(2);
					String port = m.group(3);
					Integer  iPort =  Integer.parseInt(port);
					for (int i=0; i<drs.size(); i++)
					{
						DataReference dataSet = drs.elementAt(i);
						dataSet.setHost(host);
						dataSet.setPort(iPort);
					}
				}
			}
			catch(RemoteException e)
			{
				LOGGER.log(Level.WARNING, "Error connecting to remote dss manager.", e);
			}
			catch(Exception ex)
			{
				LOGGER.log(Level.WARNING, "Error retrieving remote data.", ex);
			}
		}
    }
	return drs;
    }

    public void clearSelection()
    {
        _pathnameTable.clearSelection();
    }

    public String getFirstSelectedPathname()
    {
        return _pathnameTable.getFirstSelectedPathname();
    }

    public JScrollPane getPathnameScrollPane()
    {
        return _pathnameScrollPane;
    }

	/**
	 * Walks model rows, not view rows, so sorting does not change the order; each reference takes
	 * the nominal pathname and the condensed reference for its row.
	 */
	public DataReferenceSet getAllPathnames() 
	{
        DataReferenceSet drs = new DataReferenceSet();
        for (int i=0; i<_tableModel.getRowCount(); ++i)
        {
            DataReference dataSet = new DataReference(_tableModel.getNominalPathname(i), _dssFileName,
            		_tableModel.getCondensedReference(i));
            drs.add(dataSet);
        }
		return drs;
	}

	/**
	 * The Thread serves only as a Runnable: invokeLater calls its run method later on the event
	 * dispatch thread. The table and title are captured at call time.
	 */
	public void printCatalog(boolean showPreview) 
	{
		final JTable pathTable = _pathnameTable;
		final String title = _dssFileName;
		final boolean preview = showPreview;
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
		        TablePrintManager printManager = new TablePrintManager(pathTable);
                printManager.getPrintProperties().title = title;
                if (preview)
                {
                printManager.printPreview();
                }
                else
                {
                	printManager.printData();
                }
			}
		});
		javax.swing.SwingUtilities.invokeLater(thread);
	}
	
	/**
	 * Height of the filter panel, or 0 without one.
	 */
	public int getFilterOffset()
	{
		if (_pathnameFilterPanel != null && _pathnameFilterPanel.getSize() != null)
		{
			return _pathnameFilterPanel.getSize().height;
		}
		return 0;
	}
    /**
     * The filter row gets no vertical weight, so the split pane below takes all extra height.
     * newTableView starts with an empty file name and needs _pathnameTable from buildTable.
     */
    protected void build(boolean searchByParts)
    {
        setLayout(new GridBagLayout());
        _pathnameFilterPanel = new PathnameFilterPanel(_programName);
        _pathnameFilterPanel.setSearchMethod( searchByParts );

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 0, 4, 0);
        add(_pathnameFilterPanel, gbc);

        newTableView(_listTableType, "");

        _pathnameScrollPane = new JScrollPane(_pathnameTable);
        _pathnameScrollPane.setMinimumSize(new Dimension(300, 80));
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _pathnameScrollPane, _selectedScrollPane);
        _splitPane.setDividerSize(4);
        _splitPane.setDividerLocation(0.8);
        // Both halves report resizes, so ComponentAdapter can record or reapply the divider
        // fraction.
        _pathnameScrollPane.addComponentListener(new ComponentAdapter());
        _selectedScrollPane.addComponentListener(new ComponentAdapter());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(_splitPane, gbc);
    }

    /**
     * The selection listener waits until getValueIsAdjusting is false, so a drag across many rows
     * sends one pathnameSelected event, not one per row.
     */
    protected void buildTable()
    {
        _pathnameTable = new PathnameTable();
        _pathnameTable.setDragEnabled(true);
        _pathnameListSelectionModel = _pathnameTable.getSelectionModel();
        
        _pathnameListSelectionModel.addListSelectionListener(
            new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    if (!e.getValueIsAdjusting())
                    {
                        pathnameSelected();
                    }
                }
            });
        
		MouseListener aMouseListener = new MouseListener();
		_pathnameTable.addMouseListener(aMouseListener);
        if (_transferHandler != null)
        {
            _pathnameTable.setTransferHandler(_transferHandler);
        }
    }

	/**
	 * Stored for later models and applied now only if the current model is a parts model;
	 * fireTableStructureChanged makes the table rebuild its columns with the new names.
	 */
	public void setColumnNamesForPartsTable( String[] partColumns) 
	{
		_partColumns = partColumns;
		if (_tableModel instanceof PathnamePartsTableModel)
		{
			((PathnamePartsTableModel)_tableModel).setColumnNames(partColumns);
			((PathnamePartsTableModel)_tableModel).fireTableStructureChanged();
		}
	}

	
	/**
	 * Same pattern as the parts table: store the name, and apply it with a structure change if the
	 * list model is active.
	 */
	public void setColumnNameForListTable(String listColumn) 
	{
		_listColumn = listColumn;
		if (_tableModel instanceof PathnameListTableModel)
		{
			((PathnameListTableModel)_tableModel).setColumnName(listColumn);
			((PathnameListTableModel)_tableModel).fireTableStructureChanged();
		}
	}

	/**
	 * This and the following filter-panel delegates do nothing, or return a default, when no
	 * filter panel exists.
	 */
	public void setPartNamesForFilter(String[] names) 
	{
        if (_pathnameFilterPanel == null)
            return;
        _pathnameFilterPanel.setLabelNames(names);
	}

	public void catalogUpdated()
	{
        if (_pathnameFilterPanel == null)
            return;
        _pathnameFilterPanel.catalogUpdated();
    }

	public void setSearchMethod( boolean searchByParts)
	{
        if (_pathnameFilterPanel == null)
            return;
        _pathnameFilterPanel.setSearchMethod(searchByParts);
    }

	public boolean getSearchMethod( )
	{
		if (_pathnameFilterPanel == null)
			return false;
		return _pathnameFilterPanel.getSearchMethod();
    }

	public void resetSearchString( )
	{
        if (_pathnameFilterPanel == null)
            return;
        _pathnameFilterPanel.reset();
    }

    /**
     * Comes from the current model, so it changes when setPathnameList or setCondensedCatalog
     * passes a new manager.
     */
    public DssDataManager getDataManager()
    {
        return _tableModel.getDataManager();
    }

	public void setFilter(String pathFilter)
	{
        if (_pathnameFilterPanel == null)
            return;
        _pathnameFilterPanel.setFilter(pathFilter);
    }

	public void setSelectionMode( int mode )
	{
        _pathnameTable.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Column 0 is fixed at 70 pixels. Each middle column gets 70% of a share proportional to its
     * content length (at least 8, or 26 for some condensed columns) plus 30% of an even share, and
     * the last column takes what remains. Example: width 800, four columns with lengths 10, 20,
     * 30, 20 give ratio 10, so column 1 gets about 140+60=200, column 2 about 270, and column 3
     * about 800-540=260.
     */
    protected void adjustTableWidths()
    {
        if (ListSelection.debug)
        {
            System.out.println("Enter PathnamePanel." + "adjustTableWidths() " + ElapsedTime.elapsedTimeDescription(true));
        }
        javax.swing.table.TableColumn column = null;
        int totalPartLength = 0;
        int width;
        int i;
        // Sized for at most seven columns, the widest layout this method sets minimums for.
        int[] length = new int[7];
        if (_pathnameTable == null)
        {
            return;
        }
        Dimension dim = _pathnameTable.getPreferredScrollableViewportSize();
        int panelWidth = dim.width;
        if (_tableModel == null)
        {
            return;
        }
        int[] maxLengths = _tableModel.getMaxLengths();
        for ( i=0; i < _tableModel.getColumnCount(); ++i)
        {
            length[i] = maxLengths[i];
            column = _pathnameTable.getColumnModel().getColumn(i);
            if (length[i] < 8) length[i] = 8;
            if ((i == 4) && (_listTableType == SelectionAndFilterPanel.CONDENSED_CATALOG) && (length[i] < 26))
            {
                length[i] = 26;
            }
            if ((i == 4) && (_listTableType == SelectionAndFilterPanel.CONDENSED_GROUP_COLLECTIONS) && (length[i] < 26))
            {
                length[i] = 26;
            }
            if ((i == 6) && (_listTableType == SelectionAndFilterPanel.CONDENSED_GROUP_COLLECTIONS) && (length[i] < 26))
            {
                length[i] = 26;
            }
            totalPartLength = totalPartLength + length[i];
        }
        // Every column adds at least 8, so the divisor is non-zero whenever the loop below runs.
        float ratio = (float)panelWidth/(float)totalPartLength;
        int totalWidth = 0;
        for ( i=0; i < _tableModel.getColumnCount(); ++i)
        {
            column = _pathnameTable.getColumnModel().getColumn(i);
            
            if (i == 0)
            {
                width = 70;
            }
            else
            {
                width = (int)((float)length[i]*ratio*0.7 + (float)panelWidth/_tableModel.getColumnCount()*0.3);
            }
            // With a single column, column 0 takes this else branch, so it gets the whole panel
            // width with no 70-pixel limits.
            if (i < _tableModel.getColumnCount() - 1)
            {
                column.setPreferredWidth(width);
                totalWidth = totalWidth + width;
                if (i == 0)
                {
                    column.setMaxWidth(70);
                    column.setMinWidth(70);
                }
            }
            else
            {
                // make last column width = whatever remains.
                column.setPreferredWidth(panelWidth - totalWidth);
            }
        } 
    }

    /**
     * Ignored when no filter panel exists; otherwise the observer receives events from this panel
     * and from the filter panel.
     */
    public void addObserver(Observer o)
    {
        if(_pathnameFilterPanel == null)
        {
            return;
        }
        if (_observer != null)
        {
            _observer.addObserver(o);
            _pathnameFilterPanel.addObserver(o);
        }
    }

    /**
     * Removes the observer from this panel's own notifier and from the filter panel.
     */
    public void removeObserver(Observer o)
    {
        if (_observer != null)
        {
            _observer.deleteObserver(o);
            _pathnameFilterPanel.removeObserver(o);
        }
    }

    /**
     * Clears only this panel's notifier; observers registered on the filter panel are not removed
     * here.
     */
    public void done()
    {
        if (_observer != null)
        {
            _observer.deleteObservers();
        }
    }

    /**
     * Observers tell the two events apart by command string, since both use the ACTION_FIRST id.
     */
    protected void pathnameSelected()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, "pathnameSelected");
        if (_observer != null)
        {
            _observer.notifyObservers(event);
        }
    }

    protected void runDefaultSelection()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, "runDefaultSelection");
        if (_observer != null)
        {
            _observer.notifyObservers(event);
        }
    }
    
    public void setPopup(JPopupMenu popup)
    {
        _popup = popup;
    }
    
    /**
     * Divider position saved when the panel was last hidden; -1 until the first hide.
     */
    int _splitLoc = -1;

    public void setVisible(boolean bVis)
    {
        if (!bVis)
            _splitLoc = _splitPane.getDividerLocation();
        super.setVisible(bVis);
    }
    
    public int getSplitLocation()
    {
        return _splitLoc;
    }

    /**
     * Before showing the popup, shows or hides items named "Delete" according to
     * _popupDeleteActionVisible and hides the last five items. It then moves the popup up if it
     * would run off the screen.
     */
    protected void displayPopup(MouseEvent event, Component invoker)
    {
		if (_popup == null) return;
		
		int n = _popup.getComponentCount();
        Component deleteMenuItem = null;
        for (int ii=0; ii<n; ++ii)
        {
            if ("Delete".equals(_popup.getComponent(ii).getName()))
            {
                deleteMenuItem = _popup.getComponent(ii);
                deleteMenuItem.setVisible(_popupDeleteActionVisible);
            }
        }
        // The popup must hold at least five items. The last five are always hidden, and fewer
        // items would give a negative index.
        for (int i=n-5; i<n; ++i)
        {
            _popup.getComponent(i).setVisible(false);
        }
        int x = event.getX();
		int y = event.getY();
		
        Dimension dim = _popup.getPreferredSize();

		// make sure popup is totally on the screen
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsiz = toolkit.getScreenSize();
        Point pt0 = getLocationOnScreen();
        int windowsToolBarHeight = 50;
        // Keeps 50 pixels clear at the bottom of the screen. Example: screen height 1080, panel
        // top 600, click y 300, popup height 200 give offset -70, so y becomes 230.
        int offset = scrnsiz.height - (pt0.y + y + dim.height + windowsToolBarHeight);
        if (offset < 0)
        {
        	y+= offset;
        }
		_popup.show(invoker, x, y);
    }


    /**
     * The selected pane is put back as the bottom component first, in case another was placed
     * there through getSplitPane; revalidate then lays out the new split.
     */
    public void setDividerLocation( int dividerLoc )
    {
        if (_selectedScrollPane != null)
        {
            _splitPane.setBottomComponent(_selectedScrollPane );
        }
        _splitPane.setDividerLocation( dividerLoc );
        _splitPane.revalidate();
    }

    public int getDividerLocation()
    {
        return _splitPane.getDividerLocation();
    }

    /**
     * Compares the summed height of the split pane children with the last height seen. If it is
     * unchanged, the divider was moved, so the new fraction is recorded. If it changed, the panel
     * was resized, so the stored fraction is reapplied. Example: height 500 with divider at 400
     * stores 0.8, and a resize to 1000 places the divider at 800.
     */
    class ComponentAdapter extends java.awt.event.ComponentAdapter
    {
        public ComponentAdapter()
        {
            super();
        }
        public void componentResized(ComponentEvent e)
        {
            int splitPaneHeight = 0;
            for (int i=0; i<_splitPane.getComponentCount(); ++i)
            {
                splitPaneHeight = splitPaneHeight + _splitPane.getComponent(i).getSize().height;
            }
            if (splitPaneHeight == _previousSplitPaneHeight)
            {
                double dividerLocation = (double)_splitPane.getDividerLocation()/(double)splitPaneHeight;
                // Positions near either end are not recorded, so a nearly collapsed pane is not
                // restored after the next resize.
                if (dividerLocation > 0.05 && dividerLocation < 0.95)
                {
                    _dividerLocation = dividerLocation;
                }
                return;
            }
            _previousSplitPaneHeight = splitPaneHeight;
            _splitPane.setDividerLocation(_dividerLocation);
        }
    }


    /**
     * Any click counted as two or more clicks on the table runs the default selection, even a
     * right double click; a single right click opens the popup.
     */
    class MouseListener extends java.awt.event.MouseAdapter
    {
        public MouseListener()
        {
            super();
        }
        public void mouseClicked(MouseEvent event)
        {
            Object object = event.getSource();
            if ( object == _pathnameTable )
            {
                if (event.getClickCount() >= 2)
                {
                    runDefaultSelection();
                }
                else if (javax.swing.SwingUtilities.isRightMouseButton(event))
                {
                    displayPopup(event, _pathnameTable);
                }
            }
        }
    }

    /**
     * Takes effect the next time displayPopup runs.
     */
    public void setPopupDeleteActionVisible(boolean visible)
    {
        _popupDeleteActionVisible = visible;
    }


    /**
     * Returns the live list, so callers see later additions.
     */
    @Override
    public List getLinkedTabs() {
        return linkedTab;
    }

    @Override
    public void addLinkedTab(Component tab) {
        linkedTab.add(tab);
    }

    @Override
    public void setBottom(Component comp) {
     /* No bottom panel.  */
    }

    @Override
    public void getTimeWindow() {
    /* Not used. */
    }

    /**
     * Needs the filter panel; unlike the delegates above, it has no null check.
     */
    @Override
    public String getSearchText() {
        return _pathnameFilterPanel.getSearchText();
    }

    @Override
    public boolean showSelectionPanel() {
        return true;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void save() {
        /* nothing to do. */
    }

    @Override
    public void commit() {
        /* Nothing to do*/
    }

    /**
     * True unless setClosable(false) was called.
     */
    @Override
    public boolean canClose() {
        return _canClose;
    }

    /**
     * Set if this panel/tab closable.
     * @param closeable closable flag.
     */
    public void setClosable(boolean closeable) {
        _canClose = closeable;
    }
    
    public final JSplitPane getSplitPane()
    {
    	return _splitPane;
    }
    
    /**
     * Only stored here, and read back through getCatalogFilter.
     */
    public void setCatalogFilter(final String catalogFilter)
    {
    	_catalogFilter = catalogFilter;
    }
    
    public String getCatalogFilter()
    {
    	return _catalogFilter;
    }

    @Override
    public Color getTabTextColor() {
        return Color.BLACK;
    }
}
