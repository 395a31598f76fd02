/*
 * Shows a set of dockable tabs as one tab bar above a single content area. Tabs are kept in two
 * orders: insertion order in mf_oTabs, used for left-to-right placement, and a most-recently-used
 * stack whose head is the current tab. arrangeTabBar walks the stack to decide which tabs fit,
 * then lays those out in insertion order and hides the rest behind the overflow widget. It stores
 * the bar size and toolbar placement in fields that painting and content sizing read afterwards.
 * Only the current tab's content panel and toolbar are child components at any time, and
 * _changeFocusedTab swaps them.
 */
package net.weldenex.mscl.mwt.dockpane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;
import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusListener;

class CTabView extends AView {
    /**
     * Smallest width that still holds one minimum-width tab, the 8-pixel controls area and the
     * 28-pixel overflow widget.
     */
    private static final int MIN_WIDTH = CTab.MIN_TAB_WIDTH + _getTabControlsWidth() + 28;
    
    private final Vector<CTab> mf_oTabs;
    private final CTabOverflowWidget mf_oTabOverflowWidget;
    /**
     * Width is the summed width of the tabs left visible, and height is the tallest tab or toolbar
     * plus 2. Both are recomputed by arrangeTabBar, and paintComponent and _getContentRect use
     * them.
     */
    private final Dimension mf_oTabBarSize = new Dimension(0, 18);
    /**
     * Its head is the current tab. Most methods below call getFirst on it, so they need at least
     * one tab.
     */
    private final CRecentStack mf_oRecentStack;
    /**
     * Set and cleared by _focusRefresh, and reset when the last tab is removed.
     */
    private boolean m_bIsFocused = false;
    /**
     * True when the current tab's toolbar does not fit beside the tabs and gets its own row under
     * the tab bar. arrangeTabBar sets it and _getSpaceBelowTabbar reads it.
     */
    private boolean m_bPushToolbarDown = false;
    
    
    CTabView(final boolean p_bIsMainView) {
        // Starts from the default 18-pixel bar, so the minimum height is 19 until the first
        // arrangeTabBar.
        super(p_bIsMainView, _calcMinimumSize(18));
        
        mf_oTabs = new Vector<CTab>();
        mf_oRecentStack = new CRecentStack();
        // The widget gets the same Vector, so it sees tab additions and removals without being
        // told.
        mf_oTabOverflowWidget = new CTabOverflowWidget(mf_oTabs);
        
        add(mf_oTabOverflowWidget);
    }
    
    
    private static Dimension _calcMinimumSize(final int p_iTabbarHeight) {
        return new Dimension(MIN_WIDTH, p_iTabbarHeight + 1);
    }
    
    /**
     * Returns the height of the extra toolbar row. It is zero when there are no tabs, when the
     * current tab has no toolbar, or when that toolbar stays in the tab bar row.
     */
    private int _getSpaceBelowTabbar() {
        if(mf_oRecentStack.getLength() == 0)
            return 0;
        
        final CToolbar oToolbar = mf_oRecentStack.getFirst().getTab().getToolbar();
        
        if(oToolbar != null && m_bPushToolbarDown)
            return oToolbar.getPreferredSize().height;
        else
            return 0;
    }
    
    @Override
    void addTab(final ADockableTab p_oTab) {
        // The new tab goes last in both orders. _changeFocusedTab then moves it to the head of the
        // stack, adds its content panel and rearranges the bar.
        final CTab oNewTab = new CTab(p_oTab);
        
        mf_oTabs.add(oNewTab);
        mf_oRecentStack.add(oNewTab);
        add(oNewTab);
        
        _changeFocusedTab(oNewTab, true);
    }
    
