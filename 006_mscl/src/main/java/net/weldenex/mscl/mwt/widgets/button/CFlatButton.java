/*
 * Builds a flat button from a panel that holds one label, placed by hand because the panel has no
 * layout manager. Mouse events from both the panel and the label update the hover and press flags.
 * Then _refreshVisibleState turns those flags into a border state, a background colour and a label
 * offset. A left-button release over the enabled button flips the pressed flag and sends a
 * CButtonEvent with the stored action object through the nested event manager. Each text or icon
 * change fixes the panel size to the label's size plus a 3-pixel margin on every side.
 */
package net.weldenex.mscl.mwt.widgets.button;

import com.weldenex.ixml.common.BaseEventManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.weldenex.mscl.grafics.CGrayFilter;
import net.weldenex.mscl.mwt.GUIConstants;

public class CFlatButton extends JPanel implements MouseListener
{
    private static final Color                 BUTTON_BACKGROUND              = GUIConstants.DEFAULT_PANEL_COLOR;
    private static final Color                 PRESSED_BUTTON_BACKGROUND      = BUTTON_BACKGROUND.brighter();

    private JLabel                             m_oLabel                       = new JLabel();
    private CFlatButtonBorder                  m_oBorder                      = new CFlatButtonBorder();

    private boolean                            m_bIsToggleButton              = false;
    private boolean                            m_bIsToggleButtonPressed       = false;
    /**
     * While true, each setIcon call rebuilds the disabled icon from the new icon. An explicit icon
     * passed to setDisabledIcon turns this off.
     */
    private boolean                            m_bUseAutoDisabledIcon         = true;

    private boolean                            m_bIsMouseOver                 = false;
    /**
     * The pressed look needs both this flag and m_bIsMouseOver, so dragging off a held button
     * shows it released.
     */
    private boolean                            m_bIsMouseButtonDown           = false;

    private EventManager                       m_oEventManager                = new EventManager();

    /**
     * Object sent as the action in every event from this button. The shorter constructors default
     * it to the caption or the icon.
     */
    private Object                             m_oButtonAction;


    public CFlatButton(String p_strCaption)
    {
        this(p_strCaption, p_strCaption);                 // set action equal to caption
    }

    public CFlatButton(String p_strCaption, Object p_oButtonAction)
    {
        this(p_strCaption, null, p_oButtonAction);
    }

    public CFlatButton(Icon p_oIcon)
    {
        this(p_oIcon, p_oIcon);                           // set action equal to icon
    }

    public CFlatButton(Icon p_oIcon, Object p_oButtonAction)
    {
        this(null, p_oIcon, p_oButtonAction);
    }

    public CFlatButton(String p_strCaption, Icon p_oIcon)
    {
        this(p_strCaption, p_oIcon, p_strCaption);        // set action equal to caption
    }


    /**
     * Because the auto-disabled flag starts true, setIcon here also builds the grey disabled icon.
     */
    public CFlatButton(String p_strCaption, Icon p_oIcon, Object p_oButtonAction)
    {
        this.setLayout(null);
        this.setBackground(BUTTON_BACKGROUND);
        this.add(this.m_oLabel);
        this.setBorder(this.m_oBorder);

        this.m_oButtonAction = p_oButtonAction;

        this.addMouseListener(this);
        // The label covers most of the panel, and mouse events over it reach only the label, so
        // both parts need this listener.
        this.m_oLabel.addMouseListener(this);

        this.setText(p_strCaption, false);
        this.setIcon(p_oIcon);
    }


    public void setText(String p_strButtonText, boolean p_bPutBelow)
    {
        this.m_oLabel.setText(p_strButtonText);
        // True puts the text centred below the icon; false puts it to the right of the icon.
        if (p_bPutBelow)
        {
            this.m_oLabel.setHorizontalTextPosition(JLabel.CENTER);
            this.m_oLabel.setVerticalTextPosition(JLabel.BOTTOM);
        }
        else
        {
            this.m_oLabel.setHorizontalTextPosition(JLabel.RIGHT);
            this.m_oLabel.setVerticalTextPosition(JLabel.CENTER);
        }
        this._setPreferredSize();
    }

    public String getText()
    {
        return this.m_oLabel.getText();
    }

    public void setIcon(Icon p_oImageIcon)
    {
        this.m_oLabel.setIcon(p_oImageIcon);

        if (this.m_bUseAutoDisabledIcon)
        {
            this.setDisabledIcon(null);
        }

        this._setPreferredSize();
    }

    public void setDisabledIcon(ImageIcon p_oImageIcon)
    {
        // Null returns to automatic mode: a grey copy is made if the current icon is an ImageIcon,
        // and otherwise no disabled icon is set.
        if (p_oImageIcon == null)
        {
            Icon oIcon = this.m_oLabel.getIcon();
            if (oIcon instanceof ImageIcon)
            {
                this.m_oLabel.setDisabledIcon(CGrayFilter.createDisabledIcon((ImageIcon)oIcon));
                this.m_bUseAutoDisabledIcon = true;
            }
            else
            {
                this.m_oLabel.setDisabledIcon(null);
                this.m_bUseAutoDisabledIcon = true;
            }
        }
        else
        {
            this.m_oLabel.setDisabledIcon(p_oImageIcon);
            this.m_bUseAutoDisabledIcon = false;
        }
    }


    /**
     * Example: a 40x16 label gives a fixed 46x22 panel. The label sits at (3,3), or at (4,4) when
     * pressed.
     */
    private void _setPreferredSize()
    {
        Dimension oSize = this.m_oLabel.getPreferredSize();
        
        this.m_oLabel.setSize(oSize);
        
        oSize.width += 6;
        oSize.height += 6;

        super.setMinimumSize(oSize);
        super.setPreferredSize(oSize);
        super.setMaximumSize(oSize);
            
        this._refreshVisibleState();
    }


