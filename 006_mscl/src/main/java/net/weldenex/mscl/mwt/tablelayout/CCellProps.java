package net.weldenex.mscl.mwt.tablelayout;

import java.awt.Insets;

/**
 * Allows the definition of (horizontal/vertical) alignments using enumerations of type
 * <code>AX</code>/
 * <code>AY</code> respectively.
 */
public final class CCellProps implements Cloneable {

  /**
   * Enumeration for horizontal alignments.
   */
  public enum AX {
    left, center, right, maximized
  }

  /**
   * Enumeration for vertical alignments.
   */
  public enum AY {
    top, center, bottom, maximized
  }

  /**
   * Both alignments default to maximized, so a cell built with the no-argument constructor fills
   * its whole slot in both directions.
   */
  private AX m_eXAlign = AX.maximized;
  private AY m_eYAlign = AY.maximized;
  public boolean m_bPreservePreferredWidth = false;
  public boolean m_bPreservePreferredHeight = false;
  /**
   * The Insets object is never replaced. setMargin and copyValuesOf write its fields in place, so
   * a reference to it always sees the current margins.
   */
  public final Insets mf_oMargin = new Insets( 0, 0, 0, 0 );

  /**
   * Creates a new set of cell properties with default values ({@literal AX.maximized}, {@literal AY.maximized}
   * and
   * no margins).
   */
  public CCellProps() {
  }

  /**
   * Creates a new set of cell properties.
   *
   * @param p_eHorizontalAlign the horizontal alignment.
   * @param p_oVerticalAlign   the vertical alignment.
   */
  public CCellProps( final AX p_eHorizontalAlign, final AY p_oVerticalAlign ) {
    setAlignment( p_eHorizontalAlign, p_oVerticalAlign );
  }

  /**
   * Creates a new set of cell properties.
   *
   * @param p_eHorizontalAlign the horizontal alignment.
   * @param p_oVerticalAlign   the vertical alignment.
   * @param p_iLeftMargin      the margin to the left side in pixels.
   * @param p_iTopMargin       the margin to the top side in pixels.
   * @param p_iRightMargin     the margin to the right side in pixels.
   * @param p_iBottomMargin    the margin to the bottom side in pixels.
   * @param p_bPreserveWidth   changes the behavior of the calculation of minimum and preferred cell
   *                           sizes.
   * @param p_bPreserveHeight  changes the behavior of the calculation of minimum and preferred cell
   *                           sizes.
   */
  public CCellProps( final AX p_eHorizontalAlign, final AY p_oVerticalAlign, final int p_iLeftMargin, final int p_iTopMargin, final int p_iRightMargin, final int p_iBottomMargin, final boolean p_bPreserveWidth, final boolean p_bPreserveHeight ) {
    setAlignment( p_eHorizontalAlign, p_oVerticalAlign );
    setMargin( p_iLeftMargin, p_iTopMargin, p_iRightMargin, p_iBottomMargin );
    m_bPreservePreferredWidth = p_bPreserveWidth;
    m_bPreservePreferredHeight = p_bPreserveHeight;
  }

  /**
   * Creates a copy of the cell properties.
   *
   * @return the cloned cell properties.
   */
  @Override
  public CCellProps clone() {
    // Builds a fresh instance and copies the fields, so the copy gets its own Insets instead of
    // sharing the margin with this object.
    final CCellProps oProps = new CCellProps();
    oProps.copyValuesOf( this );
    return oProps;
  }

