// Stand-in for the outside plotting library: global data-set settings.
package hec.gfx2d;

public final class G2dData {
    private static boolean _useDisplayUnits = true;

    private G2dData() {
    }

    /** Whether plots should show data in the display unit system rather than as stored. */
    public static void setUseDisplayUnits(boolean b) { _useDisplayUnits = b; }
    public static boolean getUseDisplayUnits() { return _useDisplayUnits; }
}
