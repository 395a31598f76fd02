package net.weldenex.mscl.mwt.tablelayout;

/**
 * Represents some property of a rectangular part of the table which can be changed.
 */
interface IArrangeInfo
{
	/**
	 * @return The minimum size of the property which cannot be violated.
	 */
	public int getMinimumSize();
	
	/**
	 * @return The current size of the property. 
	 */
	public int getCurrentSize();
	
	/**
	 * Sets the property to the new size if possible. In other words the minimum size must be taken into consideration.
	 * @param p_iSize The new size to set.
	 */
	public void setSize(int p_iSize);
}
