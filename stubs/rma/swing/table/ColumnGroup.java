// Stand-in for the outside Swing helper library: a named group of adjacent table columns drawn under one header cell.
package rma.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class ColumnGroup
{
	private final List<TableColumn> _columns = new ArrayList<>();
	private String _headerValue;

	public ColumnGroup(String headerValue)
	{
		_headerValue = headerValue;
	}

	public void add(TableColumn column)
	{
		_columns.add(column);
	}

	public void clear()
	{
		_columns.clear();
	}

	public void setHeaderValue(String headerValue)
	{
		_headerValue = headerValue;
	}

	public String getHeaderValue()
	{
		return _headerValue;
	}

	public boolean contains(TableColumn column)
	{
		return _columns.contains(column);
	}

	public int getWidth()
	{
		int w = 0;
		for (TableColumn c : _columns)
		{
			w += c.getWidth();
		}
		return w;
	}
}
