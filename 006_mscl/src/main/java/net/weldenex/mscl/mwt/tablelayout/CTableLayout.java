package net.weldenex.mscl.mwt.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Sets up a table layout on a container and offers adders for its rows and cells.
 */
public class CTableLayout
{
	/**
	 * Component is abstract, so this empty subclass is the smallest concrete Component that can be
	 * created and put into a cell.
	 */
	public static class CDummyContent extends Component
	{
	}

	/**
	 * The table layout manager.
	 */
	private final CLayoutManager mf_oManager;

	/**
	 * Both adders are inner classes of this instance. They read mf_oManager and mf_oProps only
	 * when called, so by then the constructor has already set the manager.
	 */
	public final CRowAdder addRow = new CRowAdder();
	public final CCellAdder addCell = new CCellAdder();

	/**
	 * The properties to use.
	 */
	public final CCellProps mf_oProps = new CCellProps();


	/**
	 * Creates a new instace of the TableLayout which layouts the contents of the given container.
	 * <p/>
	 * This method uses 0 px for each margins.
	 *
	 * @param p_oLayoutedContainer The container which wants to be layouted.
	 * @return The table layout manager for adding some cells.
	 */
	public static CTableLayout initLayout(Container p_oLayoutedContainer)
	{
		// Zero on all four sides; the margins can be changed later through setMargins.
		return CTableLayout.initLayout(p_oLayoutedContainer, 0, 0, 0, 0);
	}

	/**
	 * Creates a new instace of the TableLayout which layouts the contents of the given container.
	 *
	 * @param p_oLayoutedContainer The container which wants to be layouted.
	 * @param p_iLeftMargin   The size of the left margin.
	 * @param p_iTopMargin    The size of the top margin.
	 * @param p_iRightMargin  The size of the right margin.
	 * @param p_iBottomMargin The size of the bottom margin.
	 * @return The table layout manager for adding some cells.
	 */
	public static CTableLayout initLayout(Container p_oLayoutedContainer, int p_iLeftMargin, int p_iTopMargin, int p_iRightMargin, int p_iBottomMargin)
	{
		// The manager is built for this container and installed on it before the wrapper exists.
		// Every adder call therefore goes to the manager that is actually laying out the
		// container.
		CLayoutManager oLayoutMngr = new CLayoutManager(p_oLayoutedContainer, p_iLeftMargin, p_iTopMargin, p_iRightMargin, p_iBottomMargin);
		p_oLayoutedContainer.setLayout(oLayoutMngr);
		CTableLayout oLayouter = new CTableLayout(oLayoutMngr);

		return oLayouter;
	}


	/**
	 * Sets the margins of the given layout manager.
	 *
	 * @param p_iLeftMargin   The number of pixels between the left edge of the layout and the cells.
	 * @param p_iTopMargin    The number of pixels between the top edge of the layout and the cells.
	 * @param p_iRightMargin  The number of pixels between the right edge of the layout and the cells.
	 * @param p_iBottomMargin The number of pixels between the bottom edge of the layout and the cells.
	 */
	public void setMargins(int p_iLeftMargin, int p_iTopMargin, int p_iRightMargin, int p_iBottomMargin)
	{
		mf_oManager.setMargins(p_iLeftMargin, p_iTopMargin, p_iRightMargin, p_iBottomMargin);
	}


	/**
	 * Sets the manual preffered size of the layout.
	 *
	 * @param p_iWidth  The number of pixels.
	 * @param p_iHeight The number of pixels.
	 */
	public void setPreferredSize(int p_iWidth, int p_iHeight)
	{
		this.setPreferredSize(new Dimension(p_iWidth, p_iHeight));
	}


	/**
	 * Sets the manual preffered size of the layout.
	 *
	 * @param p_oSize The new size.
	 */
	public void setPreferredSize(Dimension p_oSize)
	{
		mf_oManager.setPreferredSize(p_oSize);
	}

	
	/**
	 * Private constructor. You can use this class only for constructing the layout manager.
	 *
	 * @param p_oManager The layout manager set on the container.
	 */
	private CTableLayout(CLayoutManager p_oManager)
	{
		// The constructor is private and only initLayout calls it, so mf_oManager is always a
		// manager already set on a container.
		mf_oManager = p_oManager;
	}


	/**
	 * The "cell adder" class.
	 */
	public final class CCellAdder
	{
		/**
		 * Private constructor
		 */
		private CCellAdder()
		{
		}


		/**
		 * Adds a new cell and the given component to the table which will be automatically bound to another cell which was added to the beginning.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @return The created cell.
		 */
		public ICell AutoBindCell(Component p_oContainedComponent)
		{
			// Overloads without a properties argument all pass the one shared mf_oProps object,
			// not a copy of it.
			return this.AutoBindCell(p_oContainedComponent, mf_oProps);
		}


