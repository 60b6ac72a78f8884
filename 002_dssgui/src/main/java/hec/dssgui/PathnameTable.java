package hec.dssgui;

import hec.heclib.dss.DataReference;
import hec.heclib.dss.DataReferenceSet;

import javax.swing.JTable;

/**
 * Table of the pathnames of a BasePathnameTableModel. Selected rows are read in view order and
 * mapped to model rows, so sorting does not change what they name.
 */
public class PathnameTable extends JTable
{
    public int getSelectedPathnamesSize()
    {
        return getSelectedRowCount();
    }

    /**
     * One reference per highlighted row; the set is empty when none is.
     */
    public DataReferenceSet getSelectedPathnames(String dssFileName)
    {
        DataReferenceSet drs = new DataReferenceSet();
        BasePathnameTableModel model = (BasePathnameTableModel)getModel();
        for (int row : getSelectedRows())
        {
            // Selected rows are view indices; without converting them, a sorted view would name
            // the wrong pathnames.
            int r = convertRowIndexToModel(row);
            drs.addElement(new DataReference(model.getNominalPathname(r), dssFileName, model.getCondensedReference(r)));
        }
        return drs;
    }

    /** The pathname of the topmost highlighted row, or null when none is. */
    public String getFirstSelectedPathname()
    {
        int row = getSelectedRow();
        if (row < 0)
        {
            return null;
        }
        return ((BasePathnameTableModel)getModel()).getNominalPathname(convertRowIndexToModel(row));
    }
}
