package de.dalbedor.model;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree-Model für den Projekt-Tree in der GUI.
 *
 */
public class CProjectTreeModel extends DefaultTreeModel {

	public CProjectTreeModel(DefaultMutableTreeNode p_oRootNode) {
		super(p_oRootNode);
	}

	/**
	 * Setzt Root des Trees.
	 */
	public void setRoot(DefaultMutableTreeNode p_oRootNode) {
		// This overload restricts the root to DefaultMutableTreeNode, which findNode() relies on.
		super.setRoot(p_oRootNode);
	}

	/**
	 * Do not call this method.
	 * @param p_oRootNode
	 */
	@Override
	@Deprecated
	public void setRoot(TreeNode p_oRootNode) {
		super.setRoot(p_oRootNode);
	}

	/**
	 * Sucht rekursiv nach dem Node, dessen UserObject das gesuchte Objekt ist.
	 *
	 * @param p_oNode Der Node, ab dem gesucht wird.
	 * @param p_oSearchObject Das gesuchte UserObject.
	 * @return Der Node oder null, wenn nicht gefunden.
	 */
	public DefaultMutableTreeNode findNode(DefaultMutableTreeNode p_oNode,
			Object p_oSearchObject) {
		DefaultMutableTreeNode oDMNode = p_oNode;

		// Matching is by identity, not equals(). The search is depth-first and the first match
		// wins.
		if (oDMNode.getUserObject() == p_oSearchObject) {
			return (oDMNode);
		}

		if (p_oNode.getChildCount() >= 0) {
			for (Enumeration e = p_oNode.children(); e.hasMoreElements();) {
				// Every child must be a DefaultMutableTreeNode, or this cast throws
				// ClassCastException.
				DefaultMutableTreeNode oChildNode = (DefaultMutableTreeNode) e
						.nextElement();
				oDMNode = findNode(oChildNode, p_oSearchObject);
				if (oDMNode != null) {
					return (oDMNode);
				}
			}
		}

		return (null);
	}

}
