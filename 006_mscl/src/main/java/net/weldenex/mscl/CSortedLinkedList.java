/*
 * Keeps its elements in ascending compareTo order by choosing where each new element goes inside
 * add. The flag passed to the constructor decides whether an element that compares equal to one
 * already stored is rejected. The positional add, addFirst and addLast overrides throw, so callers
 * cannot insert out of order; add itself inserts through the super methods.
 */
package net.weldenex.mscl;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Provides elements sorted in a linked list
 */
public class CSortedLinkedList<Type extends Comparable<Type>> extends LinkedList<Type> {

	//
	// ===== Fields =======================================

	/** Whether the list allows or denies identical elements */
	final private boolean mf_bAreIdenticalElementsAllow;

	//
	// ===== Constructor ==================================

	public CSortedLinkedList(boolean p_bAreIdenticalElementsAllow) {
		this.mf_bAreIdenticalElementsAllow = p_bAreIdenticalElementsAllow;

	}

	//
	// ===== Public methods ===============================

	@Override
	public boolean add(Type p_oElement) {
		// An empty list has no neighbours to compare against, so the element simply becomes the
		// only entry.
		if (this.isEmpty() == true) {
			super.addFirst(p_oElement);

			return (true);
		} else {
			int iCompareValue = p_oElement.compareTo(super.getFirst());

			// Checking the head and the tail first lets an element that goes at either end skip
			// the walk.
			if (iCompareValue <= 0) { // Smaller as all
				if (this.mf_bAreIdenticalElementsAllow == false && iCompareValue == 0) {
					return (false);
				}

				super.addFirst(p_oElement);

				return (true);
			} else {
				iCompareValue = p_oElement.compareTo(super.getLast());

				if (iCompareValue >= 0) { // Bigger as all
					if (this.mf_bAreIdenticalElementsAllow == false && iCompareValue == 0) {
						return (false);
					}

					super.addLast(p_oElement);

					return (true);
				} else {
					// The walk needs no end-of-list check: the element is known to be smaller than
					// the last one, so some element at or before the tail stops the loop. Example:
					// with [1,3,5], adding 4 passes 3 at index 1, stops at 5 at index 2, and gives
					// [1,3,4,5].
					final ListIterator<Type> oIterator = super.listIterator();
					Type oCur;
					int iIndex;

					oIterator.next(); // Skip the first element
					oCur = oIterator.next();
					iIndex = 1;

					do {
						iCompareValue = p_oElement.compareTo(oCur);

						if (iCompareValue <= 0) {
							// The list is sorted, so an equal element is always the first one that
							// is not smaller.
							if (this.mf_bAreIdenticalElementsAllow == false && iCompareValue == 0) {
								return (false);
							}

							super.add(iIndex, p_oElement);

							return (true);
						}

						oCur = oIterator.next();

						iIndex++;
					} while (true);
				}
			}
		}
	}

	@Deprecated
	@Override
	@SuppressWarnings("unused")
	public void add(int p_index, Type p_element) {
		// Inserting at an arbitrary index could break the ascending order.
		throw (new IllegalStateException("Must not be used!"));
	}

	@Deprecated
	@Override
	@SuppressWarnings("unused")
	public void addFirst(Type p_o) {
		throw (new IllegalStateException("Must not be used!"));
	}

	@Deprecated
	@Override
	@SuppressWarnings("unused")
	public void addLast(Type p_o) {
		throw (new IllegalStateException("Must not be used!"));
	}
}
