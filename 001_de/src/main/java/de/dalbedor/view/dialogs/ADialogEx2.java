package de.dalbedor.view.dialogs;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.DocumentCompFactory;
import com.weldenex.ixml.document.IXMLDocument;
import com.weldenex.ixml.document.IXMLModalDialog;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import java.awt.Component;

import javax.swing.JFrame;

import net.weldenex.mscl.mwt.MessageBox;

/**
 * Abstract class for dialogs using IXML.
 */
public abstract class ADialogEx2 extends IXMLModalDialog
{
    private String m_strSubTitle;

    /**
     * Creates the dialog with the main window as owner.
     *
     * @param       p_oIXMLDocument         The IXML document to use
     * @param       p_oComponentFactory     The factory to use
     */
    public ADialogEx2(final IXMLDocument p_oIXMLDocument, final DocumentCompFactory p_oComponentFactory) throws IXMLError, IXMLException
    {
        // The owner is the main window, so the MainController instance must already have one.
        this(p_oIXMLDocument, p_oComponentFactory, MainController.getInstance().getMainWindow());
    }

    public ADialogEx2(final IXMLDocument p_oIXMLDocument, final DocumentCompFactory p_oComponentFactory, final JFrame p_oOwner) throws IXMLError, IXMLException
    {
        super(p_oIXMLDocument, p_oComponentFactory, p_oOwner);
        // Read after the superclass has built the title area. Later changes must go through
        // setTitleAreaSubTitle to keep this copy current.
        m_strSubTitle = super.mf_oTitleArea.getSubTitle().getText();
    }

    protected String getTitleAreaTitle()
    {
        return super.mf_oTitleArea.getTitleText();
    }

    protected void setTitleAreaTitle(String p_strText)
    {
        super.mf_oTitleArea.setTitleText(p_strText);
    }

    protected String getTitleAreaSubTitle()
    {
        // Returns the cached text, not the label's live text.
        return m_strSubTitle;
    }

    protected void setTitleAreaSubTitle(String p_strSubTitle)
    {
        m_strSubTitle = p_strSubTitle;
        super.mf_oTitleArea.getSubTitle().setText(p_strSubTitle);
    }

    /**
     * Gets the component with ID {@code p_strID}.
     * @param p_strID   The ID of the component
     * @throws IXMLError    The component could not be found
     * @return The component with the given ID
     */
    public Component getComponentSafeByID(String p_strID) throws IXMLError
    {
        Component oComponent = super.getComponentByID(p_strID);

        if (oComponent == null)
        {
            // The missing ID is reported as an IXMLError wrapping a NullPointerException, so
            // callers never get null back.
            throw new IXMLError(new NullPointerException("Component \"" + p_strID + "\" could not be found."));
        }

        return oComponent;
    }

    /**
     * If this dialog is modal, the main window is brought to front first.
     * @return      Return Value of {@link IXMLModalDialog#showDialog()}
     */
    @Override
    public EReturnValue showDialog()
    {
        // Brings the main window to the front only for modal dialogs, before the superclass shows
        // this one.
        if (isModal())
        {
            MainController.bringMainWindowToFront();
        }

        return super.showDialog();
    }

    /**
     * Shows a Dialog with an exception caused by the creation of an dialog instance.
     * @param       p_oException    The exception which has happened while creating an dialog instance
     */
    public static void showDialogCreateException(final Exception p_oException)
    {
        // Only one level of cause is unwrapped. Without a cause, the exception itself is shown.
        Throwable oCause = p_oException.getCause();

        if (oCause == null)
        {
            oCause = p_oException;
        }

        MessageBox.showInfoDlg(MainController.getInstance().getMainWindow(),
                               Labels.get("ADialogEx2.CreateDialogError.Message"),
                               Labels.get("ADialogEx2.CreateDialogError.Title"),
                               MessageBox.EIcon.ERROR,
                               oCause);
    }
}
