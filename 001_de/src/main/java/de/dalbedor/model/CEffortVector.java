package de.dalbedor.model;

import de.zalrono.ATCollections.CollectionUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * A vector with a duration-counter.
 * 
 */
public class CEffortVector extends Vector<CEffortImpl> {

    /**
     * The effordurations counter
     */
    private int m_iDuration;

    /**
     * Constructs the vector with an initial capacity.
     * 
     * @param p_iInitialCapacity
     *            the capacity.
     */
    public CEffortVector(final int p_iInitialCapacity) {

        // Grows by 100 slots at a time instead of doubling, e.g. capacity 1 becomes 101, then 201.
        super(p_iInitialCapacity, 100);

        m_iDuration = 0;
    }

    /**
     * Gets the effortduration sum.
     * 
     * @return the duration.
     */
    public int getDuration() {

        return m_iDuration;
    }

    /**
     * Count the elements in a effortvector.
     * 
     * @return the number of efforts.
     */
    public int getEffortCount() {

        return super.size();
    }

    /**
     * Returns the effort at the given index. In case you are searching for an
     * effort with dedicated index, keep in mind that the index isn't fix. That
     * means you have to look up the index again everytime you change your
     * effortpanel or else you are loading the wrong effort.
     *
     * @param p_iIndex
     *            the index, of the element to get.
     * @return The element on the given index.
     */
    public CEffortImpl getEffort(final int p_iIndex) {

        return super.get(p_iIndex);
    }

    /**
     * Adds a effort.
     */
    public synchronized boolean add(final CEffortImpl p_oEffort) {

        // Vector.add always returns true, so counting first keeps the sum consistent. Adding the
        // same effort twice counts it twice.
        m_iDuration += p_oEffort.getDuration();

        return super.add(p_oEffort);
    }

    /**
     * Adds the CEffort before the first element it compares less than, or at
     * the end.
     * 
     * @param p_oNewEffort
     *            the CEffort to add.
     */
    public synchronized void addSorted(final CEffortImpl p_oNewEffort) {

        m_iDuration += p_oNewEffort.getDuration();

        boolean bAdded = false;

        // A linear scan, so each insert costs O(n). The vector must already be sorted for the
        // result to stay sorted.
        for (int i = 0; i < size(); i++) {

            // Strictly-less keeps equal efforts in insertion order, with the new one after any
            // existing equals.
            if (p_oNewEffort.compareTo(super.elementAt(i)) < 0) {
                super.add(i, p_oNewEffort);
                bAdded = true;
                break;
            }
        }

        if (!bAdded) {
            super.add(p_oNewEffort);
        }
    }

    /**
     * Removes one Effort at a time and adjusts the internal Duration-Counter
     * correctly.
     * 
     * @param p_oEffort
     *            the Effort to remove.
     * @return boolean, if Effort exists and could be removed.
     */
    public synchronized boolean remove(final CEffortImpl p_oEffort) {

        // Removes only the first equal element. An absent effort leaves the sum unchanged.
        if (super.remove(p_oEffort)) {
            m_iDuration -= p_oEffort.getDuration();

            return true;
        } else {

            return false;
        }
    }

    /**
     * This method is to be used when efforts are to be removed in a vectorbased
     * way.
     * 
     * @param p_oEffortSet
     *            An effortSet of efforts which is to be removed from the
     *            vector.
     */
    public synchronized void removeEfforts(final CEffortSet p_oEffortSet) {

        Iterator<CEffortImpl> oIteratorEfforts = p_oEffortSet.iterator();

        while (oIteratorEfforts.hasNext()) {

            // Efforts not in the vector are skipped.
            remove(oIteratorEfforts.next());
        }
    }

    /**
     * Builds a new vector of the efforts at the given indeces.
     * 
     * @param p_aiIndeces
     *            the indeces of the efforts to get.
     * @return a subvector with the size of p_aiIndeces.
     */
    public CEffortVector getSubVector(final int[] p_aiIndeces) {

        CEffortVector oVectorReturn = new CEffortVector(p_aiIndeces.length);

        for (int i = 0; i < p_aiIndeces.length; i++) {

            // An index out of range throws ArrayIndexOutOfBoundsException. A repeated index copies
            // that effort twice, and durations are summed through add.
            oVectorReturn.add(super.get(p_aiIndeces[i]));
        }

        return oVectorReturn;
    }

    /**
     * Sorts the vector by starttime.
     */
    public void sort() {

        // Only reorders elements, so the duration sum stays valid.
        CollectionUtil.quicksort(this);
    }

    /**
     * Recalculates the Duration.
     */
    public void refreshDuration() {

        // Restore the duration.
        m_iDuration = 0;

        for (CEffortImpl thisEffort : this) {
            m_iDuration += thisEffort.getDuration();
        }
    }

    /**
     * Checks the consistency of the sorting of this Vector.
     * 
     * @return if the vector is really sorted.
     */
    public boolean isSorted() {

        // Non-decreasing order by compareTo counts as sorted; empty and single-element vectors
        // pass.
        for (int i = 0; i < (super.size() - 1); i++) {

            if (super.get(i).compareTo(super.get(i + 1)) > 0) {

                return false;
            }
        }

        return true;
    }
}
