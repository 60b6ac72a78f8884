package hec.dataui.tx.awt;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** The line being drawn with the Multi-point Edit tool over a data set: its points (time, value) and where the pointer is. */
public class InterpolationLineData implements G2dObject
{
  /**
   * Points in click order, each {x, y} in data units.
   */
  private final List<double[]> _points = new ArrayList<>();
  private double[] _pointer;

  public InterpolationLineData(VerifyTSDataSetBase dataSet)
  {
  }

  public void addPoint(double x, double y) { _points.add(new double[] {x, y}); }

  /** Where the next segment would end (null: no rubber band). */
  public void setPointer(double[] xy) { _pointer = xy; }

  public int getPointCount() { return _points.size(); }

  /** {x[], y[]} of the points so far. */
  public double[][] getLine()
  {
    double[][] xy = new double[2][_points.size()];
    for (int i = 0; i < _points.size(); i++)
    {
      xy[0][i] = _points.get(i)[0];
      xy[1][i] = _points.get(i)[1];
    }
    return xy;
  }

  public void clear()
  {
    _points.clear();
    _pointer = null;
  }

  @Override
  public void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props)
  {
    g.setColor(props[0].getLineColor());
    // Drawing works on a copy, so the pointer is drawn as the last point without becoming part of
    // the line.
    List<double[]> pts = new ArrayList<>(_points);
    // The pointer is drawn only after the first point exists.
    if (_pointer != null && !pts.isEmpty()) pts.add(_pointer);
    for (int i = 0; i < pts.size(); i++)
    {
      int x = vp.toPixelX(pts.get(i)[0]), y = vp.toPixelY(pts.get(i)[1]);
      // A 5 by 5 square centred on the point, covering x - 2 through x + 2.
      g.fillRect(x - 2, y - 2, 5, 5);
      // Each point after the first is joined to the one before it.
      if (i > 0) g.drawLine(vp.toPixelX(pts.get(i - 1)[0]), vp.toPixelY(pts.get(i - 1)[1]), x, y);
    }
  }
}
