package de.dalbedor.view.dialogs.textfields;

import de.wb.control.IValidable;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.widgets.inputcontols.AValidatingTextField;

/**
 * Text field for the path of a local file that is to be written. The path is valid when it names
 * no directory, its parent directory exists and is writable and an existing file may be
 * overwritten.
 */
@SuppressWarnings("serial")
public class CLocalFilePathTextfield extends AValidatingTextField implements IValidable
{
	/** result of the last evaluation */
	private EErrorStatus m_eErrorStatus = EErrorStatus.WRONG_EMPTY_FILEPATH;

	/**
	 * @param p_oCorrespondingLabel
	 *            the label naming this field; may be null. It is not changed, the field marks
	 *            itself when invalid.
	 */
	public CLocalFilePathTextfield(JLabel p_oCorrespondingLabel)
	{
		super(false);
	}

	/**
	 * Checks the path and stores the result for {@link #getErrorStatus()}.
	 * 
	 * @return true if a file can be written at the path
	 */
	@Override
	public boolean evaluateContent(EEvalType p_eEvalType)
	{
		String strPath = getText();
		if (strPath.trim().length() == 0)
			m_eErrorStatus = EErrorStatus.WRONG_EMPTY_FILEPATH;
		else if (_isWritablePath(strPath))
			m_eErrorStatus = EErrorStatus.WRONG_NO_ERROR;
		else
			m_eErrorStatus = EErrorStatus.WRONG_INVALID_FILEPATH;
		return m_eErrorStatus == EErrorStatus.WRONG_NO_ERROR;
	}

	/**
	 * @return WRONG_EMPTY_FILEPATH, WRONG_INVALID_FILEPATH or WRONG_NO_ERROR, as found by the last
	 *         {@link #evaluateContent()}
	 */
	public EErrorStatus getErrorStatus()
	{
		return m_eErrorStatus;
	}

	/**
	 * The workfile is written beside the target as a temporary file and then renamed, so the
	 * parent directory must be writable as well.
	 */
	private static boolean _isWritablePath(String p_strPath)
	{
		File oFile;
		try
		{
			oFile = Paths.get(p_strPath).toAbsolutePath().toFile();
		}
		catch (InvalidPathException p_oException)
		{
			return false;
		}
		File oParent = oFile.getParentFile();
		if (oFile.isDirectory() || oParent == null || !oParent.isDirectory() || !oParent.canWrite())
			return false;
		return !oFile.exists() || oFile.canWrite();
	}
}
