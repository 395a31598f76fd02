package de.zalrono.ATCollections.avltree;

import java.io.PrintWriter;
import java.util.AbstractSet;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;

/**
 * A sorted set held in a height-balanced (AVL) binary search tree, ordered by the elements'
 * compareTo. Adding, removing and finding take O(log n) steps. Elements must not change their
 * order while they are in the tree: remove them, change them and add them again.
 * <p>
 * Differing from {@link SortedSet}, {@link #first()} and {@link #last()} return null on an empty
 * tree, and the set views (subSet, headSet, tailSet) are not supported; the range iterators take
 * their place. The iterators do not support remove.
 * 
 * @param <T>
 *            the element type
 */
public class AVLTree<T extends Comparable<? super T>> extends AbstractSet<T> implements SortedSet<T>
{
	/** the class of the elements, to check objects given to remove and contains */
	private final Class<T> mf_oElementClass;

	/** the root node, null while the tree is empty */
	private CNode<T> m_oRoot = null;

	/** the number of elements */
	private int m_iSize = 0;

	/** set by the recursive add and remove when the tree was changed */
	private boolean m_bChanged;

	/**
	 * @param p_oElementClass
	 *            the class of the elements
	 */
	public AVLTree(Class<T> p_oElementClass)
	{
		mf_oElementClass = p_oElementClass;
	}

	// ------------------------------------------------------------
	// Collection
	// ------------------------------------------------------------

	/**
	 * Adds the element unless an element that compares equal to it is already in the tree.
	 * 
	 * @return true if the element was added
	 * @throws AVLTreeException
	 *             if the element is null
	 */
	@Override
	public boolean add(T p_oElement)
	{
		if (p_oElement == null)
			throw new AVLTreeException("null can't be added to an AVLTree");
		m_bChanged = false;
		m_oRoot = _insert(m_oRoot, p_oElement);
		if (m_bChanged)
			m_iSize++;
		return m_bChanged;
	}

	/**
	 * Removes the element that compares equal to the given object.
	 * 
	 * @return true if such an element was found and removed
	 */
	@Override
	public boolean remove(Object p_oElement)
	{
		if (!mf_oElementClass.isInstance(p_oElement))
			return false;
		m_bChanged = false;
		m_oRoot = _delete(m_oRoot, mf_oElementClass.cast(p_oElement));
		if (m_bChanged)
			m_iSize--;
		return m_bChanged;
	}

	/**
	 * @return true if an element that compares equal to the given object is in the tree
	 */
	@Override
	public boolean contains(Object p_oElement)
	{
		if (!mf_oElementClass.isInstance(p_oElement))
			return false;
		T oElement = mf_oElementClass.cast(p_oElement);
		CNode<T> oNode = m_oRoot;
		while (oNode != null)
		{
			int iCompare = oElement.compareTo(oNode.m_oElement);
			if (iCompare == 0)
				return true;
			oNode = iCompare < 0 ? oNode.m_oLeft : oNode.m_oRight;
		}
		return false;
	}

	@Override
	public int size()
	{
		return m_iSize;
	}

	/**
	 * @return an ascending iterator over all elements, the same as {@link #iteratorUpAll()}
	 */
	@Override
	public Iterator<T> iterator()
	{
		return iteratorUpAll();
	}

	// ------------------------------------------------------------
	// SortedSet
	// ------------------------------------------------------------

	/**
	 * @return null: the elements' natural order is used
	 */
	public Comparator<? super T> comparator()
	{
		return null;
	}

	/**
	 * @return the smallest element, or null if the tree is empty
	 */
	public T first()
	{
		CNode<T> oNode = m_oRoot;
		if (oNode == null)
			return null;
		while (oNode.m_oLeft != null)
			oNode = oNode.m_oLeft;
		return oNode.m_oElement;
	}