    private static int _getTabControlsWidth() {
        return 8;
    }
    
    
    /**
     * Lays the bar out in two passes. The first pass walks the stack most-recent-first and accepts
     * tabs while their widths fit. It stops at the first tab that does not fit, even if a later,
     * smaller one would. The second pass places the accepted tabs in insertion order.
     */
    public void arrangeTabBar() {
        if(mf_oTabs.size() == 0) {
            mf_oTabOverflowWidget.setVisible(false);
            return;
        }
        
        final Rectangle oWindowRect = getBounds();
        if(oWindowRect.width <= 0 || oWindowRect.height <= 0)
            return;
        
        final CTab oMostRecentTab = mf_oRecentStack.getFirst();
        // Space left for tabs after the controls area and the overflow widget. A 300-pixel-wide
        // view gives 300 - 8 - 28 = 264.
        final int iRightLimit = oWindowRect.width - _getTabControlsWidth() - 28;
        final CToolbar oCurTabToolbar = oMostRecentTab.getTab().getToolbar();
        int iTabToolbarWidth = 0;
        CTab oLastVisibleTab = null;
        int iRemainingVisibleTabs = 0;
        boolean bCheckVisibility = true;
        
        mf_oTabBarSize.width = 0;
        mf_oTabBarSize.height = 18;
        
        if(oCurTabToolbar != null)
            iTabToolbarWidth = oCurTabToolbar.getPreferredSize().width;
        
        m_bPushToolbarDown = false;
        
        mf_oRecentStack.resetIterator();
        
        while(mf_oRecentStack.hasNextElement()) {
            final CTab oCurTab = mf_oRecentStack.doIteration();
            final Dimension oTabSize = oCurTab.getPreferredSize();
            
            if(bCheckVisibility) {
                // While the toolbar shares the row, tabs get iRightLimit minus the toolbar width.
                // Example: limit 264, toolbar 100, 150 pixels already used and a 40-pixel tab. 190
                // exceeds 164, but it is within 264. If at most three tabs are accepted so far,
                // the toolbar moves down and the tab still counts; otherwise accepting stops.
                if(mf_oTabBarSize.width + oTabSize.width > iRightLimit - (m_bPushToolbarDown ? 0 : iTabToolbarWidth)) {
                    if(!m_bPushToolbarDown && iRemainingVisibleTabs <= 3 && mf_oTabBarSize.width + oTabSize.width <= iRightLimit) {
                        m_bPushToolbarDown = true;
                    } else
                        bCheckVisibility = false;
                }
                
                if(bCheckVisibility) {
                    oLastVisibleTab = oCurTab;
                    iRemainingVisibleTabs++;
                    mf_oTabBarSize.width += oTabSize.width;
                }
            }
            
            // Every NEXT_TO_CURRENT mark is cleared here, and the second pass gives it back to the
            // tab left of the current one.
            if(oCurTab.getState() == CTab.ETabState.NEXT_TO_CURRENT)
                oCurTab.setState(CTab.ETabState.NORMAL);
            
            // The height considers all tabs and their toolbars, visible or not, so the bar does
            // not change height when a different tab becomes current.
            if(oTabSize.height > mf_oTabBarSize.height)
                mf_oTabBarSize.height = oTabSize.height;
            if(oCurTab.getTab().getToolbar() != null) {
                final Dimension oToolbarSize = oCurTab.getTab().getToolbar().getPreferredSize();
                
                if(oToolbarSize.height > mf_oTabBarSize.height)
                    mf_oTabBarSize.height = oToolbarSize.height;
            }
        }
        
        mf_oTabBarSize.height += 2;
        setMinimumSize(_calcMinimumSize(mf_oTabBarSize.height));
        
        // Not even the current tab fits. It alone is shown, stretched to iRightLimit, and the
        // overflow widget sits right after it. The bar width stays 0 here, so the frame line
        // starts at x = 0.
        if(oLastVisibleTab == null) {
            for(int x = 0; x < mf_oTabs.size(); x++)
                mf_oTabs.get(x).setVisible(false);
            
            oMostRecentTab.setBounds(0, 0, iRightLimit, mf_oTabBarSize.height);
            oMostRecentTab.setVisible(true);
            mf_oTabOverflowWidget.setBounds(iRightLimit, 1, 28, mf_oTabBarSize.height - 2);
            mf_oTabOverflowWidget.updateOverflowCount();
            mf_oTabOverflowWidget.setVisible(true);
        } else {
            CTab oPrevVisibleTab = null;
            int iTabOverflowCount = 0;
            int iCurXPos = 0;
            
            // For each tab in insertion order, scan the stack from its head. Reaching the tab
            // before oLastVisibleTab means it was accepted. Example: stack C,A,B,D with last
            // visible A and tab order A,B,C,D. A and C are shown; B and D are hidden, giving an
            // overflow count of 2.
            for(int x = 0; x < mf_oTabs.size(); x++) {
                final CTab oCurTab = mf_oTabs.get(x);
                
                if(iRemainingVisibleTabs > 0) {
                    final int iCurTabWidth = oCurTab.getPreferredSize().width;
                    CTab oCurRecentTab;
                    
                    mf_oRecentStack.resetIterator();
                    
                    do {
                        oCurRecentTab = mf_oRecentStack.doIteration();
                        
                        if(oCurRecentTab == oCurTab) {
                            oCurTab.setBounds(iCurXPos, 0, iCurTabWidth, mf_oTabBarSize.height);
                            oCurTab.setVisible(true);
                            iRemainingVisibleTabs--;
                            iCurXPos += iCurTabWidth;
                            
                            // Marks the visible tab directly left of the current or focused one.
                            if((oCurTab.getState() == CTab.ETabState.FOCUSED || oCurTab.getState() == CTab.ETabState.CURRENT) && oPrevVisibleTab != null)
                                oPrevVisibleTab.setState(CTab.ETabState.NEXT_TO_CURRENT);
                            oPrevVisibleTab = oCurTab;
                            break;
                        } else if(oCurRecentTab == oLastVisibleTab) {
                            oCurTab.setVisible(false);
                            iTabOverflowCount++;
                            break;
                        }
                    } while(true);
                } else {
                    oCurTab.setVisible(false);
                    iTabOverflowCount++;
                }
            }
            
            if(iTabOverflowCount == 0)
                mf_oTabOverflowWidget.setVisible(false);
            else {
                // The widget sits right after the last visible tab, at the summed width of the
                // visible tabs.
                mf_oTabOverflowWidget.setBounds(mf_oTabBarSize.width, 1, 28, mf_oTabBarSize.height - 2);
                mf_oTabOverflowWidget.updateOverflowCount();
                mf_oTabOverflowWidget.setVisible(true);
            }
            
            if(oCurTabToolbar != null) {
                final Dimension oToolbarSize = oCurTabToolbar.getPreferredSize();
                
                // A pushed-down toolbar is right-aligned 3 pixels from the edge, just below the
                // bar. Otherwise it sits in the bar row, left of the controls area.
                if(m_bPushToolbarDown)
                    oCurTabToolbar.setBounds(oWindowRect.width - oToolbarSize.width - 3, mf_oTabBarSize.height + 2, oToolbarSize.width, oToolbarSize.height);
                else
                    oCurTabToolbar.setBounds(oWindowRect.width - _getTabControlsWidth() - oToolbarSize.width - 1, 1, oToolbarSize.width, oToolbarSize.height);
                oCurTabToolbar.validate();
            }
            _fitFocusedContentPanel();
        }
    }
    
