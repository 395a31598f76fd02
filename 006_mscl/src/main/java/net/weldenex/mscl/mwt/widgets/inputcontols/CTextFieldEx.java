package net.weldenex.mscl.mwt.widgets.inputcontols;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.weldenex.mscl.ErrorSound;

/**
 * This is an extended JTextField.<br>
 * This extended class supports the additional function ON TOP:
 * <ul>
 * <li>This Textfield can have a max length of characters. If there is no maxlength set, so there
 * is no limit. You can set the length with method {@link #setMaxTextLength(int)}.
 * The end of the text will be cut if it has more chars than the limit. Additionally there is a
 * beep as soon as the text size is bigger than the limit.</li>
 * </ul>
 */

@SuppressWarnings("serial")
public class CTextFieldEx extends JTextField
{
	public CTextFieldEx()
	{
		super();
	}

	public CTextFieldEx(String p_strText)
	{
		super(p_strText);
	}

	public CTextFieldEx(int p_iColumns)
	{
		super(p_iColumns);
	}

	public CTextFieldEx(String p_strText, int p_iColumns)
	{
		super(p_strText, p_iColumns);
	}

	/**
	 * The document type is fixed so the max length methods can cast getDocument(). A null document
	 * makes JTextField call createDefaultModel.
	 */
	public CTextFieldEx(CLimitTextLengthDoc p_oDoc, String p_strText, int p_iColumns)
	{
		super(p_oDoc, p_strText, p_iColumns);
	}
	
	/**
	 * Sets the max length of the text field. If length is 0 or less there is no limit.
	 * 
	 * @param p_iMaxLength Max. length
	 */
	public void setMaxTextLength(int p_iMaxLength)
	{
		((CLimitTextLengthDoc)getDocument()).setMaxTextLength(p_iMaxLength);
	}

	/**
	 * Returns the max length of the text field. If length is 0 or less there is no limit.
	 * 
	 * @return Max. length
	 */
	public int getMaxTextLength()
	{
		// Throws ClassCastException if another Document type was set through the deprecated
		// setDocument.
		return ((CLimitTextLengthDoc)getDocument()).getMaxTextLength();
	}
	

	public void setDocument(CLimitTextLengthDoc p_oDoc)
	{
		super.setDocument(p_oDoc);
	}

	/**
	 * Any document other than CLimitTextLengthDoc makes getMaxTextLength and setMaxTextLength
	 * throw ClassCastException.
	 */
	@Deprecated
	public void setDocument(Document p_oDoc)
	{
		super.setDocument(p_oDoc);
	}

	
	/**
	 * This method is called by JTextField (or its subclasses) if there is no Document given
	 * by initialization, so load our own CLimitTextLengthDoc.
	 */
	@Override
	protected Document createDefaultModel()
	{
		return new CLimitTextLengthDoc();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// INNER CLASS
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Document with limited number of characters. This document can be used to set the maximum of
	 * chars as desired.
	 */
	public static class CLimitTextLengthDoc extends PlainDocument
	{
		/**
		 * Zero or negative means no limit. Changing the limit does not shorten existing text; only
		 * later inserts are trimmed.
		 */
		private int m_iLimit = 0;

		public final void setMaxTextLength(int p_iLimit)
		{
			m_iLimit = p_iLimit;
		}
		
		public final int getMaxTextLength()
		{
			return m_iLimit;
		}
		

		@Override
		public void insertString(int p_iOffs, String p_strString, AttributeSet p_oAttribs)
															throws BadLocationException
		{
			// A null insert is ignored, so no limit check and no beep happen.
			if (p_strString == null)
				return;

			// The text is inserted first, and the overflow is cut from the end of the document.
			// With limit 5 and "abcde", inserting "XY" at offset 1 gives "aXYbc".
			super.insertString(p_iOffs, p_strString, p_oAttribs);
			
			if (m_iLimit <= 0)
				return;

			int iLength = getLength();
			if (iLength > m_iLimit)
			{
				// The trim is a separate edit, so document listeners see an insert followed by a
				// remove.
				remove(m_iLimit, (iLength - m_iLimit));

				// Beeps once for each insert that had to be trimmed.
				ErrorSound.play();
			}
		}
	}
}
