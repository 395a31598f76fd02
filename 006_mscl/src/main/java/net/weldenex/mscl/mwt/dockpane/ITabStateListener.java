/*
 * Reports to listeners when a dockable tab closes or becomes activated, becomes deactivated or
 * loses focus.
 */
package net.weldenex.mscl.mwt.dockpane;

public interface ITabStateListener {
    public static enum EState {
        ACTIVATED,
        DEACTIVATED,
        FOCUS_LOST
    };
    
    public void tabClosed(ADockableTab p_oTab);
    
    public void stateChanged(ADockableTab p_oTab, EState p_eState);
}
