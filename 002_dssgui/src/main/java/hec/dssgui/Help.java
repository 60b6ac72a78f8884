/*
 * Binds F1 so that, while the component's window has focus, a message dialog names the help topic
 * id given for it.
 */
package hec.dssgui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Context help: F1 in a window or component shows its help topic id (a key of DssVueHelp.xml).
 */
public final class Help
{
    private Help()
    {
    }

    public static void setHelp(Component component, String helpId)
    {
        JComponent target = null;
        // A window or frame has no input or action map of its own, so its root pane takes the
        // binding; a component that is neither is left without help.
        if (component instanceof RootPaneContainer)
        {
            target = ((RootPaneContainer)component).getRootPane();
        }
        else if (component instanceof JComponent)
        {
            target = (JComponent)component;
        }
        if (target == null)
        {
            return;
        }
        target.putClientProperty("helpId", helpId);
        // WHEN_IN_FOCUSED_WINDOW fires F1 wherever focus sits in the window; a later call on the
        // same target replaces the "help" action, so the last id wins.
        target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        target.getActionMap().put("help", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JOptionPane.showMessageDialog(component, "Help topic " + helpId, "Help",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
}
