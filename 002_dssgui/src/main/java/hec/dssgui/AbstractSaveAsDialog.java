/*
 * Provides the shared body of a Save As dialog in which a DSS pathname is edited either whole or
 * as its six parts A to F, with a target-file selector and OK/Cancel buttons. Subclasses must call
 * setup after construction: it creates the text fields and the observable, and build then stacks
 * four panels and finally attaches the window and focus listeners. The DSSPathname in _path is the
 * shared state. Losing focus on any field writes that field into _path, and setText then rewrites
 * every field from _path. OK syncs the fields once more, asks the subclass to save and then
 * notifies observers; Cancel and closing the window mark the dialog canceled and notify them too.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;

/**
 * Subclasses supply the file list, the current file name, the Browse action and the save itself
 * through the four abstract methods; all but saveData are reached from setup or the Browse button.
 */
public abstract class AbstractSaveAsDialog extends javax.swing.JDialog
{
	protected JPanel pathnamePanel;
	protected JPanel filePanel;
	protected JLabel pathnameLabel;
	protected JTextField pathnameTextField;
	protected JPanel partsPanel;
	protected JLabel labelA;
	protected JTextField APartTextField;
	protected JLabel labelB;
	protected JTextField BPartTextField;
	protected JLabel labelC;
	protected JTextField CPartTextField;
	protected JLabel labelD;
	protected JTextField DPartTextField;
	protected JLabel labelE;
	protected JTextField EPartTextField;
	protected JLabel labelF;
	protected JTextField FPartTextField;
	protected JPanel buttonPanel;
	protected ButtonCmdPanel _cmdPanel;	
	protected RmaJComboBox _fileComboBox;
	protected RmaJCheckBox storeAsDoubles;	

	/**
	 * Stays null unless a subclass sets it. OK lets a false saveData block closing only when this
	 * is non-null, and the whole-pathname edit keeps D and E only when it holds a
	 * TimeSeriesContainer.
	 */
	protected DataContainer _dataContainer = null;
	/**
	 * Must be set through setPathname before any focus loss, OK or setText call, because those
	 * call its methods without a null check.
	 */
	protected DSSPathname _path;
	protected boolean _checkOverwrite = true;
	
	protected boolean _canceled = false;
	protected Frame _parent = null;
	protected ObservableClass _observer;
	
	/**
	 * Next free row of the content pane's GridBagLayout; each build step takes its row from here
	 * and advances it. Traced: pathname row 0, parts rows 1 to 2 (gridheight 2), file row 3,
	 * buttons row 4, leaving 5.
	 */
	protected int _gridy = 0;
	
	/**
	 * Set by addNotify so the inset correction is applied only once, even if addNotify runs again.
	 */
	boolean fComponentsAdjusted = false;
	
	/**
	 * Builds no components; a subclass must call setup before setPathname, showOptions takes
	 * effect, or the dialog is shown.
	 */
	public AbstractSaveAsDialog(Frame parent, boolean modal) 
	{
		super(parent, modal);		
	}
	
	/**
	 * setText writes into the text fields, so this needs setup to have run first.
	 */
	public void setPathname(String pathname)
	{
		_path = new DSSPathname(pathname);
		setText();
	}	
	
	/**
	 * The null checks make a call before setup harmless, but it then changes nothing; only
	 * visibility is affected, not layout size.
	 */
	public void showOptions(boolean showDoubles, boolean showSelectFiles)
	{
		if(storeAsDoubles != null)
		{
			storeAsDoubles.setVisible(showDoubles);
		}
		if(filePanel != null)
		{
			filePanel.setVisible(showSelectFiles);
		}
	}
	
