package hec.dssgui.options;

import hec.dssgui.Help;
import hec.dssgui.ObservableClass;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJDialog;

/**
 * The Options dialog.
 * 
 *
 */
public class OptionsDialog extends RmaJDialog {
	/** Whether the gui has been built or not. */
	private boolean _guiBuilt = false;
	
	/** The owner form. */
	private Frame _owner;
	
	/** The preferences for the entire application. */
	protected Preferences _preferences;
	protected String _appDirectory;
	
	/** The command panel on the bottom. */
	private ButtonCmdPanel cmdPanel;
	
	/** The root panel. */
	private JPanel jPanel1;

	/** The tab pane. */
	private JTabbedPane optionsTabPane;

	/** The observer */
	protected ObservableClass _observer;
	
	/** General parameters */
	protected GeneralPanel _generalPanel;
	/** The shef parameters panel. */
	protected ShefPanel _shefPanel;

    /**
     * Constructor.
	 *
     * @param owner Owner component.
	 * @param preferences user preferences
	 * @param appDirectory application directory
     * @param modal is modal or not.
     */
    public OptionsDialog(Frame owner, Preferences preferences, String appDirectory, boolean modal) {
        // Widgets are not built here; buildControls runs on the first setVisible(true).
        super(owner, modal);
        _owner = owner;
        _preferences = preferences;
        _appDirectory = appDirectory;
        
        _observer = new ObservableClass();
        
        // Both tab panels are created up front so the getters below work before the dialog is ever
        // shown.
        _generalPanel = new GeneralPanel(this);
        _shefPanel = new ShefPanel(_preferences, _appDirectory);
        
        // Populates the SHEF fields now, so values are ready even if the dialog is never opened.
        load();
    }

    /**
     * Loads the parms from the preferences.
     */
    protected void load() {
    	_shefPanel.load();
    }

    /**
     * Gets the shefParser script file.
     * @return The shefParser script file.
     */
    public String getShefParserFile() {
        return _shefPanel.getShefParserFile();
    }
    
    /**
     * Get the ShefParm file.
     * @return The ShefParm file.
     */
    public String getShefParmFile() {
    	return _shefPanel.getShefParmFile();
    }

    /**
     *  Get shef sensor data file
     * @return shef sensor file
     */
    public String getShefSensorFile() {
    	return _shefPanel.getShefSensorFile();
    }
    
    /**
     * Get shef parameter data file
     * @return shef parameter file
     */
    public String getShefParameterFile() {
    	return _shefPanel.getShefParameterFile();
    }
    /**
     * build the control for this panel. called in the setVisible.
     */
    private void buildControls() {
        // Reloads from preferences so the first display matches what is stored.
        load();
    	setTitle("Options");

        GridBagLayout gridBagLayout = new GridBagLayout();

        getContentPane().setLayout(gridBagLayout);
        
        // Calls the overridden setVisible with false, which skips the build branch and only hides
        // the dialog, so no recursion.
        setVisible(false);
        setSize(620, 200);
        // Size used as the default before pack() adjusts it to the content.
        setDefaultSize(620, 200);

        jPanel1 = new JPanel();
         gridBagLayout = new GridBagLayout();
    	jPanel1.setLayout(gridBagLayout);
         GridBagConstraints gbc;
     
 		gbc = new GridBagConstraints();
 		gbc.gridx = 0;
 		gbc.gridy = 0;
 		gbc.weightx = 1.0;
 		gbc.weighty = 1.0;
 		gbc.fill = GridBagConstraints.BOTH;
         gbc.insets = new Insets(0,0,0,0);
         gbc.ipady = 0;
         getContentPane().add(jPanel1, gbc);


         optionsTabPane = new JTabbedPane(JTabbedPane.TOP);
         
         // Relative path, so the icon is looked up from the process working directory.
         ImageIcon icon = new ImageIcon("images/middle.gif");

         optionsTabPane.addTab("General", icon, _generalPanel,
                 "General program options");

         optionsTabPane.addTab("SHEF", icon, _shefPanel,
                 "Set SHEF import parameter files");



         gbc = new GridBagConstraints();
         gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0,5,0,5);
        jPanel1.add(optionsTabPane, gbc);
        
        // OK and Cancel buttons
        cmdPanel = new ButtonCmdPanel(12);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(cmdPanel, gbc);
        
