package hec.dssgui;

/**
 * The pathname list in the order given; the panel puts no sorter on it.
 */
public class UnsortedListTableModel extends BasePathnameTableModel
{
}
