package hec.dataui.tx.awt;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A panel of the editor window, built for the editor's mode (0 graphical editor, 1 validation). */
class VerifyDataSubPanel extends JPanel
{
  /**
   * Fixed at construction. The panels test for 1 (validation); any other value is treated as the
   * graphical editor.
   */
  private final int _mode;

  VerifyDataSubPanel(LayoutManager layout, int mode)
  {
    super(layout);
    _mode = mode;
  }

  int getMode() { return _mode; }

  /** Enables the component and drops the reason it was disabled. */
  void enableComponent(JComponent c)
  {
    c.setEnabled(true);
    // A null tooltip removes the reason set by disableComponent.
    c.setToolTipText(null);
  }

  /** Disables the component; its tooltip tells why. */
  void disableComponent(JComponent c, String reason)
  {
    c.setEnabled(false);
    c.setToolTipText(reason);
  }
}
