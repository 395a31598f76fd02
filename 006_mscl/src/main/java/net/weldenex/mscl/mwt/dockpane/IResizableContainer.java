/*
 * Lets a caller read a container's size and request a new width and height.
 */
package net.weldenex.mscl.mwt.dockpane;

interface IResizableContainer {
    public void resizeContainer(int p_iNewWidth, int p_iNewHeight);
    
    public int getWidth();
    
    public int getHeight();
}
