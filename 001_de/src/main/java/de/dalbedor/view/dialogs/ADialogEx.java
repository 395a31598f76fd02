package de.dalbedor.view.dialogs;

import com.weldenex.ixml.labels.LString;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.weldenex.mscl.mwt.GUIConstants;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.windowcloser.CWindowCloser;

/**
 * Base class for dialogs with a title bar, a content panel and a button area
 * containing OK, Cancel and Discard buttons.
 * Sub classes add their components to the content panel and show the dialog
 * with {@link #showDialog()}, which sizes the dialog accordingly.
 */
public abstract class ADialogEx extends ADialog
{
    /**
     * Enum containing the possible return values of the dialog.
     */
    public enum EReturnValue
    {
        /**
         * Dialog successfully submitted by user.
         */
        OK,
        /**
         * Dialog canceled by user.
         */
        CANCEL,
        /**
         * Changes in dialog which were maybe already previously saved
         * should be reverted
         */
        DISCARDED,
    }

    /**
     * Default OK-Button text for this project.
     */
    protected static final LString OK_BUTTON_TEXT = Labels.getLS("BUTTON_SUBMIT");
    /**
     * Default close button text for this project.
     */
    protected static final LString CLOSE_BUTTON_TEXT = Labels.getLS("BUTTON_CLOSE");
    /**
     * Default cancel button text for this project.
     */
    protected static final LString CANCEL_BUTTON_TEXT = Labels.getLS("BUTTON_CANCEL");
    /**
     * Default discard button text for this project.
     */
    protected static final LString DISCARD_BUTTON_TEXT = Labels.getLS("BUTTON_DISCARD");

    /**
     * Flag for no button.
     */
    protected static final int NO_BUTTON_FLAG            = 0x0;
    /**
     * Flag for OK button.
     */
    protected static final int OK_BUTTON_FLAG            = 0x1;
    /**
     * Flag for cancel button.
     */
    protected static final int CANCEL_BUTTON_FLAG        = 0x2;
    /**
     * Flag for discard button.
     */
    protected static final int DISCARD_BUTTON_FLAG       = 0x4;

    /**
     * Flag for OK and Cancel button.
     */
    protected static final int OKCANCEL_BUTTON_FLAG = OK_BUTTON_FLAG | CANCEL_BUTTON_FLAG;
    /**
     * Flag for OK, Cancel and Discard button.
     */
    protected static final int OKCANCELDISCARD_BUTTON_FLAG = OK_BUTTON_FLAG | CANCEL_BUTTON_FLAG | DISCARD_BUTTON_FLAG;

    /**
     * Default space to west, east and south edge within dialog.
     */
    protected static final int DIALOG_PADDING = 8;

    /**
     * Padding around the buttons of the dialog.
     */
    protected static final int BUTTON_PADDING = 3;

    /**
     * How much vertical space should be added to place the button area
     * a bit more visually separated with respect to the content panel.
     */
    protected static final int CONTENT_BUTTON_GAP = 30;

