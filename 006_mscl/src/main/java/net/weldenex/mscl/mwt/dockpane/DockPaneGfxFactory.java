/*
 * Holds the shared colours, fonts and corner geometry for dock pane painting. CTabView reads the
 * curve size, background and frame colours, and builds its frame corners with createRoundedCorner.
 */
package net.weldenex.mscl.mwt.dockpane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;

import net.weldenex.mscl.grafics.CColorEx;
import net.weldenex.mscl.mwt.GUIConstants;

public class DockPaneGfxFactory {
    /**
     * Radius of the frame corners. Each arc's bounding square is twice this, 16 pixels.
     */
    public static final int TABVIEW_CURVE_SIZE = 8;
    static final Font TAB_OVERFLOW_LIST_FONT_PLAIN = new Font("Dialog", Font.PLAIN, 11);
    static final Font TAB_OVERFLOW_LIST_FONT_BOLD = new Font("Dialog", Font.BOLD, 11);
    static final Color TAB_OVERFLOW_LIST_INVISIBLE_TEXT_COLOR = Color.BLACK;
    static final Color TAB_OVERFLOW_LIST_VISIBLE_TEXT_COLOR = Color.GRAY;
    static final Color TAB_OVERFLOW_LIST_HIGHLIGHT_COLOR = new Color(171, 223, 255);
    
    static final Color BACKGROUND_COLOR = GUIConstants.DEFAULT_PANEL_COLOR;
    static final Color FRAME_COLOR = new Color(172, 168, 153);
    static final Color FOCUSED_FRAME_COLOR = new Color(59, 147, 254);
    
    static final Color ROUNDED_BORDER_OUTLINE_COLOR = new Color(113, 111, 100);
    static final Color ROUNDED_BORDER_FILL_COLOR = Color.WHITE;
    
    public static final CColorEx BAR_BACKGROUND = new CColorEx(236, 233, 216);
    public static final CColorEx BAR_BACKGROUND_LIGHT = BAR_BACKGROUND.brighter(12);
    public static final CColorEx BAR_BACKGROUND_DARK = BAR_BACKGROUND.darker(16);
    
    
    /**
     * Fills and then outlines the same rectangle with 6-pixel corner arcs, so the outline sits on
     * top of the white fill.
     */
    static void paintRoundedBorder(final Graphics2D p_oPainter, final Rectangle p_oBorderRect, final boolean p_bRaised) {
        p_oPainter.setColor(ROUNDED_BORDER_FILL_COLOR);
        p_oPainter.fillRoundRect(p_oBorderRect.x, p_oBorderRect.y, p_oBorderRect.width, p_oBorderRect.height, 6, 6);
        p_oPainter.setColor(ROUNDED_BORDER_OUTLINE_COLOR);
        p_oPainter.drawRoundRect(p_oBorderRect.x, p_oBorderRect.y, p_oBorderRect.width, p_oBorderRect.height, 6, 6);
    }
    
    /**
     * Returns a quarter arc in a 16x16 box at (x, y); right corners shift the box 8 pixels left.
     * Example: CTabView's right corner at x = w-9, clockwise, gives a box from w-17 that runs from
     * the top point (w-9, 0) to (w-1, 8). The left clockwise corner runs from (0, 8) to (8, 0).
     */
    public static Shape createRoundedCorner(int x, final int y, final boolean p_bIsLeftCorner, final boolean p_bClockWise) {
        int iStartAngle;
        
        if(p_bIsLeftCorner)
            iStartAngle = (p_bClockWise) ? 180 : 90;
        else {
            x -= TABVIEW_CURVE_SIZE;
            iStartAngle = (p_bClockWise) ? 90 : 0;
        }
        return new Arc2D.Double(x, y, TABVIEW_CURVE_SIZE * 2, TABVIEW_CURVE_SIZE * 2, iStartAngle, (p_bClockWise) ? -90 : 90, Arc2D.OPEN);
    }
}
