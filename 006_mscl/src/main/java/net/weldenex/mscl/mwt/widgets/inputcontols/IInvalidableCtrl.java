package net.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;

/**
 * interface for allowing automatic visible feedback on error.
 */
public interface IInvalidableCtrl
    {
    /**
     * specifies in which situation {@link #evaluateContent(EEvalType)} is called.
     */
    public enum EEvalType
        {
        /** focus-lost evaluation. */
        FOCUS_LOST,
        
        /** focus-gained evaluation. */
        FOCUS_GAINED,
        
        /** unknown state. */
        OTHER
        };
    
    /**
     * @return	the component which should be tested and highlighted when invalid.
     */
    Component getControl ();
    
    /**
     * called when the parent control is about to get focus or loose focus.
     * 
     * @param	p_bHighlight
     * 			{@code true} = element should be highlighted;
     * 			{@code false} = highlighting should be removed again.
     */
    void highlightControl (boolean p_bHighlight);
    
    /**
     * compute and store a new value from the control's contents
     * <br>the actual semantics of this method are depending on {@code p_eEvalType}.
     * 
     * @param	p_eEvalType
     * 			event type
     * 
     * @return	whether the new input is valid
     */
    boolean evaluateContent (EEvalType p_eEvalType);

    /**
     * @return	the current content of the invalidable control
     */
    Object getContent ();

    /**
     * @param	p_oContent
     * 			the content the invalidable control should contain.
     * 			<br>use the output of {@code getContent()} from the same invalidable control type.
     */
    void restoreContent (Object p_oContent);
	
    /**
     * default color with which input controls not containing valid values should be marked.
     */
    public final static Color DEFAULT_HIGHLIGHT_COLOR = new Color (255, 160, 104);

    }
