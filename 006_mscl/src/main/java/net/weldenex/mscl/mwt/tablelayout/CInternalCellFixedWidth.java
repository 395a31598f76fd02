/*
 * Cell whose preferred and maximum widths both equal a fixed width given at construction, whatever
 * the attached element's own sizes.
 */
package net.weldenex.mscl.mwt.tablelayout;

/**
 * Represents a fixed width cell.
 */
class CInternalCellFixedWidth extends AArrangeCell {

  private int m_iWidth = 0;

  public CInternalCellFixedWidth( final int iWidth, final CCellProps properties ) {
    super( properties );
    // Zero is accepted; negative widths are rejected only when assertions are enabled.
    assert iWidth >= 0;
    m_iWidth = iWidth;
  }

  ECellType getType() {
    return ECellType.FIXED_WIDTH_CELL;
  }

  @Override
  int _getPreferredCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    return m_iWidth;
  }

  @Override
  int _getMaximumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    return m_iWidth;
  }
}
