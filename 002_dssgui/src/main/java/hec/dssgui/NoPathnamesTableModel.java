package hec.dssgui;

/**
 * Keeps the pathname list and file but shows no rows; pathnames are then entered in the search
 * text.
 */
public class NoPathnamesTableModel extends BasePathnameTableModel
{
    /**
     * Builds no rows, so the table stays empty whatever the catalog holds.
     */
    @Override
    protected void buildRows()
    {
    }
}
