// Stand-in for the outside plotting library: listener for selections on a G2dPanel.
package hec.gfx2d;

import java.util.EventListener;

public interface ObjectSelectionListener extends EventListener {
    void objectSelectionChanged(ObjectSelectionEvent e);
}