    @Override
    protected void paintComponent(final Graphics2D p_oDC) {
        int iContentYPos = 0;
        final int iWidth = getWidth();
        final int iHeight = getHeight();
        final int iSpaceBelowTabbar = _getSpaceBelowTabbar();
        
        final GeneralPath oFrameShape = new GeneralPath();

        
        p_oDC.setColor(DockPaneGfxFactory.BACKGROUND_COLOR);       // fill entire area with background color
        p_oDC.fillRect(0, 0, iWidth, iHeight);
        
        // With no tabs, the outline also rises up the left side around a rounded top-left corner.
        // With tabs, it starts where the visible tabs end.
        if(mf_oTabs.size() == 0) {
            oFrameShape.moveTo(0.0f, mf_oTabBarSize.height - 1);
            oFrameShape.lineTo(0.0f, DockPaneGfxFactory.TABVIEW_CURVE_SIZE);
            oFrameShape.append(DockPaneGfxFactory.createRoundedCorner(0, 0, true, true), true);
        } else
            oFrameShape.moveTo(mf_oTabBarSize.width, 0);
        
        oFrameShape.lineTo(iWidth - DockPaneGfxFactory.TABVIEW_CURVE_SIZE - 1, 0);
        oFrameShape.append(DockPaneGfxFactory.createRoundedCorner(iWidth - DockPaneGfxFactory.TABVIEW_CURVE_SIZE - 1, 0, false, true),
                           true);
        oFrameShape.lineTo(iWidth - 1, mf_oTabBarSize.height);
        p_oDC.setColor(DockPaneGfxFactory.FRAME_COLOR);
        p_oDC.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        p_oDC.draw(oFrameShape);
        p_oDC.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        iContentYPos = mf_oTabBarSize.height;
        p_oDC.drawRect(0, iContentYPos - 1, iWidth - 1, iHeight - iContentYPos);
        if(iSpaceBelowTabbar != 0) {
            // The separator lies below the toolbar row, plus the 2-pixel gap that _getContentRect
            // leaves.
            iContentYPos += iSpaceBelowTabbar + 2;
            p_oDC.drawLine(0, iContentYPos, iWidth - 1, iContentYPos);
        }
        
        p_oDC.setColor(DockPaneGfxFactory.FOCUSED_FRAME_COLOR);
        p_oDC.drawRect(1, mf_oTabBarSize.height, iWidth - 2 - 1, iHeight - mf_oTabBarSize.height - 2);
        p_oDC.drawRect(2, mf_oTabBarSize.height + 1, iWidth - 4 - 1, iHeight - mf_oTabBarSize.height - 4);
    }
    
