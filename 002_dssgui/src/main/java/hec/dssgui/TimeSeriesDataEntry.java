package hec.dssgui;

import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The "Time Series Data Entry" window: the entry panel for one DSS file, with Plot, Graphical Edit
 * and Save (enabled by the panel once the table has data) and Close.
 */
public class TimeSeriesDataEntry extends JFrame
{
  protected final JButton _plotButton = new JButton("Plot");
  protected final JButton _graphicalEditButton = new JButton("Graphical Edit");
  protected final JButton _saveButton = new JButton("Save");
  protected final JLabel _statusLabel = new JLabel(" ");
  protected final TimeSeriesDataEntryPanel _panel;
  protected final ListSelection _listSelection;
  /** The series handed to the graphical editor, which saves into it */
  protected TimeSeriesContainer _edited;

  public TimeSeriesDataEntry(ListSelection listSelection, TimeSeriesDataEntryPanel panel)
  {
    super("Time Series Data Entry - " + listSelection.getDataManager().DSSFileName());
    _listSelection = listSelection;
    _panel = panel;
    JButton closeButton = new JButton("Close");
    _plotButton.addActionListener(e -> plot());
    // The container is kept so that takeEdits, run when this window is activated again, copies
    // into the table what the graphical editor saved.
    _graphicalEditButton.addActionListener(e -> {
      _panel.graphicalEdit();
      _edited = _panel.getContainer();
    });
    _saveButton.addActionListener(e -> save());
    closeButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (JButton b : new JButton[] {_plotButton, _graphicalEditButton, _saveButton, closeButton})
    {
      // Only Close starts enabled. The panel enables Plot, Graphical Edit and Save once the table
      // has data.
      b.setEnabled(b == closeButton);
      buttons.add(b);
    }
    JPanel south = new JPanel(new BorderLayout());
    south.add(_statusLabel, BorderLayout.WEST);
    south.add(buttons, BorderLayout.EAST);
    _panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    getContentPane().add(_panel, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    // The window's close box goes through close(), so unsaved edits are asked about there too.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        close();
      }

      // Activation is how the window learns the graphical editor is done.
      public void windowActivated(WindowEvent e)
      {
        takeEdits();
      }
    });
    setSize(650, 550);
    // Centred on the main window only when it is visible; null centres it on the screen.
    setLocationRelativeTo(listSelection.isVisible() ? listSelection : null);
  }

  /** Back from the graphical editor: the values it saved into the series go into the table */
  protected void takeEdits()
  {
    if (_edited != null && _edited.modified)
    {
      // Cleared first so the same edits are copied into the table only once.
      _edited.modified = false;
      _panel.getTable().setData(_edited, false, 0);
      // Marks the table changed, so close() asks before the edits are dropped.
      _panel.getTable().setDataChanged(true);
    }
  }

  /** Plots the series as entered */
  protected void plot()
  {
    takeEdits();
    TimeSeriesContainer tsc = _panel.getContainer();
    if (tsc == null || tsc.values == null)
    {
      JOptionPane.showMessageDialog(this, "There are no values in the table", "", JOptionPane.WARNING_MESSAGE);
      return;
    }
    _listSelection.plot(List.of(tsc.clone()));
  }

  /**
   * Saves the series. The window closes when the user is done with it; it stays after a refused or
   * failed save, and after a save when the user returns to the entry screen.
   */
  protected void save()
  {
    takeEdits();
    if (_panel.saveData())
    {
      dispose();
    }
    else if (_panel.wasDataSaved() && !_panel.hasDataChanged())
    {
      _statusLabel.setText("Saved " + _panel.getContainer().fullName);
    }
  }

  /** Closes the window, asking first when the table has edits not saved */
  protected void close()
  {
    // Ends a cell edit still in progress, so the typed value counts in hasDataChanged.
    if (_panel.getTable().isEditing()) _panel.getTable().getCellEditor().stopCellEditing();
    if (_panel.hasDataChanged() && JOptionPane.showConfirmDialog(this,
      "The data entered has not been saved.\nClose without saving?", getTitle(),
      JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    dispose();
  }
}
