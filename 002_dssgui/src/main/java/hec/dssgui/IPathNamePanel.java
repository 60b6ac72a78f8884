package hec.dssgui;

import java.awt.Component;
import java.util.List;
import java.util.Observer;

/**
 * A panel that works on pathnames: it notifies observers, can host the shared selection list
 * below it and keeps the tabs linked to it.
 */
public interface IPathNamePanel
{
    /**
     * Observers are told of the panel's changes.
     */
    void addObserver(Observer o);

    /** Places comp (the shared selection list) below the panel; null releases it. */
    void setBottom(Component comp);

    /** Tabs linked to this panel, closed with it. */
    List getLinkedTabs();

    /**
     * Registers a tab to be closed along with this panel.
     */
    void addLinkedTab(Component tab);

    int getDividerLocation();

    /** Takes the time window from the panel's data ("Get Time Range"). */
    void getTimeWindow();

    String getSearchText();
}
