// Stand-in for the outside plotting library: how one curve is drawn.
package hec.gfx2d;

import java.awt.Color;

public class G2dLineProperties {
    private Color _color = Color.black;
    private boolean _drawLine = true;
    private boolean _drawPoints = false;
    private int _stepStyle = 0;

    public void setLineColor(Color c) { _color = c; }
    public Color getLineColor() { return _color; }
    public void setDrawLine(boolean b) { _drawLine = b; }
    public boolean isDrawLine() { return _drawLine; }
    public void setDrawPoints(boolean b) { _drawPoints = b; }
    public boolean isDrawPoints() { return _drawPoints; }
    /** 0 = straight lines between points, 1 = steps (each value held back to the previous time). */
    public void setLineStepStyle(int style) { _stepStyle = style; }
    public int getLineStepStyle() { return _stepStyle; }
}
