package de.dalbedor.model;

import de.zalrono.ATCollections.avltree.AVLTree;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.Configuration;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Wrapper for the effortTree
 * Offers also a way to adjust the correct Filter for a given FilterMode.
 * 
 */
public class CEffortTree extends AVLTree<CEffortImpl> implements IXMLizable {
    
    /**
     * Constructs the EffortTree.
     */
    public CEffortTree() {
        super(CEffortImpl.class);        
    }
    
    @Override
    public boolean add(CEffortImpl p_oEffort) {
        boolean bStatus = false;
        bStatus = super.add(p_oEffort);
        return bStatus;
    }
    
    public boolean remove(CEffortImpl p_oEffort) {
        return super.remove(p_oEffort);
    }
    
    /**
     * Computes the filtered objects and adds them to the resulting vector.
     * 
     * @param p_oFilter Filter
     * @param p_oTargetVector Target vector for results
     * @param p_eFilterMode Filtermode to use
     */
    public void getContainedEffortsFiltered(final AFilter p_oFilter, final CEffortVector p_oTargetVector,
            AFilter.EFilterMode p_eFilterMode) {

        CEffortImpl oThisEffort;
        Iterator<CEffortImpl> oIterator;

        switch (p_eFilterMode) {
        case FullFilter:
            // Only the range between the filter's bounds is walked. A null bound stands for the
            // first or last effort, which leaves that end open.
            CEffortImpl oBoundaryLeft = p_oFilter.getComparableLeft();
            if (oBoundaryLeft == null) {
                oBoundaryLeft = super.first();
            }
            CEffortImpl oBoundaryRight = p_oFilter.getComparableRight();
            if (oBoundaryRight == null) {
                oBoundaryRight = super.last();
            }
            oIterator = super.iteratorUpBetween(oBoundaryLeft, oBoundaryRight);

            while (oIterator.hasNext()) {
                oThisEffort = oIterator.next();
                // Efforts reach the target in ascending tree order. The target is not cleared
                // first, so results add to what it already holds.
                if (oThisEffort.passesFilterFull(p_oFilter)) {
                    p_oTargetVector.add(oThisEffort);
                }
            }
            break;

        case CollidingFilter:
            // Same bounded walk as FullFilter, but testing passesFilterColliding instead.
            CEffortImpl oBoundaryLeft2 = p_oFilter.getComparableLeft();
            if (oBoundaryLeft2 == null) {
                oBoundaryLeft2 = super.first();
            }
            CEffortImpl oBoundaryRight2 = p_oFilter.getComparableRight();
            if (oBoundaryRight2 == null) {
                oBoundaryRight2 = super.last();
            }
            oIterator = super.iteratorUpBetween(oBoundaryLeft2, oBoundaryRight2);

            while (oIterator.hasNext()) {
                oThisEffort = oIterator.next();
                // Daten hinzufügen wenn die Anfrage in den definierten Grenzen
                // ist
                if (oThisEffort.passesFilterColliding(p_oFilter)
                         ) {
                    p_oTargetVector.add(oThisEffort);
                }
            }
            break;

        case TaskFilter:
            // Task and category filters give no bounds, so the whole tree is scanned.
            oIterator = super.iteratorUpAll();

            while (oIterator.hasNext()) {
                oThisEffort = oIterator.next();
                if (oThisEffort.passesFilterTasks(p_oFilter)) {
                    p_oTargetVector.add(oThisEffort);
                }
            }
            break;

        case CategoryFilter:
            oIterator = super.iteratorUpAll();

            while (oIterator.hasNext()) {
                oThisEffort = oIterator.next();
                if (oThisEffort.passesFilterCategories(p_oFilter)) {
                    p_oTargetVector.add(oThisEffort);
                }
            }
            break;

        case NoFilter:
            oIterator = super.iteratorUpAll();

            while (oIterator.hasNext()) {
                // Copies every effort in ascending order.
                p_oTargetVector.add(oIterator.next());
            }
            break;

        default:
            // Any other mode adds nothing.
            break;
        }
    }
    
    /**
     * Iterates backwards and forwards over the EffortTree and compares
     * neighboring Efforts in order to detect and mark collisions and change the
     * status of an Effort accordingly
     * 
     * @param p_oEffort
     *            Concerning Effort
     */
    public void discoverSemanticConflicts(CEffortImpl p_oEffort) {
        CEffortImpl oThisEffort;

        // While larger Efforts are under current Effort

        Iterator<CEffortImpl> oIteratorUp = super.iteratorUpLarger(p_oEffort);
        while (oIteratorUp.hasNext()) {
            oThisEffort = oIteratorUp.next();

            // Process only overlapping
            if (oThisEffort != p_oEffort
                    && !p_oEffort.isOverlapping(oThisEffort)) {
                break;
            }
        }

        // While smaller Efforts are under current Effort

        Iterator<CEffortImpl> oIteratorDown = super.iteratorDown(p_oEffort);
        while (oIteratorDown.hasNext()) {
            oThisEffort = oIteratorDown.next();

            // Process only overlapping, same_person and not yet processed
            // Efforts
            p_oEffort.isOverlapping(oThisEffort);
            if (!((p_oEffort.getPerson() != oThisEffort.getPerson())
                    || (oThisEffort == p_oEffort)
                    || (oThisEffort.isColliding() && oThisEffort
                            .hasMoreOverlappers(p_oEffort)))) {
                break;
            }
        }
    }
    
    /**
     * Xmlize the EffortTree by calling the xmlize of the efforts.
     * 
     * @param p_oXMLStream
     *            The Partially filled XMLStream.
     */
    public void xmlize(final CSimpleXMLStream p_oXMLStream) throws SAXException {

        // Efforts are written in ascending tree order.
        Iterator<CEffortImpl> oIteratorEfforts = super.iteratorUpAll();

        // Read on every save. When it is off, efforts in state NotAccepted are left out of the
        // file.
        boolean bSaveRejected = Configuration.getBoolean(Configuration.EConf.SaveNotAcceptedEfforts);

        if (!bSaveRejected) {
            /**
             * Check for every effort state and save only those which are not
             * marked as not accepted
             */
            while (oIteratorEfforts.hasNext()) {
                CEffortImpl oThisEffort = oIteratorEfforts.next();

                if (oThisEffort.getAccepted() != CEffortImpl.EAccepted.NotAccepted) {
                    oThisEffort.xmlize(p_oXMLStream);
                }
            }
        } else {
            /**
             * No check for State of effort, save everything
             */
            while (oIteratorEfforts.hasNext()) {
                oIteratorEfforts.next().xmlize(p_oXMLStream);
            }
        }
    }
}
