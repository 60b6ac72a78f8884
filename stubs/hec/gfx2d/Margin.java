// Stand-in for the outside plotting library: page margins in inches.
package hec.gfx2d;

public class Margin {
    private final double _left, _top, _right, _bottom;

    public Margin(double left, double top, double right, double bottom) {
        _left = left; _top = top; _right = right; _bottom = bottom;
    }

    public double getLeftMargin() { return _left; }
    public double getTopMargin() { return _top; }
    public double getRightMargin() { return _right; }
    public double getBottomMargin() { return _bottom; }
}