  /**
   * Copies the values from the given cell properties into this one.
   *
   * @param p_oProps the properties to copy.
   */
  public void copyValuesOf( final CCellProps p_oProps ) {
    // Every field is copied here and clone relies on that, so a new field must be added here as
    // well. Margins are copied by value into this object's own Insets.
    this.m_eXAlign = p_oProps.m_eXAlign;
    this.m_eYAlign = p_oProps.m_eYAlign;
    this.mf_oMargin.left = p_oProps.mf_oMargin.left;
    this.mf_oMargin.top = p_oProps.mf_oMargin.top;
    this.mf_oMargin.right = p_oProps.mf_oMargin.right;
    this.mf_oMargin.bottom = p_oProps.mf_oMargin.bottom;
    this.m_bPreservePreferredWidth = p_oProps.m_bPreservePreferredWidth;
    this.m_bPreservePreferredHeight = p_oProps.m_bPreservePreferredHeight;
  }

  /**
   * Sets both the horizontal and the vertical alignment to {@literal maximized}.
   *
   * @see #setAlignment(AX,AY)
   */
  public void maximizeBothAlignments() {
    setAlignment( AX.maximized, AY.maximized );
  }

  /**
   * Sets the horizontal alignment to {@literal maximized}.
   *
   * @see #setXAlignment(AX)
   */
  public void maximizeXAlignment() {
    setXAlignment( AX.maximized );
  }

  /**
   * Sets the vertical alignment to {@literal maximized}.
   *
   * @see #setYAlignment(AY)
   */
  public void maximizeYAlignment() {
    setYAlignment( AY.maximized );
  }

  /**
   * Sets both the horizontal and the vertical alignment.
   *
   * @see #setXAlignment(AX)
   * @see #setYAlignment(AY)
   */
  public void setAlignment( final AX horAlign, final AY verAlign ) {
    setXAlignment( horAlign );
    setYAlignment( verAlign );
  }

  /**
   * Sets the horizontal alignment to the given enumeration value.
   *
   * @param align a horizontal alignment value.
   */
  public void setXAlignment( final AX align ) {
    // No check is made here, so a null value is stored as given.
    this.m_eXAlign = align;
  }

  /**
   * Returns the specified horizontal alignment.
   *
   * @return the horizontal alignment.
   */
  public AX getXAlignment() {
    return m_eXAlign;
  }

  /**
   * Sets the vertical alignment to the given enumeration value.
   *
   * @param align a vertical alignment value.
   */
  public void setYAlignment( final AY align ) {
    this.m_eYAlign = align;
  }

  /**
   * Returns the specified vertical alignment.
   *
   * @return the vertical alignment.
   */
  public AY getYAlignment() {
    return m_eYAlign;
  }

  /**
   * Sets the margin to each side of the managed cell.
   *
   * @param iLeft   distance in pixels from the left side of the bounding rect of the cell content.
   * @param iTop    distance in pixels from the top side of the bounding rect of the cell content.
   * @param iRight  distance in pixels from the right side of the bounding rect of the cell content.
   * @param iBottom distance in pixels from the bottom side of the bounding rect of the cell content.
   */
  public void setMargin( final int iLeft, final int iTop, final int iRight, final int iBottom ) {
    // Values are stored unchecked. Negative margins are kept and reduce the sums returned below.
    mf_oMargin.left = iLeft;
    mf_oMargin.top = iTop;
    mf_oMargin.right = iRight;
    mf_oMargin.bottom = iBottom;
  }

  /**
   * Returns the sum of the left and right margins.
   *
   * @return the difference between the width of the cell in the table and the width of the
   *         components bounding rect.
   *
   * @see #setMargin(int,int,int,int)
   */
  public int getHorizontalMargin() {
    // For example, a left margin of 4 and a right margin of 6 give 10, the width the cell loses to
    // its margins.
    return mf_oMargin.left + mf_oMargin.right;
  }

  /**
   * Returns the sum of the top and bottom margins.
   *
   * @return the difference between the height of the cell in the table and the height of the
   *         components bounding rect.
   *
   * @see #setMargin(int,int,int,int)
   */
  public int getVerticalMargin() {
    // For example, a top margin of 3 and a bottom margin of 5 give 8.
    return mf_oMargin.top + mf_oMargin.bottom;
  }
}
