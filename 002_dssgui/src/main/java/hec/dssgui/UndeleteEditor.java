/*
 * Lists the deleted records of the open DSS file in a selection table and restores the ones the
 * user ticks. The constructor fills the table once, using a path search for version 6 files and
 * the catalog's deleted-record list for other versions. OK and Apply both go through
 * undeleteRecords, which reports the outcome and, for Apply, rebuilds the table from the unticked
 * rows.
 */
package hec.dssgui;

import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDssCatalog;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Use to selectively undelete records.
 */
public class UndeleteEditor extends SelectRecords
{

  protected DssDataManager _dataManager = null;

  public UndeleteEditor(JFrame parent, DssDataManager dataManager)
  {
    super(parent);
    _dataManager = dataManager;

    setTitle("Undelete Records");
    String[] names;
    if (_dataManager.getDssFileVersion() == 6)
    {
      Vector dataNameVector = new Vector();
      _dataManager.searchDSSPaths("DELETE", dataNameVector);

      names = (String[]) dataNameVector.toArray(new String[0]);
    }
    else
    {
      names = ((HecDssCatalog) _dataManager.dataManager()).
        getPathnameListType(HecDssCatalog.DELETED_RECORDS, 0, 0);
    }
    populateTable(names);
  }

  @Override
  public void setVisible(boolean visible)
  {
    // An empty list is reported instead of showing the dialog; hiding always goes through.
    if (visible && _dataNamesTable.getRowCount() == 0)
    {
      JOptionPane.showMessageDialog(this,
        "No records in file available to undelete.", "",
        JOptionPane.WARNING_MESSAGE);
      return;
    }
    super.setVisible(visible);
  }

  void jButtonOk_actionPerformed(ActionEvent e)
  {
    boolean exitOK = undeleteRecords(true);
    if (exitOK)
    {
      jButtonCancel_actionPerformed(e);
    }
  }

  /**
   * Apply always returns true. It closes the dialog once no deleted records remain listed, for
   * example after every row was ticked.
   */
  protected boolean apply_action()
  {
    undeleteRecords(false);

    if (_dataNamesTable.getRowCount() == 0)
    {
      jButtonCancel_actionPerformed(null);
    }
    return true;
  }

  protected boolean undeleteRecords(boolean closeWindow)
  {
    int status;
    String select;
    boolean done = false;

    Vector toUndelete = new Vector();
    Vector toKeep = new Vector();

    for (int i = 0; i < _dataNamesTable.getRowCount(); i++)
    {
      // Column 0 holds the tick state, read as text and compared with "true"; column 1 holds the
      // pathname.
      select = _dataNamesTable.getCell(i, 0).toString();
      if (select.equals("true"))
      {
        toUndelete.add(_dataNamesTable.getValueAt(i, 1));
      }
      else
      {
        toKeep.add(_dataNamesTable.getValueAt(i, 1));
      }
    }

    if (toUndelete.size() > 0)
    {
      status = _dataManager.undelete(toUndelete);
      // Success needs a zero status and no severe error, and only then is _refreshCatalog set.
      if (status == 0 && _dataManager.checkForSevereError() == false)
      {
        _refreshCatalog = true;
        done = true;
        StringBuffer count = new StringBuffer();
        // With 3 rows all ticked, the message reads "All 3 records undeleted."; with 2 of 3
        // ticked, it reads "2 records undeleted."
        if (toKeep.size() == 0)
        {
          count.append("All ");
        }
        count.append(toUndelete.size());
        count.append(" records undeleted.");
        JOptionPane.showMessageDialog(this, count,
          "", JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
        // On failure, the owning ListSelection, if there is one, runs the severe-error check, and
        // the table is left unchanged.
        if (_parent instanceof ListSelection)
        {
          ((ListSelection) _parent).checkForSevereError(_dataManager);
        }
      }
    }
    else
    {
      JOptionPane.showMessageDialog(this,
        "Nothing selected to undelete.", "",
        JOptionPane.INFORMATION_MESSAGE);
    }

    // After a successful undelete the table is rebuilt with only the unselected rows.
    if (closeWindow == false && done)
    {
      String[] names = (String[]) toKeep.toArray(new String[0]);
      populateTable(names);
    }
    // False when nothing was ticked or the undelete failed, so OK keeps the dialog open.
    return done;
  }
}
