/*
 * Wraps the editor's table with row buttons and a popup menu, and sends each row action to the
 * data set that is the table's model. Most actions read the selected rows, commit any edit in
 * progress, call the data set, select the same rows again, mark the data modified through one
 * callback and repaint the plot through the other. updateLsm must run again whenever the table
 * gets a new model, so that selection changes reach the plot's glyph and model changes repaint the
 * plot. Mode 1 (validation) adds the estimate and accept buttons and the validation menu items.
 */
package hec.dataui.tx.awt;

import hec.gfx2d.G2dObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rma.swing.table.RmaDateTimeRenderer;

/**
 * The editor's table with its buttons (add and delete rows; in validation mode estimate and
 * accept) and popup menu of estimate, fill, flag and copy actions. Changes repaint the plot and
 * mark the data modified through the callbacks given.
 */
final class VerifyDataTablePanel extends VerifyDataSubPanel
{
  private final Runnable _repaintPlot;
  private final Runnable _markModified;
  private final VerifyDataTable _table;
  private final JScrollPane _scrollPane;
  private final JButton _addBtn = new JButton("Add Data...");
  private final JButton _deleteBtn = new JButton("Delete Rows");
  private final JButton _estimateBtn = new JButton("Estimate");
  private final JButton _acceptBtn = new JButton("Accept");
  private final JButton _acceptAllBtn = new JButton("Accept All");
  /**
   * Adjusting events are skipped, so a drag selection updates the glyph and buttons once, when it
   * ends.
   */
  private final ListSelectionListener _selectionListener = e -> {
    if (!e.getValueIsAdjusting()) selectionChanged();
  };
  /**
   * Any change to the table model repaints the plot, including changes made outside these actions.
   */
  private final TableModelListener _modelListener = e -> repaintPlot();
  /**
   * These hold the selection model and data set being listened to, so updateLsm can detach from
   * the old ones first.
   */
  private ListSelectionModel _lsm;
  private TableModel _listenedModel;

