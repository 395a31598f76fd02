package de.dalbedor.view;

import com.weldenex.ixml.commands.BaseLayoutController;

import de.dalbedor.controller.CommandController;
import de.dalbedor.resources.DataMask;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

public class CFredToolbar extends CToolbar implements Observer {

    /**
     * Kleiner Hack, um bei jedem notifyObservers auch ein
     * setChanged() vorzunehmen.
     */
    private static class CToolbarObservable extends Observable {
	/**
	 * This overloads rather than overrides notifyObservers(Object); only calls typed as DataMask
	 * pass through setChanged().
	 */
	public void notifyObservers(DataMask p_oMask) {
	    // Observable notifies nobody unless the changed flag is set first.
	    super.setChanged();
	    super.notifyObservers(p_oMask);
	    super.clearChanged();
	}
    }

    private final CToolbarObservable m_oObservable = new CToolbarObservable();

    /**
     * Erzeugt eine Toolbar für die Klasse CFred 
     */
    public CFredToolbar() {
	// Buttons and separators appear in list order. Nodes that are neither an item nor a separator
	// are skipped.
	List<BaseLayoutController.BaseMenuNode<DataMask>> oLayout = CommandController.getToolbarItems();
	
	CFredToolbarButton oButton;
	for (BaseLayoutController.BaseMenuNode<DataMask> oNode : oLayout) {
	    
	    if (oNode instanceof BaseLayoutController.MenuItemNode<?>) {
		
		@SuppressWarnings("unchecked")
		BaseLayoutController.MenuItemNode<DataMask> oItemNode = (BaseLayoutController.MenuItemNode<DataMask>) oNode;
		
		oButton = new CFredToolbarButton(oItemNode.mf_oMenuItemCommand);
		addButton(oButton, "");
		// Sets the initial tooltip before any label change event arrives.
		oButton.labelsChanged(false);
		m_oObservable.addObserver(oButton);
		continue;
	    }
	    
	    if (oNode instanceof BaseLayoutController.SeparatorNode) {
		addSeparator();
	    }
	}
    }

    /**
     * Leitet eine geänderte Datenmaske an alle Buttons der Toolbar weiter.
     * 
     * @param p_oObservable das beobachtete Objekt
     * @param p_oArgument die Datenmaske
     */
    public void update(Observable p_oObservable, Object p_oArgument) {
	// Arguments that are not a DataMask are ignored, and no button is updated.
	if (p_oArgument instanceof DataMask) {
	    m_oObservable.notifyObservers((DataMask) p_oArgument);
	}
    }
}
