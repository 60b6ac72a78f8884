/*
 * A non-modal dialog that shows where one record sits inside its file: its hash, bin, info and
 * data addresses and lengths, read from a HecDSSRecordInfo. A caller passes records through
 * fillForm(List); the combo's item listener sends each new selection to
 * fillForm(HecDSSRecordInfo), which fills the read-only fields. Pressing an address field copies
 * its value into the shared go-to field and popup label, and goToPressed reads that value back.
 * Each button asks the parent ListSelection for its data manager on every press and checks
 * zinqir("VERS"), so the debug viewers only open for version 7 files.
 */
package hec.dssgui;

import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.io.DataContainer;
import hec.util.GeneralTableEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * Field values are display-only text; the buttons and handlers read them back with Long.parseLong,
 * so they must hold decimal longs when those actions run.
 */
public class RecordInternalsDialog extends RmaJDialog implements MouseListener
{
	/**
	 * Holds DataContainer or HecDSSRecordInfo entries supplied by fillForm(List); the selected
	 * entry decides what every field below shows.
	 */
	protected RmaJComboBox _pathCombo;
	protected JTextField _typeField;
	protected JTextField _recTypeField;
	protected JTextField _pathLengthField;
	protected JTextField _hashField;
	protected JTextField _hashAddressField;
	protected JTextField _tableHashField;
	protected JTextField _binLengthField;
	protected JTextField _binAddressField;
	protected JTextField _infoLengthField;
	protected JTextField _infoAddressField;
	protected JTextField _dataAddressField;
	protected JTextField _dataLengthField;
	protected JPopupMenu _popup;
	protected JMenuItem _gotoLabel;
	/**
	 * Shared go-to address, set by a press on any address field or typed by hand, and parsed by
	 * goToPressed.
	 */
	protected JTextField _goTo;
	protected ButtonCmdPanel _cmdPanel;
	/**
	 * Parent window and source of the data manager; the file is looked up from it on each action,
	 * never cached here.
	 */
	protected ListSelection _listSelection;
	/**
	 * The latest viewer opened by goToPressed; each version 7 press replaces it with a new frame.
	 */
	protected GeneralTableEditor _debugFrame;
	protected GeneralTableEditor _infoFrame;
	protected GeneralTableEditor _headerFrame;
	protected String _title;

	/**
	 * Passing false makes the dialog non-modal, so it can stay open beside the parent. Controls
	 * are built before pack() so that pack sizes the window to them.
	 */
	public RecordInternalsDialog(ListSelection parent)
	{
		super(parent, false);
		_debugFrame = null;
		_infoFrame = null;
		_headerFrame = null;
		_listSelection = parent;
		buildControls();
		pack();
		setLocationRelativeTo(_listSelection);
	}

