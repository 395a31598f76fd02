/*
 * A panel that watches its own visibility. It maps componentShown to onShowPopup and
 * componentHidden to onHidePopup for subclasses, and ignores resize and move events.
 */
package net.weldenex.mscl.mwt.popup;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public abstract class APopupContentAdapter extends JPanel implements ComponentListener {

	public APopupContentAdapter() {
		// Registering in the constructor gives every instance its hooks without any setup by the
		// caller.
		this.addComponentListener(this);
	}

	protected abstract void onShowPopup();

	protected abstract void onHidePopup();

	@Override
	public void componentResized(ComponentEvent p_e) { }

	@Override
	public void componentMoved(ComponentEvent p_e) { }

	@Override
	public void componentShown(ComponentEvent p_e) {
		onShowPopup();
	}

	@Override
	public void componentHidden(ComponentEvent p_e) {
		onHidePopup();
	}

}
