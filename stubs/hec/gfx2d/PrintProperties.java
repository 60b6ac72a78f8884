// Stand-in for the outside plotting library: page settings for printing a plot.
package hec.gfx2d;

import java.awt.print.PageFormat;

public class PrintProperties {
    private int _layout = PageFormat.LANDSCAPE;
    private Margin _margins = new Margin(0.5, 0.5, 0.5, 0.5);
    private boolean _plotFrame = false;
    private boolean _pageNumber = true;

    /** A PageFormat orientation. */
    public int getLayout() { return _layout; }
    public void setLayout(int layout) { _layout = layout; }
    public Margin getMargins() { return _margins; }
    public void setMargins(Margin m) { _margins = m; }
    public boolean usePlotFrame() { return _plotFrame; }
    public void setUsePlotFrame(boolean b) { _plotFrame = b; }
    public boolean usePageNumber() { return _pageNumber; }
    public void setUsePageNumber(boolean b) { _pageNumber = b; }
}
