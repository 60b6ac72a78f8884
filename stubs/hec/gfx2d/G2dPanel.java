// Stand-in for the outside plotting library: a panel that plots data sets against time and value axes, with a toolbar of tools whose mouse adapters it loads by class name.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Plot objects are paired with line properties by curve: object i takes the next
 * getCurveCount() entries of the list given to buildComponents (missing entries get a palette
 * color). Tools: a selected tool's adapter (see G2dAdapter) receives the viewport's mouse events.
 */
public class G2dPanel extends JPanel {
    private static final Color[] PALETTE = {Color.blue, Color.red, Color.green.darker(), Color.magenta,
        Color.orange, Color.black, Color.darkGray};
    private final List<G2dObject> _objects = new ArrayList<>();
    private final List<G2dLineProperties> _props = new ArrayList<>();
    private final Viewport _viewport = new Viewport(this);
    private final JToolBar _toolbar = new JToolBar();
    private final ButtonGroup _toolGroup = new ButtonGroup();
    private final List<JToggleButton> _toolButtons = new ArrayList<>();
    private final List<ObjectSelectionListener> _listeners = new ArrayList<>();
    private Object _adapter;

    public G2dPanel() {
        super(new BorderLayout());
        _toolbar.setFloatable(false);
        _toolbar.setVisible(false);
        add(_toolbar, BorderLayout.NORTH);
        add(_viewport, BorderLayout.CENTER);
        setFocusable(true);
        _viewport.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger() || ignorePopupPlotEvent()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem("Reset Limits");
        item.addActionListener(a -> resetAllDataLimits());
        menu.add(item);
        menu.show(_viewport, e.getX(), e.getY());
    }

    /** True makes the plot show no popup menu. */
    public boolean ignorePopupPlotEvent() {
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setPlotObjects(Vector objects) {
        buildComponents(new ArrayList<G2dObject>(objects), null);
    }

    public void buildComponents(List<G2dObject> objects, List<G2dLineProperties> lineProperties) {
        _objects.clear();
        _objects.addAll(objects);
        _props.clear();
        if (lineProperties != null) {
            _props.addAll(lineProperties);
        }
        resetAllDataLimits();
    }

    public List<G2dObject> getPlotObjects() { return _objects; }

    /** The line properties of the curves of plot object i. */
    public G2dLineProperties[] getLineProperties(int objectIndex) {
        int k = 0;
        for (int i = 0; i < objectIndex; i++) {
            k += _objects.get(i).getCurveCount();
        }
        G2dLineProperties[] out = new G2dLineProperties[_objects.get(objectIndex).getCurveCount()];
        for (int c = 0; c < out.length; c++, k++) {
            out[c] = k < _props.size() ? _props.get(k) : null;
            if (out[c] == null) {
                out[c] = new G2dLineProperties();
                out[c].setLineColor(PALETTE[k % PALETTE.length]);
            }
        }
        return out;
    }

    public void setDisplayUnitsSystem(int unitSystem) {}

    public Viewport[] getViewports() { return new Viewport[] {_viewport}; }

    public void addTool(ToolbarButtonProp prop) {
        JToggleButton button = new JToggleButton();
        URL icon = prop.up == null ? null : G2dPanel.class.getClassLoader().getResource(prop.up);
        if (icon != null) {
            button.setIcon(new ImageIcon(icon));
        } else {
            button.setText(prop.toolTipText);
        }
        button.setToolTipText(prop.toolTipText);
        button.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                installAdapter(prop.adapter);
            } else {
                removeAdapter();
            }
        });
        _toolGroup.add(button);
        _toolButtons.add(button);
        _toolbar.add(button);
        _toolbar.setVisible(true);
    }

    private void installAdapter(String className) {
        removeAdapter();
        try {
            _adapter = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.getLogger(G2dPanel.class.getName()).log(Level.WARNING, "Cannot load tool " + className, ex);
            return;
        }
        if (_adapter instanceof G2dAdapter) {
            ((G2dAdapter) _adapter).setViewport(_viewport);
        }
        if (_adapter instanceof MouseListener) {
            _viewport.addMouseListener((MouseListener) _adapter);
        }
        if (_adapter instanceof MouseMotionListener) {
            _viewport.addMouseMotionListener((MouseMotionListener) _adapter);
        }
        if (_adapter instanceof MouseWheelListener) {
            _viewport.addMouseWheelListener((MouseWheelListener) _adapter);
        }
    }

    private void removeAdapter() {
        if (_adapter instanceof MouseListener) {
            _viewport.removeMouseListener((MouseListener) _adapter);
        }
        if (_adapter instanceof MouseMotionListener) {
            _viewport.removeMouseMotionListener((MouseMotionListener) _adapter);
        }
        if (_adapter instanceof MouseWheelListener) {
            _viewport.removeMouseWheelListener((MouseWheelListener) _adapter);
        }
        _adapter = null;
    }

    /** Selects tool i (in the order added); an index out of range selects none. */
    public void setSelectedToolbarButton(int i) {
        if (i >= 0 && i < _toolButtons.size()) {
            _toolButtons.get(i).setSelected(true);
        } else {
            _toolGroup.clearSelection();
        }
    }

    /** Index of the selected tool, -1 for none. */
    public int getSelectedToolbarButton() {
        for (int i = 0; i < _toolButtons.size(); i++) {
            if (_toolButtons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void addObjectSelectionListener(ObjectSelectionListener l) { _listeners.add(l); }
    public void removeObjectSelectionListener(ObjectSelectionListener l) { _listeners.remove(l); }

    /** Tells the listeners that source (a glyph, a drawn line...) was selected. */
    public void fireObjectSelectionChanged(Object source) {
        ObjectSelectionEvent e = new ObjectSelectionEvent(source);
        for (ObjectSelectionListener l : new ArrayList<>(_listeners)) {
            l.objectSelectionChanged(e);
        }
    }

    /** Paints the plot (without toolbar) at the panel's size, at the origin of g: for print and copy. */
    public void paintGfx(Graphics g) {
        _viewport.paintPlot(g, getWidth(), getHeight());
        _viewport.repaint();
    }

    /** Fits the axes to the data of the visible objects. */
    public void resetAllDataLimits() {
        double[] lim = null;
        for (G2dObject o : _objects) {
            double[] l = o.isVisible() ? o.getDataLimits() : null;
            if (l == null) {
                continue;
            }
            lim = lim == null ? l.clone() : new double[] {Math.min(lim[0], l[0]), Math.max(lim[1], l[1]),
                Math.min(lim[2], l[2]), Math.max(lim[3], l[3])};
        }
        if (lim == null) {
            lim = new double[] {0, 1, 0, 1};
        }
        if (lim[1] <= lim[0]) {
            lim[0] -= 60;
            lim[1] += 60;
        }
        double pad = lim[3] > lim[2] ? (lim[3] - lim[2]) * 0.05 : Math.max(1, Math.abs(lim[2]) * 0.1);
        _viewport.setLimits(lim[0], lim[1], lim[2] - pad, lim[3] + pad);
        repaint();
    }

    /** Removes all plot objects. */
    public void clearPanel() {
        _objects.clear();
        _props.clear();
        resetAllDataLimits();
    }

    public G2dPanelProp getProperties() {
        G2dPanelProp p = new G2dPanelProp();
        p.lines.addAll(_props);
        return p;
    }

    public void resetProperties(G2dPanelProp p) {
        for (int i = 0; i < p.lines.size() && i < _props.size(); i++) {
            _props.set(i, p.lines.get(i));
        }
        repaint();
    }
}
