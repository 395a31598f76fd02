package net.weldenex.mscl.mwt.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Component which displays a link with underlines.
 */
public class CLinkText extends JLabel
{
	/**
	 * A listener for clicks on the link text.
	 */
	public interface IClickListener
	{
		/**
		 * @param p_oSource The clicked link text.
		 */
        void clickPerformed(CLinkText p_oSource);
	}
	
	/**
	 * The color which is set to the link text.
	 */
	private static final Color HYPERLINK_COLOR = Color.BLUE;
	
	/**
	 * The listener which is currently is set. Null means none.
	 */
	private IClickListener m_oListener = null;
	
	
	/**
	 * @param p_strText The text to show underlined.
	 */
	public CLinkText(String p_strText)
	{
		// The html prefix makes JLabel render the text as HTML. p_strText is inserted as is, so
		// characters such as < are read as markup.
		super(String.format("<html><u>%s</u>", p_strText));
		
		super.setForeground(CLinkText.HYPERLINK_COLOR);
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		super.addMouseListener(new CMouseListener());
	}
	
	
	/**
	 * @param p_oListener The listener to notify on clicks. Null means none.
	 */
	public void setListener(IClickListener p_oListener)
	{
		m_oListener = p_oListener;
	}


	/**
	 * Icons are not supported; this call is ignored.
	 */
	@Override
	@Deprecated
	public void setIcon(Icon p_icon)
	{
	}
	
	
	/**
	 * Mouse listener which listens for clicks on the link text.
	 */
	private class CMouseListener extends MouseAdapter
	{
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent p_e)
		{
			// Reacts to a click with any mouse button. With no listener set, the click is ignored.
			if (CLinkText.this.m_oListener !=  null)
				CLinkText.this.m_oListener.clickPerformed(CLinkText.this);
		}
	}
}
