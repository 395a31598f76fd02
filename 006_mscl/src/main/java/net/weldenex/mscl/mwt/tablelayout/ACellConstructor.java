package net.weldenex.mscl.mwt.tablelayout;

/**
 * Used by table layout to create cells within rows.
 */
public abstract class ACellConstructor {
    /*package*/ final ABaseCell.ECellType mf_eType;
    /*package*/ final CCellProps mf_oProps;

    /**
     * Neither argument is checked here.
     */
    protected ACellConstructor(final ABaseCell.ECellType p_eType, final CCellProps p_oProps) {
        mf_eType = p_eType;
        mf_oProps = p_oProps;
    }

    /**
     * A cell with a fixed width.
     */
    public static class CCellFixedWidth extends ACellConstructor {

        /*package*/ final int mf_iWidth;

        public CCellFixedWidth(final CCellProps p_oProps, final int p_iWidth) {
            // When the row is too narrow, fixed-width cells shrink last, after glue and auto-width
            // cells.
            super(ABaseCell.ECellType.FIXED_WIDTH_CELL, p_oProps);
            mf_iWidth = p_iWidth;
        }
    }

    /**
     * Binds a component to the size of another component in this table.
     */
    public static class CCellBind extends ACellConstructor {
        /*package*/ final CTableLayout.ICell mf_oBindTargetCell;
        /*package*/ final boolean mf_bIgnoreComponentsMinimumWidth;

        /**
         * @param p_oProps Cell properties.
         * @param p_oBindTargetCell The other cell to bind to.
         * @param p_bIgnoreComponentsMinimumWidth Whether the minimum width of the component is ignored.
         */
        public CCellBind(final CCellProps p_oProps, final CTableLayout.ICell p_oBindTargetCell,
                         final boolean p_bIgnoreComponentsMinimumWidth) {
            // Must not target a cell in the same row. In its row it clears the grow and shrink
            // groups, so cells before it never stretch or shrink.
            super(ABaseCell.ECellType.BIND_CELL, p_oProps);
            mf_oBindTargetCell = p_oBindTargetCell;
            mf_bIgnoreComponentsMinimumWidth = p_bIgnoreComponentsMinimumWidth;
        }
    }

    /**
     * A cell with automatic width that other cells can be bound to.
     */
    public static class CCellAutoBind extends ACellConstructor {
        public CCellAutoBind(final CCellProps p_oProps) {
            // Like a bind cell, this type resets its row's grow and shrink groups.
            super(ABaseCell.ECellType.AUTO_WIDTH_BIND_TARGET_CELL, p_oProps);
        }
    }

    /**
     * The cell takes up the spare space of the row.
     */
    public static class CCellAutoGlue extends ACellConstructor {
        /**
         * Cell width is controlled by container.
         */
        public CCellAutoGlue(final CCellProps p_oProps) {
            // Only glue cells receive spare row width, and a glue cell without a visible component
            // is skipped.
            super(ABaseCell.ECellType.AUTO_GLUE_CELL, p_oProps);
        }
    }

    /**
     * A cell whose width follows the preferred width of its component.
     */
    public static class CCellAutoWidth extends ACellConstructor {
        /**
         * Cell width is controlled by container.
         */
        public CCellAutoWidth(final CCellProps p_oProps) {
            super(ABaseCell.ECellType.AUTO_WIDTH_CELL, p_oProps);
        }
    }
}
