/*
 * Models one table cell: its owning row, the AWT component placed in it and its properties. Size
 * queries add the cell margins to the component's minimum, preferred or maximum size, and minimum
 * and preferred sizes are zero when the component is missing or hidden. Subclasses change the
 * component part by overriding the underscore methods. The row first computes each cell's x and
 * width in the pre-layout state, then calls layoutElement with the cell rectangle, which removes
 * the margins, aligns the component inside and sets its bounds.
 */
package net.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/*package*/
abstract class ABaseCell extends APreLayoutElement implements CTableLayout.ICell {

    /**
     * The row switches on this type to decide which cells may grow or shrink, and both bind types
     * clear the groups collected so far.
     */
    enum ECellType {
        AUTO_WIDTH_CELL,
        AUTO_GLUE_CELL,
        FIXED_WIDTH_CELL,
        BIND_CELL,
        AUTO_WIDTH_BIND_TARGET_CELL
    }

    private ABaseRow m_containingRow = null;

    private Component m_attachedElement = null;

    private CCellProps m_properties = null;

    ABaseCell(final CCellProps p_oProperties) {
        if (p_oProperties == null) {
            throw new IllegalArgumentException("The cell properties must not be null!");
        }

        m_properties = p_oProperties.clone();
    }

    abstract ECellType getType();

    final ABaseRow getContainingRow() {
        return m_containingRow;
    }

    final void setContainingRow(final ABaseRow row) {
        // A cell may join only one row; when assertions are enabled, adding it to a second row
        // fails here.
        assert m_containingRow == null : "reusing of cells isn't allowed";
        m_containingRow = row;
    }

    public final CCellProps.AX getXAlignment() {
        return m_properties.getXAlignment();
    }

    public final CCellProps.AY getYAlignment() {
        return m_properties.getYAlignment();
    }

    public final CCellProps getCellProperties() {
        return m_properties;
    }

    final void setAttachedElement(final Component element) {
        m_attachedElement = element;
    }

    public final Component getAttachedElement() {
        return m_attachedElement;
    }


    final int preCalcBoundaries(final int iRowXPos, final int iRowWidth) {
        // The row lays out its cells from left to right up to this one and returns its right edge,
        // or -1 when the row's layout was already complete.
        return m_containingRow.preLayoutCellBoundaries(iRowXPos, iRowWidth, this);
    }

    final int getMinimumCellWidth(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        Component oComponent = getAttachedElement();

        // A missing or hidden component takes no width, so the whole cell, margins included,
        // collapses to zero.
        if (oComponent != null && oComponent.isVisible()) {
            return _getMinimumCellWidthInternal(iCellXPos, iRowXPos, iRowWidth) + m_properties.getHorizontalMargin();
        } else {
            return 0;
        }
    }

    final int getMinimumCellHeight() {
        Component oComponent = getAttachedElement();

        if (oComponent != null && oComponent.isVisible()) {
            return _getMinimumCellHeightInternal() + m_properties.getVerticalMargin();
        } else {
            return 0;
        }
    }

    final int getPreferredCellWidth(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        Component oComponent = getAttachedElement();

        if (oComponent != null && oComponent.isVisible()) {
            return _getPreferredCellWidthInternal(iCellXPos, iRowXPos, iRowWidth) + m_properties.getHorizontalMargin();
        } else {
            return 0;
        }
    }

    final int getPreferredCellHeight() {
        Component oComponent = getAttachedElement();

        if (oComponent != null && oComponent.isVisible()) {
            return _getPreferredCellHeightInternal() + m_properties.getVerticalMargin();
        } else {
            return 0;
        }
    }

    final int getMaximumCellWidth(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        // Visibility is not checked here, so a hidden component still reports the subclass maximum
        // plus the margin.
        if (getAttachedElement() == null) {
            return Integer.MAX_VALUE;
        } else {
            return _getMaximumCellWidthInternal(iCellXPos, iRowXPos, iRowWidth) + m_properties.getHorizontalMargin();
        }
    }

    final int getMaximumCellHeight() {
        if (getAttachedElement() == null) {
            return m_properties.getVerticalMargin();
        } else {
            return _getMaximumCellHeightInternal() + m_properties.getVerticalMargin();
        }
    }

    int _getMinimumCellWidthInternal(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        // With the preserve flag the preferred width serves as the minimum, so shrinking through
        // the arrange helpers never takes the cell below its preferred width.
        if (m_properties.m_bPreservePreferredWidth) {
            return m_attachedElement.getPreferredSize().width;
        } else {
            return m_attachedElement.getMinimumSize().width;
        }
    }

    int _getMinimumCellHeightInternal() {
        if (m_properties.m_bPreservePreferredHeight) {
            return m_attachedElement.getPreferredSize().height;
        } else {
            return m_attachedElement.getMinimumSize().height;
        }
    }

    int _getPreferredCellWidthInternal(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        return m_attachedElement.getPreferredSize().width;
    }

    int _getPreferredCellHeightInternal() {
        return m_attachedElement.getPreferredSize().height;
    }

    int _getMaximumCellWidthInternal(final int iCellXPos, final int iRowXPos, final int iRowWidth) {
        return Integer.MAX_VALUE;
    }

    int _getMaximumCellHeightInternal() {
        return Integer.MAX_VALUE;
    }

    final void layoutElement(final Rectangle cellRect) {
        // Hidden components keep their old bounds; an attached element is required, since it is
        // used without a null check.
        if (!m_attachedElement.isVisible()) {
            return;
        }

        Dimension prefDim = m_attachedElement.getPreferredSize();
        Rectangle bounds = new Rectangle(cellRect);

        // add margins
        bounds.x += m_properties.mf_oMargin.left;
        bounds.y += m_properties.mf_oMargin.top;

        bounds.width -= (m_properties.getHorizontalMargin());
        bounds.height -= (m_properties.getVerticalMargin());

        // x alignment
        if (getXAlignment() != CCellProps.AX.maximized && bounds.width > prefDim.width) {
            switch (this.getXAlignment()) {
                case center:
                    bounds.x += (bounds.width - prefDim.width) / 2;
                    break;

                case right:
                    bounds.x += bounds.width - prefDim.width;
                    break;

                default:
                    break;
            }

            bounds.width = prefDim.width;
        }

        // y alignment
        if (getYAlignment() != CCellProps.AY.maximized && bounds.height > prefDim.height) {
            // A cell no taller than the preferred height gives the component the full inner
            // height, even when that is below its preferred size.
            switch (this.getYAlignment()) {
                case center:
                    bounds.y += (bounds.height - prefDim.height) / 2;
                    break;

                case bottom:
                    bounds.y += bounds.height - prefDim.height;
                    break;

                default:
                    break;
            }
            bounds.height = prefDim.height;
        }

        // alignment done, set new bounds
        m_attachedElement.setBounds(bounds);
        // In AWT, validating after setBounds lets a container lay out its own children at the new
        // size.
        m_attachedElement.validate();
    }
}
