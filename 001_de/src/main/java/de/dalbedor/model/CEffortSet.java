package de.dalbedor.model;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A hashset with constructor, add and remove being overridden. The set has to
 * store the effort-duration being added or removed.
 * 
 */
public class CEffortSet extends HashSet<CEffortImpl> {

    /**
     * An estimated effortcount could help to configure the hashset. Just to
     * come as close as possible to the real memory-needs.
     */
    private static int ESTIMATED_EFFORT_COUNT = 100;

    /**
     * The duration of the effortset, which will be added and subtracted with
     * every add or remove of efforts
     */
    private int m_iDuration;

    /**
     * Constructor calling super-constructor.
     */
    public CEffortSet() {

        // Starts with room for about 100 efforts.
        super(ESTIMATED_EFFORT_COUNT);

        m_iDuration = 0;
    }

    /**
     * Accessor giving the efforts count.
     * 
     * @return the number of efforts.
     */
    public int getEffortCount() {

        return super.size();
    }

    /**
     * Gets the overall duration of the effort-set.
     * 
     * @return the efforts duration.
     */
    public int getDuration() {

        return m_iDuration;
    }

    /**
     * Iterator
     */
    public Iterator<CEffortImpl> iterator() {

        return super.iterator();
    }

    /**
     * Add an effort
     * 
     * @param p_oEffort
     *            -The effort to add.
     * @return boolean of success.
     */
    public boolean add(CEffortImpl p_oEffort) {

        // The sum changes only when the set itself changed, so adding a duplicate or removing an
        // absent effort leaves it alone.
        if (super.add(p_oEffort)) {
            m_iDuration += p_oEffort.getDuration();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove an effort
     * 
     * @param p_oEffort
     *            -The effort to remove.
     * @return boolean of success.
     */
    public boolean remove(CEffortImpl p_oEffort) {

        if (super.remove(p_oEffort)) {
            // Subtracts the effort's current duration. If that duration changed while the effort
            // was in the set, the sum is off until refreshDuration runs.
            m_iDuration -= p_oEffort.getDuration();

            return true;
        } else {

            return false;
        }
    }

    /**
     * Clears the EffortSet.
     */
    public void clear() {

        super.clear();

        m_iDuration = 0;

    }

    /**
     * Recalculates the Duration.
     */
    public void refreshDuration() {

        m_iDuration = 0;

        // Recomputes from scratch. This is needed after changes that bypass these overloads, such
        // as a call to remove(Object).
        for (CEffortImpl thisEffort : this) {
            m_iDuration += thisEffort.getDuration();
        }
    }
}
