/*
 * Callbacks for removing a tab, selecting a tab and relaying out the tab bar.
 */
package net.weldenex.mscl.mwt.dockpane;

interface ITabListener {
    public void removeTab(CTab p_oTab);
    
    public void arrangeTabBar();
    
    public void changeFocusedTab(CTab p_oNewTab);
}