	/**
	 * @return the largest element, or null if the tree is empty
	 */
	public T last()
	{
		CNode<T> oNode = m_oRoot;
		if (oNode == null)
			return null;
		while (oNode.m_oRight != null)
			oNode = oNode.m_oRight;
		return oNode.m_oElement;
	}

	/**
	 * Not supported; use {@link #iteratorUpBetween(Comparable, Comparable)}.
	 */
	public SortedSet<T> subSet(T p_oFromElement, T p_oToElement)
	{
		throw new UnsupportedOperationException("AVLTree.subSet");
	}

	/**
	 * Not supported; use {@link #iteratorDown(Comparable)}.
	 */
	public SortedSet<T> headSet(T p_oToElement)
	{
		throw new UnsupportedOperationException("AVLTree.headSet");
	}

	/**
	 * Not supported; use {@link #iteratorUpLarger(Comparable)}.
	 */
	public SortedSet<T> tailSet(T p_oFromElement)
	{
		throw new UnsupportedOperationException("AVLTree.tailSet");
	}

	// ------------------------------------------------------------
	// Range iterators
	// ------------------------------------------------------------

	/**
	 * @return an ascending iterator over all elements
	 */
	public Iterator<T> iteratorUpAll()
	{
		return new CUpIterator(null, true, null);
	}

	/**
	 * The bounds need not be in the tree.
	 * 
	 * @return an ascending iterator over the elements from p_oFrom to p_oTo, both included; empty
	 *         if a bound is null or p_oFrom is larger than p_oTo
	 */
	public Iterator<T> iteratorUpBetween(T p_oFrom, T p_oTo)
	{
		if (p_oFrom == null || p_oTo == null)
			return Collections.emptyIterator();
		return new CUpIterator(p_oFrom, true, p_oTo);
	}

	/**
	 * @return an ascending iterator over the elements larger than p_oElement, which need not be
	 *         in the tree
	 */
	public Iterator<T> iteratorUpLarger(T p_oElement)
	{
		return new CUpIterator(p_oElement, false, null);
	}

	/**
	 * @return a descending iterator over the elements smaller than p_oElement, which need not be
	 *         in the tree
	 */
	public Iterator<T> iteratorDown(T p_oElement)
	{
		return new CDownIterator(p_oElement);
	}

	// ------------------------------------------------------------
	// Check
	// ------------------------------------------------------------

	/**
	 * Checks the tree structure: ascending order, element count, stored heights and balance.
	 * Every fault found is printed to p_oOut, then a summary.
	 * 
	 * @throws AVLTreeException
	 *             if a fault was found
	 */
	public void checkTree(PrintWriter p_oOut)
	{
		int[] aiFaults = new int[1];
		int iCount = 0;
		T oPrevious = null;
		for (T oElement : this)
		{
			if (oPrevious != null && oPrevious.compareTo(oElement) >= 0)
			{
				p_oOut.println("AVLTree: " + oElement + " is not larger than " + oPrevious);
				aiFaults[0]++;
			}
			oPrevious = oElement;
			iCount++;
		}
		if (iCount != m_iSize)
		{
			p_oOut.println("AVLTree: " + iCount + " elements found, but size is " + m_iSize);
			aiFaults[0]++;
		}
		int iHeight = _checkHeights(m_oRoot, p_oOut, aiFaults);
		p_oOut.println("AVLTree: " + m_iSize + " elements, height " + iHeight + ", " + aiFaults[0]
				+ " faults");
		p_oOut.flush();
		if (aiFaults[0] > 0)
			throw new AVLTreeException("AVLTree is corrupt: " + aiFaults[0] + " faults");
	}

