package de.dalbedor.view;

import com.weldenex.ixml.commands.menu.IXMLMenuBar;

import de.dalbedor.resources.DataMask;

import java.util.Observable;
import java.util.Observer;

/**
 * Formular/Menu which contains all the menu options of the application.
 *
 */
public class CMenuBar extends IXMLMenuBar <DataMask> implements Observer {

    public CMenuBar() {
    }

    /**
     * Updates the enable state of the menu items whenever the observed
     * object publishes a {@link DataMask}.
     *
     * @see java.util.Observer#update(Observable, Object)
     */
    public void update (Observable p_oInvoker, Object p_oArg) {
        // Only DataMask arguments change the menu; every other notification is ignored.
        if (p_oArg instanceof DataMask)
            updateEnableState ((DataMask)p_oArg);
    }
}