        //set helps
		Help.setHelp(this, "32");

        //Listen for window closing events
        SymWindow aSymWindow = new SymWindow();
        addWindowListener(aSymWindow);

        //Listen for button clicks on the command panel
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()  {
            public void buttonCmdActionPerformed(ActionEvent e)  {
                switch (e.getID())  {
                    // IDs are the button codes used by ButtonCmdPanel; any other button is
                    // ignored.
                    case ButtonCmdPanel.OK:
                        jBok_actionPerformed();
                        break;
                    case ButtonCmdPanel.CANCEL:
                        jBcancel_actionPerformed();
                        break;
                }
            }
        });
        // Enter and Escape are routed to the command panel's default and cancel behaviour.
        registerEnterKey(true);
        registerEscapeKey(true);

        pack();
        // Set last, so later calls to setVisible(true) reuse these widgets instead of adding a
        // second set of tabs.
        _guiBuilt = true;
    }
    
   class SymWindow extends WindowAdapter	{
		@Override
		public void windowClosing(WindowEvent event)	{
			Object object = event.getSource();
			if (object == OptionsDialog.this){
				// Closing the window only hides it; unlike Cancel, it does not reload, so edits
				// stay in the fields until the next Cancel or reopen.
				JDialog1_WindowClosing(event);
			}
		}
	}

	boolean fComponentsAdjusted = false;

	void JDialog1_WindowClosing(WindowEvent event)	{
		setVisible(false);	
	}
    /**
     * Handles the OK button press.
     */
    private void jBok_actionPerformed() {
    	// Every tab must be a DefaultJPanel, or the cast throws.
    	int numModelTabs = optionsTabPane.getTabCount();
    	for (int i=0; i < numModelTabs; i++) {
    		DefaultJPanel panel = (DefaultJPanel)optionsTabPane.getComponentAt(i);
    		
    		// Stops at the first panel that refuses to save and keeps the dialog open. Panels
    		// before it have already written their values.
    		if (!panel.savePanel()) {
    			return;
    		}
    	}
       setVisible(false);
    }

    /**
     * Handles the Cancel button press.
     */
    private void jBcancel_actionPerformed() {
    	// Reloading from preferences throws away unsaved edits in the fields.
    	load();
    	setVisible(false);
    }

    /**
     * Causes the button with a true default property to be pressed.
     */
    private void enterPressed() {
        JButton b = getRootPane().getDefaultButton();
        if (b == null) {
            return;
        }
        b.doClick();
    }
    
    /**
     * Set the visibility of this dialog.
     * @param visible whether the dialog is visible.
     */
    @Override
    public void setVisible(boolean visible) {
    	if (visible) {
    		if (!_guiBuilt) {
    			buildControls();
    		}
    		// Centres on the parent, e.g. parent at (100,100) sized 800x600 and dialog 620x200
    		// gives (190,300).
    		Rectangle bounds = getParent().getBounds();
    		Rectangle abounds = this.getBounds();
    		setLocation(bounds.x + (bounds.width - abounds.width) / 2,
    				bounds.y + (bounds.height - abounds.height) / 2);

			// Runs on every show, so the tabs are refreshed each time, not only on the first
			// build.
			int numModelTabs = optionsTabPane.getTabCount();
			//start at index=1, skipping the General tab.
			for (int i=1; i < numModelTabs; i++) {
				DefaultJPanel panel = (DefaultJPanel)optionsTabPane.getComponentAt(i);
	
				panel.fillPanel();
			}
    	}

    	super.setVisible(visible);

    }

	/**
	 * Add an observer to the list of observers to be notified of
	 * option events; it is also added to the General panel.
	 * 
	 * @param o the object that wants to be notified. This calls o.update()
	 */
	public void addObserver(Observer o) {
		if (_observer != null) {
			_observer.addObserver(o);
			// Also registered on the General panel so the reset request reaches the same observer.
			_generalPanel.addObserver(o);
		}
	}

	/**
	 * Removes an observer from the list of observers to be notified of
	 * option events.
	 * 
	 * @param o the object to remove from the list of observers.
	 */
	public void removeObserver(Observer o) {
		if (_observer != null) {
			_observer.deleteObserver(o);
			_generalPanel.removeObserver(o);
		}
	}
	public void done()	{
		if (_observer != null) {
			_observer.deleteObservers();
			_generalPanel.done();
		}
	}
}
