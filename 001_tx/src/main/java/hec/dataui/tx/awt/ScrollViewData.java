/*
 * Shades over the plot the time span between the first and last table rows visible in the scroll
 * pane, with a line at each edge. setData hooks a listener on the scroll pane's viewport, and
 * scrolling then repaints the plot viewport that draw last recorded. Repaints therefore begin only
 * after the first draw.
 */
package hec.dataui.tx.awt;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;

/** Marks on the plot the span of time of the table rows that are in view; follows the table's scrolling. */
public class ScrollViewData implements G2dObject
{
  private JTable _table;
  private JScrollPane _scrollPane;
  private VerifyTSDataSetBase _dataSet;
  private Viewport _viewport;
  private final ChangeListener _scrollListener = e -> {
    if (_viewport != null) _viewport.repaint();
  };

  public void setData(JTable table, JScrollPane scrollPane, int timeCol, VerifyTSDataSetBase dataSet)
  {
    // Unhooks the previous scroll pane, so an old table no longer repaints this plot.
    if (_scrollPane != null) _scrollPane.getViewport().removeChangeListener(_scrollListener);
    _table = table;
    _scrollPane = scrollPane;
    _dataSet = dataSet;
    _scrollPane.getViewport().addChangeListener(_scrollListener);
  }

  @Override
  public void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props)
  {
    _viewport = vp;
    int[] times = _dataSet == null ? null : _dataSet.getTimes();
    // Rows must match the data times one to one, otherwise nothing is drawn.
    if (times == null || times.length == 0 || _table.getRowCount() != times.length) return;
    Rectangle view = _scrollPane.getViewport().getViewRect();
    // rowAtPoint gives -1 off the rows: with no first row nothing is drawn, and with no last row
    // (a table shorter than the view) the span runs to the last time.
    int first = _table.rowAtPoint(view.getLocation());
    int last = _table.rowAtPoint(new java.awt.Point(view.x, view.y + view.height - 1));
    if (first < 0) return;
    if (last < 0) last = times.length - 1;
    Rectangle area = vp.getPlotArea();
    int x0 = vp.toPixelX(times[first]), x1 = vp.toPixelX(times[last]);
    Color c = props[0].getLineColor();
    // An alpha of 30 out of 255 keeps the curves visible under the shading.
    g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 30));
    // Made at least 1 pixel wide, so a span with one visible row still shows.
    g.fillRect(x0, area.y, Math.max(1, x1 - x0), area.height);
    g.setColor(c);
    g.drawLine(x0, area.y, x0, area.y + area.height);
    g.drawLine(x1, area.y, x1, area.y + area.height);
  }
}
