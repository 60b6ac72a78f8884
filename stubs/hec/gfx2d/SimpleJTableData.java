// Stand-in for the outside plotting library: plots numeric columns of a JTable against the row number.
package hec.gfx2d;

import java.awt.Graphics2D;

import javax.swing.JTable;

public class SimpleJTableData implements G2dObject {
    public String xunits = "";
    public String yunits = "";
    private JTable _table;
    private int _firstCol = -1, _lastCol = -1;

    /** 0 = date/time. */
    public void setXAxisType(int type) {}

    /** Columns firstCol..lastCol of the table are the curves; a null table gives an empty plot. */
    public void setData(JTable table, int firstCol, int lastCol) {
        _table = table;
        _firstCol = firstCol;
        _lastCol = lastCol;
    }

    @Override
    public int getCurveCount() { return _table == null ? 0 : Math.max(0, _lastCol - _firstCol + 1); }

    private double[] column(int col) {
        double[] v = new double[_table.getRowCount()];
        for (int r = 0; r < v.length; r++) {
            Object o = _table.getValueAt(r, col);
            v[r] = o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
        }
        return v;
    }

    private int[] rows() {
        int[] x = new int[_table.getRowCount()];
        for (int r = 0; r < x.length; r++) {
            x[r] = r;
        }
        return x;
    }

    @Override
    public double[] getDataLimits() {
        double[] lim = null;
        for (int c = 0; c < getCurveCount(); c++) {
            lim = TimeSeriesDataSetBase.extendLimits(lim, rows(), column(_firstCol + c));
        }
        return lim;
    }

    @Override
    public void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props) {
        for (int c = 0; c < getCurveCount(); c++) {
            TimeSeriesDataSetBase.drawCurve(g, vp, rows(), column(_firstCol + c), props[c]);
        }
    }
}
