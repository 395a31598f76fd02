package net.weldenex.mscl.grafics;

import javax.swing.ImageIcon;

/**
 * Diese Klasse wandelt jede beliebige Grafik in eine Graustufen-Grafik um.
 * 
 */

public class CGrayFilter extends ARGBAFilter
{
  /**
   * One shared instance suffices because filterRGBA keeps no state.
   */
  private static final CGrayFilter DISABLED_ICON_INSTANCE = new CGrayFilter();
  /**
   * Bildet den Grauwert aus einer gewichteten Summe der Farbanteile; der Alpha-Wert bleibt erhalten
   */
  protected int filterRGBA(int p_x, int p_y, int p_r, int p_g, int p_b, int p_a)
  {
    // The weights sum to 1.0, so the gray value stays within 0-255. Pure red 255 gives 76.
    int iGray = (int)(0.3 * p_r + 0.59 * p_g + 0.11 * p_b);
    
    // Alpha is kept, so transparent areas stay transparent.
    return CColorEx.assambleCorrectedRGBAValue(iGray, iGray, iGray, p_a);
  }
  
  /** Erzeugt bei gegebenem Original-Icon ein neues Icon, welches in gleicher Struktur hinsichtlich des Bildes ist, aber einen Grayfilter geladen hat 
   * @param <code>p_oIcon</code> Das originale Icon
   * @return ein <b>neues</b> ImageIcon mit angewendeten GrayFilter
   */
  public static ImageIcon createDisabledIcon (ImageIcon p_oIcon)
  {
    return filterIcon(p_oIcon, DISABLED_ICON_INSTANCE);
  }
  
  
}
