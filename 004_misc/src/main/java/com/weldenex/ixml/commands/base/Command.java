package com.weldenex.ixml.commands.base;

import com.weldenex.ixml.commands.BaseCommandController;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * A command read from a commands file: its caption, icon and accelerator, and the methods of its
 * controller that run it, tell whether it is enabled and, for a toggle command, give its state.
 * One command serves every menu item and toolbar button that shows it.
 *
 * @param <T> the type of the mask the enabled state is computed from
 */
public class Command<T> {

	/**
	 * Told the state of a toggle command whenever it is read anew.
	 */
	public interface IToggleCommandListener {

		/**
		 * @param p_bIsActivated the current state of the command
		 */
		void updateToggleState(boolean p_bIsActivated);
	}

	/** The id of the command; the controller's methods are named after it. */
	public final String mf_strID;

	/** The caption; its text follows the language and may hold a mnemonic marker. */
	public final LString mf_oCaption;

	/** The icon, or null if the command has none. */
	public final ImageIcon mf_oIcon;

	/** The accelerator, or null if the command has none. */
	public final KeyStroke mf_oAccelerator;

	/** True if the command has a state (shown as a check box or toggle button). */
	public final boolean mf_bIsToggleCommand;

	private final BaseCommandController<T> mf_oController;
	private final Method mf_oInvokeMethod;
	private final Method mf_oStateMethod;
	private final Method mf_oEnableMethod;
	private final ToggleEventManager mf_oToggleListeners = new ToggleEventManager();

	/**
	 * Creates a command bound to methods of its controller.
	 *
	 * @param p_oController the controller the methods are called on; it is told of failures
	 * @param p_strID the id
	 * @param p_oCaption the caption
	 * @param p_oIcon the icon, or null
	 * @param p_oAccelerator the accelerator, or null
	 * @param p_oInvokeMethod the method without parameters that runs the command
	 * @param p_oStateMethod the method without parameters that returns the state, or null if the command is no toggle
	 * @param p_oEnableMethod the method that takes the mask and tells whether the command is enabled, or null if it always is
	 */
	public Command(BaseCommandController<T> p_oController, String p_strID, LString p_oCaption, ImageIcon p_oIcon,
			KeyStroke p_oAccelerator, Method p_oInvokeMethod, Method p_oStateMethod, Method p_oEnableMethod) {
		mf_oController = p_oController;
		mf_strID = p_strID;
		mf_oCaption = p_oCaption;
		mf_oIcon = p_oIcon;
		mf_oAccelerator = p_oAccelerator;
		mf_oInvokeMethod = p_oInvokeMethod;
		mf_oStateMethod = p_oStateMethod;
		mf_oEnableMethod = p_oEnableMethod;
		mf_bIsToggleCommand = p_oStateMethod != null;
	}

	/**
	 * Adds a listener that is told the state of this toggle command.
	 *
	 * @param p_oListener the listener
	 * @param p_eRefType how the listener is held
	 */
	public void addToggleListener(IToggleCommandListener p_oListener, BaseEventManager.ERefType p_eRefType) {
		mf_oToggleListeners.addListener(p_oListener, p_eRefType);
	}

	/**
	 * Tells whether the command is enabled for a mask. A failing enable method is passed to
	 * {@link BaseCommandController#handleInvokationException(Exception)} and disables the command.
	 *
	 * @param p_oMask the current state of the application
	 * @return true if the command has no enable method or it returns true
	 */
	public boolean isEnabled(T p_oMask) {
		if (mf_oEnableMethod == null) {
			return true;
		}
		try {
			return ((Boolean) call(mf_oEnableMethod, p_oMask)).booleanValue();
		} catch (Exception oException) {
			mf_oController.handleInvokationException(oException);
			return false;
		}
	}

	/**
	 * Reads the state of a toggle command and tells it to every toggle listener; does nothing for
	 * other commands.
	 */
	public void updateToggleState() {
		if (!mf_bIsToggleCommand) {
			return;
		}
		boolean bState;
		try {
			bState = ((Boolean) call(mf_oStateMethod)).booleanValue();
		} catch (Exception oException) {
			mf_oController.handleInvokationException(oException);
			return;
		}
		mf_oToggleListeners.fireEvent(Boolean.valueOf(bState));
	}

	/**
	 * Runs the command. A failure is passed to
	 * {@link BaseCommandController#handleInvokationException(Exception)}. Afterwards the toggle
	 * listeners are told the real state.
	 */
	public void invoke() {
		try {
			call(mf_oInvokeMethod);
		} catch (Exception oException) {
			mf_oController.handleInvokationException(oException);
		}
		updateToggleState();
	}

	/**
	 * Calls a method of the controller and passes on what the method itself threw.
	 */
	private Object call(Method p_oMethod, Object... p_aoArgs) throws Exception {
		try {
			return p_oMethod.invoke(mf_oController, p_aoArgs);
		} catch (InvocationTargetException oException) {
			Throwable oCause = oException.getCause();
			if (oCause instanceof Exception) {
				throw (Exception) oCause;
			}
			if (oCause instanceof Error) {
				throw (Error) oCause;
			}
			throw oException;
		}
	}

	/**
	 * Delivers the toggle state to the listeners.
	 */
	private static class ToggleEventManager extends BaseEventManager<IToggleCommandListener, Boolean> {

		@Override
		public void fireEvent(Boolean p_oState) {
			super.fireEvent(p_oState);
		}

		@Override
		protected void notifyListener(IToggleCommandListener p_oListener, Boolean p_oState) {
			p_oListener.updateToggleState(p_oState.booleanValue());
		}
	}
}
