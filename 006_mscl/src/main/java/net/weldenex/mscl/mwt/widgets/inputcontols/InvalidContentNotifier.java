package net.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusListener;

/**
 * Static helper only; it cannot be instantiated.
 */
public class InvalidContentNotifier
    {
    private InvalidContentNotifier ()
        {}

    
    /**
     * @see	InvalidContentNotifier#associateWithControl(IInvalidableCtrl, Object, boolean)
     */
    public static void associateWithControl (IInvalidableCtrl p_oControl)
        {associateWithControl (p_oControl, true);}

    
    /**
     * @see	InvalidContentNotifier#associateWithControl(IInvalidableCtrl, Object, boolean)
     */
    public static void associateWithControl (IInvalidableCtrl p_oControl,
                                             boolean p_bAutoRestoreLastValidValue)
        {associateWithControl (p_oControl, null, p_bAutoRestoreLastValidValue);}

    
    /**
     * @see	InvalidContentNotifier#associateWithControl(IInvalidableCtrl, Object, boolean)
     */
    public static void associateWithControl (IInvalidableCtrl p_oControl,
                                             Object p_oInitialValidContent)
        {associateWithControl (p_oControl, p_oInitialValidContent, true);}

    
    /**
     * hooks up the component to a focus adaptor which tests the control for errors when it is about
     * to lose the focus and highlights it accordingly.
     * 
     * @param	p_oControl
     * 			control which should be hooked to the focus listener.
     * @param	p_oInitialValidContent
     * 			{@code null} = keep the control's current content, else the content restored into
     *          the control. the content should represent a valid value.
     * @param	p_bAutoRestoreLastValidValue
     * 			whether to restore the last valid value when the content is invalid on focus loss;
     * 			the highlighting is then removed after 2 secs
     */
    public static void associateWithControl (IInvalidableCtrl p_oControl,
                                             Object p_oInitialValidContent,
                                             boolean p_bAutoRestoreLastValidValue)
        {
        // Checked only when assertions are enabled. A non-focusable control would never see the
        // focus events this relies on.
        assert p_oControl.getControl ().isFocusable ();
        
        // Restored before the listener is attached, so this content is also the first restore
        // target.
        if (p_oInitialValidContent != null) p_oControl.restoreContent (p_oInitialValidContent);
        new CFocusListener (p_oControl, p_oInitialValidContent, p_bAutoRestoreLastValidValue);
        }
    
    private static class CFocusListener implements IFocusListener, ActionListener
        {
        CFocusListener (IInvalidableCtrl p_oControl, Object oInitialValidContent,
                        boolean p_bAutoRestoreLastValidValue)
            {
            m_oControl = p_oControl;
            if (p_bAutoRestoreLastValidValue)
                {
                m_oLastValidContent = oInitialValidContent;
                // One-shot timer: two seconds after an automatic restore, it removes the
                // highlight.
                m_oHighlightTimer = new Timer (2000, this);
                m_oHighlightTimer.setRepeats (false);
                }

            if (p_oControl.getControl () instanceof Container)
                FocusManager.addContainerFocusListener (this, (Container)p_oControl.getControl (),
                                                        true);
            else
                FocusManager.addComponentFocusListener (this, p_oControl.getControl ()); 
            }

        public void focusChanged (Component p_oNowFocusedComponent, Component p_oPrevFocusedComponent,
                                  IFocusListener.EState p_eState)
            {
            if (p_eState == IFocusListener.EState.LOST)
                {
                // Invalid content is always highlighted. Restoring happens only with auto-restore
                // and a known valid content, otherwise the highlight stays until focus returns.
                if (! m_oControl.evaluateContent (IInvalidableCtrl.EEvalType.FOCUS_LOST))
                    {
                    m_oControl.highlightControl (true);
                    if (m_oHighlightTimer != null && m_oLastValidContent != null)
                        {
                        m_oControl.restoreContent (m_oLastValidContent);
                        m_oHighlightTimer.start ();
                        }
                    }
                }
            else if (p_eState == IFocusListener.EState.GAINED)
                {
                // Regaining focus clears the highlight and cancels a pending timer. Content valid
                // at this moment becomes the new restore target.
                m_oControl.highlightControl (false);
                if (m_oHighlightTimer != null)
                    {
                    if (m_oHighlightTimer.isRunning ()) m_oHighlightTimer.stop ();
                    if (m_oControl.evaluateContent (IInvalidableCtrl.EEvalType.FOCUS_GAINED))
                        m_oLastValidContent = m_oControl.getContent ();
                    }
                }
            }
        
        public void actionPerformed (ActionEvent p_oEvent)
            {m_oControl.highlightControl (false);}
        
        
        private IInvalidableCtrl m_oControl;
        /**
         * Stays null until initial content is given or focus is gained with valid content.
         * Restoring is skipped while it is null.
         */
        private Object m_oLastValidContent = null;
        private Timer m_oHighlightTimer = null;
        }
    }
