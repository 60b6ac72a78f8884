package hec.dssgui.options;

import hec.dssgui.ObservableClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;

/**
 * The General tab of the Options dialog.
 * 
 *
 */
public class GeneralPanel extends DefaultJPanel {
	/**
	 * Owner used to parent the confirmation dialog so it centres over the Options dialog.
	 */
	JDialog _parent;
	protected ObservableClass _observer;
	

    /**
     * Constructor.
     * @param parent Owner component.
     */
    public GeneralPanel(JDialog parent) {
    	_parent = parent;
        // Created here and never set to null, so the null checks below cannot fail while this
        // panel exists.
        _observer = new ObservableClass();
        
        setLayout(new GridBagLayout());
        Insets insets = new Insets(5, 5, 0, 0);
        
        GridBagConstraints gbc;
        
        // Blank filler with vertical weight takes up the spare height, keeping the button row
        // pinned to the bottom of the tab.
        JLabel l = new JLabel(" ");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = insets;
        add(l, gbc);
        
    	
        JPanel p = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5,5,3,5);
        add(p, gbc);
        
        JButton defaultButton = new JButton("Reset To Program Defaults");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        // The button's weightx with EAST anchor pushes it to the right edge of the row.
        p.add(defaultButton, gbc);		//default positions


        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
            	String mess = "Reset all program settings to original defaults?\n"+
            			"You will need to exit the program to complete this."; 
            	// Nothing is reset here; observers are only told a reset was requested, and only
            	// after the user confirms.
            	int opt = JOptionPane.showConfirmDialog( _parent, mess, 
            			"Reset Program to Defaults", JOptionPane.YES_NO_OPTION);
            	if ( opt == JOptionPane.YES_OPTION) {
            		// The source is the anonymous listener, not this panel.
            		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
            				"resetToDefaults");
            		if (_observer != null) {
            			_observer.notifyObservers(event);
            		}
            	}
            }
        });       
    }

	/**
	 * Add an observer to the list of observers to be notified when a
	 * reset to defaults is requested.
	 * 
	 * @param o the object that wants to be notified. This calls o.update()
	 */
	public void addObserver(Observer o) {
		if (_observer != null) {
			_observer.addObserver(o);
		}
	}

	/**
	 * Removes an observer from the list of observers to be notified when a
	 * reset to defaults is requested.
	 * 
	 * @param o the object to remove from the list of observers.
	 */
	public void removeObserver(Observer o) {
		if (_observer != null) {
			_observer.deleteObserver(o);
		}
	}
	/**
	 * Removes every observer, including ones added through the Options dialog. Call it when the
	 * panel is being discarded.
	 */
	public void done()	{
		if (_observer != null) {
			_observer.deleteObservers();
		}
	}
	

}
