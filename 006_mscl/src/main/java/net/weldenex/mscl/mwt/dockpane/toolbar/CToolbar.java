/*
 * Lays out flat buttons and vertical separators left to right in one auto-height row, and reports
 * a fixed size computed from them. Every add goes through _addElement, which records a
 * CToolbarElement wrapper and adds a layout cell, so the list and the cells stay in the same
 * order. Minimum, preferred and maximum size all return the same computed value.
 */
package net.weldenex.mscl.mwt.dockpane.toolbar;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.weldenex.mscl.mwt.tablelayout.ACellConstructor;
import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;
import net.weldenex.mscl.mwt.widgets.button.CFlatButton;

public class CToolbar extends JPanel
{
	private Vector<CToolbarElement> m_oElementList = new Vector<CToolbarElement>();
	private final CTableLayout mf_oLayoutManager;


	public CToolbar()
	{
		mf_oLayoutManager = CTableLayout.initLayout(this);

		mf_oLayoutManager.addRow.AutoHeightRow();
		mf_oLayoutManager.mf_oProps.setMargin(0, 0, 3, 0);
	}

	public void addButton(CFlatButton p_oButton)
	{
		// A null tooltip makes the wrapper clear any tooltip on the button.
		this.addButton(p_oButton, null);
	}

	public void addButton(CFlatButton p_oButton, String p_strTooltip)
	{
		CCellProps oProps = new CCellProps();
		oProps.setMargin(0, 0, 1, 0);

		this._addElement(p_oButton, p_strTooltip, new ACellConstructor.CCellAutoWidth(oProps));
	}

	public void addSeparator()
	{
		CCellProps oProps = new CCellProps(CCellProps.AX.center, CCellProps.AY.maximized);
		oProps.setMargin(1, 0, 4, 0);

		this._addElement(new JSeparator(SwingConstants.VERTICAL), null, new ACellConstructor.CCellAutoWidth(oProps));

	}

	private void _addElement(JComponent p_oComponent, String p_strToolTip, ACellConstructor p_oCell)
	{
		m_oElementList.add(new CToolbarElement(p_oComponent, p_strToolTip));
		mf_oLayoutManager.addCell.Cell(p_oComponent, p_oCell);
	}


	/**
	 * Sets the minimum size of this component to the preferred size
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}

	/**
	 * The Preferred size of a Toolbar is definitely set by it's components.
	 * Therefore it is calculated by the components preferred size
	 */
	@Override
	public Dimension getPreferredSize()
	{
		int iMaxHeight = 0;
		int iWidth = 0;

		for(int x=0, iLength = m_oElementList.size(); x<iLength; x++)
		{
			CToolbarElement oElement = m_oElementList.get(x);
			JComponent oComponent = oElement.getElement();

			// Separators are left out of the height, so an empty toolbar or one with only
			// separators reports height 0.
			if(!(oComponent instanceof JSeparator))
			{
				int iHeight = oElement.getHeight();
				if(iHeight > iMaxHeight)
					iMaxHeight = iHeight;
			}

			iWidth += m_oElementList.get(x).getWidth();


			// The extra widths match the cell margins set above: 0 plus 1 for a button, 1 plus 4
			// for a separator; e.g. a 20-wide button and a 2-wide separator give 21 + 7 = 28.
			if(oComponent instanceof  CFlatButton)
				iWidth += 1;
			else if(oComponent instanceof JSeparator)
				iWidth += 5;
			else
				iWidth += 3;
		}

		return new Dimension(iWidth, iMaxHeight);
	}

	@Override
	public Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}
}