  VerifyDataTablePanel(int mode, Runnable repaintPlot, Runnable markModified)
  {
    super(new BorderLayout(), mode);
    _repaintPlot = repaintPlot;
    _markModified = markModified;
    // Each stored cell edit marks the data modified, including edits committed by commitEdit(true)
    // in onSelection.
    _table = new VerifyDataTable()
    {
      @Override
      public void setValueAt(Object value, int row, int col)
      {
        super.setValueAt(value, row, col);
        _markModified.run();
      }
    };
    _scrollPane = new JScrollPane(_table);
    add(_scrollPane, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(_addBtn);
    buttons.add(_deleteBtn);
    // Only mode 1 shows the estimate and accept buttons; their listeners are added below in every
    // mode.
    if (mode == 1)
    {
      buttons.add(_estimateBtn);
      buttons.add(_acceptBtn);
      buttons.add(_acceptAllBtn);
    }
    add(buttons, BorderLayout.SOUTH);
    _deleteBtn.addActionListener(e -> deleteSelection());
    _estimateBtn.addActionListener(e -> provideEstimateAction());
    _acceptBtn.addActionListener(e -> acceptEstimateAction());
    _acceptAllBtn.addActionListener(e -> acceptEstimateAllAction());
    // Attaches the listeners to the table's initial selection model and model.
    updateLsm();
  }

  VerifyDataTable getDataTable() { return _table; }
  AbstractButton getAddBtn() { return _addBtn; }
  AbstractButton getDeleteBtn() { return _deleteBtn; }
  JScrollPane getScrollPane() { return _scrollPane; }

  private VerifyTSDataSetBase model()
  {
    // Null when the model is not a data set; every action then returns without doing anything.
    return _table.getModel() instanceof VerifyTSDataSetBase ? (VerifyTSDataSetBase) _table.getModel() : null;
  }

  private VerifyTimeSeriesDataSet validationModel()
  {
    // Accept, flag and protect need this validation type; in the graphical editor they do nothing.
    return _table.getModel() instanceof VerifyTimeSeriesDataSet ? (VerifyTimeSeriesDataSet) _table.getModel() : null;
  }

  private void repaintPlot()
  {
    if (_repaintPlot != null) _repaintPlot.run();
  }

  /** Runs an action on the selected rows of the data set, then repaints; modifies marks the data changed. */
  private void onSelection(Consumer<int[]> action, boolean modifies)
  {
    // The selection is read before the edit is committed, since the data change that follows can
    // clear it.
    int[] rows = _table.getSelectedRows();
    if (model() == null || rows.length == 0) return;
    // Commits a typed value first, so the action works from the value the user sees.
    _table.commitEdit(true);
    action.accept(rows);
    // Selects the rows again after the data set's change events, which can clear the table's
    // selection.
    _table.setSelectedIndices(rows);
    if (modifies) _markModified.run();
    repaintPlot();
  }

  /** Estimates change the data only in the graphical editor, where they go straight into the values. */
  private boolean estimatesModify() { return getMode() != 1; }

  /**
   * In validation mode estimates only fill the estimate column, so the data is not marked
   * modified.
   */
  void provideEstimateAction() { onSelection(r -> model().provideEstimates(r), estimatesModify()); }

  void provideEstimateMissingAction()
  {
    if (model() == null) return;
    // Missing rows are the rows whose revised value is not valid.
    model().provideEstimates(model().getMissingRows());
    if (estimatesModify()) _markModified.run();
    repaintPlot();
  }

  void provideEstimateAllAction()
  {
    if (model() == null) return;
    // Flagged rows are those with a missing revised value or an original value that failed
    // screening.
    model().provideEstimates(model().getFlaggedRows());
    if (estimatesModify()) _markModified.run();
    repaintPlot();
  }

  void acceptEstimateAction()
  {
    if (validationModel() != null) onSelection(r -> validationModel().acceptEstimates(r), true);
  }

  void acceptEstimateAllAction()
  {
    if (validationModel() == null) return;
    // Accepting changes the revised values, so the data is marked modified in both cases.
    validationModel().acceptAllEstimates();
    _markModified.run();
    repaintPlot();
  }

  void linearFillEstimate() { onSelection(r -> model().linearFill(r), estimatesModify()); }
  void repeatFillEstimate() { onSelection(r -> model().repeatFill(r), estimatesModify()); }
  void rawFillEstimate() { onSelection(r -> model().rawFill(r), estimatesModify()); }
  /**
   * Clearing only empties the estimate column, so the data is never marked modified.
   */
  void clearEstimate() { onSelection(r -> model().clearEstimates(r), false); }

  void setSelectedFlags(String flag)
  {
    if (validationModel() != null) onSelection(r -> validationModel().setFlags(r, flag), true);
  }

  void setSelectedProtected(boolean tf)
  {
    if (validationModel() != null) onSelection(r -> validationModel().setProtected(r, tf), true);
  }

  void deleteSelection()
  {
    int[] rows = _table.getSelectedRows();
    if (model() == null || rows.length == 0) return;
    // Drops the edit in progress, since its row is about to be removed.
    _table.commitEdit(false);
    model().deleteRows(rows);
    _markModified.run();
    repaintPlot();
  }

  /** After estimates were typed or pasted into rows startRow..stopRow: flags them. */
  void updateEstimateColumns(int unitSystem, int startRow, int stopRow)
  {
    if (model() == null) return;
    // Flags each row from startRow to stopRow "E" when it holds a valid estimate, and unflags it
    // when it does not.
    model().updateEstimateFlags(startRow, stopRow);
    repaintPlot();
  }

  boolean checkIfEstimateEnabled()
  {
    return model() != null && _table.getSelectedRowCount() > 0;
  }

  /** The rows from start to stop that the selection model holds. */
  int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop)
  {
    // start is raised to 0 and stop is inclusive. For example, start -2, stop 3 with rows 1 and 3
    // selected gives [1, 3].
    return IntStream.rangeClosed(Math.max(0, start), stop).filter(lsm::isSelectedIndex).toArray();
  }

  void setSelectedRows(int[] rows)
  {
    _table.setSelectedIndices(rows);
    // setSelectedIndices skips rows out of range, and scrollTo checks the row again.
    if (rows.length > 0) scrollTo(rows[0]);
  }

  void setSelectedRow(int row)
  {
    // A row out of range leaves the selection as it was.
    if (row < 0 || row >= _table.getRowCount()) return;
    _table.setRowSelectionInterval(row, row);
    scrollTo(row);
  }

  private void scrollTo(int row)
  {
    if (row >= 0 && row < _table.getRowCount()) _table.scrollRectToVisible(_table.getCellRect(row, 0, true));
  }

  /** Listens again to the table's selection model and data set (after a new data set was set). */
  void updateLsm()
  {
    // Removing before adding keeps the listener from being attached twice when the model has not
    // changed.
    if (_lsm != null) _lsm.removeListSelectionListener(_selectionListener);
    _lsm = _table.getSelectionModel();
    _lsm.addListSelectionListener(_selectionListener);
    if (_listenedModel != null) _listenedModel.removeTableModelListener(_modelListener);
    _listenedModel = _table.getModel();
    _listenedModel.addTableModelListener(_modelListener);
  }