    @Override
    protected void layoutContainer() {
        if(mf_oTabs.size() == 0)
            return;
        
        arrangeTabBar();
        // arrangeTabBar fits the panel only when some tab is visible, so this call also covers the
        // stretched-tab case.
        _fitFocusedContentPanel();
    }
    
    
    /**
     * Sizes the current tab's content panel to the area under the bar and lets it lay out its
     * children.
     */
    private void _fitFocusedContentPanel() {
        final JPanel oFocusedContentPanel = mf_oRecentStack.getFirst().getTab().getContentPanel();
        
        oFocusedContentPanel.setBounds(_getContentRect());
        oFocusedContentPanel.validate();
    }
    
    private Rectangle _getContentRect() {
        // Insets by the 3-pixel border. Example: a 300x200 view with a 20-pixel bar and no toolbar
        // row gives (3, 22, 294, 175). A 24-pixel toolbar row shifts it to y = 47, height 150.
        final Rectangle oNewBounds = new Rectangle(getSize());
        final int iSpaceBelowToolbar = _getSpaceBelowTabbar();
        
        oNewBounds.x = 3;
        oNewBounds.y = mf_oTabBarSize.height + 2;
        oNewBounds.width -= 6;
        oNewBounds.height -= 5 + mf_oTabBarSize.height;
        if(iSpaceBelowToolbar != 0) {
            oNewBounds.y += 1 + iSpaceBelowToolbar;
            oNewBounds.height -= 1 + iSpaceBelowToolbar;
        }
        
        return oNewBounds;
    }
    
    public void changeFocusedTab(final CTab p_oNewFocusedTab) {
        _changeFocusedTab(p_oNewFocusedTab, true);
    }
    
