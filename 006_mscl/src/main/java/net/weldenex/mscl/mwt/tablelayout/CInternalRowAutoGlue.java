package net.weldenex.mscl.mwt.tablelayout;

/**
 * Internal representation of a row which is automatically maximized, to get the layout table to
 * have all its space filled with rows.
 */
class CInternalRowAutoGlue extends AArrangeRow {
  /**
   * Glue rows are the only rows that receive surplus height in _layoutRows.
   */
  ERowType getType() {
    return ERowType.AUTO_GLUE_ROW;
  }
}
