package de.dalbedor.view.dialogs.textfields;

import de.dalbedor.resources.DateTime;
import de.wb.control.IValidable;

import java.util.Calendar;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.CDateTimeEditField;

/**
 * Spinner for a time of day in the short time format of the current locale. An edited time is
 * committed on 1 January 1970, so the date part of its value must not be used.
 */
@SuppressWarnings("serial")
public class CTimeTextfield extends CDateTimeEditField implements IValidable
{
	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 */
	public CTimeTextfield(JLabel p_oCorrespondingLabel)
	{
		super(DateTime.getTimeFormatPattern(), true);
		((DateEditor)getEditor()).getFormat().setLenient(false);
	}

	/**
	 * @param p_bTimeOnly
	 *            true for the time of day on 1 January 1970, false for the whole stored value
	 * @return the value in milliseconds
	 */
	public long getAsMilliseconds(boolean p_bTimeOnly)
	{
		return getAsMilliseconds(p_bTimeOnly ? EReturnType.TIME : EReturnType.BOTH);
	}

	/**
	 * @return the time of day on 1 January 1970
	 */
	public Calendar getAsCalendar()
	{
		return getAsCalendar(EReturnType.TIME);
	}

	/**
	 * @return always UNSPECIFIC
	 */
	public EErrorStatus getErrorStatus()
	{
		return EErrorStatus.UNSPECIFIC;
	}
}
