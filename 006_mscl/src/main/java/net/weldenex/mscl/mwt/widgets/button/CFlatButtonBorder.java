/*
 * Draws the border of a flat button in one of three states; the state is read only at paint time,
 * so a repaint is needed after setState. NORMAL draws nothing, while RAISED and LOWERED call
 * GrafixFactory with true or false. Each side has a fixed inset of 1 pixel, and the border is not
 * opaque, so the component's background shows through.
 */
package net.weldenex.mscl.mwt.widgets.button;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;

import net.weldenex.mscl.grafics.GrafixFactory;

public class CFlatButtonBorder extends AbstractBorder
{
    public enum EState {
        RAISED, NORMAL, LOWERED
    }


    /**
     * Inset in pixels used on all four sides.
     */
    public static final int INSETS = 1;

    private EState     m_eState;


    public CFlatButtonBorder()
    {
        this(EState.NORMAL);
    }

    public CFlatButtonBorder(EState p_eState)
    {
        this.setState(p_eState);
    }


    public void setState(EState p_eState)
    {
        this.m_eState = p_eState;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // The plain state leaves the 1-pixel edge showing the background.
        if (this.m_eState == EState.NORMAL)
        {
            return;
        }

        Rectangle oBorderRect = new Rectangle(x, y, width, height);

        if (this.m_eState == EState.RAISED)
        {
            GrafixFactory.paintFlatButtonBorder((Graphics2D) g, oBorderRect, true);
        }
        else
        {
            GrafixFactory.paintFlatButtonBorder((Graphics2D) g, oBorderRect, false);
        }
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(INSETS, INSETS, INSETS, INSETS);

    }

    /**
     * Fills the caller's Insets object rather than making a new one.
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.bottom = INSETS;
        insets.right  = INSETS;
        insets.top    = INSETS;
        insets.left   = INSETS;

        return insets;
    }

    @Override
    public boolean isBorderOpaque()
    {
        return false;
    }

}
