/*
 * Shows part of a DSS file as a read-only table, one row per 8-byte word, with each word read as
 * two ints through the data manager and decoded by DebugUtility into integer, real, character and
 * byte columns. _start and _numberWords hold the current page. previous, next, go and search each
 * move _start, then reread the rows through getDecodedInfo and replace them with setRows. The
 * constructor must set the data manager, start and count before initialize builds the table from
 * them. A popup menu jumps to the address held in a selected cell, or writes a new value for the
 * selected row's word.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.util.GeneralTableEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.table.RmaCellRenderer;

/**
 * DSS file browser showing each word pair in several formats.
 *  Modifiable
 */
public class DebugExamineFile7 extends GeneralTableEditor
{
	protected HecDataManager _dataManager;
	protected String _fileName = null;
	/**
	 * Address of the word in the first row; row i shows word _start + i.
	 */
	protected long _start;
	/**
	 * Words per page, and also the step used by previous and next.
	 */
	protected int _numberWords;
	protected JTextField _goTo;
	protected JMenuItem _modifyMenuItem;

	protected JPopupMenu _popup;
	protected JMenuItem _gotoMenuItem;

	protected JPanel _lowerPanel;
	protected JButton _previousButton = null;
	protected JButton _nextButton = null;

	/**
	 * Seventeen titles in row order. The first Integer 4 and Real columns come from the word's
	 * first int and the second ones from its second int.
	 */
	protected String[] _columnNames = {"Ordinate", "Address", "Integer 8", "Integer 4", "Integer 4", "Double",
			"Real", "Real", "Character", "Byte 1", "Byte 2", "Byte 3", "Byte 4", "Byte 5", "Byte 6", "Byte 7", "Byte 8"};

	/**
	 * Preferred pixel widths, one per column name in order. Their sum, 1100, becomes the window
	 * width.
	 */
	protected int[] colWidths = {60,70,85,85,85,85,80,80,70,50,50,50,50,50,50,50,50};

	public DebugExamineFile7(HecDataManager dataManager, long address, int numberWords)
	{
		super();

		// These fields must be set before initialize, which reads them to load the first page.
		_dataManager = dataManager;
		_fileName = _dataManager.DSSFileName();

		_start = address;
		_numberWords = numberWords;

		_table.setEditable(false);
		initialize();
	}

	protected DebugExamineFile7()
	{
		super();
	}

