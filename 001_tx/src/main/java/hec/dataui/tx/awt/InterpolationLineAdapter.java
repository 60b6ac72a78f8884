package hec.dataui.tx.awt;

import hec.gfx2d.G2dAdapter;
import hec.gfx2d.G2dObject;

import java.awt.event.MouseEvent;

/**
 * The Multi-point Edit tool: each left click adds a point to the line; a double click (or a
 * right click) ends it, and the editor fills the estimates under the line.
 */
public class InterpolationLineAdapter extends G2dAdapter
{
  @Override
  public void mouseClicked(MouseEvent e)
  {
    InterpolationLineData line = findLine();
    // Without a line object on the plot, the tool does nothing.
    if (line == null) return;
    // A double click's first click has already added its point, so only a single left click adds
    // one.
    boolean finish = e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() > 1;
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
      line.addPoint(viewport.toDataX(e.getX()), viewport.toDataY(e.getY()));
    if (finish)
    {
      double[][] xy = line.getLine();
      // The line is cleared and repainted before the event, so the rubber band is gone whatever
      // the listeners do.
      line.clear();
      viewport.repaint();
      // A line needs at least two points; a line with fewer is dropped.
      if (xy[0].length > 1)
        viewport.getG2dPanel().fireObjectSelectionChanged(new InterpolationLineGlyph(xy[0], xy[1]));
    }
    viewport.repaint();
  }

  @Override
  public void mouseMoved(MouseEvent e)
  {
    InterpolationLineData line = findLine();
    // There is no rubber band until the first point is placed.
    if (line == null || line.getPointCount() == 0) return;
    line.setPointer(new double[] {viewport.toDataX(e.getX()), viewport.toDataY(e.getY())});
    viewport.repaint();
  }

  private InterpolationLineData findLine()
  {
    for (G2dObject o : viewport.getG2dPanel().getPlotObjects())
      if (o instanceof InterpolationLineData) return (InterpolationLineData) o;
    return null;
  }
}
