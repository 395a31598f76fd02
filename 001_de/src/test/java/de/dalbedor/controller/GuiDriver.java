package de.dalbedor.controller;

import de.dalbedor.model.CProjectTreeModel;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.weldenex.mscl.AppInfo;
import net.weldenex.mscl.CResourceLoaderEx;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.MessageBox;

/**
 * Starts the program once per test run, with its settings in a temporary home folder, and drives
 * it as a user does: handlers run on the Swing thread, modal dialogs are found among the showing
 * windows and filled in and confirmed from the test thread.
 */
final class GuiDriver {

	/** The temporary home folder; work files of the tests go there as well. */
	static final File HOME;

	static {
		try {
			HOME = Files.createTempDirectory("worktime-test").toFile();
			System.setProperty("user.home", HOME.getPath());
			System.setProperty("UserMode", "Multi");
			Class<?> oMain = Class.forName("Main");
			AppInfo.init(new String[0], oMain, 1);
			Shout.initialize(Shout.EShoutMode.ToSystemOut, Shout.EShoutMode.ToSystemOut);
			// An anonymous class, not a lambda: a lambda body would wait for this class's initialisation.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (MainController.getInstance() == null)
						MainController.initMainController(new CResourceLoaderEx(oMain, "res/"));
					if (MainController.getInstance().getMainWindow() == null) {
						GUIHelper.enableDynamicLayout(false);
						MainController.getInstance().start();
					}
				}
			});
		} catch (Exception oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}

	private GuiDriver() {
	}

	/** @return The started controller. */
	static MainController mc() {
		return MainController.getInstance();
	}

	/** @return A fresh file path in the temporary folder. */
	static File file(String p_strName) {
		return new File(HOME, System.nanoTime() + p_strName);
	}

	/** Runs the call on the Swing thread and waits for its result. */
	static <T> T edt(Callable<T> p_oCall) throws Exception {
		FutureTask<T> oTask = new FutureTask<T>(p_oCall);
		SwingUtilities.invokeLater(oTask);
		return oTask.get(30, TimeUnit.SECONDS);
	}

	/** Runs the action on the Swing thread and waits for it. */
	static void edtRun(Runnable p_oAction) throws Exception {
		edt(() -> {
			p_oAction.run();
			return null;
		});
	}

	/** Starts a handler on the Swing thread without waiting; it may open modal dialogs. */
	static FutureTask<Void> start(Runnable p_oHandler) {
		FutureTask<Void> oTask = new FutureTask<Void>(p_oHandler, null);
		SwingUtilities.invokeLater(oTask);
		return oTask;
	}

	/** Waits until the handler has returned and the Swing thread is idle. */
	static void finish(FutureTask<Void> p_oHandler) throws Exception {
		p_oHandler.get(30, TimeUnit.SECONDS);
		edtRun(() -> { });
		edtRun(() -> { });
	}

	/** Runs a handler that opens no dialog and waits for it. */
	static void call(Runnable p_oHandler) throws Exception {
		finish(start(p_oHandler));
	}

	/** @return The showing window of the given type (a dialog or a window holding such a component). */
	static <T extends Component> T waitFor(Class<T> p_oType) throws Exception {
		long lEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < lEnd) {
			T oFound = edt(() -> {
				for (Window oWindow : Window.getWindows()) {
					if (oWindow.isShowing()) {
						List<T> oMatches = find(oWindow, p_oType);
						if (!oMatches.isEmpty())
							return oMatches.get(0);
					}
				}
				return null;
			});
			if (oFound != null)
				return oFound;
			Thread.sleep(50);
		}
		throw new AssertionError("No " + p_oType.getSimpleName() + " shown");
	}

	/** @return The components of the given type in the container, the container included. */
	static <T extends Component> List<T> find(Component p_oRoot, Class<T> p_oType) {
		List<T> oResult = new ArrayList<T>();
		if (p_oType.isInstance(p_oRoot))
			oResult.add(p_oType.cast(p_oRoot));
		if (p_oRoot instanceof Container)
			for (Component oChild : ((Container) p_oRoot).getComponents())
				oResult.addAll(find(oChild, p_oType));
		return oResult;
	}

	/** Presses the button with the given caption (a label key or the text itself). */
	static void click(Container p_oDialog, String p_strCaption) throws Exception {
		edtRun(() -> {
			for (AbstractButton oButton : find(p_oDialog, AbstractButton.class)) {
				if (oButton.getText() != null && (oButton.getText().equals(p_strCaption) || oButton.getText().equals(Labels.get(p_strCaption)))) {
					oButton.doClick();
					return;
				}
			}
			throw new AssertionError("No button " + p_strCaption);
		});
	}

	/** Answers the message box that is shown next. */
	static void answer(MessageBox.EButton p_eButton) throws Exception {
		JOptionPane oPane = waitFor(JOptionPane.class);
		edtRun(() -> oPane.setValue(p_eButton));
	}

	/** Picks a file in the file chooser that is shown next. */
	static void choose(File p_oFile) throws Exception {
		JFileChooser oChooser = waitFor(JFileChooser.class);
		edtRun(() -> {
			// the preselected filter must list an existing file
			if (p_oFile.exists() && !oChooser.getFileFilter().accept(p_oFile))
				throw new AssertionError(oChooser.getFileFilter().getDescription() + " hides " + p_oFile);
			oChooser.setSelectedFile(p_oFile);
			oChooser.approveSelection();
		});
	}

	/** @return The controller of the shown view. */
	static CViewController view() throws Exception {
		return edt(() -> mc().getMainWindow().getCurrentView().getViewController());
	}

	/** Selects the node of the given object in the tree of the shown view. */
	static void select(Object p_oUserObject) throws Exception {
		edtRun(() -> {
			JTree oTree = mc().getMainWindow().getCurrentView().getTree().getProjectTree();
			CProjectTreeModel oModel = (CProjectTreeModel) oTree.getModel();
			DefaultMutableTreeNode oNode = oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(), p_oUserObject);
			oTree.setSelectionPath(new TreePath(oNode.getPath()));
		});
	}

	/** Selects the table rows from p_iFirst to p_iLast of the shown view. */
	static void selectRows(int p_iFirst, int p_iLast) throws Exception {
		edtRun(() -> mc().getMainWindow().getCurrentView().getTable().setRowSelectionInterval(p_iFirst, p_iLast));
	}
}
