/*
 * Caches a tentative position and size, plus a flag saying whether they are set, so rows and cells
 * can reuse layout results until they are invalidated.
 */
package net.weldenex.mscl.mwt.tablelayout;

/*package*/
abstract class APreLayoutElement {
    private boolean m_bIsPreLayouted = false;
    private int m_iPreLayoutPosition = 0;
    private int m_iPreLayoutSize = 0;

    final void invalidatePreLayout() {
        m_bIsPreLayouted = false;
        m_iPreLayoutPosition = 0;
        m_iPreLayoutSize = 0;
    }

    final void setPreLayout(final int iPosition, final int iSize) {
        assert iPosition >= 0 && iSize >= 0;
        m_iPreLayoutPosition = iPosition;
        m_iPreLayoutSize = iSize;
        m_bIsPreLayouted = true;
    }

    final boolean isPreLayouted() {
        return m_bIsPreLayouted;
    }

    final int getPreLayoutPosition() {
        // Reading before setPreLayout fails when assertions are on; otherwise it returns zero
        // after an invalidation.
        assert isPreLayouted();

        return m_iPreLayoutPosition;
    }

    final int getPreLayoutSize() {
        assert isPreLayouted();

        return m_iPreLayoutSize;
    }
}
