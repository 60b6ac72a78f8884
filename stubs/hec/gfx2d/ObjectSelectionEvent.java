// Stand-in for the outside plotting library: something on the plot was selected; the source is the selected thing.
package hec.gfx2d;

import java.util.EventObject;

public class ObjectSelectionEvent extends EventObject {
    public ObjectSelectionEvent(Object source) {
        super(source);
    }
}