	/**
	 * Compares the stored heights with the real ones and checks the balance of every node.
	 * 
	 * @return the real height of the subtree
	 */
	private int _checkHeights(CNode<T> p_oNode, PrintWriter p_oOut, int[] p_aiFaults)
	{
		if (p_oNode == null)
			return 0;
		int iLeft = _checkHeights(p_oNode.m_oLeft, p_oOut, p_aiFaults);
		int iRight = _checkHeights(p_oNode.m_oRight, p_oOut, p_aiFaults);
		int iHeight = Math.max(iLeft, iRight) + 1;
		if (p_oNode.m_iHeight != iHeight || Math.abs(iLeft - iRight) > 1)
		{
			p_oOut.println("AVLTree: node " + p_oNode.m_oElement + " has height " + p_oNode.m_iHeight
					+ ", subtrees " + iLeft + "/" + iRight);
			p_aiFaults[0]++;
		}
		return iHeight;
	}

	// ------------------------------------------------------------
	// Tree operations
	// ------------------------------------------------------------

	private CNode<T> _insert(CNode<T> p_oNode, T p_oElement)
	{
		if (p_oNode == null)
		{
			m_bChanged = true;
			return new CNode<T>(p_oElement);
		}
		int iCompare = p_oElement.compareTo(p_oNode.m_oElement);
		if (iCompare < 0)
			p_oNode.m_oLeft = _insert(p_oNode.m_oLeft, p_oElement);
		else if (iCompare > 0)
			p_oNode.m_oRight = _insert(p_oNode.m_oRight, p_oElement);
		else
			return p_oNode;
		return _balance(p_oNode);
	}

	private CNode<T> _delete(CNode<T> p_oNode, T p_oElement)
	{
		if (p_oNode == null)
			return null;
		int iCompare = p_oElement.compareTo(p_oNode.m_oElement);
		if (iCompare < 0)
			p_oNode.m_oLeft = _delete(p_oNode.m_oLeft, p_oElement);
		else if (iCompare > 0)
			p_oNode.m_oRight = _delete(p_oNode.m_oRight, p_oElement);
		else
		{
			m_bChanged = true;
			if (p_oNode.m_oLeft == null)
				return p_oNode.m_oRight;
			if (p_oNode.m_oRight == null)
				return p_oNode.m_oLeft;
			// Two children: the smallest element of the right subtree takes this node's place.
			CNode<T> oSuccessor = p_oNode.m_oRight;
			while (oSuccessor.m_oLeft != null)
				oSuccessor = oSuccessor.m_oLeft;
			p_oNode.m_oElement = oSuccessor.m_oElement;
			p_oNode.m_oRight = _delete(p_oNode.m_oRight, oSuccessor.m_oElement);
		}
		return _balance(p_oNode);
	}

	/**
	 * Updates the node's height and rotates if its subtrees differ by more than one level.
	 * 
	 * @return the new root of the subtree
	 */
	private CNode<T> _balance(CNode<T> p_oNode)
	{
		int iBalance = _height(p_oNode.m_oLeft) - _height(p_oNode.m_oRight);
		if (iBalance > 1)
		{
			if (_height(p_oNode.m_oLeft.m_oLeft) < _height(p_oNode.m_oLeft.m_oRight))
				p_oNode.m_oLeft = _rotateLeft(p_oNode.m_oLeft);
			return _rotateRight(p_oNode);
		}
		if (iBalance < -1)
		{
			if (_height(p_oNode.m_oRight.m_oRight) < _height(p_oNode.m_oRight.m_oLeft))
				p_oNode.m_oRight = _rotateRight(p_oNode.m_oRight);
			return _rotateLeft(p_oNode);
		}
		_updateHeight(p_oNode);
		return p_oNode;
	}

	private CNode<T> _rotateRight(CNode<T> p_oNode)
	{
		CNode<T> oNewRoot = p_oNode.m_oLeft;
		p_oNode.m_oLeft = oNewRoot.m_oRight;
		oNewRoot.m_oRight = p_oNode;
		_updateHeight(p_oNode);
		_updateHeight(oNewRoot);
		return oNewRoot;
	}

