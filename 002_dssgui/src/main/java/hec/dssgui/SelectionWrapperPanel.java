package hec.dssgui;

import hec.heclib.dss.DssDataManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Observer;

import javax.swing.JScrollPane;

/**
 * Tab for a foreign panel (one that is both an IPathNamePanel and an IPanelController): it shows
 * the panel and hands every tab call to it. The shared selection list goes below the foreign
 * panel, through its setBottom, when the tab is shown.
 */
public class SelectionWrapperPanel extends PathnamePanel
{
    private final IPathNamePanel _pathNamePanel;
    private final IPanelController _controller;

    public SelectionWrapperPanel(JScrollPane selectedScrollPane, Component comp, IPathNamePanel asPathNamePanel,
                                 IPanelController asController)
    {
        // The base panel is built around a scroll pane of its own, so the shared selection list
        // stays in the current tab until this one is shown.
        super("", SelectionAndFilterPanel.NO_PATHNAMES, false, new JScrollPane());
        // The shared selection list; the base panel got a scroll pane of its own, so this one is
        // only handed to the foreign panel in setDividerLocation.
        _selectedScrollPane = selectedScrollPane;
        _pathNamePanel = asPathNamePanel;
        _controller = asController;
        // Drops what the base constructor laid out, so the foreign panel alone fills the tab.
        removeAll();
        setLayout(new BorderLayout());
        add(comp, BorderLayout.CENTER);
    }

    /** Never an empty placeholder tab: it always holds its panel. */
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public DssDataManager getDataManager()
    {
        return _controller.getDataManager();
    }

    /** The list itself is not shown here; the foreign panel is told that it changed. */
    @Override
    public void setPathnameList(String[] pathnameList, DssDataManager dataManager)
    {
        // A null or empty list does not notify the foreign panel.
        if (pathnameList != null && pathnameList.length > 0)
        {
            _controller.pathnameListUpdated();
        }
    }

    @Override
    public void pathnameListUpdated()
    {
        _controller.pathnameListUpdated();
    }

    @Override
    public void addObserver(Observer o)
    {
        _pathNamePanel.addObserver(o);
    }

    @Override
    public void setBottom(Component comp)
    {
        _pathNamePanel.setBottom(comp);
    }

    @Override
    public void setDividerLocation(int dividerLoc)
    {
        // The location passed in is ignored. This call places the shared selection list under the
        // foreign panel, and only when the controller asks for the selection panel.
        if (_controller.showSelectionPanel())
        {
            _pathNamePanel.setBottom(_selectedScrollPane);
        }
    }

    @Override
    public int getDividerLocation()
    {
        return _pathNamePanel.getDividerLocation();
    }

    @Override
    public void getTimeWindow()
    {
        _pathNamePanel.getTimeWindow();
    }

    @Override
    public String getSearchText()
    {
        return _pathNamePanel.getSearchText();
    }

    @Override
    public boolean showSelectionPanel()
    {
        return _controller.showSelectionPanel();
    }

    @Override
    public boolean isModified()
    {
        return _controller.isModified();
    }

    @Override
    public void save()
    {
        _controller.save();
    }

    @Override
    public void commit()
    {
        _controller.commit();
    }

    @Override
    public boolean canClose()
    {
        // The tab closes only when both the base panel and the foreign panel allow it.
        return super.canClose() && _controller.canClose();
    }

    @Override
    public Color getTabTextColor()
    {
        return _controller.getTabTextColor();
    }
}
