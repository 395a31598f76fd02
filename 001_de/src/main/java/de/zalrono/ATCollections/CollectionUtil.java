package de.zalrono.ATCollections;

import java.util.List;

public class CollectionUtil
{
	/**
	 * Sorts in place, ascending by compareTo. An empty or one-element list returns at once because
	 * the right bound is -1 or 0. Elements are accessed by index, so random-access lists suit it
	 * best.
	 */
	public static <T extends Comparable<? super T>> void quicksort(List<T> listToSort) 
	{
		_quickSort(listToSort, 0, listToSort.size()-1);
	}
	
	private static <T extends Comparable<? super T>> void _quickSort(List<T> listToSort, int p_iBoundaryLeft, int p_iBoundaryRight) {
        if (p_iBoundaryLeft >= p_iBoundaryRight) // prevent destroy recursion
        {
        	return;
        }
        
        int iLeftPointer = p_iBoundaryLeft; // move index from the left of the array
        int iRightPointer = p_iBoundaryRight; // move index from the right of the array
        // Math.random() is below 1, so the index lies in [left, right-1]; for left 2 and right 5
        // it is 2, 3 or 4.
        int iPivotIndex = p_iBoundaryLeft + (int)(Math.random()*(p_iBoundaryRight-p_iBoundaryLeft));
        T pivot = listToSort.get(iPivotIndex);
        
        // Both scans stop at an element equal to the pivot, which keeps the first pass inside the
        // bounds.
        while (iLeftPointer < iRightPointer)
        {
            // SCAN PHASE:
            // move the left pointer to the first element that is not smaller than the pivot
            while (pivot.compareTo(listToSort.get(iLeftPointer)) > 0)
            {
                iLeftPointer++;
            }
            
            // move the right pointer to the first element that is not greater than the pivot
            while (pivot.compareTo(listToSort.get(iRightPointer)) < 0)
            {
                iRightPointer--;
            }
            
            // SWAP PHASE:
            // exchange both elements so that smaller elements end up on the left
            // and greater elements on the right side
            if (iLeftPointer <= iRightPointer)
            {
                T tmp = listToSort.get(iLeftPointer);
                listToSort.set(iLeftPointer, listToSort.get(iRightPointer));
                listToSort.set(iRightPointer, tmp);
                iLeftPointer++;
                iRightPointer--;
            }

        }

        // After partitioning, the right pointer lies left of the left pointer, and each side is
        // sorted separately.
        _quickSort(listToSort, p_iBoundaryLeft, iRightPointer);
        _quickSort(listToSort, iLeftPointer, p_iBoundaryRight);
    }
}
