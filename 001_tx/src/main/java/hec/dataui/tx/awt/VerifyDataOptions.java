/*
 * Keeps the split pane mode in an "options" child of the given preferences node. The value is read
 * once at construction with 0 as the default, and every set updates both the field and the stored
 * preference.
 */
package hec.dataui.tx.awt;

import java.util.prefs.Preferences;

final class VerifyDataOptions
{
    public static final int DEFAULT_SPLIT_PANE_MODE = 0;
    
    private static final String SPLIT_PANE_MODE_PREF = "split_pane_mode";
    
    private final Preferences _prefs;
    private int _splitPaneMode;
    
    VerifyDataOptions(Preferences prefs)
    {
        _prefs = prefs.node("options");
        
        _splitPaneMode = _prefs.getInt(SPLIT_PANE_MODE_PREF, DEFAULT_SPLIT_PANE_MODE);
    }
    
    int getSplitPaneMode() { return _splitPaneMode; }
    
    void setSplitPaneMode(int splitPaneMode)
    {
        _splitPaneMode = splitPaneMode;
        _prefs.putInt(SPLIT_PANE_MODE_PREF, splitPaneMode);
    }
}
