package hec.dataui.tx.awt;

import hec.gfx2d.G2dAdapter;
import hec.gfx2d.G2dObject;

import java.awt.event.MouseEvent;
import java.util.stream.IntStream;

/**
 * The Single Point Edit tool: a click selects the data set's point nearest the pointer in time,
 * a drag selects the points across the dragged span; the editor then selects those rows.
 */
public class ValidationEditAdapter extends G2dAdapter
{
  /**
   * -1 means no left-button press is in progress, so a release without a matching press is
   * ignored.
   */
  private int _pressX = -1;

  @Override
  public void mousePressed(MouseEvent e)
  {
    if (e.getButton() == MouseEvent.BUTTON1) _pressX = e.getX();
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    if (_pressX < 0 || e.getButton() != MouseEvent.BUTTON1) return;
    VerifyTSDataSetBase ds = findDataSet();
    int x0 = Math.min(_pressX, e.getX()), x1 = Math.max(_pressX, e.getX());
    // Cleared before the early returns below, so each press is used by one release only.
    _pressX = -1;
    // With no rows there is no nearest point, so the get() below never runs on an empty stream.
    if (ds == null || ds.getTimes().length == 0) return;
    int[] times = ds.getTimes();
    int[] rows;
    // A drag of under 4 pixels counts as a click.
    if (x1 - x0 < 4)
    {
      double t = viewport.toDataX(e.getX());
      // Nearest row by time; on a tie the earlier row wins.
      rows = new int[] {IntStream.range(0, times.length).boxed()
        .min((a, b) -> Double.compare(Math.abs(times[a] - t), Math.abs(times[b] - t))).get()};
    }
    else
    {
      double t0 = viewport.toDataX(x0), t1 = viewport.toDataX(x1);
      // Both ends are inclusive. A span holding no point selects nothing and leaves the current
      // selection as it is.
      rows = IntStream.range(0, times.length).filter(i -> times[i] >= t0 && times[i] <= t1).toArray();
    }
    if (rows.length == 0) return;
    ds.getGlyph().setSelectedPoints(rows);
    viewport.repaint();
    viewport.getG2dPanel().fireObjectSelectionChanged(ds.getGlyph());
  }

  private VerifyTSDataSetBase findDataSet()
  {
    // The first data set among the plot objects is the one edited.
    for (G2dObject o : viewport.getG2dPanel().getPlotObjects())
      if (o instanceof VerifyTSDataSetBase) return (VerifyTSDataSetBase) o;
    return null;
  }
}
