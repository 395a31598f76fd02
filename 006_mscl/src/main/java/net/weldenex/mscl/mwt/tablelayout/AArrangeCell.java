/*
 * Lets the shrink and expand helpers treat a cell generically, by reading its minimum width and
 * current pre-layout width and writing a new width back.
 */
package net.weldenex.mscl.mwt.tablelayout;

/*package*/
abstract class AArrangeCell extends ABaseCell implements IArrangeInfo {

    AArrangeCell(final CCellProps p_oProperties) {
        super(p_oProperties);
    }

    /**
     * @see {@link IArrangeInfo#getMinimumSize()};
     */
    public int getMinimumSize() {
        return getMinimumCellWidth(0, 0, 0);
    }

    /**
     * @see {@link IArrangeInfo#getCurrentSize()}
     */
    public int getCurrentSize() {
        return getPreLayoutSize();
    }

    /**
     * @see {@link IArrangeInfo#setSize(int)}
     */
    public void setSize(final int iSize) {
        // The position is reset to 0; ABaseRow's relayout pass then rewrites every position from
        // the sizes.
        setPreLayout(0, iSize);
    }
}