	protected void buildControls()
	{
		JButton button;

		GridBagConstraints gbc;
		// A 20-pixel left margin indents the numbers inside the narrow address and length fields.
		Insets intInsets = RmaInsets.insets(2, 20, 2, 0);
		JLabel label;
		int gridy = 0;

		_title = "Record Internal Addresses";
		setTitle(_title);
		// Light grey marks the non-editable fields as read-only.
		Color backgroundColor = new Color(245, 245, 245);
		getContentPane().setLayout(new GridBagLayout());

		//--- data set
		label = new JLabel("Data Set:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// Only this first row has a 15-pixel top gap, which separates the combo from the dialog's
		// title bar.
		gbc.insets = new Insets(15, 5, 0, 5);
		getContentPane().add(label, gbc);

		_pathCombo = new RmaJComboBox();
		_pathCombo.setModifiable(false);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// The combo spans columns 1 to 3, the full width taken by the two label/field pairs in the
		// rows below.
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(15, 5, 0, 5);
		getContentPane().add(_pathCombo, gbc);


		//--- record type
		label = new JLabel("Record Type:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_recTypeField = new JTextField();
		_recTypeField.setEditable(false);
		_recTypeField.setBackground(backgroundColor);
		label.setLabelFor(_recTypeField);
		// 55 columns sets the preferred width of this row, and through pack() the width of the
		// whole dialog.
		_recTypeField.setColumns(55);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_recTypeField, gbc);
		
		//--- Pathname
		label = new JLabel("Path Length:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_pathLengthField = new JTextField();
		_pathLengthField.setEditable(false);
		_pathLengthField.setBackground(backgroundColor);
		label.setLabelFor(_pathLengthField);
		_pathLengthField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// The constraints object is reused and still carries a gridwidth of 3 from the record-type
		// row. Resetting it to 1 here lets each later cell inherit one column.
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_pathLengthField, gbc);

		//--- Hash Table Hash
		label = new JLabel("Table Hash:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_tableHashField = new JTextField();
		_tableHashField.setEditable(false);
		_tableHashField.setBackground(backgroundColor);
		label.setLabelFor(_tableHashField);
		_tableHashField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_tableHashField, gbc);

		//--- hash address
		label = new JLabel("Hash Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_hashAddressField = new JTextField();
		_hashAddressField.setEditable(false);
		_hashAddressField.setBackground(backgroundColor);
		label.setLabelFor(_hashAddressField);
		_hashAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_hashAddressField, gbc);

		//--- hash 
		label = new JLabel("Hash:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_hashField = new JTextField();
		_hashField.setEditable(false);
		_hashField.setBackground(backgroundColor);
		label.setLabelFor(_hashField);
		_hashField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_hashField, gbc);

		//--- bin address
		label = new JLabel("Bin Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_binAddressField = new JTextField();
		_binAddressField.setEditable(false);
		_binAddressField.setBackground(backgroundColor);
		label.setLabelFor(_binAddressField);
		_binAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_binAddressField, gbc);

		//--- bin length
		label = new JLabel("Bin Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_binLengthField = new JTextField();
		_binLengthField.setEditable(false);
		_binLengthField.setBackground(backgroundColor);
		label.setLabelFor(_binLengthField);
		_binLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_binLengthField, gbc);

		//--- info address
		label = new JLabel("Info Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_infoAddressField = new JTextField();
		_infoAddressField.setEditable(false);
		_infoAddressField.setBackground(backgroundColor);
		label.setLabelFor(_infoAddressField);
		_infoAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_infoAddressField, gbc);

		//--- info length
		label = new JLabel("Info Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_infoLengthField = new JTextField();
		_infoLengthField.setEditable(false);
		_infoLengthField.setBackground(backgroundColor);
		label.setLabelFor(_infoLengthField);
		_infoLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_infoLengthField, gbc);

		//--- data address
		label = new JLabel("Data Address:");
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_dataAddressField = new JTextField();
		_dataAddressField.setEditable(false);
		_dataAddressField.setBackground(backgroundColor);
		label.setLabelFor(_dataAddressField);
		_dataAddressField.setMargin(intInsets);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_dataAddressField, gbc);

		//--- data length
		label = new JLabel("Data Length:");
		gbc.gridx = 2;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_dataLengthField = new JTextField();
		_dataLengthField.setEditable(false);
		_dataLengthField.setBackground(backgroundColor);
		label.setLabelFor(_dataLengthField);
		_dataLengthField.setMargin(intInsets);
		gbc.gridx = 3;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_dataLengthField, gbc);
		
//--lowerPanel - debug buttons and go-to address field

		JPanel lowerPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = ++gridy;
		// RELATIVE makes this panel the next-to-last cell of its row, leaving room for the command
		// panel in the same row.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE; 
		getContentPane().add(lowerPanel, gbc);

		button = new JButton("Display Info");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		lowerPanel.add(button, gbc);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				displayInfoPressed();
			}
		});

		button = new JButton("Display Header");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		lowerPanel.add(button, gbc);
		button.addActionListener(e -> displayHeaderPressed());

		button = new JButton("Walk Bins");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		lowerPanel.add(button, gbc);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				walkBinsPressed();
			}
		});

		button = new JButton(" Go To ");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		lowerPanel.add(button, gbc);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				goToPressed();
			}
		});

		_goTo = new JTextField(8);
		_goTo.setHorizontalAlignment(JTextField.RIGHT);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,10,2,0);
		Dimension d = _goTo.getPreferredSize();
		_goTo.setMinimumSize(d);
		lowerPanel.add(_goTo, gbc);
		
