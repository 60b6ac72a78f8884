// Stand-in for the outside plotting library: a plot toolbar tool (icons, tooltip, adapter class name).
package hec.gfx2d;

public class ToolbarButtonProp {
    public String up, down, over, on;
    /** Class name of the mouse adapter the tool installs on the viewport while it is selected. */
    public String adapter;
    public String toolTipText;
}
