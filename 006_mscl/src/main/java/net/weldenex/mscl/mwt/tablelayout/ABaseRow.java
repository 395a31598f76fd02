package net.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/*package*/
abstract class ABaseRow extends APreLayoutElement {
    /**
     * List order is left-to-right order; positions are summed in this order.
     */
    private final Vector<ABaseCell> m_oCellList = new Vector<>();
    private boolean m_bIsCellPreLayoutComplete = false;

    enum ERowType {
        AUTO_HEIGHT_ROW,
        AUTO_GLUE_ROW,
        FIXED_HEIGHT_ROW
    }

    abstract ERowType getType();

    final void addCell(final ABaseCell p_oCell) {
        assert p_oCell != null;

        p_oCell.setContainingRow(this);

        // Binding to a cell in the same row is rejected, but only when assertions are enabled.
        assert !(p_oCell.getType() == ABaseCell.ECellType.BIND_CELL && ((CInternalCellBind)p_oCell).getBoundCell().getContainingRow() == this)
                : "You cannot bind a cell to another cell in the same row";

        m_oCellList.add(p_oCell);
    }

    /**
     * Throws NoSuchElementException on an empty row.
     */
    final void setFirstCellElement(final Component element) {
        m_oCellList.firstElement().setAttachedElement(element);
    }

    final ABaseCell getFirstCell() {
        return m_oCellList.firstElement();
    }

    /**
     * Matches by identity and removes only the first match. Returning right after the removal
     * avoids a ConcurrentModificationException from the for-each loop.
     */
    final boolean removeCell(final Component element) {
        int iCounter = 0;
        for (ABaseCell cell : m_oCellList) {
            if (cell.getAttachedElement() == element) {
                m_oCellList.removeElementAt(iCounter);
                return true;
            }

            ++iCounter;
        }

        return false;
    }

    /**
     * The row height is the tallest cell minimum; an empty row gives 0.
     */
    int getMinimumHeight() {
        int iHeight = 0;
        for (ABaseCell cell : m_oCellList) {
            int iMinHeight = cell.getMinimumCellHeight();
            if (iMinHeight > iHeight) {
                iHeight = iMinHeight;
            }
        }

        return iHeight;
    }

    int getPreferredHeight() {
        int iHeight = 0;
        for (ABaseCell cell : m_oCellList) {
            int iPrefHeight = cell.getPreferredCellHeight();
            if (iPrefHeight > iHeight) {
                iHeight = iPrefHeight;
            }
        }

        return iHeight;
    }

    /**
     * Clears the cells and the row together, so the next pre-layout starts from the left margin
     * again.
     */
    final void invalidateCellBoundaries() {
        for (ABaseCell cell : m_oCellList) {
            cell.invalidatePreLayout();
        }

        m_bIsCellPreLayoutComplete = false;

        // also invalidate the pre layout information of the row
        invalidatePreLayout();
    }

    /**
     * The pre-layout runs first so every cell has a position and width. Each cell spans the full
     * row height.
     */
    final void layoutCells(final Rectangle p_oRowRect) {
        preLayoutCellBoundaries(p_oRowRect.x, p_oRowRect.width, null);

        Iterator<ABaseCell> oCellIterator = m_oCellList.iterator();
        ABaseCell oCurCell;
        Rectangle oCellRect = new Rectangle();

        while (oCellIterator.hasNext()) {
            oCurCell = oCellIterator.next();

            oCellRect.setBounds(oCurCell.getPreLayoutPosition(), p_oRowRect.y,
                                oCurCell.getPreLayoutSize(), p_oRowRect.height);

            oCurCell.layoutElement(oCellRect);
        }
    }

