// Stand-in for the outside Swing helper library: a table header that draws a row of column-group cells above the column names.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends JTableHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		setUI(new GroupUI());
	}

	public void addColumnGroup(ColumnGroup group)
	{
		_groups.add(group);
	}

	/** The group at the position it was added in. */
	public ColumnGroup getColumnGroup(int index)
	{
		return _groups.get(index);
	}

	private ColumnGroup groupOf(TableColumn column)
	{
		for (ColumnGroup g : _groups)
		{
			if (g.contains(column))
			{
				return g;
			}
		}
		return null;
	}

	private class GroupUI extends BasicTableHeaderUI
	{
		private Component cell(TableCellRenderer r, Object value, int column)
		{
			return r.getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
		}

		private TableCellRenderer rendererOf(TableColumn tc)
		{
			return tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : header.getDefaultRenderer();
		}

		private int groupHeight()
		{
			return _groups.isEmpty() ? 0 : cell(header.getDefaultRenderer(), "X", 0).getPreferredSize().height;
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			TableColumnModel cm = header.getColumnModel();
			int w = 0;
			int h = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn tc = cm.getColumn(i);
				w += tc.getWidth();
				h = Math.max(h, cell(rendererOf(tc), tc.getHeaderValue(), i).getPreferredSize().height);
			}
			return new Dimension(w, h + groupHeight());
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			TableColumnModel cm = header.getColumnModel();
			int gh = groupHeight();
			Set<ColumnGroup> painted = new HashSet<>();
			int x = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn tc = cm.getColumn(i);
				ColumnGroup group = groupOf(tc);
				int top = 0;
				if (group != null)
				{
					top = gh;
					// a group's columns are adjacent, so its cell starts at its first column
					if (painted.add(group))
					{
						paintCell(g, cell(header.getDefaultRenderer(), group.getHeaderValue(), i),
								new Rectangle(x, 0, group.getWidth(), gh));
					}
				}
				paintCell(g, cell(rendererOf(tc), tc.getHeaderValue(), i),
						new Rectangle(x, top, tc.getWidth(), header.getHeight() - top));
				x += tc.getWidth();
			}
			rendererPane.removeAll();
		}

		private void paintCell(Graphics g, Component comp, Rectangle r)
		{
			rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
		}
	}
}
