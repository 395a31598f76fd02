package net.weldenex.mscl.mwt.widgets.button;

import com.weldenex.ixml.common.BaseEventManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.weldenex.mscl.grafics.CGrayFilter;
import net.weldenex.mscl.grafics.CHighlightFilter;

/**
 * 
 * This is a button without visible frame. 
 * It has a default-icon and a hover-icon.
 * A gray version of the default icon is used for disabled state if no icon for disabled state is provided.
 * When you press the button, you can add an IButtonListener and receive a CButtonEvent.
 *
 */
public class CFramelessButton extends JLabel
{
    public final static int             DEFAULT_HIGHLIGHT_DIFF     = 35;

    private EventManager                m_oEventManager            = new EventManager();

    private ImageIcon                   m_oDefaultIcon;
    private ImageIcon                   m_oHoverIcon;

    // constructor
    /**
     * Creates a frameless button.
     * The hover icon is generated automatically with 
     * the given highlight difference value.
     * 
     * @param p_oIcon
     * @param p_iHighlightDiff 
     */
    public CFramelessButton(ImageIcon p_oIcon, int p_iHighlightDiff)
    {
        // The hover icon is a brightened copy made by CHighlightFilter; DEFAULT_HIGHLIGHT_DIFF is
        // 35.
        this(p_oIcon, createHighlightedIcon(p_oIcon, p_iHighlightDiff));
    }

    /**
     * Creates a frameless button
     * with hover icon. Uses no disabled icon, thus in disabled state
     * a gray version of the default icon will be used.
     * 
     * @param p_oDefaultIcon
     * @param p_oHoverIcon
     */
    public CFramelessButton(ImageIcon p_oDefaultIcon, ImageIcon p_oHoverIcon)
    {
        this(p_oDefaultIcon, p_oHoverIcon, null);
    }

    /**
     * Creates a frameless button
     * with hover icon and with disabled icon.
     * 
     * @param p_oDefaultIcon
     * @param p_oHoverIcon
     * @param p_oDisabledIcon
     */
    public CFramelessButton(ImageIcon p_oDefaultIcon, ImageIcon p_oHoverIcon, ImageIcon p_oDisabledIcon)
    {
        // The default icon is set first because the gray disabled icon is derived from it below.
        this.setDefaultIcon(p_oDefaultIcon);
        this.setHoverIcon(p_oHoverIcon);

        if (p_oDisabledIcon == null)
            p_oDisabledIcon = CGrayFilter.createDisabledIcon(p_oDefaultIcon);
        this.setDisabledIcon(p_oDisabledIcon);
        
        this.setHorizontalAlignment(CENTER);
        this.setVerticalAlignment(CENTER);

        // register listeners to instance
        this.addMouseListener(new CMouseListener());
    }


    // methods
    /**
     * Sets the <code>ImageIcon</code> to use for the on-screen image of the button.
     * @param p_oIcon the default image icon
     */
    public void setDefaultIcon(ImageIcon p_oIcon)
    {
        // Kept separately because the icon shown on screen is swapped to the hover icon while the
        // mouse is over the button.
        this.m_oDefaultIcon = p_oIcon;
        super.setIcon(p_oIcon);
    }

    /**
     * Returns the default <code>ImageIcon</code>.
     * @return the default image icon
     */
    public ImageIcon getDefaultIcon()
    {
        return this.m_oDefaultIcon;
    }
    
    /**
     * Don't use this method (not supported), use 
     * {@link #setDefaultIcon(ImageIcon)} istead.
     */
    @Override
    @Deprecated
    public void setIcon(Icon p_oIcon)
    {
        // Still used internally to swap between the default and hover icons. Calling it from
        // outside leaves getDefaultIcon unchanged.
        super.setIcon(p_oIcon);
    }

    
    /**
     * Don't use this method (not supported), use 
     * {@link #getDefaultIcon()} istead.
     */
    @Override
    @Deprecated
    public Icon getIcon()
    {
        return super.getIcon();
    }

    /**
     * Sets the <code>ImageIcon</code> to show while the mouse is over the button.
     * @param p_oIcon the hover image icon
     */
    public void setHoverIcon(ImageIcon p_oIcon)
    {
        // Only stored here. It appears on the next mouse enter.
        this.m_oHoverIcon = p_oIcon;
    }

    /**
     * Returns the hover <code>ImageIcon</code>.
     * @return the hover image icon
     */
    public ImageIcon getHoverIcon()
    {
        return this.m_oHoverIcon;
    }

    
    /**
     * Returns a highlighted version of the icon.
     * @return the highlighted image icon
     */
    public static ImageIcon createHighlightedIcon(ImageIcon p_oIcon, int p_iHighlightDiff)
    {
        CHighlightFilter oFilter = new CHighlightFilter(p_iHighlightDiff);
        return oFilter.filterIcon(p_oIcon);
    }

    // event listener

    public void addButtonListener(IButtonListener p_oListener, BaseEventManager.ERefType p_eRefType)
    {
        this.m_oEventManager.addListener(p_oListener, p_eRefType);
    }

    public void removeButtonListener(IButtonListener p_oListener)
    {
        this.m_oEventManager.removeListener(p_oListener);
    }


    // event listeners

    private class CMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent p_oEvent)
        {
            // Fires on mouseClicked, which Swing sends only when press and release happen without
            // the mouse moving in between.
            if (p_oEvent.getButton() != MouseEvent.BUTTON1 || !CFramelessButton.this.isEnabled())
            {
                return;
            }

            // The source and action are both the clicked component, so getAction returns this
            // button itself.
            CFramelessButton.this.m_oEventManager.fireEvent(
            		new CButtonEvent(p_oEvent.getComponent(), p_oEvent.getComponent()));
        }

        
        @Override
        public void mouseEntered(MouseEvent p_oEvent)
        {
            // While disabled the icon is not swapped, so the disabled icon keeps showing.
            if (! CFramelessButton.this.isEnabled())
            {
                return;
            }

            CFramelessButton.this.setIcon(CFramelessButton.this.getHoverIcon());
        }

        
        @Override
        public void mouseExited(MouseEvent p_oEvent)
        {
            if (! CFramelessButton.this.isEnabled())
            {
                return;
            }

            CFramelessButton.this.setIcon(CFramelessButton.this.getDefaultIcon());
        }
    }
    

    /**
     * Delivers each CButtonEvent to buttonActionPerformed of the registered listeners.
     */
    private static class EventManager extends BaseEventManager<IButtonListener, CButtonEvent>
    {
        @Override
        public void fireEvent(CButtonEvent event)
        {
            super.fireEvent(event);
        }

        protected void notifyListener(IButtonListener p_oListener, CButtonEvent p_oEvent)
        {
            p_oListener.buttonActionPerformed(p_oEvent);
        }
    }
}
