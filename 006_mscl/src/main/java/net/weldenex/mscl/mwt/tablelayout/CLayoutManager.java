package net.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * Layouts components based on the layout definition of rows, while every row has several cells.
 * Rows/cells can be added using new...-methods, e.g. {@link #addNewRow(ABaseRow)}. After having added new
 * cells/rows, use the {@link CLayoutManager} object as layout manager of the target container (using
 * {@link java.awt.Container#setLayout(java.awt.LayoutManager)}). After that, when components are added to the
 * container, please use the specified cells as add-parameter.
 */
class CLayoutManager implements LayoutManager2 {

  /**
   * One manager serves exactly one container. _checkContainer rejects any other with
   * IllegalStateException.
   */
  private final Container mf_oLayoutedContainer;
  private final Vector<ABaseRow> mf_oRowList = new Vector<ABaseRow>();
  private final Insets mf_oMargin = new Insets( 0, 0, 0, 0 );

  /**
   * Creates a new layout manager instance.
   *
   * @param p_oLayoutedContainer the container to layout; must not contain any components yet.
   * @param p_iLeftMargin        the left margin in the targetcontainer.
   * @param p_iTopMargin         the top margin in the targetcontainer.
   * @param p_iRightMargin       the right margin in the targetcontainer.
   * @param p_iBottomMargin      the bottom margin in the targetcontainer.
   */
  CLayoutManager( final Container p_oLayoutedContainer, final int p_iLeftMargin, final int p_iTopMargin, final int p_iRightMargin, final int p_iBottomMargin ) {
    assert p_oLayoutedContainer != null;
    // The container must be empty because cells are only assigned as components pass through
    // addLayoutComponent. Earlier children would have no cell.
    assert p_oLayoutedContainer.getComponentCount() == 0;
    mf_oLayoutedContainer = p_oLayoutedContainer;
    setMargins( p_iLeftMargin, p_iTopMargin, p_iRightMargin, p_iBottomMargin );
  }

  /**
   * Specifies the layout margins.
   *
   * @param p_iLeftMargin   the left margin in the targetcontainer.
   * @param p_iTopMargin    the top margin in the targetcontainer.
   * @param p_iRightMargin  the right margin in the targetcontainer.
   * @param p_iBottomMargin the bottom margin in the targetcontainer.
   */
  void setMargins( int p_iLeftMargin, int p_iTopMargin, int p_iRightMargin, int p_iBottomMargin ) {
    mf_oMargin.top = p_iTopMargin;
    mf_oMargin.left = p_iLeftMargin;
    mf_oMargin.bottom = p_iBottomMargin;
    mf_oMargin.right = p_iRightMargin;
  }

  /**
   * Adds a row to the end of the table.
   *
   * @param p_oNewRow the new row.
   */
  void addNewRow( final ABaseRow p_oNewRow ) {
    mf_oRowList.add( p_oNewRow );
  }

  /**
   * Adds the element to the end of the table, in the last row.
   *
   * @param p_oComponent the component to add.
   * @param p_oCell      the representation of the cell in the table.
   */
  void addNewCell( final Component p_oComponent, final ABaseCell p_oCell ) {
    // Goes through Container.add so that AWT calls addLayoutComponent with the cell as the
    // constraint. That call attaches the element and appends the cell.
    mf_oLayoutedContainer.add( p_oComponent, p_oCell );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addLayoutComponent( final String p_strName, final Component p_oComponent ) {
  }

  /**
   * Attaches the component to the given cell and appends the cell to the last row, creating an
   * auto-height row first if there is none.
   *
   * @param element the added component.
   * @param layout  the cell the component is placed in; must be an {@link ABaseCell}.
   */
  @Override
  public void addLayoutComponent( Component element, Object layout ) {
    if ( element == null ) {
      throw new NullPointerException( "The added component must not be null." );
    }
    if ( layout instanceof ABaseCell ) {
      final ABaseCell newCell = (ABaseCell)layout;
      newCell.setAttachedElement( element );
      // A component added before any row exists gets an implicit auto-height row.
      if ( mf_oRowList.size() == 0 ) {
        addNewRow( new CInternalRowAutoHeight() );
      }
      // Cells always go into the last row, so a newly added row collects the components added
      // after it.
      mf_oRowList.lastElement().addCell( newCell );
    } else
      throw new IllegalArgumentException( "Invalid constrained added! You must CTableLayout.addCell to add new components." );
  }

  /**
   * Removes the cell of the given component from the row containing it.
   *
   * @param element the removed component.
   */
  @Override
  public void removeLayoutComponent( Component element ) {
    // Stops at the first row that reports a removal. A component found in no row raises
    // IllegalArgumentException.
    for ( final ABaseRow row : mf_oRowList ) {
      if ( row.removeCell( element ) ) {
        return;
      }
    }
    throw new IllegalArgumentException( "Component does not belong to this layout manager" );
  }

  /**
   * Checks if the given container is the layouted.
   * If not, throws an exception since multiply usage is not possible.
   *
   * @param p_oLayoutedContainer the container to check the instance for
   */
  private final void _checkContainer( final Container p_oLayoutedContainer ) {
    if ( p_oLayoutedContainer != mf_oLayoutedContainer ) {
      throw new IllegalStateException( "This LayoutManager2 instance cannot be shared between multiply containers!" );
    }
  }

  /**
   * Sets the preferred size of the layouted container.
   *
   * @param p_oSize the new preferred size.
   */
  public void setPreferredSize( final Dimension p_oSize ) {
    // Once set, Container returns this size without consulting preferredLayoutSize.
    mf_oLayoutedContainer.setPreferredSize( p_oSize );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension preferredLayoutSize( final Container parent ) {
    _checkContainer( parent );
    final Dimension dim = new Dimension( 0, 0 );
    return dim;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension minimumLayoutSize( final Container parent ) {
    _checkContainer( parent );
    final Dimension dim = new Dimension( 0, 0 );
    return dim;
  }

  @Override
  public Dimension maximumLayoutSize( Container target ) {
    // The maximum size is unbounded in both directions.
    return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE );
  }

  @Override
  public float getLayoutAlignmentX( Container target ) {
    return 0f;
  }

  @Override
  public float getLayoutAlignmentY( Container target ) {
    return 0f;
  }

  @Override
  public void invalidateLayout( Container target ) {
  }

  /**
   * {@inheritDoc}<br>
   * {@link #layoutContainer(java.awt.Container)} is not executed if
   * <p>
   * <ul>
   * <li>the given container is not the initial one for which this layout manager was created. In this case, an {@link
   * java.lang.IllegalStateException} will be thrown.</li>
   * <li>the available width or the available height (without insets and margins) is 0 or less.</li>
   * </ul>
   */
  @Override
  public void layoutContainer( final Container p_oLayoutedContainer ) {
    _checkContainer( p_oLayoutedContainer );
    final Insets oInsets = p_oLayoutedContainer.getInsets();
    // The available size excludes both the container insets and this manager's margins. For
    // example, a width of 300 with insets 5+5 and margins 10+10 gives 270.
    final int iMaxWidth = p_oLayoutedContainer.getWidth() - ( oInsets.left + oInsets.right ) - ( mf_oMargin.left + mf_oMargin.right );
    final int iMaxHeight = p_oLayoutedContainer.getHeight() - ( oInsets.top + oInsets.bottom ) - ( mf_oMargin.top + mf_oMargin.bottom );
    if ( iMaxWidth <= 0 || iMaxHeight <= 0 ) {
      return;
    }
    // Rows get their vertical slots first. Each row then lays out its cells across the full
    // available width.
    _layoutRows( oInsets.top + mf_oMargin.top, iMaxHeight );
    Iterator<ABaseRow> oRowIterator = mf_oRowList.iterator();
    final Rectangle oRowRect = new Rectangle();
    while ( oRowIterator.hasNext() ) {
      final ABaseRow oCurRow = oRowIterator.next();
      // The pre-layout position is already absolute, since _layoutRows starts from the insets plus
      // the top margin.
      oRowRect.setBounds( oInsets.left + mf_oMargin.left, oCurRow.getPreLayoutPosition(), iMaxWidth, oCurRow.getPreLayoutSize() );
      oCurRow.layoutCells( oRowRect );
    }
  }

  /**
   * Layouts all rows in the table. Uses the methods of {@link ABaseRow} for layouting.
   *
   * @param p_iTopMargin       the top margin to respect whilst layouting.
   * @param p_iAvailableHeight the available height of the layout rect
   */
  private void _layoutRows( final int p_iTopMargin, final int p_iAvailableHeight ) {
    int iPreferredHeight = 0;
    Vector<IArrangeInfo> oGlueRowList = new Vector<IArrangeInfo>();
    Vector<IArrangeInfo> oAutoFixedRowList = new Vector<IArrangeInfo>();   // contains all auto-height rows
    Vector<IArrangeInfo> oFixedRowList = new Vector<IArrangeInfo>();   // contains all fixed-height rows
    Iterator<ABaseRow> oRowIterator = mf_oRowList.iterator();
    // step 1: collect the preferred size of all rows and put them in special vectors
    while ( oRowIterator.hasNext() ) {
      final ABaseRow oCurRow = oRowIterator.next();
      oCurRow.invalidateCellBoundaries(); // invalidate the pre-layout
      final int iHeight = oCurRow.getPreferredHeight();
      // Position 0 is provisional. Only the size matters until the final loop assigns positions.
      oCurRow.setPreLayout( 0, iHeight );
      iPreferredHeight += iHeight;
      // A row type outside these three still counts toward the preferred height but is never
      // expanded or shrunk.
      switch ( oCurRow.getType() ) {
        case AUTO_HEIGHT_ROW:
          oAutoFixedRowList.add( (CInternalRowAutoHeight)oCurRow );
          break;
        case AUTO_GLUE_ROW:
          oGlueRowList.add( (CInternalRowAutoGlue)oCurRow );
          break;
        case FIXED_HEIGHT_ROW:
          oFixedRowList.add( (CInternalRowFixedHeight)oCurRow );
          break;
      }
    }
    // step 2: if there is space left, expand the glue rows
    if ( p_iAvailableHeight > iPreferredHeight && oGlueRowList.size() > 0 ) {
      // Surplus height goes to glue rows only. Without glue rows the extra space stays empty below
      // the last row.
      ArrangeHelper.expandElements( oGlueRowList, p_iAvailableHeight - iPreferredHeight );
    } else if ( p_iAvailableHeight < iPreferredHeight ) {
      // step 3: if there is too less space, shrink the glue rows first, then the auto-height rows, then the fixed rows
      int iFewerSpace = iPreferredHeight - p_iAvailableHeight;
      // shrinkElements returns the height still missing, and later groups are touched only while
      // some remains. Any rest left after the fixed rows makes the table run past the available
      // height.
      if ( oGlueRowList.size() > 0 ) {
        iFewerSpace = ArrangeHelper.shrinkElements( oGlueRowList, iFewerSpace );
      }
      if ( iFewerSpace > 0 && oAutoFixedRowList.size() > 0 ) {
        iFewerSpace = ArrangeHelper.shrinkElements( oAutoFixedRowList, iFewerSpace );
      }
      if ( iFewerSpace > 0 && oFixedRowList.size() > 0 ) {
        iFewerSpace = ArrangeHelper.shrinkElements( oFixedRowList, iFewerSpace );
      }
    }
    // now set all positions
    int iCurrentPos = p_iTopMargin;
    oRowIterator = mf_oRowList.iterator();
    while ( oRowIterator.hasNext() ) {
      final ABaseRow oCurRow = oRowIterator.next();
      final int iHeight = oCurRow.getPreLayoutSize();
      oCurRow.setPreLayout( iCurrentPos, iHeight );
      iCurrentPos += iHeight;
    }
  }
}
