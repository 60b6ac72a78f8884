// Stand-in for the outside utility library: a frame with a table of String rows and an OK/Cancel panel, built through overridable hooks.
package hec.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;

public class GeneralTableEditor extends JFrame
{
	protected RmaJTable _table;
	protected ButtonCmdPanel _cmdPanel;
	private final RowsModel _model = new RowsModel();

	/** Calls build() and buildMenu(); subclasses fill the table later with initialize(columnNames, rows). */
	public GeneralTableEditor()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		build();
		buildMenu();
	}

	/**
	 * The content pane is a GridBagLayout: the table at row 0, row 1 left free for subclasses,
	 * the OK/Cancel panel at row 2. OK calls okayButton(), Cancel close().
	 */
	protected void build()
	{
		_table = new RmaJTable();
		_table.setModel(_model);
		_table.getSelectionModel().addListSelectionListener(e -> checkMenuItemsEnabled());
		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK | ButtonCmdPanel.CANCEL);
		_cmdPanel.addCmdPanelListener(e -> {
			if (e.getID() == ButtonCmdPanel.OK)
			{
				okayButton();
			}
			else if (e.getID() == ButtonCmdPanel.CANCEL)
			{
				close();
			}
		});
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(new JScrollPane(_table), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void buildMenu()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(e -> close());
		file.add(close);
		bar.add(file);
		setJMenuBar(bar);
	}

	/** Sets the columns and the rows (each a String[]; null means none). */
	protected void initialize(String[] columnNames, Vector rows)
	{
		_model._columnNames = columnNames;
		_model._rows = rows == null ? new Vector() : rows;
		_model.fireTableStructureChanged();
	}

	public void setRows(Vector rows)
	{
		_model._rows = rows == null ? new Vector() : rows;
		_model.fireTableDataChanged();
	}

	public void close()
	{
		setVisible(false);
		dispose();
	}

	protected void okayButton()
	{
		close();
	}

	/** Called when the table selection changes, so subclasses can enable their menu items. */
	protected void checkMenuItemsEnabled()
	{
	}

	private static class RowsModel extends AbstractTableModel
	{
		String[] _columnNames = new String[0];
		Vector _rows = new Vector();

		public int getRowCount() { return _rows.size(); }
		public int getColumnCount() { return _columnNames.length; }
		public String getColumnName(int c) { return _columnNames[c]; }
		public Class<?> getColumnClass(int c) { return String.class; }
		public boolean isCellEditable(int r, int c) { return true; }
		public Object getValueAt(int r, int c) { return ((Object[]) _rows.get(r))[c]; }

		public void setValueAt(Object value, int r, int c)
		{
			((Object[]) _rows.get(r))[c] = value;
			fireTableCellUpdated(r, c);
		}
	}
}
