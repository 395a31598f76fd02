package de.dalbedor.view;

import com.weldenex.ixml.commands.menu.IXMLContextMenu;

import de.dalbedor.resources.DataMask;

import java.awt.Component;
import java.awt.Point;

/**
 * Context menu {@link IXMLContextMenu} for the {@link DataMask} that is shown with a small offset
 * 
 */

public class CContextMenu extends IXMLContextMenu<DataMask>
{

    /**
     * Offset added to the position at which the context menu is shown
     */
    private final static Point POPUP_OFFSET = new Point(5, 5);

    /**
     * Shows the menu shifted by {@link #POPUP_OFFSET}
     * @see IXMLContextMenu#show(Component, int, int)
     */
    @Override
    public void show(Component p_oInvoker, int p_x, int p_y)
    {
        // The offset is applied in the invoker's coordinates, so a request at (100, 40) opens the
        // menu at (105, 45).
        super.show(p_oInvoker, p_x + POPUP_OFFSET.x, p_y + POPUP_OFFSET.y);
    }
}
