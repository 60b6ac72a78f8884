// Stand-in for the outside Swing helper library: listener of a ButtonCmdPanel; the event's getID() is the button code.
package rma.swing;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ButtonCmdPanelListener extends EventListener
{
	void buttonCmdActionPerformed(ActionEvent e);
}
