package de.dalbedor.view.dialogs.textfields;

import de.wb.control.IValidable;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.AValidatingTextField;

/**
 * Text field that is valid as soon as it holds more than blanks, e.g. for names.
 */
@SuppressWarnings("serial")
public class CNonEmptyTextfield extends AValidatingTextField implements IValidable
{
	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 * @param p_iMaxLength
	 *            the maximum number of characters; 0 or less means no limit
	 */
	public CNonEmptyTextfield(JLabel p_oCorrespondingLabel, int p_iMaxLength)
	{
		// A cleared name stays cleared and is reported, the old one is not put back.
		super(false);
		setMaxTextLength(p_iMaxLength);
	}

	/**
	 * @return true if the text holds at least one character that is no blank
	 */
	@Override
	public boolean evaluateContent(EEvalType p_eEvalType)
	{
		return getText().trim().length() > 0;
	}

	/**
	 * @return always UNSPECIFIC; the dialogs give the specific message themselves
	 */
	public EErrorStatus getErrorStatus()
	{
		return EErrorStatus.UNSPECIFIC;
	}
}
