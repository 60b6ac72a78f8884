// Stand-in for the outside Swing helper library: a combo box list model that does not select its first element on add.
package rma.swing.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class RmaListModel extends AbstractListModel<Object> implements ComboBoxModel<Object>
{
	private final List<Object> _items = new ArrayList<>();
	private Object _selected;

	/** The flag is false at every call site; elements keep their insertion order. */
	public RmaListModel(boolean flag)
	{
	}

	public void addElement(Object o)
	{
		_items.add(o);
		fireIntervalAdded(this, _items.size() - 1, _items.size() - 1);
	}

	public Object get(int index)
	{
		return _items.get(index);
	}

	@Override
	public int getSize()
	{
		return _items.size();
	}

	@Override
	public Object getElementAt(int index)
	{
		return _items.get(index);
	}

	@Override
	public void setSelectedItem(Object item)
	{
		if (item != _selected)
		{
			_selected = item;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
	}
}