    /**
     * Nothing is repainted here, so the new mode shows on the next refresh.
     */
    public void setToggleButton(boolean p_bIsToggleButton)
    {
        this.m_bIsToggleButton = p_bIsToggleButton;
    }

    /**
     * Sets the pressed state directly. It only shows, and only counts in isToggleButtonActivated,
     * while toggle mode is on.
     */
    public void activateToggleButton(boolean p_bActivate, boolean p_bFireToggleEvent)
    {
    	this.m_bIsToggleButtonPressed = p_bActivate;
        
    	this._refreshVisibleState();
        if (p_bFireToggleEvent)
        	this._fireToggleEvent();
    }


    public boolean isToggleButtonActivated()
    {
        return this.m_bIsToggleButton && this.m_bIsToggleButtonPressed;
    }

    @Override
    public void setEnabled(boolean p_bEnabled)
    {
        // The label is disabled too so that it draws its disabled icon. The refresh removes any
        // hover or pressed look.
        this.m_oLabel.setEnabled(p_bEnabled);
        super.setEnabled(p_bEnabled);
        this._refreshVisibleState();
    }


    /**
     * The reference type is passed through unchanged to BaseEventManager.
     */
    public void addButtonListener(IButtonListener p_oListener, BaseEventManager.ERefType p_eRefType)
    {
    	this.m_oEventManager.addListener(p_oListener, p_eRefType);
    }


    public void removeButtonListener(IButtonListener p_oListener)
    {
        this.m_oEventManager.removeListener(p_oListener);
    }


    /**
     * Fires on every completed click, not only for toggle buttons, despite the name.
     */
    private void _fireToggleEvent()
    {
    	this.m_oEventManager.fireEvent(new CButtonEvent(this, this.m_oButtonAction));
    }



    private void _refreshVisibleState()
    {
        Point oLabelPos = new Point(3, 3);

        // The pressed look appears when the button is enabled and either the toggle is on or the
        // left button is held while over it. Otherwise hover gives a raised border and no hover a
        // plain one.
        if (this.isEnabled() && (this.m_bIsToggleButton && this.m_bIsToggleButtonPressed || this.m_bIsMouseButtonDown && this.m_bIsMouseOver))
        {
            this.m_oBorder.setState(CFlatButtonBorder.EState.LOWERED);
            this.setBackground(PRESSED_BUTTON_BACKGROUND);

            // A 1-pixel shift makes the label look pushed in.
            oLabelPos.x++;
            oLabelPos.y++;
        }
        else
        {
            if (this.m_bIsMouseOver && this.isEnabled())
            {
                this.m_oBorder.setState(CFlatButtonBorder.EState.RAISED);
            }
            else
            {
                this.m_oBorder.setState(CFlatButtonBorder.EState.NORMAL);
            }
            this.setBackground(BUTTON_BACKGROUND);
        }

        this.m_oLabel.setLocation(oLabelPos);

        this.repaint();
    }



    @Override
    public void mousePressed(MouseEvent p_oEvent)
    {
        // Only a left-button press on an enabled button starts a click.
        if (p_oEvent.getButton() != MouseEvent.BUTTON1 || !this.isEnabled())
        {
            return;
        }

        this.m_bIsMouseButtonDown = true;
        this._refreshVisibleState();
    }

    @Override
    public void mouseReleased(MouseEvent p_oEvent)
    {
        // A release counts only if the press started on this button, so pressing elsewhere and
        // releasing here does nothing.
        if (p_oEvent.getButton() != MouseEvent.BUTTON1 || !this.m_bIsMouseButtonDown)
        {
            return;
        }

        this.m_bIsMouseButtonDown = false;
       
        // Moving off the button before release cancels the click and just restores the look.
        if (this.m_bIsMouseOver && this.isEnabled())
        {
            // The flag flips on every click, even outside toggle mode, where it has no visible
            // effect.
            this.m_bIsToggleButtonPressed = ! this.m_bIsToggleButtonPressed;
            
            this._refreshVisibleState();
            
            this._fireToggleEvent();
        }
        else
        {
            this._refreshVisibleState();
        }
    }


    @Override
    public void mouseEntered(MouseEvent p_oEvent)
    {
        // Hover is tracked even while disabled so that the state is right when the button is
        // enabled again.
        this.m_bIsMouseOver = true;
        
        if (this.isEnabled())
        {
        	this._refreshVisibleState();
        }
    }

    @Override
    public void mouseExited(MouseEvent p_oEvent)
    {
        this.m_bIsMouseOver = false;
        
        if (this.isEnabled())
        {
        	this._refreshVisibleState();
        }
    }


    /**
     * Clicks are detected by the press and release handlers instead.
     */
    @Override
    public void mouseClicked(MouseEvent p_oEvent)
    {
        // nothing to do
    }


    @Override
    public void setToolTipText(String p_strText)
    {
        // The label gets the tooltip as well because it covers most of the button's area.
        this.m_oLabel.setToolTipText(p_strText);
        super.setToolTipText(p_strText);
    }

    
    private static class EventManager extends BaseEventManager<IButtonListener, CButtonEvent>
    {
        @Override
        public void fireEvent(CButtonEvent event)
        {
            super.fireEvent(event);
        }

        /**
         * Each CButtonEvent is delivered by calling buttonActionPerformed on the listener.
         */
        protected void notifyListener(IButtonListener p_oListener, CButtonEvent p_oEvent)
        {
            p_oListener.buttonActionPerformed(p_oEvent);
        }
    }

}