	/**
	 * The text fields are created here, before build, because buildPathnamePanel and
	 * buildPartsPanel configure them rather than create them; the observable is created here too,
	 * so addObserver before setup does nothing.
	 */
	protected void setup()
	{
		this._observer = new ObservableClass();
		setTitle("Save As");
		getContentPane().setLayout(new GridBagLayout());
		setSize(600, 230);
		setBackground(new java.awt.Color(-3355444));
		
		pathnameTextField = new javax.swing.JTextField();
		APartTextField = new javax.swing.JTextField();
		BPartTextField = new javax.swing.JTextField();
		CPartTextField = new javax.swing.JTextField();
		DPartTextField = new javax.swing.JTextField();
		EPartTextField = new javax.swing.JTextField();
		FPartTextField = new javax.swing.JTextField();		
		
		// Stays hidden until showOptions is called with showDoubles true.
		storeAsDoubles = new RmaJCheckBox("Save as Double Precision");
		storeAsDoubles.setVisible(false);
		
		// build takes the subclass's file list and file name through buildFilePanel, so whatever
		// those abstract methods read must be ready before setup runs.
		build();		
	}
	
	protected void build()
	{
		buildPathnamePanel();
		buildPartsPanel();
		buildFilePanel();
		buildButtonPanel();
		// Runs after the panels are built, so the focus listeners attach to the field objects
		// actually on screen.
		registerListeners(); 
		this.setLocation(50, 50);
	}
	
