/*
 * Abstract text field that joins the invalid-content mechanism by acting as both the control and
 * its own wrapper. The constructors register the field with InvalidContentNotifier together with
 * its last valid text. The parameterless evaluateContent forwards with EEvalType.OTHER to the
 * type-taking overload, which subclasses must implement. highlightControl switches between the
 * highlight colour and the background captured at construction. restoreContent writes a saved
 * String back into the field.
 */
package net.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;

@SuppressWarnings("nls")
public abstract class AValidatingTextField extends CTextFieldEx implements IInvalidableCtrl,
																						IInvalidableCtrlWrapper
{
	private Color m_oDefaultBGColor;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public AValidatingTextField(boolean p_bAutoRestoreLastValidValue)
	{
		this(null, 0, p_bAutoRestoreLastValidValue, true);
	}

	public AValidatingTextField(String p_strText, boolean p_bAutoRestoreLastValidValue,
								boolean p_bIsTextValid)
	{
		this(p_strText, 0, p_bAutoRestoreLastValidValue, p_bIsTextValid);
	}
	
	public AValidatingTextField(int p_iColumns, boolean p_bAutoRestoreLastValidValue)
	{
		this(null, p_iColumns, p_bAutoRestoreLastValidValue, true);
	}
	public AValidatingTextField(String p_strText, int p_iColumns,
								boolean p_bAutoRestoreLastValidValue, boolean p_bIsTextValid)
	{
		// Passing a null document makes JTextField call createDefaultModel. That gives the field a
		// CLimitTextLengthDoc, which setMaxTextLength depends on.
		super(null,	// No document for now
				p_strText,
				p_iColumns);
		
		// The background must be captured before any highlighting happens. Otherwise
		// highlightControl(false) would restore the highlight colour.
		m_oDefaultBGColor = getBackground();
		
		// The initial text is registered as last valid content only if it's marked as valid
		InvalidContentNotifier.associateWithControl(	this,
														p_bIsTextValid ? p_strText : null,
														p_bAutoRestoreLastValidValue);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods from interface IInvalidableCtrlWrapper
	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public Component getControl()
	{
		return this;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods from interface IInvalidableCtrl
	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean evaluateContent()
	{
		return evaluateContent(EEvalType.OTHER);
	}
	
	@Override
	public void highlightControl(boolean p_bHighlight)
	{
		// A non-editable field keeps its current background. Neither highlighting nor
		// un-highlighting changes it.
		if (!isEditable())
			return;
		
		if(p_bHighlight)
		{
			setBackground(DEFAULT_HIGHLIGHT_COLOR);
		}
		else
		{
			setBackground(m_oDefaultBGColor);
		}
	}

	@Override
	public Object getContent()
	{
		return getText();
	}

	@Override
	public void restoreContent(Object p_oLastValidContent)
	{
		// The assert is only checked when assertions are enabled. Without them, a non-String value
		// fails at the cast with a ClassCastException.
		assert (p_oLastValidContent instanceof String);
		
		setText((String)p_oLastValidContent);
	}
}
