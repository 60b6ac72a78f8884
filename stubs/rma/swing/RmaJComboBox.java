// Stand-in for the outside Swing helper library: a JComboBox whose selection changes mark its RmaJDialog modified when modifiable.
package rma.swing;

import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JComboBox;

public class RmaJComboBox<E> extends JComboBox<E>
{
	private boolean _modifiable = true;

	public RmaJComboBox()
	{
		track();
	}

	public RmaJComboBox(Vector<E> items)
	{
		super(items);
		track();
	}

	private void track()
	{
		addItemListener(e -> {
			if (_modifiable && e.getStateChange() == ItemEvent.SELECTED)
			{
				RmaJDialog.markModified(this);
			}
		});
	}

	/** Whether a change of selection counts as an edit of the form. */
	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}
}
