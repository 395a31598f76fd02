package de.dalbedor.view.dialogs.textfields;

import de.dalbedor.resources.DateTime;
import de.wb.control.IValidable;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.AValidatingTextField;

/**
 * Text field for an optional time: it is valid when it is empty or holds a time in the format of
 * the current locale (see {@link DateTime#isValidTimeFormat(String)}).
 */
@SuppressWarnings("serial")
public class CEmptyTimeTextfield extends AValidatingTextField implements IValidable
{
	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 */
	public CEmptyTimeTextfield(JLabel p_oCorrespondingLabel)
	{
		super(false);
	}

	/**
	 * The text is not trimmed: a text of blanks is neither empty nor a time, so it is refused
	 * before anyone parses it.
	 * 
	 * @return true if the text is empty or a valid time
	 */
	@Override
	public boolean evaluateContent(EEvalType p_eEvalType)
	{
		return getText().length() == 0 || DateTime.isValidTimeFormat(getText());
	}

	/**
	 * @return always UNSPECIFIC
	 */
	public EErrorStatus getErrorStatus()
	{
		return EErrorStatus.UNSPECIFIC;
	}
}
