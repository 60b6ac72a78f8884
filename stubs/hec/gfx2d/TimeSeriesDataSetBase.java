// Stand-in for the outside plotting library: a time series data set (HecTime minute times and values) drawn against a time axis.
package hec.gfx2d;

import hec.data.Parameter;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics2D;

import javax.swing.table.AbstractTableModel;

/**
 * The base set draws one curve, the container's values. Subclasses with several curves override
 * getCurveCount, getTimes and getCurveValues; as a table it shows time and value.
 */
public class TimeSeriesDataSetBase extends AbstractTableModel implements G2dObject {
    public String name;
    protected TimeSeriesContainer _data;
    private boolean _visible = true;

    public TimeSeriesDataSetBase(TimeSeriesContainer tsc) {
        setData(tsc);
    }

    public void setData(TimeSeriesContainer tsc) {
        _data = tsc;
        if (name == null && tsc != null) {
            name = tsc.getFullName();
        }
    }

    public TimeSeriesContainer getData() { return _data; }

    public int[] getTimes() { return _data == null ? null : _data.times; }

    public double[] getCurveValues(int curve) { return _data == null ? null : _data.values; }

    public String getYUnits() { return _data == null || _data.units == null ? "" : _data.units; }

    /** Id of the known parameter (see hec.data.Parameter), -1 when unknown. */
    public int getYParameterId() { return _data == null ? -1 : Parameter.getParameterId(_data.getParameterName()); }

    /** Axis title; "%S" in it stands for the units. */
    public String getYAxisName() {
        int id = getYParameterId();
        return id == -1 ? getYUnits() : Parameter.getParamString(id) + " (%S)";
    }

    public void setVisible(boolean b) { _visible = b; }

    @Override
    public boolean isVisible() { return _visible; }

    @Override
    public double[] getDataLimits() {
        double[] lim = null;
        for (int c = 0; c < getCurveCount(); c++) {
            lim = extendLimits(lim, getTimes(), getCurveValues(c));
        }
        return lim;
    }

    @Override
    public void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props) {
        for (int c = 0; c < getCurveCount(); c++) {
            drawCurve(g, vp, getTimes(), getCurveValues(c), props[c]);
        }
    }

    /** False for missing and undefined values, which are not drawn. */
    public static boolean isValidValue(double v) {
        return !Double.isNaN(v) && v != -901.0 && v != -902.0 && v > -3.0e38;
    }

    /** lim ({xmin, xmax, ymin, ymax} or null) widened to the valid points of t and v. */
    public static double[] extendLimits(double[] lim, int[] t, double[] v) {
        for (int i = 0; t != null && v != null && i < Math.min(t.length, v.length); i++) {
            if (!isValidValue(v[i])) {
                continue;
            }
            if (lim == null) {
                lim = new double[] {t[i], t[i], v[i], v[i]};
            }
            lim[0] = Math.min(lim[0], t[i]);
            lim[1] = Math.max(lim[1], t[i]);
            lim[2] = Math.min(lim[2], v[i]);
            lim[3] = Math.max(lim[3], v[i]);
        }
        return lim;
    }

    /** Lines (straight or stepped) between valid points, broken at missing values, and points if asked. */
    public static void drawCurve(Graphics2D g, Viewport vp, int[] t, double[] v, G2dLineProperties p) {
        if (t == null || v == null) {
            return;
        }
        g.setColor(p.getLineColor());
        int px = 0, py = 0;
        boolean prev = false;
        for (int i = 0; i < Math.min(t.length, v.length); i++) {
            if (!isValidValue(v[i])) {
                prev = false;
                continue;
            }
            int x = vp.toPixelX(t[i]), y = vp.toPixelY(v[i]);
            if (p.isDrawLine() && prev) {
                if (p.getLineStepStyle() == 1) {
                    g.drawLine(px, py, px, y);
                    g.drawLine(px, y, x, y);
                } else {
                    g.drawLine(px, py, x, y);
                }
            }
            if (p.isDrawPoints()) {
                g.fillRect(x - 2, y - 2, 5, 5);
            }
            px = x;
            py = y;
            prev = true;
        }
    }

    @Override
    public int getRowCount() { return getTimes() == null ? 0 : getTimes().length; }

    @Override
    public int getColumnCount() { return 2; }

    @Override
    public String getColumnName(int col) { return col == 0 ? "Time" : getYUnits(); }

    @Override
    public Object getValueAt(int row, int col) {
        return col == 0 ? (Object) getTimes()[row] : (Object) getCurveValues(0)[row];
    }
}
