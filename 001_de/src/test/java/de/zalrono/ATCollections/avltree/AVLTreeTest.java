/*
 * Tests AVLTree against java.util.TreeSet as a reference. The same random and ascending values go
 * into both, and the results of add and remove, iteration order, size, first and last must match.
 * checkTree serves as the structural check after each phase; its output goes to a writer that is
 * thrown away, so only a thrown AVLTreeException fails a test. Further cases cover range iterators
 * on a tree of even numbers, the empty tree, and an element whose key changes after insertion.
 */
package de.zalrono.ATCollections.avltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class AVLTreeTest
{
	private static List<Integer> _toList(Iterator<Integer> p_oIterator)
	{
		List<Integer> oResult = new ArrayList<Integer>();
		p_oIterator.forEachRemaining(oResult::add);
		return oResult;
	}

	private static void _check(AVLTree<?> p_oTree)
	{
		// The written report is discarded; only an exception counts.
		p_oTree.checkTree(new PrintWriter(new StringWriter()));
	}

	@Test
	void keepsOrderAndBalanceWhileAddingAndRemovingManyItems()
	{
		AVLTree<Integer> oTree = new AVLTree<Integer>(Integer.class);
		TreeSet<Integer> oExpected = new TreeSet<Integer>();
		// A fixed seed makes the sequence of values repeatable.
		Random oRandom = new Random(4711);
		for (int i = 0; i < 3000; i++)
		{
			Integer oValue = Integer.valueOf(oRandom.nextInt(5000));
			// Draws from 0 to 4999 repeat, so add must return false for a duplicate exactly as
			// TreeSet does.
			assertEquals(oExpected.add(oValue), oTree.add(oValue));
		}
		// ascending input is the worst case for an unbalanced tree
		for (int i = 5000; i < 7000; i++)
			oTree.add(Integer.valueOf(i));
		for (int i = 5000; i < 7000; i++)
			oExpected.add(Integer.valueOf(i));
		_check(oTree);
		assertEquals(new ArrayList<Integer>(oExpected), _toList(oTree.iterator()));

		for (int i = 0; i < 4000; i++)
		{
			Integer oValue = Integer.valueOf(oRandom.nextInt(7000));
			// Removal draws from 0 to 6999 also hit values that are absent, where both must return
			// false.
			assertEquals(oExpected.remove(oValue), oTree.remove(oValue));
		}
		// A String, not an Integer, is removed from an Integer tree, and false is expected.
		assertFalse(oTree.remove("5"));
		_check(oTree);
		assertEquals(oExpected.size(), oTree.size());
		assertEquals(new ArrayList<Integer>(oExpected), _toList(oTree.iteratorUpAll()));
		assertEquals(oExpected.first(), oTree.first());
		assertEquals(oExpected.last(), oTree.last());
		assertTrue(oTree.contains(oExpected.first()));
		assertThrows(AVLTreeException.class, () -> oTree.add(null));
	}

	@Test
	void rangeIteratorsIncludeBoundsThatNeedNotBeInTheTree()
	{
		AVLTree<Integer> oTree = new AVLTree<Integer>(Integer.class);
		// Adds the even numbers 98 down to 0 in descending order.
		for (int i = 98; i >= 0; i -= 2)
			oTree.add(Integer.valueOf(i));

		assertEquals(List.of(10, 12, 14, 16, 18, 20), _toList(oTree.iteratorUpBetween(10, 20)));
		// The bounds 11 and 21 are not in the tree, yet the range still yields every element
		// between them, 12 to 20.
		assertEquals(List.of(12, 14, 16, 18, 20), _toList(oTree.iteratorUpBetween(11, 21)));
		assertEquals(List.of(96, 98), _toList(oTree.iteratorUpLarger(95)));
		// iteratorUpLarger leaves out its bound: 96 gives only 98.
		assertEquals(List.of(98), _toList(oTree.iteratorUpLarger(96)));
		// iteratorDown starts below its bound and moves downward: 6 gives 4, 2, 0, while 7 gives
		// 6, 4, 2, 0.
		assertEquals(List.of(4, 2, 0), _toList(oTree.iteratorDown(6)));
		assertEquals(List.of(6, 4, 2, 0), _toList(oTree.iteratorDown(7)));

		// a filter that starts after it ends, or has no bound, finds nothing
		assertEquals(Collections.emptyList(), _toList(oTree.iteratorUpBetween(20, 10)));
		assertEquals(Collections.emptyList(), _toList(oTree.iteratorUpBetween(null, 10)));
		assertEquals(Collections.emptyList(), _toList(oTree.iteratorUpBetween(200, 300)));
	}

	@Test
	void emptyTreeHasNoFirstOrLastAndAnEmptyRange()
	{
		AVLTree<Integer> oTree = new AVLTree<Integer>(Integer.class);
		assertNull(oTree.first());
		assertNull(oTree.last());
		// first and last are null here, so this range has two null bounds.
		assertFalse(oTree.iteratorUpBetween(oTree.first(), oTree.last()).hasNext());
		assertFalse(oTree.iteratorDown(1).hasNext());
		_check(oTree);
	}

	/** an element whose order can be changed behind the tree's back */
	private static final class CMutable implements Comparable<CMutable>
	{
		int m_iKey;

		CMutable(int p_iKey)
		{
			m_iKey = p_iKey;
		}

		public int compareTo(CMutable p_oOther)
		{
			return Integer.compare(m_iKey, p_oOther.m_iKey);
		}
	}

	@Test
	void checkTreeReportsElementsThatChangedTheirOrder()
	{
		AVLTree<CMutable> oTree = new AVLTree<CMutable>(CMutable.class);
		CMutable oFirst = new CMutable(1);
		oTree.add(oFirst);
		oTree.add(new CMutable(2));
		oTree.add(new CMutable(3));
		// Changing the first element's key from 1 to 5 puts it out of order without the tree
		// noticing. checkTree must then throw, and the writer must hold the order message.
		oFirst.m_iKey = 5;
		StringWriter oOut = new StringWriter();
		assertThrows(AVLTreeException.class, () -> oTree.checkTree(new PrintWriter(oOut)));
		assertTrue(oOut.toString().contains("is not larger than"));
	}
}
