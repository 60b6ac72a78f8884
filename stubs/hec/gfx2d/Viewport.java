// Stand-in for the outside plotting library: the drawing area of a G2dPanel; maps data (x = HecTime minutes or numbers) to pixels and back.
package hec.gfx2d;

import hec.heclib.util.HecTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;

public class Viewport extends JComponent {
    private static final int[] TIME_STEPS = {1, 2, 5, 10, 15, 30, 60, 120, 180, 360, 720, 1440, 2880, 10080,
        20160, 43200, 131040, 525600, 1051200, 2628000, 5256000};
    private final G2dPanel _panel;
    private final Rectangle _area = new Rectangle(0, 0, 1, 1);
    private double _x0 = 0, _x1 = 1, _y0 = 0, _y1 = 1;

    Viewport(G2dPanel panel) {
        _panel = panel;
        setOpaque(true);
        setPreferredSize(new Dimension(600, 400));
    }

    public G2dPanel getG2dPanel() { return _panel; }

    public void setLimits(double x0, double x1, double y0, double y1) {
        _x0 = x0;
        _x1 = x1;
        _y0 = y0;
        _y1 = y1;
        repaint();
    }

    /** The plot area (inside the axes) in pixels, as of the last paint. */
    public Rectangle getPlotArea() { return new Rectangle(_area); }

    public int toPixelX(double x) { return _area.x + (int) Math.round((x - _x0) / (_x1 - _x0) * _area.width); }

    public int toPixelY(double y) {
        return _area.y + _area.height - (int) Math.round((y - _y0) / (_y1 - _y0) * _area.height);
    }

    public double toDataX(int px) { return _x0 + (px - _area.x) * (_x1 - _x0) / _area.width; }

    public double toDataY(int py) { return _y0 + (_area.y + _area.height - py) * (_y1 - _y0) / _area.height; }

    @Override
    protected void paintComponent(Graphics g) {
        paintPlot(g, getWidth(), getHeight());
    }

    /** Paints axes, curves and legend into a w x h area at the origin of g. */
    public void paintPlot(Graphics g0, int w, int h) {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        FontMetrics fm = g.getFontMetrics();
        int fh = fm.getHeight();
        _area.setBounds(fh + 60, 10, Math.max(1, w - fh - 80), Math.max(1, h - 3 * fh - 20));
        List<G2dObject> objects = _panel.getPlotObjects();
        G2dObject first = objects.stream().filter(G2dObject::isVisible).findFirst().orElse(null);
        boolean timeAxis = objects.stream().anyMatch(o -> o instanceof TimeSeriesDataSetBase);

        double step = niceStep((_y1 - _y0) / Math.max(2, _area.height / (3 * fh)));
        for (double v = Math.ceil(_y0 / step) * step; v <= _y1 + step * 1e-6; v += step) {
            String s = fmt(Math.abs(v) < step * 1e-6 ? 0 : v, step);
            tick(g, _area.x, toPixelY(v), _area.x + _area.width, toPixelY(v));
            g.drawString(s, _area.x - fm.stringWidth(s) - 4, toPixelY(v) + fm.getAscent() / 2);
        }
        if (timeAxis) {
            int maxTicks = Math.max(2, _area.width / (fm.stringWidth("00Mmm0000 0000") + 12));
            int tstep = TIME_STEPS[TIME_STEPS.length - 1];
            for (int s : TIME_STEPS) {
                if ((_x1 - _x0) / s <= maxTicks) {
                    tstep = s;
                    break;
                }
            }
            SimpleDateFormat df = new SimpleDateFormat(tstep >= 1440 ? "ddMMMyyyy" : "ddMMMyyyy HHmm", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (long t = (long) Math.ceil(_x0 / tstep) * tstep; t <= _x1; t += tstep) {
                xLabel(g, fm, toPixelX(t), df.format(new Date(new HecTime((int) t, 1).getTimeInMillis(cal))));
            }
        } else {
            double xstep = niceStep((_x1 - _x0) / Math.max(2, _area.width / 80));
            for (double v = Math.ceil(_x0 / xstep) * xstep; v <= _x1 + xstep * 1e-6; v += xstep) {
                xLabel(g, fm, toPixelX(v), fmt(v, xstep));
            }
        }
        g.setColor(Color.black);
        g.drawRect(_area.x, _area.y, _area.width, _area.height);
        String xTitle = first instanceof SimpleJTableData ? ((SimpleJTableData) first).xunits : "";
        g.drawString(xTitle, _area.x + (_area.width - fm.stringWidth(xTitle)) / 2, h - fm.getDescent() - 2);
        String yTitle = "";
        if (first instanceof TimeSeriesDataSetBase) {
            TimeSeriesDataSetBase ts = (TimeSeriesDataSetBase) first;
            yTitle = String.valueOf(ts.getYAxisName()).replace("%S", ts.getYUnits());
        } else if (first instanceof SimpleJTableData) {
            yTitle = ((SimpleJTableData) first).yunits;
        }
        Graphics2D gr = (Graphics2D) g.create();
        gr.rotate(-Math.PI / 2);
        gr.drawString(yTitle, -(_area.y + (_area.height + fm.stringWidth(yTitle)) / 2), fm.getAscent() + 2);
        gr.dispose();

        Graphics2D gc = (Graphics2D) g.create();
        gc.clip(_area);
        gc.setStroke(new BasicStroke(1.5f));
        int legendY = _area.y + fh;
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).isVisible()) {
                objects.get(i).draw(gc, this, _panel.getLineProperties(i));
            }
        }
        for (int i = 0; i < objects.size(); i++) {
            G2dObject o = objects.get(i);
            G2dLineProperties[] props = _panel.getLineProperties(i);
            if (o.isVisible() && o instanceof TimeSeriesDataSetBase && ((TimeSeriesDataSetBase) o).name != null
                    && props.length > 0) {
                gc.setColor(props[0].getLineColor());
                gc.drawLine(_area.x + 6, legendY - fm.getAscent() / 2, _area.x + 26, legendY - fm.getAscent() / 2);
                gc.drawString(((TimeSeriesDataSetBase) o).name, _area.x + 30, legendY);
                legendY += fh;
            }
        }
        gc.dispose();
        g.dispose();
    }

    private void tick(Graphics2D g, int x0, int y0, int x1, int y1) {
        g.setColor(new Color(225, 225, 225));
        g.drawLine(x0, y0, x1, y1);
        g.setColor(Color.black);
    }

    private void xLabel(Graphics2D g, FontMetrics fm, int x, String s) {
        tick(g, x, _area.y, x, _area.y + _area.height);
        int sw = fm.stringWidth(s);
        int left = Math.min(x - sw / 2, _area.x + _area.width + 18 - sw);
        g.drawString(s, left, _area.y + _area.height + fm.getHeight());
    }

    private static double niceStep(double raw) {
        if (!(raw > 0) || Double.isInfinite(raw)) {
            return 1;
        }
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
    }

    private static String fmt(double v, double step) {
        int decimals = Math.max(0, (int) -Math.floor(Math.log10(step)));
        return String.format(Locale.US, "%." + decimals + "f", v);
    }
}
