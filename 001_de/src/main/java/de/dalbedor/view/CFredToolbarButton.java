package de.dalbedor.view;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.IEnablable;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.resources.DataMask;

import java.util.Observable;
import java.util.Observer;

import net.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import net.weldenex.mscl.mwt.widgets.button.CFlatButton;
import net.weldenex.mscl.mwt.widgets.button.IButtonListener;

/**
 * Klasse für einen Button in der Fred Toolbar.
 * Der Button wird (de)aktiviert und kann auch eine Art, Toggle-Button werden.
 * Grundlage hiefür sind die Interfaces Observer und IEnablable...
 * 
 */
public class CFredToolbarButton extends CFlatButton implements Observer, LabelsCore.ILabelsChangeListener, IEnablable<DataMask>, IButtonListener, Command.IToggleCommandListener {

    /**
     * Das zu Grunde liegende Command des Toolbar-Buttons
     */
    private final Command<DataMask> mf_oCommand;
	
    /**
     * Erzeugt ein Button für die Toolbar mit dem Command p_oCommand
     * Der (Toogle) Button vereinigt sich an hand des Polymorphismus mit dem entsprechenden Command. 
     * 
     * @param p_oCommand das Command des Buttons 
     */
    public CFredToolbarButton(Command<DataMask> p_oCommand) {
        super(p_oCommand.mf_oIcon);
        // A toggle command makes this a toggle button; its state is then driven through
        // updateToggleState.
        setToggleButton(p_oCommand.mf_bIsToggleCommand);

        mf_oCommand = p_oCommand;
        // The command and button listeners are registered as REGULAR, while the labels listener is
        // registered as WEAK.
        p_oCommand.addToggleListener(this, BaseEventManager.ERefType.REGULAR);
        LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
        addButtonListener(this, BaseEventManager.ERefType.REGULAR);
    }
    
    /**
     * Updated den (De)Aktiviert-Status des zu Grunde liegenden Commands,
     * sowie den Tooglestate, falos dieser existiert 
     * 
     * @param p_oMask untersuchte Datenmaske
     */
    public void updateEnableState(DataMask p_oMask) {
        // The enabled state depends only on the command's verdict for the given mask. The toggle
        // state is refreshed on every mask change, whether or not the button is enabled.
        setEnabled(mf_oCommand.isEnabled(p_oMask));
        mf_oCommand.updateToggleState();
    }

    /**
     * Aktualisiert den (De)aktiviert-Status des Toolbar Button
     * an Hand von Veränderungen der Datenmaske
     * @param p_oObservable das beobachtete Objekt
     * @param p_oArgument die Datenmaske
     */
    public void update(Observable p_oObservable, Object p_oArgument) {
        if (p_oArgument instanceof DataMask) {
            updateEnableState((DataMask)p_oArgument);
        }
    }

    /**
     * Updated das Tooltip des Buttons
     */
    public void labelsChanged(boolean p_bLocaleHasChanged) {
        // Tooltip Update
        AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(mf_oCommand.mf_oCaption.toString());

        // An empty caption clears the tooltip with null instead of showing an empty tip; in Swing,
        // null also removes the button from ToolTipManager.
        if (oCaption.mf_strConvertedCaption.length() > 0) {
            setToolTipText(oCaption.mf_strConvertedCaption);
        } else {
            setToolTipText(null);
        }
    }

    /**
     * Führt das assoziierte Command beim Betätigrn des Buttons aus
     */
    public void buttonActionPerformed(CButtonEvent p_oEvent) {
        // Runs the command on every button action, with no extra check of the mask here.
        mf_oCommand.invoke();
    }


    /**
     * Das Toolbar-Item übernimmt den Togglestate
     * @param p_bIsActivated aktuelle Toggle State des Buttons
     */
    public void updateToggleState(boolean p_bIsActivated) {
        activateToggleButton(p_bIsActivated, false);
    }
}
