package de.dalbedor.view.dialogs.textfields;

import de.dalbedor.resources.DateTime;
import de.wb.control.IValidable;

import java.util.Calendar;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.CDateTimeEditField;

/**
 * Spinner for a date in the short date format of the current locale. Only the date part of its
 * value counts.
 */
@SuppressWarnings("serial")
public class CDateTextfield extends CDateTimeEditField implements IValidable
{
	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 */
	public CDateTextfield(JLabel p_oCorrespondingLabel)
	{
		super(DateTime.getDateFormatPattern(), true);
		// Like DateTime, impossible dates such as 31.02. are refused instead of rolled over.
		((DateEditor)getEditor()).getFormat().setLenient(false);
	}

	/**
	 * @return the date at midnight in milliseconds
	 */
	public long getAsMilliseconds()
	{
		return getAsMilliseconds(EReturnType.DATE);
	}

	/**
	 * @return the date at midnight
	 */
	public Calendar getAsCalendar()
	{
		return getAsCalendar(EReturnType.DATE);
	}

	/**
	 * @return always UNSPECIFIC
	 */
	public EErrorStatus getErrorStatus()
	{
		return EErrorStatus.UNSPECIFIC;
	}
}
