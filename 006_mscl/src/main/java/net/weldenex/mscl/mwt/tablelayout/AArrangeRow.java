package net.weldenex.mscl.mwt.tablelayout;

/*package*/
abstract class AArrangeRow extends ABaseRow implements IArrangeInfo {
    /**
     * @see {@link IArrangeInfo#getMinimumSize()}
     */
    public int getMinimumSize() {
        return getMinimumHeight();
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
    public void setSize(int iSize) {
        // Only the size matters here; position 0 is a placeholder for the arrange helpers.
        setPreLayout(0, iSize);
    }
}
