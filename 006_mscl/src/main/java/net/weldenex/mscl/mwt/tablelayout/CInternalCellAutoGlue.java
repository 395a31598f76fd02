package net.weldenex.mscl.mwt.tablelayout;

/**
 * Represents a little space that is maximizable, making all elements being moved to their most
 * alignment across all elements that are in the same row, too.
 */
class CInternalCellAutoGlue extends AArrangeCell {
  public CInternalCellAutoGlue( final CCellProps properties ) {
    super( properties );
  }

  /**
   * Only the type differs. All sizing is inherited unchanged from AArrangeCell.
   */
  ECellType getType() {
    return ECellType.AUTO_GLUE_CELL;
  }
}
