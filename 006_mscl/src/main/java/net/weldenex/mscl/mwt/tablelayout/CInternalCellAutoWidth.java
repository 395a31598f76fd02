package net.weldenex.mscl.mwt.tablelayout;

/**
 * Represents a cell whose maximum size is the preferred size of its attached element.
 */
class CInternalCellAutoWidth extends AArrangeCell {
  public CInternalCellAutoWidth( final CCellProps properties ) {
    super( properties );
  }

  ECellType getType() {
    return ECellType.AUTO_WIDTH_CELL;
  }

  /**
   * Width and height are both capped at the element's preferred size, which is read again on every
   * call.
   */
  @Override
  int _getMaximumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    return getAttachedElement().getPreferredSize().width;
  }

  @Override
  int _getMaximumCellHeightInternal() {
    return getAttachedElement().getPreferredSize().height;
  }
}
