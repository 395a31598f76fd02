package net.weldenex.mscl.mwt.dockpane.statusbar;

import javax.swing.JComponent;

/**
 * The transparent cells of the status bar.
 */
public class CSpacerWidget extends JComponent
{
  /**
   * Creates a transparent spacer widget.
   */
  public CSpacerWidget ()
  {
    // Not opaque, so the status bar's painted background shows through.
    setOpaque(false);
  }
}
