package hec.dssgui;

/**
 * One row per pathname: its number and parts A to F in columns 1 to 6.
 */
public class PathnamePartsTableModel extends BasePathnameTableModel
{
    public PathnamePartsTableModel()
    {
        super("Number", "A", "B", "C", "D", "E", "F");
    }

    /** Names of the part columns, A first. */
    public void setColumnNames(String[] names)
    {
        // Names past the sixth are ignored.
        for (int i = 0; i < names.length && i < 6; ++i)
        {
            _columnNames[i + 1] = names[i];
        }
    }

    @Override
    protected String cell(Row row, int col)
    {
        // Column 0 is the number, so parts are shifted by one: column 3 shows part C.
        return row.parts[col - 1];
    }
}
