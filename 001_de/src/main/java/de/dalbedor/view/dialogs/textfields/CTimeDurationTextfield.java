package de.dalbedor.view.dialogs.textfields;

import de.wb.control.IValidable;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

/**
 * Spinner for a duration as hh:mm or hh:mm:ss. Text that cannot be read sets the value to -1 when
 * the field loses the focus; the field is then invalid.
 */
@SuppressWarnings("serial")
public class CTimeDurationTextfield extends CTimeDurationEditField implements IValidable
{
	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 * @param p_bUseSeconds
	 *            true for hh:mm:ss, false for hh:mm
	 */
	public CTimeDurationTextfield(JLabel p_oCorrespondingLabel, boolean p_bUseSeconds)
	{
		super(p_bUseSeconds, true);
	}

	/**
	 * @return always UNSPECIFIC
	 */
	public EErrorStatus getErrorStatus()
	{
		return EErrorStatus.UNSPECIFIC;
	}
}