    // the focus is given always to tab content panel - repainting is made using m_bIsFocused
    private void _changeFocusedTab(final CTab p_oNewFocusedTab, final boolean p_bRearrangeTabs) {
        CTab oPrevFocusedTab = null;
        
        assert p_oNewFocusedTab == null || mf_oRecentStack.getLength() > 0;
        
        // A FOCUSED tab is already the head, so nothing changes. A CURRENT tab passes through, and
        // the check at the demotion step keeps its panel in place.
        if(p_oNewFocusedTab != null && p_oNewFocusedTab.getState() == CTab.ETabState.FOCUSED) {
            assert p_oNewFocusedTab == mf_oRecentStack.getFirst();
            return;
        }
        
        if(mf_oRecentStack.getLength() > 0)
            oPrevFocusedTab = mf_oRecentStack.getFirst();
        
        if(p_oNewFocusedTab != null) {
            final ADockableTab oTab = p_oNewFocusedTab.getTab();
            
            mf_oRecentStack.moveToFront(p_oNewFocusedTab);
            p_oNewFocusedTab.setState(CTab.ETabState.CURRENT);
            _fitFocusedContentPanel();
            
            // A parent already set means the panel is attached, so it is not added twice.
            if(oTab.getContentPanel().getParent() == null) {
                add(oTab.getContentPanel());
                if(oTab.getToolbar() != null)
                    add(oTab.getToolbar());
            }
            
            final CDockPane oDockPane = getDockPane();
            if(oDockPane != null)
                oDockPane.setMostRecentTab(p_oNewFocusedTab.getTab());
            // Gives keyboard focus to the new tab's content panel, which is now the head of the
            // stack.
            requestFocusOnContentPanel();
        }
        // Skipped when the same tab is reselected, so its panel is not removed.
        if(oPrevFocusedTab != null && oPrevFocusedTab != p_oNewFocusedTab) {
            final ADockableTab oTab = oPrevFocusedTab.getTab();
            
            oPrevFocusedTab.setState(CTab.ETabState.NORMAL);
            assert oTab.getContentPanel().getParent() == this;
            remove(oTab.getContentPanel());
            if(oTab.getToolbar() != null)
                remove(oTab.getToolbar());
        }
        
        validate();
        if(p_bRearrangeTabs)
            arrangeTabBar();
    }
    
    void requestFocusOnContentPanel() {
        FocusManager.focusComponent(mf_oRecentStack.getFirst().getTab().getContentPanel());
    }
    
    public void removeAllTabs() {
        // Always takes index 0, because each removal shifts the Vector down.
        while(mf_oTabs.size() > 0)
            removeTab(mf_oTabs.get(0));
    }
    
    /**
     * If the removed tab is current, focus first moves to its right neighbour in tab order, or to
     * the left one if it is last. This happens while the tab is still in both lists. Example: with
     * A,B,C, removing current C selects B, and removing current A selects B. A sole tab passes
     * null, which detaches its panel.
     */
    public void removeTab(final CTab p_oTab) {
        int iCurTab = 0;
        
        while(iCurTab < mf_oTabs.size() && mf_oTabs.get(iCurTab) != p_oTab)
            iCurTab++;
        
        final CDockPane oDockPane = getDockPane();
        if(oDockPane != null)
            oDockPane.removeFromRecentList(p_oTab.getTab());
        
        if(p_oTab == mf_oRecentStack.getFirst()) {
            if(mf_oTabs.size() > 1) {
                if(iCurTab == mf_oTabs.size() - 1)
                    _changeFocusedTab(mf_oTabs.get(iCurTab - 1), false);
                else
                    _changeFocusedTab(mf_oTabs.get(iCurTab + 1), false);
            } else
                _changeFocusedTab(null, false);
        }
        
        mf_oTabs.remove(iCurTab);
        // Throws IllegalArgumentException if the tab is not in the stack.
        mf_oRecentStack.remove(p_oTab);
        remove(p_oTab);
        arrangeTabBar();
        repaint();
        
        if(mf_oTabs.size() == 0)
            m_bIsFocused = false;
    }
    
    public boolean acceptClick(final MouseEvent p_oEvent) {
        return true;
    }

