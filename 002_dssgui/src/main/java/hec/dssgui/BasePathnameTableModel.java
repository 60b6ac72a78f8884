package hec.dssgui;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DssDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of pathnames for a PathnameTable. setPathnameList or setCondensedCatalog stores the data,
 * buildList makes the rows. The filter (set by the PathnameFilterPanel) decides which rows are
 * shown, and every row index of this model counts shown rows only. Column 0 is the row's number
 * in the full list; this base shows the whole pathname in column 1.
 */
public abstract class BasePathnameTableModel extends AbstractTableModel
{
    /** A row: its number in the full list, nominal pathname, parts A-F as shown, and its group (or null). */
    static class Row
    {
        final int number;
        final String pathname;
        final String[] parts;
        final CondensedReference ref;

        Row(int number, String pathname, String[] parts, CondensedReference ref)
        {
            this.number = number;
            this.pathname = pathname;
            this.parts = parts;
            this.ref = ref;
        }
    }

    protected String[] _columnNames;
    protected String[] _pathnameList = new String[0];
    protected CondensedReference[] _condensedCatalog;
    protected DssDataManager _dataManager;
    protected final List<Row> _rows = new ArrayList<>();
    /**
     * Shown rows in full-list order; every public row index refers to this list.
     */
    private List<Row> _shown = new ArrayList<>();
    private Predicate<Row> _filter = row -> true;

    protected BasePathnameTableModel(String... columnNames)
    {
        _columnNames = columnNames;
    }

    protected BasePathnameTableModel()
    {
        this("Number", "Pathname");
    }

    public void setPathnameList(String[] pathnameList, DssDataManager dataManager)
    {
        _pathnameList = pathnameList;
        // A plain list drops any catalog, so its rows have no group.
        _condensedCatalog = null;
        _dataManager = dataManager;
    }

    public void setCondensedCatalog(CondensedReference[] condensedCatalog, DssDataManager dataManager)
    {
        // Pathnames are flattened in catalog order; _condensedCatalog keeps the grouping.
        List<String> all = new ArrayList<>();
        for (CondensedReference ref : condensedCatalog)
        {
            all.addAll(Arrays.asList(ref.getPathnameList()));
        }
        _pathnameList = all.toArray(new String[0]);
        _condensedCatalog = condensedCatalog;
        _dataManager = dataManager;
    }

    /** Makes the rows from the data last set and shows those the filter accepts. */
    public void buildList()
    {
        // Clearing first restarts the row numbers at 1.
        _rows.clear();
        buildRows();
        applyFilter();
    }

    /** One row per pathname. */
    protected void buildRows()
    {
        for (String pathname : _pathnameList)
        {
            addRow(pathname, parts(pathname), null);
        }
    }

    protected void addRow(String pathname, String[] parts, CondensedReference ref)
    {
        // The number is the 1-based place in the full list and does not change with the filter.
        _rows.add(new Row(_rows.size() + 1, pathname, parts, ref));
    }

    /** Shows the rows the filter accepts; true when the shown rows changed. */
    boolean setFilter(Predicate<Row> filter)
    {
        _filter = filter;
        return applyFilter();
    }

    private boolean applyFilter()
    {
        List<Row> shown = new ArrayList<>();
        for (Row row : _rows)
        {
            if (_filter.test(row))
            {
                shown.add(row);
            }
        }
        // Row does not override equals, so this is true only for the same row objects in the same
        // order. After buildList it differs unless both lists are empty.
        if (shown.equals(_shown))
        {
            return false;
        }
        _shown = shown;
        fireTableDataChanged();
        return true;
    }

    List<Row> getAllRows()
    {
        // This is the live list, not a copy.
        return _rows;
    }

    /** Text of column col (1 and up) for a row. */
    protected String cell(Row row, int col)
    {
        return row.pathname;
    }

    @Override
    public int getRowCount()
    {
        return _shown.size();
    }

    @Override
    public int getColumnCount()
    {
        return _columnNames.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return _columnNames[col];
    }

    @Override
    public Class<?> getColumnClass(int col)
    {
        return col == 0 ? Integer.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        Row r = _shown.get(row);
        // Boxed to Integer to match getColumnClass.
        return col == 0 ? (Object)r.number : cell(r, col);
    }

    public int getPathnamesDisplayedSize()
    {
        return _shown.size();
    }

    public String[] getPathnameList()
    {
        return _pathnameList;
    }

    public String getNominalPathname(int row)
    {
        return _shown.get(row).pathname;
    }

    public CondensedReference getCondensedReference(int row)
    {
        return _shown.get(row).ref;
    }

    public DssDataManager getDataManager()
    {
        return _dataManager;
    }

    /** The widest text of each column over all rows, headers included, in characters. */
    public int[] getMaxLengths()
    {
        int[] max = new int[getColumnCount()];
        for (int c = 0; c < max.length; ++c)
        {
            max[c] = _columnNames[c].length();
        }
        // Covers all rows, not just shown ones, so widths stay put as the filter changes.
        for (Row row : _rows)
        {
            max[0] = Math.max(max[0], String.valueOf(row.number).length());
            for (int c = 1; c < max.length; ++c)
            {
                max[c] = Math.max(max[c], cell(row, c).length());
            }
        }
        return max;
    }

    /** Parts A-F of "/A/B/C/D/E/F/"; missing parts are "". */
    static String[] parts(String pathname)
    {
        String[] parts = new String[6];
        Arrays.fill(parts, "");
        // Limit -1 keeps trailing empty parts. "/A/B/" splits to "", "A", "B", "", so part A is
        // split[1] and parts C to F stay "".
        String[] split = pathname.split("/", -1);
        for (int i = 0; i < 6 && i + 1 < split.length; ++i)
        {
            parts[i] = split[i + 1];
        }
        return parts;
    }
}
