package net.weldenex.mscl.mwt.widgets.inputcontols;

/**
 * Implemented by composite controls so their inner editor can be highlighted and evaluated through
 * the outer control.
 */
public interface IInvalidableCtrlWrapper
    {    
    /**
     * called when the parent control is about to loose focus.
     * 
     * @param	p_bHighlight
     * 			{@code true} = element should be highlighted, {@code false} = highlighting should be
     * 			removed again.
     */
    public void highlightControl (boolean p_bHighlight);
    
    /**
     * compute the value from the input text.
     * 
     * @return	whether the value is valid or not
     */
    public boolean evaluateContent ();
    }