    /**
     * On loss, the head drops to CURRENT. On gain, the dock pane is told the most recent tab.
     * Focus that landed on the view itself is passed on to the content panel before the head
     * becomes FOCUSED.
     */
    public void focusChanged(
            final Component p_oNowFocusedComponent, final Component p_oPrevFocusedComponent, final IFocusListener.EState p_eState) {
        if(p_eState == IFocusListener.EState.LOST)
            _focusRefresh(false);
        else {
            if(mf_oTabs.size() != 0) {
                final ADockableTab oTab = mf_oRecentStack.getFirst().getTab();
                getDockPane().setMostRecentTab(oTab);
                if(p_oNowFocusedComponent == this)
                    FocusManager.focusComponent(oTab.getContentPanel());
            }
            _focusRefresh(true);
        }
    }
    
    /**
     * Repaints only when the head's state or the focus flag actually changes.
     */
    private void _focusRefresh(final boolean p_bGainedFocus) {
        boolean bNeedRepaint = false;
        
        if(mf_oTabs.size() != 0) {
            final CTab.ETabState eState = (p_bGainedFocus) ? CTab.ETabState.FOCUSED : CTab.ETabState.CURRENT;
            final CTab oMostRecendTab = mf_oRecentStack.getFirst();
            
            if(oMostRecendTab.getState() != eState) {
                mf_oRecentStack.getFirst().setState(eState);
                bNeedRepaint = true;
            }
        }
        
        if(m_bIsFocused != p_bGainedFocus) {
            m_bIsFocused = p_bGainedFocus;
            bNeedRepaint = true;
        }
        if(bNeedRepaint)
            repaint();
    }
    
    @Override
    boolean isOnlyOneTabLeft() {
        return mf_oTabs.size() == 1;
    }
    
    
    /**
     * Most-recent-first list with one shared iterator, so only one walk can be active at a time.
     * Any add, remove or move after resetIterator makes the next doIteration throw
     * ConcurrentModificationException.
     */
    private class CRecentStack {
        // fast manipulation in both directions because of LinkedList - bad access time on the other hand
        private LinkedList<CTab> m_oStack;
        
        private ListIterator<CTab> m_oCurPos;
        
        
        CRecentStack() {
            m_oStack = new LinkedList<CTab>();
            m_oCurPos = null;
        }
        
        
        /**
         * New tabs enter as least recent.
         */
        final void add(final CTab p_oTab) {
            m_oStack.addLast(p_oTab);
        }
        
        /**
         * Matches by identity rather than equals. It throws if the tab is absent, and moveToFront
         * relies on that too.
         */
        void remove(final CTab p_oTab) {
            for(int x = 0; x < m_oStack.size(); x++)
                if(m_oStack.get(x) == p_oTab) {
                    m_oStack.remove(x);
                    return;
                }
            
            throw new IllegalArgumentException("tab is not in list");
        }
        
        final void moveToFront(final CTab p_oTab) {
            remove(p_oTab);
            m_oStack.addFirst(p_oTab);
        }
        
        /**
         * LinkedList throws NoSuchElementException here when the list is empty.
         */
        final CTab getFirst() {
            return m_oStack.getFirst();
        }
        
        /**
         * Index follows recency, with 0 being the current tab.
         */
        final CTab getTabAt(final int p_iIndex) {
            return m_oStack.get(p_iIndex);
        }
        
        final int getLength() {
            return m_oStack.size();
        }
        
        final void resetIterator() {
            m_oCurPos = m_oStack.listIterator();
        }
        
        final boolean hasNextElement() {
            return m_oCurPos.hasNext();
        }
        
        final CTab doIteration() {
            return m_oCurPos.next();
        }
    }

    /**
     * @see net.weldenex.mscl.mwt.dockpane.AView#getFocusedTab()
     */
    @Override
    ADockableTab getFocusedTab() {
        // Returns a tab only while the head is FOCUSED. A merely CURRENT head and an empty view
        // both yield null.
        final CTab oMostRecentTab = mf_oRecentStack.getLength() > 0 ? mf_oRecentStack.getFirst() : null;
        
        if(oMostRecentTab != null && oMostRecentTab.getState() == CTab.ETabState.FOCUSED)
            return oMostRecentTab.getTab();
        
        return null;
    }
}
