package hec.dssgui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the SelectionAndFilterPanel. Closing a tab by index (the tab's close button
 * calls remove(int)) also removes the tabs linked to it, then lets the owner close the tab's
 * file. remove(Component) only removes the tab, so the owner's own removals close nothing.
 */
public class LinkedTabbedPane extends JTabbedPane
{
    private final SelectionAndFilterPanel _owner;

    public LinkedTabbedPane(SelectionAndFilterPanel owner)
    {
        _owner = owner;
    }

    @Override
    public void remove(int index)
    {
        Component comp = getComponentAt(index);
        // The linked tabs are looked up by index, so this must happen before the tab is removed.
        // The list is copied so that later changes don't disturb the loop.
        List<Component> linked = new ArrayList<>(_owner.getLinkedTabs(index));
        removeTabAt(index);
        for (Component tab : linked)
        {
            // Indices shift after each removal, so every tab is looked up again. The closed tab
            // itself and tabs already gone are skipped.
            int i = indexOfComponent(tab);
            if (tab != comp && i >= 0)
            {
                removeTabAt(i);
            }
        }
        comp.setVisible(false);
        // The owner is told only after all the linked tabs are gone.
        _owner.tabClosed(comp);
    }
}
