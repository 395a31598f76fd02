package net.weldenex.mscl.grafics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

/**
 * Hilfsmethoden zum Zeichnen von Grippern und flachen Button-Rändern
 */
public class GrafixFactory
{
  
  /**
   * Standard-Abstand zwischen Gripper-Punkten
   */
  public static final int GRIPPER_POINT_DEFAULT_SPACING = 1;
  /**
   * Größe eines Gripper-Punktes
   */
  public static final Dimension GRIPPER_POINT_SIZE = new Dimension(3, 3);
  
  /**
   * Helle Farbe eines Gripper-Punktes
   */
  public static final CColorEx  GRIPPER_LIGHT = new CColorEx(SystemColor.controlLtHighlight);
  /**
   * Dunkle Farbe eines Gripper-Punktes
   */
  public static final CColorEx  GRIPPER_DARK = new CColorEx(SystemColor.controlShadow);
  
  /**
   * Farbe einer erhabenen Randlinie
   */
  public static final Color     RAISED_BORDER = SystemColor.controlLtHighlight;
  
  /**
   * Farbe einer tiefgelegten Randlinie
   */
  public static final Color     LOWERED_BORDER = SystemColor.controlShadow;
  
  /**
   * Privater Konstruktor (Factory)
   */
  private GrafixFactory()
  {
  
  }
  
  /**
   * Zeichnet einen 'Gripper' in Shape der Punkte
   * @param p_oDC 
   * @param p_x 
   * @param p_y
   */
  public static void paintGripperPoint(Graphics2D p_oDC, int p_x, int p_y)
  {
    // The caller's color is restored at the end, so the Graphics state is left as found.
    Color  oPrevColor = p_oDC.getColor();
    
    // The light square, offset by one pixel, is drawn first. The dark square then covers its
    // top-left part, leaving a light edge at the bottom right. Together they span 3x3 pixels,
    // matching GRIPPER_POINT_SIZE.
    p_oDC.setColor(GRIPPER_LIGHT);
    p_oDC.fillRect(p_x + 1, p_y + 1, 2, 2);
    
    p_oDC.setColor(GRIPPER_DARK);
    p_oDC.fillRect(p_x, p_y, 2, 2);
    
    p_oDC.setColor(oPrevColor);
  }
  
  
  
    /**
   * malt ein flaches ButtonRechteck
   * <p>
   * wenn p_bIsRaised true ist > anderer render
   * @param p_oDC
   * @param p_oBorderRect
   * @param p_bIsRaised
   */
  public static void paintFlatButtonBorder(Graphics2D p_oDC, Rectangle p_oBorderRect, boolean p_bIsRaised)
  { 
    paintFlatButtonBorder(p_oDC, p_oBorderRect, p_bIsRaised, RAISED_BORDER, LOWERED_BORDER);
  }
  

  
  /**
   * malt ein flaches ButtonRechteck
   * <p>
   * wenn p_bIsRaised true ist > anderer render
   * @param p_oDC 
   * @param p_oBorderRect 
   * @param p_bIsRaised
   * @param p_oRaisedBorder 
   * @param p_oLoweredBorder 
   */
  public static void paintFlatButtonBorder(Graphics2D p_oDC, Rectangle p_oBorderRect, boolean p_bIsRaised, Color p_oRaisedBorder, Color p_oLoweredBorder)
  { 
    // Unlike paintGripperPoint, this leaves the last border color set on p_oDC.
    GeneralPath oPath = new GeneralPath();
  
    if (p_bIsRaised) 
      p_oDC.setColor(p_oRaisedBorder);
    
    else
      p_oDC.setColor(p_oLoweredBorder);
   
    /* 
     * Linker und oberer Rand (Koordinaten auf die letzte Pixelposition innerhalb des Rechtecks begrenzt)
     */
    oPath.moveTo(p_oBorderRect.x, p_oBorderRect.y + p_oBorderRect.height - 1);
    // Left and top edge. The -1 keeps the lines on the last pixels inside the rectangle.
    oPath.lineTo(p_oBorderRect.x, p_oBorderRect.y);
    oPath.lineTo(p_oBorderRect.x + p_oBorderRect.width - 1, p_oBorderRect.y);
    
    p_oDC.draw(oPath);
   
    // The colors swap, so a raised border has a light top-left, and a lowered one has it dark.
    if (p_bIsRaised) 
      p_oDC.setColor(p_oLoweredBorder);
    
    else
      p_oDC.setColor(p_oRaisedBorder);
    
    // Reusing the path requires the reset, otherwise the first two lines would be drawn again.
    oPath.reset();
    
    // Bottom and right edge. For rect (0,0,10,5) the paths are (0,4)-(0,0)-(9,0) and
    // (0,4)-(9,4)-(9,0). The shared corner pixels get the second color.
    oPath.moveTo(p_oBorderRect.x,                    p_oBorderRect.y + p_oBorderRect.height - 1);
    oPath.lineTo(p_oBorderRect.x + p_oBorderRect.width  - 1, p_oBorderRect.y + p_oBorderRect.height - 1);
    oPath.lineTo(p_oBorderRect.x + p_oBorderRect.width  - 1, p_oBorderRect.y);
    
    p_oDC.draw(oPath);
  }



}
