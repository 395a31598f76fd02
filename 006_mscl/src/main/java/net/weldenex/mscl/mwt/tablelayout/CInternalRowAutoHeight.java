package net.weldenex.mscl.mwt.tablelayout;

/**
 * Internal representation of an row that has a dynamic height.
 */
class CInternalRowAutoHeight extends AArrangeRow {
  /**
   * When height runs short, these rows are shrunk after glue rows and before fixed rows.
   */
  ERowType getType() {
    return ERowType.AUTO_HEIGHT_ROW;
  }
}