  private void selectionChanged()
  {
    // The plot's selected points follow the table's rows; the buttons are then updated for the new
    // selection.
    if (model() != null) model().getGlyph().setSelectedPoints(_table.getSelectedRows());
    initializeButtons();
    repaintPlot();
  }

  /** Buttons that act on rows need a selection. */
  void initializeButtons()
  {
    // With no selected rows, delete, estimate and accept are disabled; add needs only a data set,
    // and accept all needs only a validation model.
    boolean selected = checkIfEstimateEnabled();
    _addBtn.setEnabled(model() != null);
    _deleteBtn.setEnabled(selected);
    _estimateBtn.setEnabled(selected);
    _acceptBtn.setEnabled(selected);
    _acceptAllBtn.setEnabled(validationModel() != null);
  }

  /** The table of the graphical editor: time, value (editable) and quality. */
  void setupTSEditorTable(List<G2dObject> comparisonData, int unitSystem)
  {
    _table.setDisplayUnitsSystem(unitSystem);
    // Column 1 (the value) gets a number editor, and column 2 (quality) is centred.
    _table.setDoubleCellEditor(1, true);
    _table.setHorizontalAlignment(SwingConstants.CENTER, 2);
    // Widths apply to columns 0 to 2; setColumnWidths ignores widths for columns the table lacks.
    _table.setColumnWidths(new int[] {150, 100, 60});
    _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _table.setCellSelectionEnabled(false);
    _table.setRowSelectionAllowed(true);
    RmaDateTimeRenderer rend = new RmaDateTimeRenderer(SwingConstants.LEFT);
    // Time zone adjustment is skipped when there is no data set or it has no time zone.
    rend.setIgnoreTimeZoneAdjustments(model() == null || model().getTimeZone() == null);
    rend.setUseDataDefinedViewTimeZone(true);
    _table.getColumnModel().getColumn(0).setCellRenderer(rend);
  }

  void setupTSEditorTableColumnHeaders()
  {
    _table.setUnitsHeaderRenderer();
    _table.getTableHeader().repaint();
  }

  /** The column names onto the clipboard; returns them. */
  String copyTableHeader()
  {
    String text = _table.headerText();
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    return text;
  }

  /** Every row, with the column names, onto the clipboard. */
  void copyAll()
  {
    _table.copyRows(true, true);
  }

  /** The table's popup menu: estimate, fill, flag and protect actions (validation), copy and delete. */
  void buildPopup()
  {
    JPopupMenu popup = new JPopupMenu();
    boolean validation = getMode() == 1;
    // In the graphical editor the same estimate actions are labelled "Interpolate".
    item(popup, validation ? "Estimate Selected" : "Interpolate Selected", this::provideEstimateAction);
    item(popup, validation ? "Estimate Missing" : "Interpolate Missing", this::provideEstimateMissingAction);
    if (validation)
    {
      item(popup, "Estimate All Flagged", this::provideEstimateAllAction);
      item(popup, "Accept Estimate", this::acceptEstimateAction);
      item(popup, "Accept All Estimates", this::acceptEstimateAllAction);
    }
    popup.addSeparator();
    item(popup, "Linear Fill", this::linearFillEstimate);
    item(popup, "Repeat Fill", this::repeatFillEstimate);
    if (validation)
    {
      item(popup, "Raw Fill", this::rawFillEstimate);
      item(popup, "Clear Estimate", this::clearEstimate);
      popup.addSeparator();
      JMenu flags = new JMenu("Set Quality");
      // Each letter matches the quality letters written by VerifyTSDataSetBase.qualityText.
      item(flags, "Okay", () -> setSelectedFlags("O"));
      item(flags, "Questionable", () -> setSelectedFlags("Q"));
      item(flags, "Rejected", () -> setSelectedFlags("R"));
      item(flags, "Missing", () -> setSelectedFlags("M"));
      popup.add(flags);
      item(popup, "Protect", () -> setSelectedProtected(true));
      item(popup, "Unprotect", () -> setSelectedProtected(false));
    }
    popup.addSeparator();
    item(popup, "Copy", _table::copy);
    item(popup, "Copy All", this::copyAll);
    item(popup, "Delete Rows", this::deleteSelection);
    // The table keeps the popup so that mouse events forwarded from its editor fields can show it
    // too.
    _table.setPopupMenu(popup);
  }

  /**
   * Takes any JComponent, so both the popup and the "Set Quality" submenu can hold items.
   */
  private static void item(javax.swing.JComponent menu, String text, Runnable action)
  {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(e -> action.run());
    menu.add(item);
  }
}
