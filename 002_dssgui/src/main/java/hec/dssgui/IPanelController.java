package hec.dssgui;

import hec.heclib.dss.DssDataManager;

import java.awt.Color;

/**
 * A panel shown in a tab of the SelectionAndFilterPanel: its file, its state and whether the
 * selection list and buttons belong under it.
 */
public interface IPanelController
{
    /**
     * The manager of the file shown in this panel's tab.
     */
    DssDataManager getDataManager();

    /** The pathname list of the linked file changed. */
    void pathnameListUpdated();

    /** True when the selection buttons are shown with this panel. */
    boolean showSelectionPanel();

    boolean isModified();

    void save();

    void commit();

    boolean canClose();

    /**
     * Colour of this panel's tab title.
     */
    Color getTabTextColor();
}
