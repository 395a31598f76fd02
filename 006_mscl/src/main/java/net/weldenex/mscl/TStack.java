package net.weldenex.mscl;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Wrapper of a LinkedList to be used as a stack.
 * Added convenience methods for moving and index retrieval.
 *
 * @param <Type> Type of the elements
 */
public class TStack<Type>
{
	private LinkedList<Type> m_oStack;

	public TStack()
	{
		m_oStack = new LinkedList<Type>();
	}

	// Methods to modify the stack.

	public final void addFirst( Type p_oVar )
	{
		m_oStack.addFirst( p_oVar );
	}

	public final void addLast( Type p_oVar )
	{
		m_oStack.addLast( p_oVar );
	}

	public void remove( Type p_oVar )
	{
		ListIterator<Type> oIterator = m_oStack.listIterator();

		while ( oIterator.hasNext() )
		{
			// Compares by identity (==), not equals. Only the first match is removed, and an
			// absent element is a no-op.
			if ( oIterator.next() == p_oVar )
			{
				oIterator.remove();
				return;
			}
		}
	}

	public final void moveToFront( Type p_oVar )
	{
		// The element is added even if it was not in the stack before.
		remove( p_oVar );
		m_oStack.addFirst( p_oVar );
	}

	public final void moveToBack( Type p_oVar )
	{
		remove( p_oVar );
		m_oStack.addLast( p_oVar );
	}

	// Methods to query the stack

	public final Type getFirst()
	{
		// Throws NoSuchElementException on an empty stack.
		return m_oStack.getFirst();
	}

	public final Type getLast()
	{
		return m_oStack.getLast();
	}

	public final Type getAt( int p_iIndex )
	{
		// Throws IndexOutOfBoundsException outside 0..getSize()-1.
		return m_oStack.get( p_iIndex );
	}

	public final int getIndex( Type p_oVar )
	{
		ListIterator<Type> oIterator = m_oStack.listIterator();
		int iCounter = 0;

		while ( oIterator.hasNext() )
		{
			if ( oIterator.next() == p_oVar )
			{
				// Identity comparison, as in remove. Returns the first match only.
				return iCounter;
			}

			iCounter++;
		}

		return -1;
	}

	public final int getSize()
	{
		return m_oStack.size();
	}

	// forward this method to the linked list

	public final ListIterator<Type> getIterator()
	{
		// The iterator is live, so removing or adding through it changes the stack.
		return m_oStack.listIterator();
	}
}
