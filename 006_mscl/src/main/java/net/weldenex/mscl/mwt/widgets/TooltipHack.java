/*
 * Tells whether the current call stack has javax.swing.ToolTipManager.showTipWindow at fixed depth
 * four, letting HideableDockWindow.isFocused report focus during tooltip display.
 */
package net.weldenex.mscl.mwt.widgets;

public class TooltipHack {
	private static final String CLASS_NAME = "javax.swing.ToolTipManager";
	private static final String METHOD_NAME = "showTipWindow";
	private static final int STACK_FRAME = 4;

	public static boolean useHack() {
		StackTraceElement[] aoStack = Thread.currentThread().getStackTrace();

		if (aoStack.length > STACK_FRAME) {
			if (CLASS_NAME.equals(aoStack[STACK_FRAME].getClassName())) {
				if (METHOD_NAME.equals(aoStack[STACK_FRAME].getMethodName())) {
					return true;
				}
			}
		}

		return false;
	}
}
