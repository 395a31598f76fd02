package net.weldenex.mscl.mwt.tablelayout;

/**
 * Internal representation of a row which has a fixed minimum and preferred height.
 */
class CInternalRowFixedHeight extends AArrangeRow {

  private final int mf_iHeight;

  /**
   * Serves as both the minimum and the preferred height. Negative values are not rejected.
   */
  CInternalRowFixedHeight( final int p_iHeight ) {
    mf_iHeight = p_iHeight;
  }

  ERowType getType() {
    return ERowType.FIXED_HEIGHT_ROW;
  }

  @Override
  int getMinimumHeight() {
    return mf_iHeight;
  }

  @Override
  int getPreferredHeight() {
    return mf_iHeight;
  }
}
