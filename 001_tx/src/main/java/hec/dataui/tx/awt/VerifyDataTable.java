package hec.dataui.tx.awt;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.MleHeadRenderer;

/**
 * The editors' table: numbers shown with a chosen precision (missing values blank), number
 * editors, copy to the clipboard, printing, and change events for edits and copies. Mouse events
 * given to it from an editor field show its popup menu.
 */
public class VerifyDataTable extends RmaJTable implements MouseListener
{
  private final List<TableChangeListener> _changeListeners = new ArrayList<>();
  private final DefaultTableCellRenderer _numberRenderer = new DefaultTableCellRenderer()
  {
    @Override
    protected void setValue(Object value)
    {
      // Reads _precision on every paint, so setPrecision followed by a repaint reformats the
      // cells. At precision 2, 1234.5 shows as "1,234.50".
      setText(value instanceof Number ? String.format("%,." + _precision + "f", ((Number) value).doubleValue())
        : value == null ? "" : value.toString());
    }
  };
  private int _precision = 2;
  private boolean _tabToEdit;
  private PageText _printTitle;
  private JPopupMenu _popup;

  public VerifyDataTable()
  {
    _numberRenderer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    setDefaultRenderer(Double.class, _numberRenderer);
    setAutoResizeMode(AUTO_RESIZE_OFF);
    // The original Tab action is fetched before it is replaced, so the wrapper moves with it
    // rather than calling itself.
    Action next = getActionMap().get("selectNextColumnCell");
    getActionMap().put("selectNextColumnCell", new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        next.actionPerformed(e);
        // Edit only after the move, so editing starts in the cell Tab moved to.
        if (_tabToEdit) editCellAt(getSelectedRow(), getSelectedColumn());
      }
    });
  }

  /** Ends an edit in progress, keeping (true) or dropping the typed value. */
  public void commitEdit(boolean keep)
  {
    if (!isEditing()) return;
    if (keep) getCellEditor().stopCellEditing();
    else getCellEditor().cancelCellEditing();
  }

  /** An edit that ends tells the table change listeners. */
  @Override
  public void editingStopped(ChangeEvent e)
  {
    // Read before super, because super ends the edit and the editing row then becomes -1.
    int row = getEditingRow(), col = getEditingColumn();
    super.editingStopped(e);
    // Only an edit that was in progress fires; a stray call with no edit fires nothing.
    if (row >= 0) fireTableChange(TableUpdateEvent.EDIT, row, col, row, col);
  }

  public void setSelectedIndices(int[] rows)
  {
    clearSelection();
    // Rows outside the table are skipped silently.
    for (int r : rows)
      if (r >= 0 && r < getRowCount()) addRowSelectionInterval(r, r);
  }

  public void setPrecision(int precision)
  {
    // Negative precisions become 0, so the renderer's format string always gets a valid precision.
    _precision = Math.max(0, precision);
    repaint();
  }

  public void setDisplayUnitsSystem(int unitSystem) {}

  /** A number editor for the column (true) or the default one. */
  public void setDoubleCellEditor(int col, boolean on)
  {
    JTextField field = new JTextField();
    field.setHorizontalAlignment(JTextField.RIGHT);
    // A null editor makes the column use the table's default editor for its class.
    getColumnModel().getColumn(col).setCellEditor(on ? new DefaultCellEditor(field) : null);
  }

  public void setHorizontalAlignment(int align, int col)
  {
    getColumnModel().getColumn(col).setCellRenderer(new AlignTableCellRenderer(align));
  }

  public void setColumnWidths(int[] widths)
  {
    TableColumnModel cm = getColumnModel();
    // Extra widths are ignored; columns with no width keep the one they had.
    for (int i = 0; i < widths.length && i < cm.getColumnCount(); i++) cm.getColumn(i).setPreferredWidth(widths[i]);
  }

  /** True: Tab starts editing the cell it moves to. */
  public void setTabToEditCell(boolean tf) { _tabToEdit = tf; }

  /** Headers on several lines (the value columns' names carry their units on the second). */
  public void setUnitsHeaderRenderer()
  {
    MleHeadRenderer r = new MleHeadRenderer();
    for (int i = 0; i < getColumnModel().getColumnCount(); i++) getColumnModel().getColumn(i).setHeaderRenderer(r);
  }

  public int getNumRows() { return getRowCount(); }

  public void setPrintTitle(PageText title) { _printTitle = title; }

  /** Prints the table through the system's print dialog, titled, with page numbers. */
  public void printData() throws PrinterException
  {
    // MessageFormat treats a single quote as a quoting mark, so quotes are doubled to print an
    // apostrophe as is.
    print(PrintMode.FIT_WIDTH, new MessageFormat(_printTitle == null ? "" : _printTitle.text.replace("'", "''")),
          new MessageFormat("Page {0}"));
  }

  public void addTableChangeListener(TableChangeListener l) { _changeListeners.add(l); }
  public void removeTableChangeListener(TableChangeListener l) { _changeListeners.remove(l); }

  private void fireTableChange(int reason, int r0, int c0, int r1, int c1)
  {
    TableUpdateEvent e = new TableUpdateEvent(this, reason, new int[] {r0, c0}, new int[] {r1, c1});
    // Iterates over a copy, so a listener may add or remove listeners while the event is
    // delivered.
    for (TableChangeListener l : new ArrayList<>(_changeListeners)) l.tableDataChanged(e);
  }

  /** The selected rows (all when none is selected), tab separated, onto the clipboard. */
  public void copy()
  {
    copyRows(false, false);
  }

  /** Copies the selected rows (or all), the column names first when asked; returns the text. */
  public String copyRows(boolean withHeader, boolean all)
  {
    // An empty array makes the line below take every row, so all=true ignores the selection.
    int[] rows = all ? new int[0] : getSelectedRows();
    if (rows.length == 0) rows = java.util.stream.IntStream.range(0, getRowCount()).toArray();
    StringBuilder sb = new StringBuilder();
    if (withHeader) sb.append(headerText()).append('\n');
    for (int r : rows)
    {
      for (int c = 0; c < getColumnCount(); c++)
      {
        if (c > 0) sb.append('\t');
        // Copies the rendered text, so the clipboard matches the display (precision, grouping,
        // blank for missing). Renderers that are not labels give the raw value.
        java.awt.Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
        sb.append(comp instanceof javax.swing.JLabel ? ((javax.swing.JLabel) comp).getText() : getValueAt(r, c));
      }
      sb.append('\n');
    }
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    // The event spans the first to the last copied row. getSelectedRows is ascending, so gaps
    // between selected rows fall inside the span. An empty table fires nothing.
    if (rows.length > 0) fireTableChange(TableUpdateEvent.COPY, rows[0], 0, rows[rows.length - 1], getColumnCount() - 1);
    return sb.toString();
  }

  /** The column names, tab separated, on one line. */
  public String headerText()
  {
    StringBuilder sb = new StringBuilder();
    // Multi-line headers are joined with spaces, so the header stays on one line.
    for (int c = 0; c < getColumnCount(); c++) sb.append(c > 0 ? "\t" : "").append(getColumnName(c).replace('\n', ' '));
    return sb.toString();
  }

  @Override
  public void setPopupMenu(JPopupMenu popup)
  {
    super.setPopupMenu(popup);
    // Kept here because showPopup also serves mouse events passed in from editor fields.
    _popup = popup;
  }

  @Override
  public void mousePressed(MouseEvent e) { showPopup(e); }
  @Override
  public void mouseReleased(MouseEvent e) { showPopup(e); }
  @Override
  public void mouseClicked(MouseEvent e) { }
  @Override
  public void mouseEntered(MouseEvent e) { }
  @Override
  public void mouseExited(MouseEvent e) { }

  private void showPopup(MouseEvent e)
  {
    // Checked on both press and release, because the popup trigger comes on press on some
    // platforms and on release on others.
    if (_popup != null && e.isPopupTrigger()) _popup.show(e.getComponent(), e.getX(), e.getY());
  }
}