	protected void buildPathnamePanel()
	{
		pathnamePanel = new javax.swing.JPanel();
		pathnamePanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST; 
		gbc.insets = new Insets(8, 0, 0, 0);
		
		getContentPane().add(pathnamePanel, gbc);

		pathnameLabel = new javax.swing.JLabel("Pathname: ");	
		Font font = pathnameLabel.getFont();
		pathnameLabel.setDisplayedMnemonic('P');
		pathnameLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		pathnameLabel.setForeground(new java.awt.Color(0x000000));
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(14, 15, 0, 0);
		gbc.ipadx = 8;
		gbc.ipady = 9;
		
		pathnamePanel.add(pathnameLabel, gbc);
		
		pathnameTextField.setForeground(new java.awt.Color(0x000000));
		pathnameTextField.setMargin(new Insets(0,2,0,0));
		pathnameLabel.setLabelFor(pathnameTextField);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 7;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 6, 0, 10);
		gbc.ipadx = 80;
		gbc.ipady = 5;
		
		
		pathnamePanel.add(pathnameTextField, gbc);
	}
	
	protected void buildPartsPanel()
	{
		Insets ins12 = new Insets(0, 2, 0, 2);
		Insets ins5 = new Insets(0, 5, 0, 0);
		partsPanel = new javax.swing.JPanel();
		partsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy;
		gbc.gridheight = 2;
		// The parts panel spans two content rows, so _gridy jumps by 2 and the file panel lands on
		// row 3.
		_gridy += gbc.gridheight;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(10, 6, 0, 10);
		gbc.ipadx = 8;
		gbc.ipady = 9;

		getContentPane().add(partsPanel, gbc);	
		
		JPanel aPanel = new JPanel();
		aPanel.setLayout(new GridBagLayout());
		
		labelA = new javax.swing.JLabel();
		labelA.setText("A:");
		labelA.setForeground(new java.awt.Color(0x000000));
		labelA.setDisplayedMnemonic('A');
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.NONE;
		aPanel.add(labelA, gbc);
		
		APartTextField.setForeground(new java.awt.Color(0x000000));
		APartTextField.setMargin(new Insets(0,2,0,0));

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins5;
		gbc.ipadx = 50;
		gbc.ipady = 0;
		aPanel.add(APartTextField, gbc);	
		labelA.setLabelFor(APartTextField);
		
		// Inside the parts panel, A alone fills row 0 across three columns; B, C and D share row 1
		// in columns 0, 1 and 2; E takes row 2 column 0 and F spans columns 1 and 2.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(aPanel, gbc);

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new GridBagLayout());
		
		labelB = new javax.swing.JLabel();
		labelB.setText("B:");
		labelB.setForeground(new java.awt.Color(0x000000));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)bPanel.getLayout()).setConstraints(labelB, gbc);
		bPanel 	.add(labelB);

		// Replaces the B field made in setup, as the C, D and F steps below do for theirs;
		// registerListeners runs later, so these replacements are the ones that get the focus
		// listener.
		BPartTextField = new javax.swing.JTextField();
		BPartTextField.setToolTipText("Location");
		BPartTextField.setForeground(new java.awt.Color(0x000000));
		BPartTextField.setMargin(new Insets(0,2,0,0));

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = ins5;
		gbc.ipadx = 50;
		gbc.ipady = 0;
		((GridBagLayout)bPanel.getLayout()).setConstraints(BPartTextField, gbc);
		bPanel.add(BPartTextField);	

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(bPanel, gbc);

		JPanel cPanel = new JPanel();
		cPanel.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = ins12;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(cPanel, gbc);


		labelC = new javax.swing.JLabel();
		labelC.setText("C:");
		labelC.setForeground(new java.awt.Color(0x000000));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)cPanel.getLayout()).setConstraints(labelC, gbc);
		cPanel.add(labelC);
		

		CPartTextField = new javax.swing.JTextField();
		CPartTextField.setToolTipText("Parameter");
		CPartTextField.setForeground(new java.awt.Color(0x000000));
		CPartTextField.setMargin(new Insets(0,2,0,0));

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = ins5;
		gbc.ipadx = 50;
		gbc.ipady = 0;
		((GridBagLayout)cPanel.getLayout()).setConstraints(CPartTextField, gbc);
		cPanel.add(CPartTextField);	

		JPanel dPanel = new JPanel();
		dPanel.setLayout(new GridBagLayout());
				
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(dPanel, gbc);

		labelD = new javax.swing.JLabel();
		labelD.setText("D:");
		labelD.setForeground(new java.awt.Color(0x000000));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_END;
		dPanel.add(labelD, gbc);
		
		DPartTextField = new javax.swing.JTextField();
		DPartTextField.setToolTipText("Block start date (automatically generated)");
		DPartTextField.setForeground(new java.awt.Color(0x000000));
		DPartTextField.setMargin(new Insets(0,2,0,0));

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.insets = ins5;
		gbc.ipadx = 50;
		gbc.ipady = 0;
		((GridBagLayout)dPanel.getLayout()).setConstraints(DPartTextField, gbc);
		dPanel.add(DPartTextField);

		JPanel ePanel = new JPanel();
		ePanel.setLayout(new GridBagLayout());
				
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(ePanel, gbc);

		labelE = new javax.swing.JLabel();
		labelE.setText("E:");
		labelE.setForeground(new java.awt.Color(0x000000));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = ins12;
		((GridBagLayout)ePanel.getLayout()).setConstraints(labelE, gbc);
		ePanel.add(labelE);
				
		EPartTextField.setForeground(new java.awt.Color(0x000000));
		EPartTextField.setMargin(new Insets(0,2,0,0));
		labelE.setLabelFor(EPartTextField);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = ins5;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		((GridBagLayout)ePanel.getLayout()).setConstraints(EPartTextField, gbc);
		ePanel.add(EPartTextField);

		JPanel fPanel = new JPanel();
		fPanel.setLayout(new GridBagLayout());
				
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		partsPanel.add(fPanel, gbc);

		labelF = new javax.swing.JLabel();
		labelF.setText("F:");
		labelF.setForeground(new java.awt.Color(0x000000));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = ins12;
		gbc.fill = GridBagConstraints.NONE;
		fPanel.add(labelF, gbc);

		FPartTextField = new javax.swing.JTextField();
		FPartTextField.setToolTipText("Version");
		FPartTextField.setForeground(new java.awt.Color(0x000000));
		FPartTextField.setMargin(new Insets(0,2,0,0));

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = ins5;
		gbc.ipadx = 50;
		gbc.ipady = 0;
		((GridBagLayout)fPanel.getLayout()).setConstraints(FPartTextField, gbc);
		fPanel.add(FPartTextField);
	}

	protected void buildFilePanel()
	{
		filePanel = new javax.swing.JPanel();
		filePanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST; 		
		getContentPane().add(filePanel, gbc);		

		JLabel label = new javax.swing.JLabel("Save to: ");

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 4, 5);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(label, gbc);

		// The combo box is filled once, here; the current file name is selected only when the
		// subclass returns a non-null name.
		Vector files = getFileList();
		_fileComboBox = new RmaJComboBox(files);
		String filename = getFileName();
		if(filename != null)
		{
			_fileComboBox.setSelectedItem(filename);
		}
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(_fileComboBox, gbc);
		
		JButton openButton = new javax.swing.JButton("Browse");
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 6, 10);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		filePanel.add(openButton, gbc);
		
		// Browse delegates entirely to the subclass through openDssDialog.
		openButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openDssDialog();
			}
		});
	}	
	
	protected void buildButtonPanel()
	{
				
		buttonPanel = new javax.swing.JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;	
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 10, 0);
		getContentPane().add(buttonPanel, gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(20, 20, 0, 0);
		// Shares cell (0,0) of the button panel with the command panel added next; the checkbox
		// anchors north-west below a 20-pixel top inset, while the command panel anchors
		// south-west.
		buttonPanel.add(storeAsDoubles, gbc);
		
		_cmdPanel = new rma.swing.ButtonCmdPanel(12);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;	
		gbc.insets = RmaInsets.insets(5,5,0,5);
		buttonPanel.add(_cmdPanel,gbc);

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			// The command panel reports the pressed button through the event id; ids other than OK
			// and CANCEL are ignored.
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// 4 is the cancel button id, 8 the OK button id
				switch(e.getID())
				{
				case ButtonCmdPanel.CANCEL :
					CancelButton_ActionPerformed(e);
					break;
				case ButtonCmdPanel.OK :
					OKButton_ActionPerformed(e);
					break;
				}
		
			}
		});
	}
	protected void registerListeners()
	{
		// Closing the window frame is routed to the Cancel path through SymWindow.
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		
		// One listener serves all seven fields; focusLost picks the action by event source.
		PartListener partListener = new PartListener();
		pathnameTextField.addFocusListener(partListener);
		APartTextField.addFocusListener(partListener);
		BPartTextField.addFocusListener(partListener);
		CPartTextField.addFocusListener(partListener);
		DPartTextField.addFocusListener(partListener);
		EPartTextField.addFocusListener(partListener);
		FPartTextField.addFocusListener(partListener);
	}
	
	public void setCheckOverwrite(boolean checkOverwrite)
	{
		_checkOverwrite = checkOverwrite;
	}
	
	public void addNotify()
	{
		// The size is read before super.addNotify, which makes the native peer so that getInsets
		// returns the real frame borders.
		Dimension d =  this.getSize();
		super.addNotify();
		
		if (fComponentsAdjusted)
			return;
		
		// Adjust components according to the insets
		Insets ins = getInsets();
		// The frame borders are added on top of the content size. Example: 600x230 with insets
		// left 4, right 4, top 30, bottom 4 becomes 608x264, and every content component moves 4
		// right and 30 down.
		this.setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
	/**
	 * Hides the file row and sets a fixed 500x180 size regardless of the current size; it assumes
	 * setup has run, since filePanel is used without a null check.
	 */
	public void disableFileBrowser()
	{
		filePanel.setVisible(false);		
		this.setSize(500, 180);
	}
	
	/**
	 * Matches the letter ignoring case; letters other than A to F change nothing, and a null
	 * letter throws NullPointerException. The field is disabled and greyed, and this class has no
	 * call that enables it again.
	 */
	public void disablePart(String partLetter)
	{
		if(partLetter.equalsIgnoreCase("A"))
		{	
			APartTextField.setEnabled(false);			
			APartTextField.setBackground(Color.lightGray);
			
		}
		else if(partLetter.equalsIgnoreCase("B"))
		{
			BPartTextField.setEnabled(false);	
			BPartTextField.setBackground(Color.lightGray);
		}
		else if(partLetter.equalsIgnoreCase("C"))
		{
			CPartTextField.setEnabled(false);
			CPartTextField.setBackground(Color.lightGray);
		}
		else if(partLetter.equalsIgnoreCase("D"))
		{
			DPartTextField.setEnabled(false);
			DPartTextField.setBackground(Color.lightGray);
		}
		else if(partLetter.equalsIgnoreCase("E"))
		{
			EPartTextField.setEnabled(false);
			EPartTextField.setBackground(Color.lightGray);
		}
		else if(partLetter.equalsIgnoreCase("F"))
		{
			FPartTextField.setEnabled(false);
			FPartTextField.setBackground(Color.lightGray);
		}		
	}
	
	/**
	 * Every field and tooltip is rewritten from _path, so an edit to one part also shows up in the
	 * full pathname field and the other way round.
	 */
	protected void setText()
	{
		pathnameTextField.setText(_path.pathname());
		APartTextField.setText(_path.aPart());
		BPartTextField.setText(_path.bPart());
		CPartTextField.setText(_path.cPart());
		DPartTextField.setText(_path.dPart());
		EPartTextField.setText(_path.ePart());
		FPartTextField.setText(_path.fPart());	
		pathnameTextField.setToolTipText(_path.pathname());
		APartTextField.setToolTipText(_path.aPart());
		BPartTextField.setToolTipText(_path.bPart());
		CPartTextField.setToolTipText(_path.cPart());
		DPartTextField.setToolTipText(_path.dPart());
		EPartTextField.setToolTipText(_path.ePart());
		FPartTextField.setToolTipText(_path.fPart());
		
		// For a time-series path, D and E are locked again on every refresh, so the user cannot
		// type them in.
		if(_path.isTimeSeries())
		{
			disablePart("D");
			disablePart("E");
		}
		// Revalidates the layout after the text and enabled state of the fields have changed.
		this.validate();
	}
	
	protected void pathnameTextField_ActionPerformed()
	{
		// for time series data the D and E parts are kept from the current path
		if(_dataContainer instanceof TimeSeriesContainer)
		{
			// The old D and E must be captured before setPathname replaces them; they are then
			// written back over whatever the typed pathname held.
			String d = _path.dPart();
			String e = _path.ePart();
			_path.setPathname(pathnameTextField.getText());
			_path.setDPart(d);
			_path.setEPart(e);
		}
		else
		{
			_path.setPathname(pathnameTextField.getText());
		}
		setText();
	}
	
	/**
	 * Only the field that lost focus is written into _path. A source that matches none of the six
	 * fields just triggers setText, which puts back the values _path already holds.
	 */
	protected void partTextField_ActionPerformed(Object object)
	{
		if (object == APartTextField)
		{
			_path.setAPart(APartTextField.getText());
		}
		else if (object == BPartTextField)
		{
			_path.setBPart(BPartTextField.getText());
		}
		else if (object == CPartTextField)
		{
			_path.setCPart(CPartTextField.getText());
		}
		else if (object == DPartTextField)
		{
			_path.setDPart(DPartTextField.getText());
		}
		else if (object == EPartTextField)
		{
			_path.setEPart(EPartTextField.getText());
		}
		else if (object == FPartTextField)
		{
			_path.setFPart(FPartTextField.getText());
		}	
		
		setText();
	}
	
	/**
	 * Syncs _path from the fields before it is returned. An edited full pathname is applied as on
	 * focus loss, which refreshes the part fields, so they cannot undo it; otherwise each edited
	 * part is applied. Fields that equal the current values are left alone.
	 */
	public DSSPathname getPathname()
	{
		if(!_path.pathname().equals(pathnameTextField.getText()))
		{
			pathnameTextField_ActionPerformed();
		}
		if(!_path.aPart().equals(APartTextField.getText()))
		{
			_path.setAPart(APartTextField.getText());
		}
		if(!_path.bPart().equals(BPartTextField.getText()))
		{
			_path.setBPart(BPartTextField.getText());
		}
		if(!_path.cPart().equals(CPartTextField.getText()))
		{
			_path.setCPart(CPartTextField.getText());
		}
		if(!_path.dPart().equals(DPartTextField.getText()))
		{
			_path.setDPart(DPartTextField.getText());
		}
		if(!_path.ePart().equals(EPartTextField.getText()))
		{
			_path.setEPart(EPartTextField.getText());
		}
		if(!_path.fPart().equals(FPartTextField.getText()))
		{
			_path.setFPart(FPartTextField.getText());
		}
		
		// Refreshes the fields so that the dialog shows exactly the path being returned.
		setText();
		return _path;
	}
	
	protected void OKButton_ActionPerformed(java.awt.event.ActionEvent e) 
	{	
		// The fields are synced into _path first, so saveData sees the user's latest text even if
		// no field has lost focus yet.
		getPathname();
		_canceled = false;
		// A failed or called-off save of the data keeps the dialog open and tells no observer.
		if(!saveData() && _dataContainer != null)
		{
			return;
		}
		// With _dataContainer null, a false saveData does not stop this path: OK still notifies
		// observers with "OK" and hides the dialog.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK");
		// Observers get "OK" after the data is saved and before the dialog is hidden.
		if(_observer != null)
		{
			_observer.notifyObservers(event);
		}
		this.setVisible(false);
	}
	
	protected void CancelButton_ActionPerformed(java.awt.event.ActionEvent e) 
	{
		// Unlike OK, Cancel hides first and then notifies; the event argument is never read, which
		// lets the window-closing path pass null.
		_canceled = true;
		setVisible(false);		
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Cancel");
		if(_observer != null)
		{
			_observer.notifyObservers(event);
		}
	}	
	
	/**
	 * Returns true after Cancel or a window close, and false after OK.
	 */
	public boolean canceled()
	{
		return _canceled;
	}
	
	/**
	 * Does nothing before setup, because _observer is created there.
	 */
	public void addObserver(Observer o)
	{
		if(_observer != null)
		{
			_observer.addObserver(o);
		}
	}
	
	public void removeObserver(Observer o)
	{
		if(_observer != null)
		{
			_observer.deleteObserver(o);
		}
	}
	
	/**
	 * Drops every registered observer; the dialog then notifies nobody until addObserver is called
	 * again.
	 */
	public void done()
	{
		if(_observer != null)
		{
			_observer.deleteObservers();
		}
	}
	
	/**
	 * Reacts only to closing this dialog. Closing by the window frame acts as Cancel.
	 */
	public class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			// Events from any other window source are ignored.
			if (object == AbstractSaveAsDialog.this)
				SaveAsDialog_WindowClosing(event);
		}
	}
	
	/**
	 * Acts as Cancel: hides the dialog, so canceled() reports true, and tells the observers.
	 */
	protected void SaveAsDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
		CancelButton_ActionPerformed(null);
	}

	protected abstract void openDssDialog();
	
	/**
	 * Called by OK after the fields are synced into _path; returning false keeps the dialog open
	 * only when _dataContainer is set.
	 */
	public abstract boolean saveData();
	
	protected abstract String getFileName();
	
	/**
	 * The returned items populate the file combo box once, during setup.
	 */
	protected abstract Vector getFileList();
	
	/**
	 * Applies a field's text to _path when the field loses focus; gaining focus does nothing.
	 */
	public class PartListener implements FocusListener
	{
		public void focusGained(FocusEvent e)
		{			
		}
		
		/**
		 * The full pathname field takes the whole-path route, which keeps D and E for time series,
		 * and any other source is treated as a single part.
		 */
		public void focusLost(FocusEvent event)
		{
			Object object = event.getSource();
			if(object == pathnameTextField)
			{
				pathnameTextField_ActionPerformed();
			}
			else
			{
				partTextField_ActionPerformed(object);
			}
		}
	}
}
