package hec.dssgui;

/**
 * One row per pathname: its number and the whole pathname.
 */
public class PathnameListTableModel extends BasePathnameTableModel
{
    public void setColumnName(String name)
    {
        // Column 1 holds the whole pathname; column 0 keeps its name.
        _columnNames[1] = name;
    }
}