	protected void initialize()
	{
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		initialize(_columnNames, rows);

		RmaCellRenderer renderer = new RmaCellRenderer(new JLabel());
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		_table.setDefaultRenderer(String.class, renderer);
		_table.setEditable(false);

		// the cell popup menu
		_popup = new JPopupMenu();
		_gotoMenuItem = new JMenuItem("Go To");
		_gotoMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				goToPopup();
			}
		});
		_popup.add(_gotoMenuItem);

		_modifyMenuItem = new JMenuItem("Modify Word");
		// Starts disabled. checkMenuItemsEnabled turns it on only while a row is selected.
		_modifyMenuItem.setEnabled(false);
		_modifyMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modify();
			}
		});
		_popup.add(_modifyMenuItem);

		_table.setPopupMenu(_popup);

		int width = 0;
		for (int i = 0; i < colWidths.length; i++)
		{
			width = width + colWidths[i];
			TableColumn tc = _table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(colWidths[i]);
		}
		setSize(width, 600);

		setLocation(100, 100);
		setTitle(_fileName);
	}

	// Decodes pairs of ints into rows matching _columnNames
	protected Vector decodeArray(int[] array, long address)
	{
		long[] ival8 = new long[1];
		int[] ivala = new int[1];
		int[] ivalb = new int[1];
		stringContainer doubleValue = new stringContainer();
		stringContainer crealValuea = new stringContainer();
		stringContainer crealValueb = new stringContainer();
		stringContainer cstringValue = new stringContainer();
		int[] ibytes = new int[8];
		Vector rows = new Vector();
		int[] iarray = new int[2];

		// An odd trailing int is dropped because n rounds down. For example, 7 ints give 3 rows,
		// at addresses address to address + 2.
		int n = array.length / 2;
		for (int i = 0; i < n; ++i)
		{
			// Indexes 0 to 16 match _columnNames one to one.
			String[] vals = new String[17];

			vals[0] = Integer.toString(i + 1);
			vals[1] = Long.toString(address + i);

			iarray[0] = array[i * 2];
			iarray[1] = array[(i * 2) + 1];
			// The output holders are shared across rows, so each result is copied into vals before
			// the next call replaces it.
			DebugUtility.ConvertToVariousFormats(iarray, ival8, ivala, ivalb, doubleValue, crealValuea, crealValueb, cstringValue, ibytes);

			vals[2] = Long.toString(ival8[0]);
			vals[3] = Integer.toString(ivala[0]);
			vals[4] = Integer.toString(ivalb[0]);
			vals[5] = doubleValue.string;
			vals[6] = crealValuea.string;
			vals[7] = crealValueb.string;
			vals[8] = cstringValue.string;

			for (int j = 0; j < 8; j++)
			{
				vals[9 + j] = Integer.toString(ibytes[j]);
			}

			rows.add(vals);
		}

		return rows;
	}

	public Vector getDecodedInfo(HecDataManager dataManager, long address, int numberWords)
	{
		// Without a data manager this returns null, and the paging methods then pass null to
		// setRows.
		if (dataManager != null)
		{
			int[] array = dataManager.debugLook(address, numberWords);
			return decodeArray(array, address);

		}
		return null;
	}

	protected int[] readFile(int handle, long address, int numberWords)
	{
		// Each 8-byte word is two ints, and the word address becomes a byte offset. For example,
		// address 10 with 3 words reads 6 ints starting at byte 80. A negative status gives null.
		numberWords = numberWords * 2;
		int[] array = new int[numberWords];
		address = address * 8;
		int istat = Heclib.Hec_readf(handle, array, address, numberWords);
		if (istat >= 0)
		{
			return array;
		}
		return null;
	}

	/**
	 * build the main gui
	 */
	@Override
	protected void build()
	{
		super.build();

		// The inherited Cancel button is hidden and OK is relabelled Close, which leaves one
		// button that closes the window.
		JButton button = _cmdPanel.getButton(ButtonCmdPanel.CANCEL);
		button.setVisible(false);
		button = _cmdPanel.getButton(ButtonCmdPanel.OK);
		button.setText("Close");

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				int id = event.getID();
				switch (id)
				{
					case ButtonCmdPanel.OK:
						close();
						break;

					default:
						break;
				}
			}
		});

		_lowerPanel = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(_lowerPanel, gbc);

		// This panel's OK and Cancel buttons are reused as Previous and Next, so the listener
		// below maps OK to previous and CANCEL to next.
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		cmdPanel.setApplyAlwaysOn(true);
		_previousButton = cmdPanel.getButton("OK");
		_previousButton.setText("<< Previous");
		_nextButton = cmdPanel.getButton("Cancel");
		_nextButton.setText("Next >>");

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		_lowerPanel.add(cmdPanel, gbc);

		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				int id = event.getID();
				switch (id)
				{
					case ButtonCmdPanel.CANCEL:
						next();
						break;
					case ButtonCmdPanel.OK:
						previous();
						break;

					default:
						break;
				}
			}
		});

		_goTo = new JTextField();
		_goTo.setColumns(8);
		_goTo.setHorizontalAlignment(SwingConstants.RIGHT);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 0);
		_lowerPanel.add(_goTo, gbc);

		// Here OK is Go To and Cancel is Search. Both act on the number typed in _goTo.
		ButtonCmdPanel goToButton = new ButtonCmdPanel(12);
		goToButton.setApplyAlwaysOn(true);
		goToButton.getButton("OK").setText("Go To");
		goToButton.getButton("Cancel").setText("Search");

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		_lowerPanel.add(goToButton, gbc);

		goToButton.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent event)
			{
				int id = event.getID();
				switch (id)
				{
					case ButtonCmdPanel.CANCEL:
						search();
						break;
					case ButtonCmdPanel.OK:
						goTo();
						break;

					default:
						break;
				}
			}
		});
	}

	protected void previous()
	{
		// The start is clamped to 1 with a data manager, or to 0 without one. For example, start 5
		// with 20 words gives -15, which is clamped to 1.
		_start = _start - _numberWords;
		if (_dataManager != null)
		{
			if (_start < 1)
			{
				_start = 1;
			}
		}
		else
		{
			if (_start < 1)
			{
				_start = 0;
			}
		}
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void next()
	{
		// Advances one page. Unlike previous, no bound is applied here.
		_start = _start + _numberWords;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void goTo()
	{
		String s = _goTo.getText();
		go(s);
	}

	protected void go(String s)
	{
		// Blank input is ignored. Other text must be a decimal integer, or the user is told so.
		if (s == null || s.length() == 0)
		{
			return;
		}
		long address = 0;
		try
		{
			address = Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null, "Invalid number provided");
			return;
		}
		// Addresses below 1 are raised to 1 with a data manager, or to 0 without one, as in
		// previous.
		if (_dataManager != null)
		{
			if (address < 1)
			{
				address = 1;
			}
		}
		else
		{
			if (address < 1)
			{
				address = 0;
			}
		}
		_start = address;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void okayButton()
	{
		close();
	}

	protected void goToPopup()
	{
		// Whatever text the selected cell holds is taken as the target address, so a word that
		// stores an address can be followed by selecting its integer cell. Cells with decimals
		// fail parsing and show the error.
		String s = _table.getSelectedCellData().toString();
		_table.clearSelection();
		go(s);
	}

	protected void search()
	{
		String s = _goTo.getText();
		long val = 0;
		try
		{
			// Unlike go, blank text is not skipped. It fails parsing and shows the error.
			val = Long.parseLong(s);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Invalid number provided");
			return;
		}
		long add = search(val);
		if (add < 0)
		{
			JOptionPane.showMessageDialog(null, "Value not found");
			return;
		}
		// The matching word becomes the first row.
		_start = add;
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected long search(long val)
	{
		int[] array = null;
		// Scanning starts one word past the first row, so repeating the search moves on to the
		// next match.
		long address = _start + 1;
		int numberWords = 2000;
		// Caps the scan. With a data manager, the cap is the size that zinqir reports for "fsiz".
		int max = 100000000;
		if (_dataManager != null)
		{
			max = _dataManager.zinqir("fsiz");
		}
		do
		{
			if (_dataManager != null)
			{
				array = _dataManager.debugLook(address, numberWords);
			}
			// Without a data manager, array stays null and the search ends at once.
			if (array == null)
			{
				return -1;
			}
			// look for ints
			for (int i = 0; i < array.length; i++)
			{
				if (array[i] == val)
				{
					return address + (i / 2);
				}
			}
			// look for longs
			for (int i = 0; i < array.length; i = i + 2)
			{
				long lval = Heclib.i4toi8(array[i], array[i + 1]);
				if (lval == val)
				{
					return address + (i / 2);
				}
			}

			// A block with fewer than numberWords ints ends the search.
			if (array.length < numberWords)
			{
				return -1;
			}
			// The next block starts right after this one, array.length / 2 words further on.
			address = address + (array.length / 2);
			if (address >= max)
			{
				return -1;
			}
			if (HecDataManager.checkForSevereError())
			{
				return -1;
			}

		}
		while (true);

	}

	@Override
	protected void buildMenu()
	{
		super.buildMenu();
		JMenuBar mb = new JMenuBar();
		mb.setVisible(false);
		setJMenuBar(mb);
	}

	protected void modify()
	{
		int selected = _table.getSelectedRow();
		// Does nothing when no row is selected.
		if (selected < 0)
		{
			return;
		}

		//Get the current value of this dss file address
		String sa = _table.getValueAt(selected, 1).toString();
		// Column 1 is Address. The whole word is offered as the current value.
		long address = Long.parseLong(sa);
		// The one word comes back as two ints, which i4toi8 joins into the value shown for
		// editing.
		int[] array = _dataManager.debugLook(address, 1);

		String value = Long.toString(Heclib.i4toi8(array[0], array[1]));

		String s = JOptionPane.showInputDialog("Modify value at address " + sa + ".\n" +
				"Warning - this writes to disk.", value);
		if (s == null)
		{
			return;
		}

		// The text is written as one 8-byte value. The current page is then reread, so the table
		// shows the new contents.
		long val = Long.parseLong(s);
		_dataManager.debugModify(address, val);
		Vector rows = getDecodedInfo(_dataManager, _start, _numberWords);
		setRows(rows);
	}

	protected void checkMenuItemsEnabled()
	{
		// Keeps Modify Word usable only while a row is selected.
		int selected = _table.getSelectedRow();
		if (selected >= 0)
		{
			_modifyMenuItem.setEnabled(true);
		}
		else
		{
			_modifyMenuItem.setEnabled(false);
		}
	}
}
