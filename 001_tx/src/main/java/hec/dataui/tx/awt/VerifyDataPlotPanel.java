/*
 * Shows either a "No Data" message or a G2dPanel plot, switching between them with a CardLayout,
 * and renders that plot under a centered title for printing and for copying to the clipboard as a
 * metafile. Rebuilding the plot discards the current G2dPanel and makes a new one with two edit
 * tools. It moves the selection and focus listeners to the new panel and keeps the chosen toolbar
 * button. The new panel is not added to this container at rebuild time; restorePlot adds whichever
 * panel is current. addComparisonData appends comparison series to the caller's plot and
 * line-property lists. Their colors come from a fixed palette minus the colors already in use.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.ComparisonDataSource;
import hec.dataui.tx.DataSource;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PageSetupJDialog;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mil.army.usace.hec.metadata.UnitUtil;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.util.RMAIO;
import rma.util.wmf.WMF;
import rma.util.wmf.WMFGraphics2D;
import rma.util.wmf.WMFUtil;

final class VerifyDataPlotPanel extends RmaJPanel {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Card names used both when adding the two children and when switching between them with the
     * CardLayout.
     */
    private final static String MISSING_CARD = "MISSING_CARD";
    private final static String PLOT_CARD = "PLOT_CARD";
    /**
     * Extra pixels of height given to the metafile canvas so the title drawn by paintGfx fits
     * above the plot.
     */
    private final static int TITLE_OFFSET = 50;

    private final CardLayout _plotLayout = new CardLayout();
    private final JPanel _missingDataMsg = new JPanel(new GridBagLayout());

    /**
     * Replaced on each rebuild, so a reference taken earlier from getG2dPanel stops being the
     * displayed plot after buildPlotPanel runs with arguments.
     */
    private MyG2dPanel _g2dPanel = new MyG2dPanel();

    /**
     * Replaced wholesale when page setup is confirmed; print reads its frame and page-number
     * flags.
     */
    private PrintProperties _printProperties = new PrintProperties();
    /**
     * Assigned only here, so in this class the frame and footer depend on _printProperties alone.
     */
    private boolean _useLocalPageFormat = true;

    VerifyDataPlotPanel() {
        super(new GridBagLayout());
        buildPlotPanel();
    }

    private void buildPlotPanel() {
        setLayout(_plotLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 0, 0, 0);
        // The first component added to a CardLayout is the one shown at first, so the panel opens
        // on the "No Data" card.
        add(_missingDataMsg, MISSING_CARD);

        _missingDataMsg.setBackground(Color.white);
        JLabel jlMissing = new JLabel("No Data");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        _missingDataMsg.add(jlMissing, gbc);

        // The initial plot holds a single empty table data set with date and value axis labels, so
        // the plot card has something to draw before real data arrives.
        Vector plotvec = new Vector();
        plotvec.addElement(getValuePlotArray());
        _g2dPanel.setPlotObjects(plotvec);
        add(_g2dPanel, PLOT_CARD);
    }

    private SimpleJTableData getValuePlotArray() {
        SimpleJTableData plotData = new SimpleJTableData();
        plotData.xunits = "Date";
        plotData.yunits = "Value (Units)";
        plotData.setXAxisType(0);
        // No data is passed, so the axes are drawn with nothing plotted.
        plotData.setData(null, -1, -1);
        return plotData;
    }

    /**
     * Builds a fresh plot from the caller's data sets and matching line properties, which are
     * paired by position. The listeners passed in are removed from the old panel and added to the
     * new one, so they stay attached to exactly one panel.
     */
    void buildPlotPanel(int unitSystem, Preferences prefs, ObjectSelectionListener selectionListener,
            FocusListener focusListener, List<G2dObject> plotVec, List<G2dLineProperties> colorVec) {
        // A negative selection on the current panel means no tool is chosen; the stored
        // "selectedTool" preference is used then, defaulting to 0.
        int selectedButton = _g2dPanel.getSelectedToolbarButton() >= 0 ? _g2dPanel.getSelectedToolbarButton() : prefs.getInt("selectedTool", 0);

        // Detaching from the old panel first stops it from still sending selection and focus
        // events to these listeners after it is dropped.
        _g2dPanel.removeObjectSelectionListener(selectionListener);
        _g2dPanel.removeFocusListener(focusListener);
        _g2dPanel = new MyG2dPanel();
        _g2dPanel.buildComponents(plotVec, colorVec);
        _g2dPanel.setDisplayUnitsSystem(unitSystem);

        Viewport[] viewports = _g2dPanel.getViewports();
        // The null check guards a panel that reports no viewports.
        for (int i = 0; viewports != null && i < viewports.length; ++i) {
            viewports[i].setDoubleBuffered(false);
        }

        // The two tools are added in this order, each naming its adapter by fully qualified class
        // name rather than by instance.
        ToolbarButtonProp toolProp = new ToolbarButtonProp();

        toolProp.up = "Images/edit.gif";
        toolProp.down = "Images/edit.gif";
        toolProp.over = "Images/edit.gif";
        toolProp.on = "Images/edit.gif";
        toolProp.adapter = "hec.dataui.tx.awt.ValidationEditAdapter";
        toolProp.toolTipText = "Single Point Edit";
        _g2dPanel.addTool(toolProp);

        toolProp = new ToolbarButtonProp();
        toolProp.up = "Images/drawLine.gif";
        toolProp.down = "Images/drawLine.gif";
        toolProp.over = "Images/drawLine.gif";
        toolProp.on = "Images/drawLine.gif";
        toolProp.adapter = "hec.dataui.tx.awt.InterpolationLineAdapter";
        toolProp.toolTipText = "Multi-point Edit";
        _g2dPanel.addTool(toolProp);

        _g2dPanel.addObjectSelectionListener(selectionListener);

        // This is skipped only when the stored preference itself is negative.
        if (selectedButton >= 0) {
            _g2dPanel.setSelectedToolbarButton(selectedButton);
        }
        _g2dPanel.addFocusListener(focusListener);
    }

    G2dPanel getG2dPanel() {
        return _g2dPanel;
    }

    /**
     * A CardLayout makes only the shown card visible, so this is true exactly when the
     * missing-data card is the one on display.
     */
    boolean isShowingMissingDataMessage() {
        boolean output = false;
        Component[] components = getComponents();
        for (Component component : components) {
            if (component.equals(_missingDataMsg) && component.isVisible()) {
                output = true;
                break;
            }
        }
        return output;
    }

    /**
     * Pairs with restorePlot, which re-adds the current _g2dPanel under the plot card name and
     * shows it.
     */
    void removePlot() {
        remove(_g2dPanel);
    }

    void restorePlot() {
        add(_g2dPanel, PLOT_CARD);
        showPlotCard();
    }

    void showPlotCard() {
        _plotLayout.show(this, PLOT_CARD);
    }

    void showMissingCard() {
        _plotLayout.show(this, MISSING_CARD);
    }

    /**
     * The font is reduced one point at a time until the title fits the plot width. The title is
     * then centered over the plot's x offset. For a 400-wide plot and a 300-wide title, the gap is
     * 100, so the title starts at 50 plus rect.x. The line height and descent are measured once,
     * before any shrinking. The smaller font stays on g afterwards.
     */
    private void paintGfx(Graphics g, String line) {
        int xTitleLoc, lineWidth, cnt, yTitleLoc;
        Dimension plotSize = getG2dPanel().getSize();
        Rectangle rect = getG2dPanel().getBounds();
        int fontHeight = g.getFontMetrics().getHeight();
        int fontDescent = g.getFontMetrics().getDescent();

        cnt = 1;
        double titleWidthDiff;
        Color oldColor = g.getColor();

        FontMetrics fm;
        while (true) {
            fm = g.getFontMetrics();
            lineWidth = fm.stringWidth(line);

            yTitleLoc = (fontHeight * cnt) - fontDescent;
            titleWidthDiff = plotSize.width - lineWidth;
            if (titleWidthDiff < 0) {
                Font f = g.getFont();
                g.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
            } else {
                break;
            }
        }
        // The two translations move the plot below the title. With height 16 and descent 4, the
        // shift is 12 and then 2×16+1=33, 45 in total, which stays inside the 50-pixel
        // TITLE_OFFSET.
        g.translate(0, (fontHeight - fontDescent));
        g.setColor(Color.black);
        xTitleLoc = ((int) titleWidthDiff) / 2;
        xTitleLoc += rect.x;
        g.drawString(line, xTitleLoc, yTitleLoc);

        cnt++;
        g.setColor(oldColor);
        g.translate(0, (cnt * fontHeight) + 1);

        //Start The GfxPlotRendering Because It Is Implemented Thru Viewport
        getG2dPanel().paintGfx(g);
    }

    public void copyToClipboard(String title) {
        // Only OS type values 0 and 1 are accepted; any other value throws before any drawing.
        if (RMAIO.getOSType() != 1 && RMAIO.getOSType() != 0) {
            throw new RuntimeException("Cannot copy metafile to clipboard on any OS other than WINDOWS!!");
        }

        // Generate A WMF Of The Plot
        WMF wmf = new WMF();
        Dimension plotSize = getG2dPanel().getSize();
        // The canvas is the plot size plus TITLE_OFFSET in height, so the title and the shifted
        // plot both fit.
        WMFGraphics2D g = new WMFGraphics2D(wmf, plotSize.width, plotSize.height + TITLE_OFFSET,
                getG2dPanel().getForeground(), getG2dPanel().getBackground());
        paintGfx(g, title);
        try {
            WMFUtil.writePlaceableWMFToClipboard(wmf, 0, 0, plotSize.width,
                    plotSize.height + TITLE_OFFSET,
                    Toolkit.getDefaultToolkit().getScreenResolution());
        } catch (IOException ex) {
            String messge = "The following error occured while writing wmf File to Clipboard:\n" + ex.getMessage();
            RMAIO.postError(this, messge);
            LOGGER.at(Level.SEVERE).withCause(ex).log(messge);
        }
    }

    /**
     * Printable-style callback for a single page; any index above 0 returns NO_SUCH_PAGE. Each
     * axis is scaled down separately, never up, so the plot's aspect ratio can change. An 800-wide
     * plot on a 500-wide page gets scaleX 0.625, while a shorter-than-page height keeps scaleY
     * 1.0.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex, String title) {
        if (pageIndex > 0)
            return (Printable.NO_SUCH_PAGE);

        double imageableX = pageFormat.getImageableX();
        double imageableY = pageFormat.getImageableY();
        double pageWidth = pageFormat.getImageableWidth();
        double pageHeight = pageFormat.getImageableHeight();

        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        Font origFont = g2.getFont();

        double scaleX = 1.0;
        double scaleY = 1.0;
        double plotWidth = getG2dPanel().getWidth();
        double plotHeight = getG2dPanel().getHeight();
        if (plotWidth >= pageWidth) {
            scaleX = pageWidth / plotWidth;
        }

        if (plotHeight >= pageHeight) {
            scaleY = pageHeight / plotHeight;
        }

        double plotWidthOnPage = plotWidth * scaleX;

        g2.translate(imageableX, imageableY);
        // The frame outlines the imageable area after the origin has been moved to its corner.
        if (_useLocalPageFormat && _printProperties.usePlotFrame()) {
            Color oldColor = g.getColor();
            g.setColor(Color.black);
            g.drawRect(0, 0, (int) pageWidth, (int) pageHeight);
            g.setColor(oldColor);
        }

        // Date.toString begins with a three-letter weekday and a space, which substring(4) drops.
        String printDateStr = new Date().toString().substring(4);
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDesent = g2.getFontMetrics().getDescent();

        int xTitleLoc, lineWidth, cnt, yTitleLoc;
        if (pageIndex == 0) {
            cnt = 0;
            cnt++;
            FontMetrics fm;
            String line = title;

            double titleWidthDiff;
            while (true) {
                fm = g2.getFontMetrics();
                lineWidth = fm.stringWidth(line);
                yTitleLoc = (fontHeight * cnt) - fontDesent;
                // The title is centered within the scaled plot width, not the page width, so it
                // sits over the printed plot.
                titleWidthDiff = ((int) plotWidthOnPage) - lineWidth;
                if (titleWidthDiff < 0) {
                    Font f = g2.getFont();
                    g2.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
                } else {
                    break;
                }
            }
            xTitleLoc = ((int) titleWidthDiff) / 2;
            g2.drawString(line, xTitleLoc, yTitleLoc);
        }

        // The date goes at the bottom left and the page number is centered under the plot. The
        // usable height then loses two line heights, and scaleY is recomputed when the plot no
        // longer fits. A 700-tall plot on a page that shrinks from 720 to 688 gets scaleY of about
        // 0.983.
        if (_useLocalPageFormat && _printProperties.usePageNumber()) {
            String pageStr = "Page: " + (pageIndex + 1);
            int pageStrLen = g.getFontMetrics().stringWidth(pageStr);
            g2.drawString(printDateStr, 2, (int) (pageHeight - fontDesent));
            g2.drawString("Page: " + (pageIndex + 1), (int) ((plotWidthOnPage / 2.0) - (pageStrLen / 2)),
                    (int) (pageHeight - fontDesent));
            pageHeight -= 2 * fontHeight;

            if (plotHeight >= pageHeight) {
                scaleY = pageHeight / plotHeight;
            }
        }

        if (pageIndex == 0)
            g2.translate(0.0, fontHeight);
        g2.scale(scaleX, scaleY);
        getG2dPanel().paintGfx(g);
        // The scale, shifts and font are undone in reverse order, so the caller's Graphics returns
        // to the state it had on entry.
        g2.scale(1 / scaleX, 1 / scaleY);
        if (pageIndex == 0)
            g2.translate(0.0, -fontHeight);
        g2.translate(-imageableX, -imageableY);
        g2.setFont(origFont);

        return (Printable.PAGE_EXISTS);
    }

    public PrintProperties getPrintProperties() {
        return _printProperties;
    }

    public void pageSetupAction(JFrame frame) {

        // The dialog is modal, so setVisible blocks until the user closes it. A cancel leaves the
        // previous print properties in place.
        PageSetupJDialog dlg = new PageSetupJDialog(frame, true);
        dlg.setPrintProperties(getPrintProperties());
        dlg.setVisible(true);

        if (dlg.isCanceled())
            return;

        _printProperties = dlg.getPrintProperties();
        LOGGER.atFine().log("\nPage Setup Completed.");
    }

    /**
     * The caller's plotVec and colorVec get one data set and one line-properties entry per
     * comparison series. They are appended together, keeping the two lists aligned by position.
     * Only the newly created data sets are returned. The result is empty when the source is null,
     * is not a ComparisonDataSource, or yields no series.
     */
    public java.util.List<G2dObject> addComparisonData(int panelUnitSystem, java.util.List<G2dObject> plotVec,
            java.util.List<G2dLineProperties> colorVec, DataSource dataSource) {
        java.util.List<G2dObject> output = new ArrayList<>();
        if (dataSource != null && dataSource instanceof ComparisonDataSource) {
            List<TimeSeriesContainer> compList = ((ComparisonDataSource) dataSource).retrieveComparisonList();
            if (compList == null || compList.isEmpty())
                return output;

            // Comparison colors skip every color already used by lines on the plot, so a
            // comparison line does not look like an existing one (unless all of them are used).
            List<Color> usedColors = new ArrayList<>();
            for (G2dLineProperties properties : colorVec) {
                usedColors.add(properties.getLineColor());
            }
            List<Color> comparisonColorList = buildComparisonColors(usedColors);

            int colorIndex = 0;
            for (TimeSeriesContainer tsCont : compList) {
                // The units system is looked up again for each series. An invalid value falls back
                // to the system the panel was built with.
                int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
                    unitSystem = panelUnitSystem;
                }
                // The period-average test reads the type before the unit conversion, which changes
                // the container in place.
                boolean bAver = tsCont.type.toUpperCase().startsWith("PER");
                Units.convertUnits(tsCont, unitSystem);

                String paramName = tsCont.getParameterName();
                // An unrecognized parameter name is replaced by the first available parameter that
                // is a case-insensitive prefix of it. With no match, the name is written back
                // unchanged.
                if (Parameter.isNotValid(paramName)) {
                    String[] params = Parameter.getAvailableParameters();
                    for (String aParam : params) {
                        if (paramName.toLowerCase().startsWith(aParam.toLowerCase())) {
                            paramName = aParam;
                            break;
                        }
                    }

                    tsCont.parameter = paramName;
                }

                TimeSeriesDataSetBase dataSet = new TimeSeriesDataSetBase(tsCont) {
                    @Override
                    public String getYAxisName() {
                        String unitString = this.getData().units;
                        if (this.getYParameterId() != -1 || this.getData() == null) {
                            String parameterdString = Parameter.getParamString(this.getYParameterId());
                            try {
                                Parameter param = Parameter.getParameter(this.getYParameterId());
                                if (!UnitUtil.canConvertBetweenUnits(param.getUnitsString(), unitString)) {
                                    return unitString;
                                }
                            } catch (DataSetIllegalArgumentException e) {
                                return unitString;
                            }

                            parameterdString += " (%S) ";

                            return parameterdString;
                        } else {
                            return unitString;
                        }
                    }
                };

                dataSet.name = tsCont.getShortName();
                if (dataSet != null) {
                    plotVec.add(dataSet);
                    // Colors cycle through the palette. With five colors left and seven series,
                    // the sixth and seventh reuse the first two colors.
                    if (colorIndex >= comparisonColorList.size())
                        colorIndex = 0;
                    Color compColor = comparisonColorList.get(colorIndex++);

                    G2dLineProperties properties = new G2dLineProperties();
                    if (bAver) {
                        // period-average data is drawn as steps
                        properties.setLineStepStyle(1);
                    }
                    properties.setLineColor(compColor);
                    colorVec.add(properties);

                    output.add(dataSet);
                }
            }

        }
        return output;
    }

    /**
     * The palette holds seven colors in a fixed order. The argument is the list of colors already
     * on the plot, not line properties. If blue and red are already used, the first comparison
     * line is darker green.
     */
    private List<Color> buildComparisonColors(List<Color> colorVec) {
        List<Color> comparisonColorList = new Vector<>(7);
        comparisonColorList.add(Color.blue);
        comparisonColorList.add(Color.red);
        comparisonColorList.add(Color.green.darker());
        comparisonColorList.add(Color.darkGray);
        comparisonColorList.add(Color.magenta);
        comparisonColorList.add(Color.orange);
        comparisonColorList.add(Color.black);

        // removeAll goes by Color.equals, so any used color with the same RGBA value is removed
        // from the palette, unless every palette color is in use: then the whole palette is kept.
        if (!colorVec.containsAll(comparisonColorList))
            comparisonColorList.removeAll(colorVec);
        return comparisonColorList;
    }

    /**
     * The G2dPanel this class creates, both at construction and on every rebuild, is this
     * subclass, so every plot shown here returns true from ignorePopupPlotEvent.
     */
    private static class MyG2dPanel extends G2dPanel {
        public MyG2dPanel() {

        }

        @Override
        public boolean ignorePopupPlotEvent() {
            return true;
        }
    }
}
