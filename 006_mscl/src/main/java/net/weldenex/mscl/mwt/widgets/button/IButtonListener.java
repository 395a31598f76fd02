/*
 * Receives a CButtonEvent each time a button reports an action.
 */
package net.weldenex.mscl.mwt.widgets.button;

import java.util.EventListener;

public interface IButtonListener extends EventListener
{
    public void buttonActionPerformed(CButtonEvent p_oEvent);
}
