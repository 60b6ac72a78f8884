// Stand-in for the outside Swing helper library: told when a table's data was changed by an edit, paste, copy, insert or delete.
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent e);
}
