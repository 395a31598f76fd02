package net.weldenex.mscl.mwt.tablelayout;

import java.util.Iterator;
import java.util.Vector;

/**
 * Cell that other cells can bind to. Its width grows so that it reaches at least as far to the
 * right as every cell bound to it.
 */
class CInternalCellAutoWidthBindTarget extends ABaseCell {

  /**
   * Filled only through addToBoundList, which the bind cell constructor calls. Entries are never
   * removed.
   */
  private final Vector<CInternalCellBind> mf_oBoundCellList = new Vector<>();

  public CInternalCellAutoWidthBindTarget( final CCellProps properties ) {
    super( properties );
  }

  ECellType getType() {
    return ECellType.AUTO_WIDTH_BIND_TARGET_CELL;
  }

  /**
   * Returns the same value as {@link #_getPreferredCellWidthInternal(int,int,int)}.
   *
   * @param iRowWidth the available width of the region that is reserved for this cell.
   * @param iCellXPos the x position of the cell (without respect for a margin).
   * @param iRowXPos  the x position of the containing row.
   *
   * @return the minimum width of the cell.
   */
  int _getMinimumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    // Minimum, preferred and maximum are all the same value, so this cell is held at exactly the
    // width it needs.
    return _getPreferredCellWidthInternal( iCellXPos, iRowXPos, iRowWidth );
  }

  /**
   * Returns the same value as {@link #_getPreferredCellWidthInternal(int,int,int)}.
   *
   * @param iRowWidth the available width of the region that is reserved for this cell.
   * @param iCellXPos the x position of the cell (without respect for a margin).
   * @param iRowXPos  the x position of the containing row.
   *
   * @return the maximum width of the cell.
   */
  int _getMaximumCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    return _getPreferredCellWidthInternal( iCellXPos, iRowXPos, iRowWidth );
  }

  /**
   * Calculates the width needed to reach the right edge of the attached element as well as the
   * right edge of every bound cell.
   *
   * @param iRowWidth the available width of the region that is reserved for this cell.
   * @param iCellXPos the x position of the cell (without respect for a margin).
   * @param iRowXPos  the x position of the containing row.
   *
   * @return the distance from {@code iCellXPos} to the rightmost of these edges.
   */
  int _getPreferredCellWidthInternal( final int iCellXPos, final int iRowXPos, final int iRowWidth ) {
    // Starts from the element's own right edge, and any bound cell reaching further pushes it out.
    // For example, a cell at x 100 with an element 50 wide and a bound cell ending at 180 gives
    // 80.
    int iRightPos = iCellXPos + getAttachedElement().getPreferredSize().width;
    for ( final CInternalCellBind cell : mf_oBoundCellList ) {
      final int iCellRightPos = cell.preCalcBoundaries( iRowXPos, iRowWidth );
      // The bound cell's pre-calculated edge is used only for this comparison and is discarded
      // right after.
      cell.invalidatePreLayout();   // forces re-calculation of the bound cell
      if ( iCellRightPos > iRightPos ) {
        iRightPos = iCellRightPos;
      }
    }
    return iRightPos - iCellXPos;
  }

  /**
   * Adds the given cell to the list of bound cells that make use of this object.
   *
   * @param cell the cell that binds to this one.
   */
  final void addToBoundList( final CInternalCellBind cell ) {
    // The bind cell constructor asserts the same of its target, so the target must sit in a row
    // before any cell binds to it.
    assert getContainingRow() != null : "the auto-bind cell must be already inserted";
    mf_oBoundCellList.add( cell );
  }
}
