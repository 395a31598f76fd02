/*
 * Holds shared Swing constants: a line border drawn in one fixed blue-gray color, and the default
 * label font and panel background.
 */
package net.weldenex.mscl.mwt;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GUIConstants {
  
  public static final Color THIN_BORDER_COLOR = new Color(127, 157, 185);
  
  public static final Border DEFAULT_BORDER = BorderFactory.createLineBorder(THIN_BORDER_COLOR);  
  
  /**
   * Read from a freshly built component when the class loads, so this and the panel color reflect
   * whatever look and feel is active at that moment.
   */
  public static final Font DEFAULT_LABEL_FONT = new JLabel().getFont();
  
  public static final Color DEFAULT_PANEL_COLOR = new JPanel().getBackground();
}
