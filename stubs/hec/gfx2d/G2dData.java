// Stand-in for the outside plotting library: global data-set settings.
package hec.gfx2d;

public final class G2dData {
    private G2dData() {
    }

    /** Whether plots should show data in the display unit system; the stand-in always plots data as stored. */
    public static void setUseDisplayUnits(boolean b) {}
}
