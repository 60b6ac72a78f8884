package hec.dataui.tx.awt;

/** A line drawn on the plot: the source of the selection event that fills the estimates along it. */
public class InterpolationLineGlyph
{
  private final double[][] _line;

  /** x are HecTime minute values (fractional), y data values. */
  public InterpolationLineGlyph(double[] x, double[] y)
  {
    // Copies are kept, so later changes to the caller's arrays leave the line as drawn.
    _line = new double[][] {x.clone(), y.clone()};
  }

  /** {x[], y[]}. */
  public double[][] getInterpolationLine() { return _line; }
}
