// Stand-in for the outside plotting library: anything a G2dPanel can draw.
package hec.gfx2d;

import java.awt.Graphics2D;

public interface G2dObject {
    /** Number of curves; each takes the next entry of the panel's line property list. */
    default int getCurveCount() {
        return 1;
    }

    /** {xmin, xmax, ymin, ymax} of the data, or null when the object has none. */
    default double[] getDataLimits() {
        return null;
    }

    default boolean isVisible() {
        return true;
    }

    /** Draws the object in the viewport; props holds getCurveCount() entries, never null. */
    void draw(Graphics2D g, Viewport vp, G2dLineProperties[] props);
}
