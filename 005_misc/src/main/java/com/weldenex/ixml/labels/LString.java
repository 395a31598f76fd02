package com.weldenex.ixml.labels;

/**
 * A label whose key is fixed and whose text follows the current locale: every call reads the text anew.
 */
public final class LString
	{
	private final String mf_strKey;

	LString(String p_strKey)
		{
		mf_strKey = p_strKey;
		}

	/**
	 * @param p_aoArgs the arguments for the placeholders of the text
	 * @return the current text of the label, formatted with {@link String#format} if arguments are given
	 */
	public String format(Object... p_aoArgs)
		{
		return LabelsCore.get(mf_strKey, p_aoArgs);
		}

	/**
	 * @return the current text of the label, unformatted
	 */
	@Override
	public String toString()
		{
		return LabelsCore.get(mf_strKey);
		}
	}
