package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog listing pathnames, each with a tick box, and OK, Apply and Cancel buttons.
 * Subclasses fill it with populateTable and act on the ticked rows in apply_action and
 * jButtonOk_actionPerformed.
 */
public class SelectRecords extends JDialog
{
  protected JFrame _parent;
  /** Set by a subclass when it changed the file, so the owner re-reads the catalog after closing. */
  protected boolean _refreshCatalog = false;
  protected NamesTable _dataNamesTable;

  public SelectRecords(JFrame parent)
  {
    // Modal, so setVisible(true) blocks the caller until the dialog closes.
    super(parent, true);
    _parent = parent;
    _dataNamesTable = new NamesTable();
    getContentPane().add(new JScrollPane(_dataNamesTable), BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> jButtonOk_actionPerformed(e));
    buttons.add(ok);
    JButton apply = new JButton("Apply");
    apply.addActionListener(e -> apply_action());
    buttons.add(apply);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> jButtonCancel_actionPerformed(e));
    buttons.add(cancel);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    setSize(600, 400);
    setLocationRelativeTo(parent);
  }

  /** One unticked row per name; null or an empty array empties the table. */
  protected void populateTable(String[] names)
  {
    DefaultTableModel model = (DefaultTableModel) _dataNamesTable.getModel();
    // Old rows are removed first, so a repeated call replaces the list rather than appending to
    // it.
    model.setRowCount(0);
    if (names == null)
    {
      return;
    }
    for (String name : names)
    {
      model.addRow(new Object[] {Boolean.FALSE, name});
    }
  }

  void jButtonOk_actionPerformed(ActionEvent e)
  {
    // OK runs Apply and then closes, whatever apply_action returns.
    apply_action();
    jButtonCancel_actionPerformed(e);
  }

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }

  protected boolean apply_action()
  {
    // The base version acts on nothing; subclasses override it to use the ticked rows.
    return true;
  }

  /** Column 0 is the tick (Boolean, editable), column 1 the pathname (String). */
  protected static class NamesTable extends JTable
  {
    NamesTable()
    {
      super(new DefaultTableModel(new Object[] {"Select", "Pathname"}, 0)
      {
        public Class<?> getColumnClass(int column)
        {
          // The Boolean class makes JTable draw and edit column 0 as a check box.
          return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column)
        {
          // Only the tick can change; pathnames stay read-only.
          return column == 0;
        }
      });
      getColumnModel().getColumn(0).setMaxWidth(60);
    }

    /**
     * Row and column are view indices, as JTable.getValueAt takes them.
     */
    public Object getCell(int row, int column)
    {
      return getValueAt(row, column);
    }
  }
}
