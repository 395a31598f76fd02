package net.weldenex.mscl.mwt.tablelayout;

/**
 * Represents a cell that bind its width to this of another cell.
 */
class CInternalCellBind extends ABaseCell {

  private ABaseCell m_oBindTargetCell;
  private boolean m_bIgnoreMinimumWidth = false;

  /**
   * Creates a new binding cell.
   *
   * @param boundCell         the cell to bind to. Cannot be {@literal NULL}
   * @param bIgnoreMinimumSize {@literal true} if the minimum size of the attached element
   *                          shall be ignored, {@literal false} otherwise.
   * @param properties        the cell properties.
   */
  public CInternalCellBind( final ABaseCell boundCell, final boolean bIgnoreMinimumSize, final CCellProps properties ) {
    super( properties );
    assert boundCell != null : "must bind to cell; null-cell isn't allowed";
    assert boundCell.getContainingRow() != null : "the target cell must be inserted already";
    m_oBindTargetCell = boundCell;
    m_bIgnoreMinimumWidth = bIgnoreMinimumSize;

    // Only auto-width targets are told about this cell, so only they can widen to cover it. Other
    // targets are merely read.
    if ( m_oBindTargetCell.getType() == ECellType.AUTO_WIDTH_BIND_TARGET_CELL ) {
      ( (CInternalCellAutoWidthBindTarget)m_oBindTargetCell ).addToBoundList( this );
    }
  }

  ECellType getType() {
    return ECellType.BIND_CELL;
  }

  @Override
  int _getMinimumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    // Preserving the preferred width takes priority over ignoring the minimum. The element's
    // minimum width applies only when neither flag is set.
    if ( getCellProperties().m_bPreservePreferredWidth ) {
      return getAttachedElement().getPreferredSize().width;
    } else if ( !m_bIgnoreMinimumWidth ) {
      return getAttachedElement().getMinimumSize().width;
    } else {
      return 0;
    }
  }

  @Override
  int _getPreferredCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    int iWidth;
    // An auto-width target's own width depends on this cell, so it is not asked here. The
    // element's preferred width is returned unchanged.
    if ( !m_oBindTargetCell.isPreLayouted() ) {
      if ( m_oBindTargetCell.getType() == ECellType.AUTO_WIDTH_BIND_TARGET_CELL ) {
        return getAttachedElement().getPreferredSize().width;
      }
      iWidth = m_oBindTargetCell.preCalcBoundaries( iRowXPos, iRowWidth );
    } else {
      // This is the target's right edge, minus this cell's margins so that its outer edge lines up
      // with the target. For example, a target at 40 with size 60, margins 4 and 6, and this cell
      // at x 20 give 100 - 10 - 20 = 70.
      iWidth = m_oBindTargetCell.getPreLayoutPosition() + m_oBindTargetCell.getPreLayoutSize();
      iWidth -= getCellProperties().getHorizontalMargin();
    }
    iWidth -= iCellXPos;
    // The element's minimum width is the floor, even when the target ends to the left of this cell
    // and the difference is negative.
    final int iMinimumSize = getAttachedElement().getMinimumSize().width;
    if ( iWidth < iMinimumSize ) {
      return iMinimumSize;
    } else {
      return iWidth;
    }
  }

  @Override
  int _getMaximumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    return _getPreferredCellWidthInternal( iCellXPos, iRowXPos, iRowWidth );
  }

  /**
   * Returns the attached cell.
   *
   * @return the cell to which this one binds to.
   */
  final ABaseCell getBoundCell() {
    return m_oBindTargetCell;
  }
}