    /**
     * Key stroke that triggers the OK action (released ENTER).
     */
    private static final KeyStroke OK_ENTER_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);

    /**
     * Key stroke that triggers the cancel action (released ESC).
     */
    private static final KeyStroke CANCEL_ESCAPE_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);

    /**
     * Action name of the OK key handler.
     */
    private static final String OK_BUTTON_ACTION_NAME = "OK_BUTTON_ENTER_PRESSED";

    /**
     * Action name of the cancel key handler.
     */
    private static final String CANCEL_BUTTON_ACTION_NAME = "CANCEL_BUTTON_ESC_PRESSED";

    /**
     * If true, the dialog was closed with OK or discard, false otherwise.
     */
    private boolean m_bSuccessful = false;

    /**
     * If true, the dialog currently contains valid input data.
     */
    private boolean m_bDialogContainsValidInput = false;

    /**
     * This will contain the dialog return value as soon as the dialog has been closed;
     * before that, it stays at null.
     */
    EReturnValue m_eRetValue = null;


    /**
     * Titled panel that holds the title bar, content and buttons. Its title bar height is added in
     * showDialog, and it shows the error text.
     */
    private CTitledPanel m_oSuperContentPanel;

    /**
     * The dialog's content area. It is placed in the middle of the titled panel.
     */
    private JPanel m_oContentPanel = new JPanel();

    /**
     * Panel located below the content panel to have a separate area where the OK/Cancel/... buttons can be placed.
     */
    private JPanel m_oButtonPanel = new JPanel();

    /**
     * The dialog's "OK" button.
     */
    JButton m_oOkButton = new JButton();

    /**
     * The dialog's "Cancel" button.
     * It's only visible, if the corresponding flag was set during the constructor call.
     */
    JButton m_oCancelButton = new JButton();

    /**
     * The dialog's "Discard" button.
     * It's only visible, if the corresponding flag was set during the constructor call.
     */
    JButton m_oDiscardButton = new JButton();

    /**
     * The size that was last requested for this dialog.
     */
    private Dimension m_oRequestedSize;

    /**
     * Constructor for ADialogEx.
     * It calls the pedant of super class.
     *
     * @param       p_oOwner                the dialog's owner/parent
     * @param       p_strTitle              The dialog's title
     * @param       p_iButtons              Bitmask of buttons the dialog shall have (i.e. (CANCEL_BUTTON_FLAG | OK_BUTTON_FLAG)).
     * @param       p_oContentSize          Dimension of the content panel.
     *                                      If at least one dimension is less than 0, the optimal requested dimension
     *                                      of the components is used instead.
     */
    public ADialogEx(final JFrame p_oOwner,
                     final String p_strTitle,
                     final int p_iButtons,
                     final Dimension p_oContentSize)
    {
        // No icon path and a gradient title bar, with the default OK text.
        this(
            p_oOwner,
            p_strTitle,
            null,
            true,
            OK_BUTTON_TEXT.toString(),
            p_iButtons,
            p_oContentSize
        );
    }

    /**
     * Constructor for ADialogEx.
     * It calls the pedant of super class.
     *
     * @param       p_oOwner                        See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_strTitle                      See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_strIconPath                   Path to the icon which shall be used for the dialog.
     * @param       p_bUseTitleBarGradientBackground If true, the title bar background is painted using a gradient.
     * @param       p_iButtons                      See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_oContentSize                  See {@link #ADialogEx(JFrame, String, int, Dimension)}
     */
    public ADialogEx(final JFrame p_oOwner,
                     final String p_strTitle,
                     final String p_strIconPath,
                     final boolean p_bUseTitleBarGradientBackground,
                     final int p_iButtons,
                     final Dimension p_oContentSize)
    {
        this(
            p_oOwner,
            p_strTitle,
            p_strIconPath,
            p_bUseTitleBarGradientBackground,
            OK_BUTTON_TEXT.toString(),
            p_iButtons,
            p_oContentSize
        );
    }

    /**
     * Constructor for ADialogEx.
     * It calls the pedant of super class.
     *
     * @param       p_oOwner                        See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_strTitle                      See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_strIconPath                   Path to the icon which shall be used for the dialog.
     * @param       p_bUseTitleBarGradientBackground If true, the title bar background is painted using a gradient.
     * @param       p_strOkButtonText               Text of the "OK" button
     * @param       p_iButtons                      See {@link #ADialogEx(JFrame, String, int, Dimension)}
     * @param       p_oContentSize                      See {@link #ADialogEx(JFrame, String, int, Dimension)}
     */
    public ADialogEx(final JFrame p_oOwner,
                     final String p_strTitle,
                     final String p_strIconPath,
                     final boolean p_bUseTitleBarGradientBackground,
                     final String p_strOkButtonText,
                     final int p_iButtons,
                     final Dimension p_oContentSize)
    {
        this(
            p_oOwner,
            p_strTitle,
            null,
            p_strIconPath,
            p_bUseTitleBarGradientBackground,
            p_strOkButtonText,
            p_iButtons,
            p_oContentSize);
    }

    /**
     * Constructor for ADialogEx.
     * It calls the pedant of super class.
     *
     * @param       p_oOwner                        See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     * @param       p_strTitle                      See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     * @param       p_strTitleBarSubTitle           The optional sub-title of the title bar
     * @param       p_strIconPath                   See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     * @param       p_bUseTitleBarGradientBackground If true, the title bar background is painted using a gradient.
     * @param       p_strOkButtonText               See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     * @param       p_iButtons                      See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     * @param       p_oContentSize                  See {@link #ADialogEx(JFrame, String, String, boolean, String, int, Dimension)}
     */
    public ADialogEx(final JFrame p_oOwner,
                     final String p_strTitle,
                     final String p_strTitleBarSubTitle,
                     final String p_strIconPath,
                     final boolean p_bUseTitleBarGradientBackground,
                     final String p_strOkButtonText,
                     final int p_iButtons,
                     final Dimension p_oContentSize)
    {
        this(
            p_oOwner,
            true,
            p_strTitle,
            p_strTitleBarSubTitle,
            p_strIconPath,
            p_bUseTitleBarGradientBackground,
            p_strOkButtonText,
            p_iButtons,
            p_oContentSize
        );
    }

    /**
     * Constructor for ADialogEx.
     *
     * @param p_oOwner                          The dialog's owner/parent
     * @param p_bIsModal                        true if this dialog is modal, false if this dialog is non-modal
     * @param p_strTitle                        The dialog's title
     * @param p_strTitleBarSubTitle             The optional sub-title
     * @param p_strIconPath                     The path to the icon which shall be used for the dialog
     * @param p_bUseTitleBarGradientBackground  If true, the title bar background is painted using a gradient.
     * @param p_strOkButtonText                 Text of the "OK" button. If passed "null", the default text will be used instead
     * @param p_iButtons                        Bitmask of buttons the dialog shall have (i.e. XXXX_BUTTON_FLAG)
     * @param p_oContentSize                    The dialog's content size in pixels, via  {@link Dimension}. If at least one dimension is less than 0,
     *                                          the optimal requested dimension of the components is used instead
     * @throws NullPointerException             If p_oContentSize is null
     */
    public ADialogEx(final JFrame p_oOwner,
                     final boolean p_bIsModal,
                     final String p_strTitle,
                     final String p_strTitleBarSubTitle,
                     final String p_strIconPath,
                     final boolean p_bUseTitleBarGradientBackground,
                     final String p_strOkButtonText,
                     final int p_iButtons,
                     final Dimension p_oContentSize)
    {
        // The superclass gets empty texts, EShowButtons.NONE and an empty size. Its content panel
        // is cleared right below and rebuilt with this class's own titled panel and buttons.
        super(
            p_oOwner,
            p_strTitle,
            "",
            p_strOkButtonText,
            "",
            EShowButtons.NONE,
            false,
            new Dimension(),
            p_bIsModal
        );

        // Adjust the content rectangle of the dialog box
        JPanel oContentPanel = super.getContentPanel();

        // Remove all existing components
        oContentPanel.removeAll();

        // Remove all borders and set the border layout to the content panel
        oContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Border layout, so the titled panel placed in the center fills the whole dialog.
        oContentPanel.setLayout(new BorderLayout());

        m_oSuperContentPanel = new CTitledPanel(
            p_strTitle,
            p_strTitleBarSubTitle,
            MainController.getResLoader().getIcon(p_strIconPath),
            p_bUseTitleBarGradientBackground,
            DIALOG_PADDING // Use default margin
        );

        // From here on oContentPanel is the titled panel's inner panel. The content area and the
        // button area go into it, below the title bar.
        oContentPanel.add(m_oSuperContentPanel, BorderLayout.CENTER);
        oContentPanel = m_oSuperContentPanel.getContentPanel();
        oContentPanel.setLayout(new BorderLayout());

        /////////////////////////////////////////////
        // Equip the dialog with a button listener //
        /////////////////////////////////////////////

        CButtonListener oListener = new CButtonListener();

        //////////////////////////////////////////////////////////////////////////
        // Initialise the button area and place it in the bottom of the dialog //
        /////////////////////////////////////////////////////////////////////////

        // The negative right padding compensates the horizontal gap of the flow layout,
        // so the last button is aligned with the right border of the content area
        m_oButtonPanel.setBorder(BorderFactory.createEmptyBorder(CONTENT_BUTTON_GAP, 0, 0, -BUTTON_PADDING));
        // TRAILING keeps the buttons right-aligned. BUTTON_PADDING is the horizontal gap between
        // them.
        m_oButtonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, BUTTON_PADDING, 0));

        /////////////////
        // "OK" button //
        /////////////////

        // Initialise the buttons
        setOkButtonText(p_strOkButtonText);
        // One listener serves all three buttons and tells them apart by event source.
        m_oOkButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oOkButton);

        /////////////////////
        // "Cancel" button //
        /////////////////////

        // Initialise the buttons
        setCancelButtonText(null);
        m_oCancelButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oCancelButton);

        //////////////////////
        // "Discard" button //
        //////////////////////

        setDiscardButtonText(null);
        m_oDiscardButton.addActionListener(oListener);
        m_oButtonPanel.add(m_oDiscardButton);

        // Now set what buttons are visible
        setButtons(p_iButtons);

        // Give all visible buttons the same size
        updateButtonArea();

        //////////////////////////////////////////////////
        // Add content and button panel to titled panel //
        //////////////////////////////////////////////////

        // Set the panel's new layout to null
        m_oContentPanel.setLayout(null);

        // The content area has a null layout and is measured in showDialog. Its preferred size is
        // then only an explicitly set one or its current size. A negative requested dimension
        // needs subclasses to set a layout or a preferred size. addTextarea positions children
        // with setBounds, which needs this null layout.
        oContentPanel.add(m_oContentPanel, BorderLayout.CENTER);
        oContentPanel.add(m_oButtonPanel, BorderLayout.SOUTH);

        // Remember the requested size for this dialog
        m_oRequestedSize = new Dimension(p_oContentSize);

        /////////////////////////////////////////
        // Set handler for shown window event //
        /////////////////////////////////////////

        // Focuses the default component and centers the dialog once it is opened
        addWindowListener(new CWindowListener());

        ////////////////////////
        // Add shortcut property to close window by VK_ENTER or VK_ESC
        ////////////////////////

        // JComponent.WHEN_IN_FOCUSED_WINDOW ensures, that no events for other opened frames are catched
        InputMap oInputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Bound to key release. A focused component that maps the same released strokes in its
        // WHEN_FOCUSED map consumes them before this window-wide binding (see
        // disableDialogEnterKeyForComponent).
        oInputMap.put(OK_ENTER_STROKE, OK_BUTTON_ACTION_NAME);
        oInputMap.put(CANCEL_ESCAPE_STROKE, CANCEL_BUTTON_ACTION_NAME);

        // Add the handlers for this keys
        getRootPane().getActionMap().put(OK_BUTTON_ACTION_NAME, new CSpecialKeyHandler(true));
        // Both key handlers go through incomingSubmit and incomingAbort, so a veto from onOK or
        // onCancel also blocks ENTER and ESC.
        getRootPane().getActionMap().put(CANCEL_BUTTON_ACTION_NAME, new CSpecialKeyHandler(false));
    }

    /**
     * Shows the dialog. If one of the requested dimensions is less than zero, it will be determined by the current layout.
     * This is the prefered method to show this frame.
     * @return  {@link EReturnValue#OK} if {@link #incomingSubmit()} was called,
     *          {@link EReturnValue#CANCEL} if {@link #incomingAbort()} was called,
     *          {@link EReturnValue#DISCARDED} if {@link #incomingDiscard()} was called
     */
    public EReturnValue showDialog()
    {
        // Calculate theoretically possible dialog size
        Dimension oSize = new Dimension(m_oRequestedSize); // Take small copy
        // Example: requested (-1, 200), content preferred 300x150, button panel 250x55, title bar
        // 40. Width is max(300, 250) + 16 = 316. Height is 200 + 40 + 16 + 55 = 311. The button
        // panel's preferred height already includes the 30 pixel CONTENT_BUTTON_GAP top border.
        Dimension oContentPanelSize = m_oContentPanel.getPreferredSize();
        Dimension oButtonPanelSize = m_oButtonPanel.getPreferredSize();

        if (oSize.width < 0)
        {
            oSize.width = oContentPanelSize.width;
        }

        if (oSize.height < 0)
        {
            oSize.height = oContentPanelSize.height;
        }

        oSize.height += m_oSuperContentPanel.getTitleBarHeight()       // The height of the title bar
                      + 2 * DIALOG_PADDING                                 // The dialog's vertical padding
                      + oButtonPanelSize.height;                       // The buttons' height
        oSize.width = Math.max(oSize.width, oButtonPanelSize.width) +  // At least the width for all three buttons
                      2 * DIALOG_PADDING;                              // The dialog's horizontal padding

        // This is the superclass's own panel, the one that holds the titled panel. Plain
        // getContentPanel() is overridden and returns the inner content area, which must not get
        // the full dialog size.
        super.getContentPanel().setPreferredSize(oSize);

        if (isModal())
        {
            // Make sure the main window is in front before showing the modal dialog
            MainController.bringMainWindowToFront();

            // A modal setVisible(true) blocks until the dialog is hidden. The loop shows it again
            // after any hide that did not set a return value, so only _closeDialog ends it.
            // m_eRetValue is never reset, so on a second showDialog call the loop stops after the
            // first hide and returns the earlier value.
            do
            {
                // Show dialog
                super.setVisible(true);
                // Dialog is now closed, check for return value

                // Show the dialog again as long as no return value was set
            }
            while ( m_eRetValue == null );
        }
        else
        {
            // Show dialog
            super.setVisible(true);
        }

        // For a non-modal dialog this returns at once, usually with null. getReturnValue gives the
        // result after closing.
        return m_eRetValue;
    }

    /**
     * Gives the return value of this dialog
     * @return      the return value of this dialog, which is null if the dialog was not yet closed
     */
    public EReturnValue getReturnValue()
    {
        return m_eRetValue;
    }

    /**
     * Gets the default component that should be focused when dialog is shown.
     * If this component is null, the first focusable component of the content panel is taken.
     * @return    default component to focus
     */
    protected Component getDefaultComponent()
    {
        // Null means: focus the first focusable child of the content area, else the OK button.
        return null;
    }

    /**
     * Adds a component to the dialog.
     * Just for easier integration: deprecated
     *
     * @param       p_comp      component which will be added
     * @return      the same component which was given as parameter
     */
    @Override
    @Deprecated
    public Component add(Component p_comp)
    {
        // Goes to the superclass's add, not to the content area returned by getContentPanel().
        return super.add(p_comp);
    }

    /**
     * Adds a component to the dialog.
     * Just for easier integration: deprecated
     *
     * @param       p_comp          See {@link #add(Component)}
     * @param       p_iConstraints  the layout constraints
     * @see         JPanel#add(Component, Object)
     */
    @Override
    @Deprecated
    public void add(Component p_comp, Object p_iConstraints)
    {
        super.add(p_comp, p_iConstraints);
    }

    /**
     * Returns whether this dialog was closed with OK or discard, or if it was
     * canceled by the user.
     * @return  true, if dialog was closed successfully
     *          false, if dialog was aborted
     */
    @Override
    @Deprecated
    public boolean wasSuccessful()
    {
        return m_bSuccessful;
    }

    /**
     * Sets the error text of the titled panel.
     * @param  p_strErrorText   The error message to set.
     */
    @Override
    public final void setErrorText (String p_strErrorText)
    {
        m_oSuperContentPanel.setErrorText (p_strErrorText);
    }

    /*
     * Helper, which closes this dialog with the specified return
     * value.
     */
    private void _closeDialog (EReturnValue p_eReturnValue)
    {
        // Set before any focus change, because CDialogCloseListener closes the dialog only once
        // this value is non-null.
        m_eRetValue = p_eReturnValue;

        // OK and DISCARDED count as successful for wasSuccessful. Only CANCEL does not.
        switch (p_eReturnValue)
        {
        case OK:
        case DISCARDED:
            m_bSuccessful = true;
            break;

        case CANCEL:
        default:
            m_bSuccessful = false;
        }

        // If none of the buttons owns the focus, focus a visible button first and
        // close the dialog as soon as it has gained the focus
        if (!m_oOkButton.isFocusOwner() &&
            !m_oCancelButton.isFocusOwner() &&
            !m_oDiscardButton.isFocusOwner()
           )
        {
            if (m_oOkButton.isVisible())
            {
                m_oOkButton.addFocusListener(new CDialogCloseListener(m_oOkButton));
                GUIHelper.focusComponent(m_oOkButton);
            }
            else if (m_oCancelButton.isVisible())
            {
                m_oCancelButton.addFocusListener(new CDialogCloseListener(m_oCancelButton));
                GUIHelper.focusComponent(m_oCancelButton);
            }
            else if (m_oDiscardButton.isVisible())
            {
                m_oDiscardButton.addFocusListener(new CDialogCloseListener(m_oDiscardButton));
                GUIHelper.focusComponent(m_oDiscardButton);
            }
            else
            {
                // Nothing to move the focus to. Just close the window
                CWindowCloser.closeWindow(this);
            }
        }
        else
        {
            CWindowCloser.closeWindow(this);
        }
    }

    /*
     * Callback-Interface-Methods -- Start
     */
    /**
     * Called, if the OK button is pressed.
     * It allows to do some validation check, which returns 'true', if the dialog could be closed successfully
     *
     * @return      'true', if the dialog can be closed successfully.
     *              'false', if the dialog cannot be closed
     */
    protected abstract boolean onOK();

    /**
     * Submit method-handler
     */
    @Override
    protected final void incomingSubmit()
    {
        // A veto leaves the dialog open with no return value, so the modal loop keeps waiting.
        if(onOK() == false)
        {
            // If the entered data cannot be interpreted, abort.
            return;
        }

        _closeDialog(EReturnValue.OK);
    }

    /**
     * Called, if the Cancel button or the ESC key is pressed.
     *
     * @return      'true', if the dialog can be closed.
     *              'false', if the dialog cannot be closed
     *              If not overwritten, the default value is true.
     */
    protected boolean onCancel()
    {
        // User pressed the cancel button or closed the dialog
        // by pressing ESC:
        return true;
    }

    /**
     * Abort method-handler.
     */
    @Override
    protected final void incomingAbort()
    {
        // Veto from onCancel: the dialog stays open and no return value is set.
        if (onCancel() == false)
        {
            return;
        }

        _closeDialog(EReturnValue.CANCEL);
    }

    /**
     * Method which will be called when the discard button is pressed.
     * Returns true if the dialog can be closed.
     * @return    true if the dialog shall be closed,
     *            false otherwise
     */
    protected boolean onDiscard()
    {
        return true;
    }

    /**
     * Discard method handler.
     */
    @Override
    protected final void incomingDiscard()
    {
        // Veto from onDiscard: the dialog stays open and no return value is set.
        if (! onDiscard())
        {
            return;
        }

        _closeDialog(EReturnValue.DISCARDED);
    }
    /*
     * Callback-Interface-Methods -- End
     */

    /*
     * Hide the super implementation's methods
     */

    /**
     * Show or hide the dialog
     * @param       p_b             Whether to show the dialog
     * @see         Dialog#setVisible
     */
    @Override
    @Deprecated
    public void setVisible(boolean p_b)
    {
        super.setVisible(p_b);
    }

    /**
     * Dispose the dialog
     */
    @Override
    @Deprecated
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Only swaps the reference returned by getContentPanel(). The panel is not added to the
     * dialog. showDialog measures whatever panel this refers to.
     */
    @Override
    protected void setContentPanel (JPanel p_oContentPanel)
    {
        m_oContentPanel = p_oContentPanel;
    }

    /**
     * Final, so subclasses always get the inner content area. The superclass's own panel is
     * reached only through super.getContentPanel().
     */
    @Override
    protected final JPanel getContentPanel()
    {
        return m_oContentPanel;
    }

    /**
     * Set the content panel.
     * Just for easier integration: Dont call this method
     * @param       p_contentPane       the new content pane
     */
    @Override
    @Deprecated
    public void setContentPane(Container p_contentPane)
    {
        super.setContentPane(p_contentPane);
    }

    /**
     * Get the content panel.
     * Just for easier integration: Dont call this method
     * @return      the content panel
     */
    @Override
    @Deprecated
    public Container getContentPane()
    {
        return super.getContentPane();
    }

    /*
     * Hide the super implementation's methods -- End
     */

    /**
     * Update the preferred size of the buttons. The maximum dimension
     * of the visible buttons will be assigned to all buttons so they will get resized
     * to the maximum size to avoid missalignements.
     *
     * Must be called as soon as something has changed that results in a different size.
     */
    protected final void updateButtonArea()
    {
        // Compute maximum button size and store in oSize
        Dimension oSize = new Dimension();

        // Only visible buttons count. Setting visibility with setButtons must come before this
        // call, or hidden buttons would widen the shared size.
        if (m_oOkButton.isVisible())
        {
            _getMaximumButtonSize(oSize, m_oOkButton.getPreferredSize());
        }

        if (m_oCancelButton.isVisible())
        {
            _getMaximumButtonSize(oSize, m_oCancelButton.getPreferredSize());
        }

        if (m_oDiscardButton.isVisible())
        {
            _getMaximumButtonSize(oSize, m_oDiscardButton.getPreferredSize());
        }

        // Hidden buttons get the size too, but FlowLayout leaves invisible components out. If no
        // button is visible, all three get 0x0.
        m_oOkButton.setPreferredSize(oSize);
        m_oCancelButton.setPreferredSize(oSize);
        m_oDiscardButton.setPreferredSize(oSize);
        m_oButtonPanel.validate();
    }

    /**
     * Only the three lowest bits are read. Example: 0x3 shows OK and Cancel and hides Discard.
     * Call updateButtonArea afterwards so the sizes follow the new visible set.
     */
    protected void setButtons (int p_iButtons)
    {
        // Determine visibility states
        m_oOkButton.setVisible ((p_iButtons & OK_BUTTON_FLAG) != 0);
        m_oCancelButton.setVisible ((p_iButtons & CANCEL_BUTTON_FLAG) != 0);
        m_oDiscardButton.setVisible((p_iButtons & DISCARD_BUTTON_FLAG) != 0);
    }

    protected final JButton getOkButton()
    {
        return m_oOkButton;
    }

    protected final JButton getCancelButton()
    {
        return m_oCancelButton;
    }

    protected final JButton getDiscardButton()
    {
        return m_oDiscardButton;
    }

    /**
     * A null text restores the project default label. The same holds for the cancel and discard
     * setters.
     */
    protected void setOkButtonText (String p_strText)
    {
        _setButtonText (m_oOkButton, p_strText, OK_BUTTON_TEXT.toString());
    }

    protected void setCancelButtonText (String p_strText)
    {
        _setButtonText (m_oCancelButton, p_strText, CANCEL_BUTTON_TEXT.toString());
    }

    protected void setDiscardButtonText (String p_strText)
    {
        _setButtonText (m_oDiscardButton, p_strText, DISCARD_BUTTON_TEXT.toString());
    }

    private void _setButtonText (JButton p_oButton, String p_strText, String p_strDefaultText)
    {
        // Reset the preferred size, so the button computes it again from its text
        p_oButton.setPreferredSize (null);

        if (p_strText == null)
        {
            p_oButton.setText (p_strDefaultText);
        }
        else
        {
            p_oButton.setText (p_strText);
        }
    }

    /**
     * Grows p_oSrcSize in place to the per-axis maximum. Example: (80,20) with (60,26) gives
     * (80,26).
     */
    private void _getMaximumButtonSize (Dimension p_oSrcSize, Dimension p_oCompareSize)
    {
        if (p_oCompareSize.width > p_oSrcSize.width)
        {
            p_oSrcSize.width = p_oCompareSize.width;
        }

        if (p_oCompareSize.height > p_oSrcSize.height)
        {
            p_oSrcSize.height = p_oCompareSize.height;
        }
    }

    /**
     * Ignored on purpose, so superclass calls with EShowButtons cannot change the buttons set
     * through setButtons(int).
     */
    @Override
    @Deprecated
    protected final void setButtons (EShowButtons p_eButtons)
    {
        // Ignored: the buttons of this dialog are configured via setButtons(int).
    }

    /**
     * Adds a multi line text area to the given panel at the specified position,
     * optionally wrapped in a scroll pane.
     *
     * @param       p_oDestinationPanel         The panel area, where the text area should be located
     * @param       p_bScrollable               Set to true to get a scrollable area
     * @param       p_iXPos                     The horizontal position
     * @param       p_iYPos                     The vertical position
     * @param       p_iWidth                    The width of the text area
     * @param       p_iHeight                   The height
     * @return                                  The new instance of the text area
     */
    protected JTextArea addTextarea(final JPanel p_oDestinationPanel,
                                    final boolean p_bScrollable,
                                    final int p_iXPos,
                                    final int p_iYPos,
                                    final int p_iWidth,
                                    final int p_iHeight)
    {
        return addTextarea(p_oDestinationPanel, p_bScrollable, true, p_iXPos, p_iYPos, p_iWidth, p_iHeight);
    }

    /**
     * Adds a multi line text area to the given panel at the specified position,
     * optionally wrapped in a scroll pane.
     *
     * @param       p_oDestinationPanel         The panel area, where the text area should be located
     * @param       p_bScrollable               Set to true to get a scrollable area
     * @param       p_bUseDefaultFocusCycleKey  Set to true to define default keys to set
     *                                          the focus to the next component
     * @param       p_iXPos                     The horizontal position
     * @param       p_iYPos                     The vertical position
     * @param       p_iWidth                    The width of the text area
     * @param       p_iHeight                   The height
     * @return                                  The new instance of the text area
     */
    protected JTextArea addTextarea(final JPanel p_oDestinationPanel,
                                    final boolean p_bScrollable,
                                    final boolean p_bUseDefaultFocusCycleKey,
                                    final int p_iXPos,
                                    final int p_iYPos,
                                    final int p_iWidth,
                                    final int p_iHeight)
    {
        // Create the new component
        JTextArea oTextArea = new JTextArea();

        // Format it
        oTextArea.setLineWrap(true);
        oTextArea.setFont(GUIConstants.DEFAULT_LABEL_FONT);

        // Make sure we don't send the dialog when the enter button is pressed
        disableDialogEnterKeyForComponent(oTextArea);

        // Copies a JButton's default traversal sets, so Tab and Shift-Tab move the focus instead
        // of inserting a tab character.
        if (p_bUseDefaultFocusCycleKey)
        {
            // Use default focus cycle key
            oTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                                            FORWARD_FOCUS_KEY
                                           );

            oTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                            BACKWARD_FOCUS_KEY
                                           );
        }

        if ((p_bScrollable))
        {
            // Add the text area via a new scoll pane to the panel
            addScrollPane(p_oDestinationPanel, oTextArea, p_iXPos, p_iYPos, p_iWidth, p_iHeight);
        }
        else
        {
            // The bounds only take effect in a panel with a null layout, such as the content area.
            oTextArea.setBounds(p_iXPos, p_iYPos, p_iWidth, p_iHeight);

            p_oDestinationPanel.add(oTextArea);
        }

        return oTextArea;
    }

    /**
     * Disables the enter key, so pressing enter for a component does not fire the default OK action.
     * The purpose of this is for example: you want to hit enter after typing within a text area instead of
     * closing the dialog.
     *
     * @param       p_oComponent                The component which should get this feature
     * @throws NullPointerException             Thrown if the p_oComponent parameter is null.
     */
    protected static void disableDialogEnterKeyForComponent(final JComponent p_oComponent)
    {
        // A JTextArea handles ENTER on key press. The released ENTER would still reach the
        // window-wide OK binding. Mapping the released stroke here lets the focused component
        // swallow it first.
        p_oComponent.getInputMap().put(OK_ENTER_STROKE, "doNothing-Enter");
        p_oComponent.getActionMap().put("doNothing-Enter", new CKeyConsumer());
    }

    /**
     * Disables the escape key, so pressing escape for a component does not fire the default CANCEL action.
     * The purpose of this is for example: you want to hit escape in a combo drop down list without closing the dialog.
     *
     * @param       p_oComponent                the component which should get this feature.
     * @throws NullPointerException             Thrown if the p_oComponent parameter is null.
     */
    protected static void disableDialogEscKeyForComponent(final JComponent p_oComponent)
    {
        p_oComponent.getInputMap().put(CANCEL_ESCAPE_STROKE, "doNothing-ESC");
        p_oComponent.getActionMap().put("doNothing-ESC", new CKeyConsumer());
    }

    /**
     * The AbstractAction, whichs handles Key presses for this Dialog. If this action is defined for the default
     * input map (InputMap), the combination ESC or ENTER for example will cause a call of incomingSubmit() /
     * incomingAbort()
     */
    private class CSpecialKeyHandler extends AbstractAction
    {
        private boolean m_bIsOkAction;

        /**
         * Ctor of a CSpecialKeyHandler
         * @param p_bIsOkAction true if this is a handler for OK button
         */
        CSpecialKeyHandler(final boolean p_bIsOkAction)
        {
            // true selects the ENTER (submit) path, false the ESC (abort) path.
            m_bIsOkAction = p_bIsOkAction;
        }

        public void actionPerformed(ActionEvent p_oEvent)
        {
            if (m_bIsOkAction)
            {
                // ENTER acts like the OK button
                incomingSubmit();
            }
            else
            {
                // ESC acts like the cancel button
                incomingAbort();
            }
        }
    }

    /**
     * This Action consumes the Key Event. Only used for a special No-Action if a Enter - or ESC
     * combination is pressed.
     */
    private static class CKeyConsumer extends AbstractAction
    {
        public CKeyConsumer()
        {
            // This constructor exists only to create the class in the desired scope
        }

        public void actionPerformed(ActionEvent p_oEvent)
        {
            // The action doesn't needs to do something
            // May be called so Key Events will be consumed
        }
    }

    /**
     * Default set of keystrokes for forward focus traversal
     */
    private final static Set<AWTKeyStroke>FORWARD_FOCUS_KEY;

    /**
     * Default set of keystrokes for backward focus traversal
     */
    private final static Set<AWTKeyStroke>BACKWARD_FOCUS_KEY;

    /**
     * Initialize the default sets of keys to transfer the focus.
     */
    static
    {
        // Create a button to get keystrokes
        JButton oButton = new JButton();

        // Set the keys
        FORWARD_FOCUS_KEY = oButton.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Captured once at class load from a throwaway button. Every text area created by
        // addTextarea shares these sets.
        BACKWARD_FOCUS_KEY = oButton.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    }

    /**
     * Own handler for the button press.
     */
    private class CButtonListener implements ActionListener
    {
        /**
         * Default constructor.
         */
        public CButtonListener()
        {
            // This constructor exists only to create the class in the desired scope
        }

        public void actionPerformed(ActionEvent p_oEvent)
        {
            if (p_oEvent.getSource() == m_oOkButton)
            {
                // The OK button is pressed
                incomingSubmit();
            }
            else if (p_oEvent.getSource() == m_oCancelButton)
            {
                // The real cancel button is pressed
                incomingAbort();
            } // now check if the Discard button was pressed.

            // A plain if rather than else-if. It is harmless because an event has exactly one
            // source.
            if (p_oEvent.getSource() == m_oDiscardButton)
            {
                // The discard button is pressed
                incomingDiscard();
            }
        }
    }

    /**
     * Listener which closes the dialog as soon as its button gains the focus
     * and a return value was set.
     */
    private class CDialogCloseListener extends FocusAdapter
    {
        /** The button this listener is registered at. */
        private final JButton mf_oButton;

        /**
         * Construct this listener with the specified button.
         *
         * @param p_oButton The button that owns this listener.
         */
        public CDialogCloseListener(final JButton p_oButton)
        {
            // Save necessary parameters.
            this.mf_oButton = p_oButton;
        }

        /**
         * Whenever the button has been focused,
         * the dialog will be closed, if a return value was set.
         */
        @Override
        public void focusGained(final FocusEvent p_oEvent)
        {
            // Check if the return value was set due to the button pressed.
            if (m_eRetValue != null)
            {
                // Remove the listener on that button.
                this.mf_oButton.removeFocusListener(this);

                // Close the dialog because the return value was set.
                CWindowCloser.closeWindow(ADialogEx.this);
            }
        }
    }

    /**
     * This class handles window events which has been opened for this window.
     */
    private class CWindowListener extends WindowAdapter
    {
        /**
         * Default constructor.
         */
        public CWindowListener()
        {
            // This constructor exists only to create the class in the desired scope
        }

        /**
         * Focus the default component of the dialog, or the first control that can get the focus,
         * and center the dialog.
         *
         * @see WindowListener#windowOpened(WindowEvent)
         */
        @Override
        public void windowOpened(WindowEvent p_oEvent)
        {
            // Set the component from focus.
            ADialogEx.this.removeWindowListener(this);
            GUIHelper.focusComponent(_getFocusedComponent());

            // Center the dialog
            GUIHelper.centerWindow(ADialogEx.this);
        }

        /**
         * Determines and returns the component that should be focused when this dialog is shown.
         *
         * If a default component is defined via {@link ADialogEx#getDefaultComponent()}, it is returned.
         * Otherwise the first focusable component of the content panel is returned.
         * If this also fails, the OK button will be returned.
         *
         * @return  the component that should be focused by the dialog. The OK button is returned if no
         *          component can be determined to focus
         */
        private Component _getFocusedComponent()
        {
            // First, check if a default component is defined
            Component oComponent = getDefaultComponent();

            if (oComponent != null)
            {
                return oComponent;
            }

            // No default component defined --> iterating through content panel and
            // return first focusable component
            for (Component oCurComponent : getContentPanel().getComponents())
            {
                if (oCurComponent.isFocusable() == true)
                {
                    return oCurComponent;
                }
            }

            // No other focus component found, take OK button as fallback
            return m_oOkButton;
        }
    }
}