		/**
		 * Adds a new cell with the specified properties and the given component the table which will be automatically bound to another cell which was added to the beginning.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties   The properties to use.
		 * @return The created cell.
		 */
		public ICell AutoBindCell(Component p_oContainedComponent, CCellProps p_oCellProperties)
		{
			// Each call builds a fresh cell object. The same object is registered with the manager
			// and returned, so it can later be passed to BindCell as a target.
			return this._addNewCell(p_oContainedComponent, new CInternalCellAutoWidthBindTarget(p_oCellProperties));
		}


		/**
		 * Adds a new cell and the given component to the table which will grow with the internal component only.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @return The created cell.
		 */
		public ICell AutoWidthCell(Component p_oContainedComponent)
		{
			return this.AutoWidthCell(p_oContainedComponent, mf_oProps);
		}


		/**
		 * Adds a new cell with the specified properties and the given component to the table which will grow with the internal component only.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties   The properties to use.
		 * @return The created cell.
		 */
		public ICell AutoWidthCell(Component p_oContainedComponent, CCellProps p_oCellProperties)
		{
			return this._addNewCell(p_oContainedComponent, new CInternalCellAutoWidth(p_oCellProperties));
		}


		/**
		 * Adds a new cell and the given component to the table which will have the same width as the rest of the table.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @return The created cell.
		 */
		public ICell AutoGlueCell(Component p_oContainedComponent)
		{
			return this.AutoGlueCell(p_oContainedComponent, mf_oProps);
		}


		/**
		 * Adds a new cell with the specified properties and the given component to the table which will have the same width as the rest of the table.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties   The properties to use.
		 * @return The created cell.
		 */
		public ICell AutoGlueCell(Component p_oContainedComponent, CCellProps p_oCellProperties)
		{
			return this._addNewCell(p_oContainedComponent, new CInternalCellAutoGlue(p_oCellProperties));
		}


		/**
		 * Adds a new cell and the given component to the table which will be bound to another cell's width.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oBindTargetCell   The target cell which is from this edlement's point of cview a super-cell. This means the current cell must be merged.
		 * @return The created cell.
		 */
		public ICell BindCell(Component p_oContainedComponent, ICell p_oBindTargetCell)
		{
			return this.BindCell(p_oContainedComponent, mf_oProps, p_oBindTargetCell);
		}


		/**
		 * Adds a new cell with the specified properties and the given component to the table which will be bound to another cell's width.
		 * <p/>
		 * The minimum width of the component is used current
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties   The properties to use.
		 * @param p_oBindTargetCell   The target cell which is from this edlement's point of cview a super-cell. This means the current cell must be merged.
		 * @return The created cell.
		 */
		public ICell BindCell(Component p_oContainedComponent, CCellProps p_oCellProperties, ICell p_oBindTargetCell)
		{
			// Defaults to false, so the contained component's minimum size still applies.
			return this.BindCell(p_oContainedComponent, p_oCellProperties, p_oBindTargetCell, false);
		}


		/**
		 * Adds a new cell and the given component to the table which will be bound to another cell's width.
		 *
		 * @param p_oContainedComponent        The component which wants to be wrapped up in this cell.
		 * @param p_oBindTargetCell          The target cell which is from this edlement's point of cview a super-cell. This means the current cell must be merged.
		 * @param p_bIgnoreComponentsMinimumWidth The {@value true} means that the current components minimum size is unused. If the other cell isn't high enough, the components will null height.
		 * @return The created cell.
		 */
		public ICell BindCell(Component p_oContainedComponent, ICell p_oBindTargetCell, boolean p_bIgnoreComponentsMinimumWidth)
		{
			return this.BindCell(p_oContainedComponent, mf_oProps, p_oBindTargetCell, p_bIgnoreComponentsMinimumWidth);
		}


		/**
		 * Adds a new cell with the specified properties and the given component to the table which will be bound to another cell's width.
		 *
		 * @param p_oContainedComponent        The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties          The properties to use.
		 * @param p_oBindTargetCell          The target cell which is from this edlement's point of cview a super-cell. This means the current cell must be merged.
		 * @param p_bIgnoreComponentsMinimumWidth The {@value true} means that the current components minimum size is unused. If the other cell isn't high enough, the components will null height.
		 * @return The created cell.
		 */
		public ICell BindCell(Component p_oContainedComponent, CCellProps p_oCellProperties, ICell p_oBindTargetCell, boolean p_bIgnoreComponentsMinimumWidth)
		{
			// ICell has no members, so the target must really be an ABaseCell. A cell not made by
			// these adders fails here with ClassCastException, while null gets through the cast.
			return this._addNewCell(p_oContainedComponent, new CInternalCellBind((ABaseCell)p_oBindTargetCell, p_bIgnoreComponentsMinimumWidth, p_oCellProperties));
		}