	private CNode<T> _rotateLeft(CNode<T> p_oNode)
	{
		CNode<T> oNewRoot = p_oNode.m_oRight;
		p_oNode.m_oRight = oNewRoot.m_oLeft;
		oNewRoot.m_oLeft = p_oNode;
		_updateHeight(p_oNode);
		_updateHeight(oNewRoot);
		return oNewRoot;
	}

	private static int _height(CNode<?> p_oNode)
	{
		return p_oNode == null ? 0 : p_oNode.m_iHeight;
	}

	private static void _updateHeight(CNode<?> p_oNode)
	{
		p_oNode.m_iHeight = Math.max(_height(p_oNode.m_oLeft), _height(p_oNode.m_oRight)) + 1;
	}

	// ------------------------------------------------------------
	// Inner classes
	// ------------------------------------------------------------

	/** a tree node; a leaf has height 1 */
	private static final class CNode<E>
	{
		E m_oElement;
		CNode<E> m_oLeft;
		CNode<E> m_oRight;
		int m_iHeight = 1;

		CNode(E p_oElement)
		{
			m_oElement = p_oElement;
		}
	}

	/**
	 * Ascending iterator. The stack holds the nodes still to visit whose left subtrees are done;
	 * its top is the next element.
	 */
	private final class CUpIterator implements Iterator<T>
	{
		private final Deque<CNode<T>> mf_oStack = new ArrayDeque<CNode<T>>();

		/** the largest element to return, null for no limit */
		private final T mf_oTo;

		/**
		 * @param p_oFrom
		 *            the lower bound, null for none
		 * @param p_bFromIncluded
		 *            whether an element equal to the lower bound is returned
		 * @param p_oTo
		 *            the upper bound (included), null for none
		 */
		CUpIterator(T p_oFrom, boolean p_bFromIncluded, T p_oTo)
		{
			mf_oTo = p_oTo;
			CNode<T> oNode = m_oRoot;
			while (oNode != null)
			{
				int iCompare = p_oFrom == null ? 1 : oNode.m_oElement.compareTo(p_oFrom);
				if (iCompare > 0 || (iCompare == 0 && p_bFromIncluded))
				{
					mf_oStack.push(oNode);
					oNode = oNode.m_oLeft;
				}
				else
					oNode = oNode.m_oRight;
			}
		}

		public boolean hasNext()
		{
			return !mf_oStack.isEmpty()
					&& (mf_oTo == null || mf_oStack.peek().m_oElement.compareTo(mf_oTo) <= 0);
		}

		public T next()
		{
			if (!hasNext())
				throw new NoSuchElementException();
			CNode<T> oNode = mf_oStack.pop();
			for (CNode<T> oChild = oNode.m_oRight; oChild != null; oChild = oChild.m_oLeft)
				mf_oStack.push(oChild);
			return oNode.m_oElement;
		}
	}

	/**
	 * Descending iterator over the elements smaller than a bound, the mirror of CUpIterator.
	 */
	private final class CDownIterator implements Iterator<T>
	{
		private final Deque<CNode<T>> mf_oStack = new ArrayDeque<CNode<T>>();

		CDownIterator(T p_oBelow)
		{
			CNode<T> oNode = m_oRoot;
			while (oNode != null)
			{
				if (oNode.m_oElement.compareTo(p_oBelow) < 0)
				{
					mf_oStack.push(oNode);
					oNode = oNode.m_oRight;
				}
				else
					oNode = oNode.m_oLeft;
			}
		}

		public boolean hasNext()
		{
			return !mf_oStack.isEmpty();
		}

		public T next()
		{
			if (mf_oStack.isEmpty())
				throw new NoSuchElementException();
			CNode<T> oNode = mf_oStack.pop();
			for (CNode<T> oChild = oNode.m_oLeft; oChild != null; oChild = oChild.m_oRight)
				mf_oStack.push(oChild);
			return oNode.m_oElement;
		}
	}
}