//--- command panel buttons
		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK);
		gbc.gridx = 5;
		// gridy still holds the lower panel's row, so OK shares that row at column 5.
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent e) {
				// OK only hides the dialog. The instance and its open viewer frames stay alive, so
				// it can be shown again.
				switch(e.getID()) {
				case ButtonCmdPanel.OK:
					setVisible(false);
					break;
				}
			}
		});
		
		_pathCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// A change of selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Skipping the first keeps the form from being filled
				// twice.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				Object obj = _pathCombo.getSelectedItem();
				// Entries of any other type are ignored, and the fields keep their previous
				// values.
				if (obj instanceof DataContainer) {
					fillForm((DataContainer)obj);
				}
				else if (obj instanceof HecDSSRecordInfo) {
					fillForm((HecDSSRecordInfo)obj);
				}
			}
		});

		_popup = new JPopupMenu();
		// This label is overwritten by setGoToValue in each address field's mousePressed handler,
		// which runs before the popup is shown.
		_gotoLabel = new JMenuItem("Go To Address " + 12345);
		_popup.add(_gotoLabel);
		_gotoLabel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				goToPressed();
			}
		});

		// Any press, left or right, copies this address into the go-to field. A right press or the
		// platform's popup trigger also opens the menu, whose item calls goToPressed with the
		// copied value.
		_hashAddressField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setGoToValue(_hashAddressField.getText());
				if(e.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(e))
				{
					_popup.show(_hashAddressField, e.getX(), e.getY());
				}
			}
		});
		
		_binAddressField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setGoToValue(_binAddressField.getText());
				if(e.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(e))
				{
					_popup.show(_binAddressField, e.getX(), e.getY());
				}
			}
		});

		_infoAddressField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setGoToValue(_infoAddressField.getText());
				if(e.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(e))
				{
					_popup.show(_infoAddressField, e.getX(),
							e.getY());
				}
			}
		});

		_dataAddressField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setGoToValue(_dataAddressField.getText());
				if(e.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(e))
				{
					_popup.show(_dataAddressField, e.getX(),
							e.getY());
				}
			}
		});
	}

	/**
	 * Does nothing unless the popup exists and the meta modifier is down. It then hides a visible
	 * popup only when the click is not a right-button click; a right-button click leaves it as it
	 * is.
	 */
	public void mouseClicked(MouseEvent event)
	{
		if(_popup == null)
		{
			return;
		}

		if(!event.isMetaDown())
		{
			return;
		}

		if(!SwingUtilities.isRightMouseButton(event))
		{
			if(_popup.isVisible())
			{
				_popup.setVisible(false);
			}
			return;
		}
	}

	public void mousePressed(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	/**
	 * Keeps the popup label and the go-to field in step, so the menu always names the address that
	 * goToPressed will parse.
	 */
	protected void setGoToValue(String val)
	{
		_gotoLabel.setText("Go To Address " + val);
		_goTo.setText(val);
	}

	/**
	 * The go-to text must parse as a long, or Long.parseLong throws NumberFormatException before
	 * any frame opens.
	 */
	protected void goToPressed() {
		long add = Long.parseLong(_goTo.getText());
		DssDataManager dm = _listSelection.getDataManager();

		// Version 7 builds a new examiner at the parsed address on every press. For any other
		// version the last _debugFrame is shown again if one exists; if none exists, nothing
		// happens.
		if (dm.dataManager().zinqir("VERS") == 7) {
			_debugFrame = new DebugExamineFile7(
			(HecDSSUtilities) dm.dataManager(), add, 40);
		}

		// Only a hidden frame is made visible, so a frame that is already showing is left where it
		// is.
		if (_debugFrame != null && !_debugFrame.isVisible()) {
			_debugFrame.setVisible(true);
		}
	}

	/**
	 * The info address must be numeric, because the parse runs before the version check.
	 */
	protected void displayInfoPressed()
	{
		// A new info frame is built on every press, from the record shown now, as for the header.
		{
			long add = Long.parseLong(_infoAddressField.getText());
			// For a version 6 file no new frame is built. An earlier _infoFrame, if any, is shown
			// again; otherwise nothing appears.
			if (!isLocalDSSVersion6())
			{
				_infoFrame = new DebugFileInfo7(
						getLocalDataManager(),
						add, DebugFileInfo7.RecordSection.INFO_SECTION);
			}
		}

		if (_infoFrame != null && !_infoFrame.isVisible())
		{
			_infoFrame.setVisible(true);
		}
	}

	protected void displayHeaderPressed()
	{
		// The header viewer is opened at the info address, not at a separate header address.
		long add = Long.parseLong(_infoAddressField.getText());
		if (isLocalDSSVersion6())
		{
			// For version 6 the notice goes only to standard output, and the dialog shows nothing.
			System.out.println("Not implemented for version 6");
			return;
		}

		// A fresh frame is built on every press, so its content always matches the record shown
		// now.
		_headerFrame = new DebugFileInfo7(getLocalDataManager(), add, DebugFileInfo7.RecordSection.INTERNAL_HEADER);

		if (!_headerFrame.isVisible())
		{
			_headerFrame.setVisible(true);
		}
	}

	/**
	 * Finds a bin address in up to three steps: the bin address field, then a value looked up from
	 * the hash address, then the user. Example: bin address 0 and hash address 5000 means
	 * debugLook7(5000, 1) is read, and its first element becomes the bin address. If that is also
	 * 0, the user is asked for one.
	 */
	protected void walkBinsPressed()
	{
		if (isLocalDSSVersion6())
		{
			JOptionPane.showMessageDialog(_listSelection,
					"Pathname bin exploration not available for DSS-6 files");
			return;
		}

		String sadd = _binAddressField.getText();
		long address = Long.parseLong(sadd);

		// If the address is 0, then use the hash value
		if (address == 0L) {
			sadd = _hashAddressField.getText();
			address = Long.parseLong(sadd);
			// A hash address of 0 skips the lookup, so the flow goes straight to the prompt.
			if (address != 0L) {

				// Get the bin address from the hash address
				long[] add = getLocalDataManager().debugLook7(address, 1);
				// Only the first element of the returned array is used as the bin address.
				address = add[0];
			}
		}

		if (address == 0L) {
			String s = JOptionPane.showInputDialog(this, "Enter bin address",
					"");
			// Cancelling the prompt returns null, and the walk is abandoned.
			if (s == null) {
				return;
			}

			// The entered text must parse as a long. Entering 0 also abandons the walk, so a frame
			// is never opened at address 0.
			address = Long.parseLong(s);

			if (address == 0L) {
				return;
			}
		}

		DebugFileInfo7 frame = new DebugFileInfo7(getLocalDataManager(),
				address, DebugFileInfo7.RecordSection.PATHNAME_BIN);
		frame.setVisible(true);
	}

	/**
	 * An empty list returns before setModel, so the combo keeps its previous entries. Otherwise
	 * setSelectedIndex(0) fires the item listener, which fills the form from the first entry.
	 */
	public void fillForm(List list)
	{
		clearForm();
		RmaListModel model = new RmaListModel(false);
		if (list.size() == 0)
		{
			return;
		}
		for(int i=0; i<list.size(); ++i)
		{
			model.addElement(list.get(i));
		}
		_pathCombo.setModel(model);
		_pathCombo.setSelectedIndex(0);
	}

	/**
	 * A null container clears the form and marks it unmodified. A container whose otherInfo is not
	 * a HecDSSRecordInfo leaves the form unchanged.
	 */
	public void fillForm(DataContainer dc)
	{
		if(dc == null)
		{
			clearForm();
			setModified(false);
			return;
		}

		if(dc.otherInfo instanceof HecDSSRecordInfo)
		{
			HecDSSRecordInfo ri = (HecDSSRecordInfo)dc.otherInfo;
			fillForm(ri);
		}
	}

	/**
	 * The record's pathname must be non-null, because its length is read. Every numeric field is
	 * written on each call, even when the record type is 0.
	 */
	public void fillForm(HecDSSRecordInfo ri)
	{
		// Record Type
		if(ri.recordType == 0)
		{
			_recTypeField.setText("Record Not Found");
		}
		else
		{
			// The type number and its description are joined with a colon and two spaces, in the
			// form "<type>:  <description>".
			String type = ri.recordType + ":  " + ri.recordTypeDescription;
			_recTypeField.setText(type);
		}


		_pathLengthField.setText(Integer.toString(ri.pathname.length()));
		// Table hash
		if(ri.tableHash != 0L)
		{
			// A table hash of 0 is shown as "-- N/A --" instead of a number. The bin, info and
			// data values below are shown as they are, including 0.
			_tableHashField.setText(Long.toString(ri.tableHash));
		}
		else
		{
			_tableHashField.setText("-- N/A --");
		}

		_hashField.setText(Long.toString(ri.hashCode));
		_hashAddressField.setText(Long.toString(ri.hashAddress));
		_binLengthField.setText(Long.toString(ri.binLength));
		_binAddressField.setText(Long.toString(ri.binAddress));
		_infoLengthField.setText(Long.toString(ri.infoLength));
		_infoAddressField.setText(Long.toString(ri.infoAddress));
		_dataLengthField.setText(Long.toString(ri.dataLength));
		_dataAddressField.setText(Long.toString(ri.dataAddress));
	}

	/**
	 * Casts the parent's underlying manager to HecDSSUtilities on each call, so a file changed in
	 * the parent is picked up by the next action.
	 */
	private HecDSSUtilities getLocalDataManager()
	{
		DssDataManager dm = _listSelection.getDataManager();
		return (HecDSSUtilities)dm.dataManager();
	}

	/**
	 * Only the value 6 counts as version 6. The callers treat every other value as a file they can
	 * open in the version 7 viewers.
	 */
	private boolean isLocalDSSVersion6()
	{
		return getLocalDataManager().zinqir("VERS") == 6;
	}
}