		/**
		 * Adds a new cell and the given component to the table which will have the given fixed width.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_iWidth            The width to set.
		 * @return The created cell.
		 */
		public ICell FixedWidthCell(Component p_oContainedComponent, int p_iWidth)
		{
			return this.FixedWidthCell(p_oContainedComponent, mf_oProps, p_iWidth);
		}


		/**
		 * Adds a new cell with the specified properties and the given component the table which will have the given fixed width.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCellProperties   The properties to use.
		 * @param p_iWidth            The width to set.
		 * @return The created cell.
		 */
		public ICell FixedWidthCell(Component p_oContainedComponent, CCellProps p_oCellProperties, int p_iWidth)
		{
			return this._addNewCell(p_oContainedComponent, new CInternalCellFixedWidth(p_iWidth, p_oCellProperties));
		}


		/**
		 * Creates a new cell using the given constructor object.
		 *
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oConstructor      Describes the type and properties of the cell to create.
		 * @return The created cell.
		 * @throws IllegalArgumentException Unknown cell type.
		 */
		public ICell Cell(Component p_oContainedComponent, ACellConstructor p_oConstructor)
		{
			ICell oCell;

			// A null constructor, or a null mf_eType, throws NullPointerException here before any
			// cell is added.
			switch (p_oConstructor.mf_eType)
			{
				case AUTO_WIDTH_BIND_TARGET_CELL:
					oCell = this.AutoBindCell(p_oContainedComponent, p_oConstructor.mf_oProps);
					break;

				case AUTO_WIDTH_CELL:
					oCell = this.AutoWidthCell(p_oContainedComponent, p_oConstructor.mf_oProps);
					break;

				case AUTO_GLUE_CELL:
					oCell = this.AutoGlueCell(p_oContainedComponent, p_oConstructor.mf_oProps);
					break;

				case BIND_CELL:
					// The cast relies on the type field matching the subclass. A BIND_CELL type on
					// another subclass throws ClassCastException.
					ACellConstructor.CCellBind oBindCell = (ACellConstructor.CCellBind)p_oConstructor;
					oCell = this.BindCell(p_oContainedComponent, oBindCell.mf_oProps, oBindCell.mf_oBindTargetCell, oBindCell.mf_bIgnoreComponentsMinimumWidth);
					break;

				case FIXED_WIDTH_CELL:
					// Same rule as above: FIXED_WIDTH_CELL must come with a CCellFixedWidth.
					ACellConstructor.CCellFixedWidth oFixedCell = (ACellConstructor.CCellFixedWidth)p_oConstructor;
					oCell = this.FixedWidthCell(p_oContainedComponent, oFixedCell.mf_oProps, oFixedCell.mf_iWidth);
					break;

				// Reached only by enum constants not listed above, so every new cell type needs
				// its own case here.
				default:
					throw new IllegalArgumentException("Unknown cell type");
			}


			return oCell;
		}


		/**
		 * @param p_oContainedComponent The component which wants to be wrapped up in this cell.
		 * @param p_oCell           The cell which was added to the table.
		 */
		private ICell _addNewCell(Component p_oContainedComponent, ABaseCell p_oCell)
		{
			// The cell is handed to the manager together with its component before being returned,
			// so the caller never holds an unregistered cell.
			mf_oManager.addNewCell(p_oContainedComponent, p_oCell);
			return p_oCell;
		}
	}


	/**
	 * The "row adder" which is responsible for adding new rows to the table.
	 */
	public final class CRowAdder
	{
		/**
		 * Private constructor.
		 */
		private CRowAdder()
		{
		}


		/**
		 * Goes to the next row in the table and makes it non fixed in the vertical level.
		 */
		public void AutoHeightRow()
		{
			// Rows are added to the manager in call order; each call starts a new row.
			mf_oManager.addNewRow(new CInternalRowAutoHeight());
		}


		/**
		 * Goes to the next row in the table and makes it non fixed in the vertical level but also makes the row's height equal to the other rows in the row group (not including
		 * the auto height - not auto glue - rows) .
		 */
		public void AutoGlueRow()
		{
			mf_oManager.addNewRow(new CInternalRowAutoGlue());
		}


		/**
		 * Goes to the next row in the table and makes fixes it to the specified height.
		 *
		 * @param p_iHeight The height to set.
		 */
		public void FixedHeightRow(int p_iHeight)
		{
			mf_oManager.addNewRow(new CInternalRowFixedHeight(p_iHeight));
		}

	}


	/**
	 * Interface for all supported cell.
	 */
	public static interface ICell
	{
	}

}