    /**
     * Lays out cells left to right. With destCell given, stops there and returns its right edge,
     * and later cells are left untouched. Otherwise processes the whole row and returns -1.
     */
    final int preLayoutCellBoundaries(final int p_iLeftMargin,
                                final int p_iAvailableWidth,
                                final ABaseCell destCell) {
        // nothing to do if the calculation is already complete
        if (m_bIsCellPreLayoutComplete) {
            return -1;
        }

        // stop when there is nothing to layout
        if (m_oCellList.size() == 0) {
            m_bIsCellPreLayoutComplete = true;
            return -1;
        }

        Iterator<ABaseCell> oCellIterator = m_oCellList.iterator();
        Vector<IArrangeInfo> oGlueCellList = new Vector<>();
        Vector<IArrangeInfo> oAutoFixedCellList = new Vector<>();
        Vector<IArrangeInfo> oFixedCellList = new Vector<>();

        ABaseCell oCurCell;
        int iWidth, iPreferredWidth;

        // first, track every already layouted cell (if any up to now)
        int iCurrentPos = p_iLeftMargin;

        while (true) {
            // The walk must reach a cell that is not pre-laid-out, or destCell, before the list
            // ends.
            assert(oCellIterator.hasNext());
            oCurCell = oCellIterator.next();

            if (oCurCell.isPreLayouted()) {
                iCurrentPos += oCurCell.getPreLayoutSize();

                // if the target cell is reached, return current pos
                if (oCurCell == destCell) {
                    return iCurrentPos;
                }
            } else {
                break;
            }
        }

        // Width already used by cells that were pre-laid-out earlier.
        iPreferredWidth = iCurrentPos - p_iLeftMargin;

        while (true) {
            // get preferred width
            iWidth = oCurCell.getPreferredCellWidth(iCurrentPos, p_iLeftMargin, p_iAvailableWidth);

            // set preliminary right border aligned
            oCurCell.setPreLayout(iCurrentPos, iWidth);

            // if the target cell is reached, return current pos
            if (oCurCell == destCell) {
                return iCurrentPos + iWidth;
            }

            // Bind cells clear every group, so only cells after the last bind cell can grow or
            // shrink.
            switch (oCurCell.getType()) {
            case AUTO_WIDTH_CELL:
                oAutoFixedCellList.add((CInternalCellAutoWidth) oCurCell);
                break;

            case FIXED_WIDTH_CELL:
                oFixedCellList.add((CInternalCellFixedWidth) oCurCell);
                break;

            case AUTO_GLUE_CELL:
                // the glue cell is only taken into account if it has a
                // visible component attached
                if (oCurCell.getAttachedElement() != null && oCurCell.getAttachedElement().isVisible()) {
                    oGlueCellList.add((CInternalCellAutoGlue) oCurCell);
                }
                break;

            case BIND_CELL:
                // reset all precalculated values
                oGlueCellList.clear();
                oFixedCellList.clear();
                oAutoFixedCellList.clear();
                break;

            case AUTO_WIDTH_BIND_TARGET_CELL:
                // reset all precalculated values
                oGlueCellList.clear();
                oFixedCellList.clear();
                oAutoFixedCellList.clear();
                break;

            default:
                break;
            }

            // update positions
            iPreferredWidth += iWidth;
            iCurrentPos += iWidth;

            if (!oCellIterator.hasNext()) {
                // relayout the cells if spare pixels or too much is in use
                boolean bReLayoutCells = false;

                // if the available width is bigger, then the elements can be
                // rearranged to fill up space if a glue cell is available
                if (p_iAvailableWidth > iPreferredWidth && oGlueCellList.size() > 0) {
                    ArrangeHelper.expandElements(oGlueCellList, p_iAvailableWidth - iPreferredWidth);
                    bReLayoutCells = true;
                }
                // if the available width is smaller, then first the glue cells,
                // then the auto fix cells and then the fix cells shall be
                // shrinked if possible
                else if (p_iAvailableWidth < iPreferredWidth) {
                    int iFewerSpace = iPreferredWidth - p_iAvailableWidth;

                    if (oGlueCellList.size() > 0) {
                        iFewerSpace = ArrangeHelper.shrinkElements(oGlueCellList, iFewerSpace);
                        bReLayoutCells = true;
                    }

                    if (oAutoFixedCellList.size() > 0) {
                        iFewerSpace = ArrangeHelper.shrinkElements(oAutoFixedCellList, iFewerSpace);
                        bReLayoutCells = true;
                    }

                    if (oFixedCellList.size() > 0) {
                        iFewerSpace = ArrangeHelper.shrinkElements(oFixedCellList, iFewerSpace);
                        bReLayoutCells = true;
                    }
                }

                // if a layout change is necessary
                if (bReLayoutCells == true) {
                    // Sizes changed, but the positions are stale; recompute them from the left
                    // margin.
                    iCurrentPos = p_iLeftMargin;
                    oCellIterator = m_oCellList.iterator();

                    while (oCellIterator.hasNext()) {
                        oCurCell = oCellIterator.next();

                        iWidth = oCurCell.getPreLayoutSize();

                        oCurCell.setPreLayout(iCurrentPos, iWidth);

                        iCurrentPos += iWidth;
                    }
                }

                // all cell boundaries are precalculated
                return -1;
            }

            oCurCell = oCellIterator.next();
        }
    }
}
