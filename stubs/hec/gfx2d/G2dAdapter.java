// Stand-in for the outside plotting library: base of the tool adapters a G2dPanel loads by class name.
package hec.gfx2d;

import java.awt.event.MouseAdapter;

/**
 * A tool's adapter: G2dPanel creates it with its no-argument constructor, calls setViewport and
 * adds it as mouse, motion and wheel listener of the viewport while its tool is selected.
 */
public abstract class G2dAdapter extends MouseAdapter {
    protected Viewport viewport;

    public void setViewport(Viewport vp) { viewport = vp; }
}
