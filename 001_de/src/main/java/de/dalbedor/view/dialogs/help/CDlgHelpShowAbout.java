package de.dalbedor.view.dialogs.help;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.FredInfo;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import net.weldenex.mscl.mwt.widgets.CLinkText;
import net.weldenex.mscl.mwt.windowcloser.CWindowCloser;

/**
 * Repräsentiert den About Dialog.
 */
public class CDlgHelpShowAbout extends JDialog
{
	/** Wie viel Abstand der Dialog zum Rand haben soll. */
	private static final int DIALOG_PADDING = 8;

	/** Die Höhe des Textbereichs unter dem Logo. */
	private static final int TEXT_HEIGHT =
			(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) ? 230 : 245;

	String[] m_aInfo = null;
	
	/** Erzeugt den CDlgHelpShowAbout-Dialog. */
	public CDlgHelpShowAbout()
	{
		// The boolean true makes the JDialog modal.
		super(MainController.getInstance().getMainWindow(), true);

		// Rows are stacked top to bottom in the order they are added, and each addRow call is
		// followed by the addCell that fills that row.
		CTableLayout oLayoutMngr = CTableLayout.initLayout(getContentPane());

		CCellProps oCellProps = new CCellProps();

		// Logo-Komponente einfügen.
		oLayoutMngr.addRow.AutoHeightRow();
		// This is the first use of CLogoComponent, so its static initializer loads the logo here
		// and a load failure stops the dialog from being built.
		oLayoutMngr.addCell.AutoWidthCell(new CLogoComponent());

		// Info-Panel einfügen.
		oLayoutMngr.addRow.FixedHeightRow(TEXT_HEIGHT);
		// The row height is fixed at TEXT_HEIGHT: 230 on Windows, 245 on other systems.
		oLayoutMngr.addCell.AutoGlueCell(new CInfoPanel());

		// Trennlinie einfügen.
		oLayoutMngr.addRow.AutoHeightRow();
		oLayoutMngr.addCell.AutoGlueCell(new JSeparator(JSeparator.HORIZONTAL));

		// OK-Button
		oLayoutMngr.addRow.AutoGlueRow();

		// These properties apply only to the OK-button cell, which puts the button in the
		// bottom-right corner with an 8-pixel margin on all sides.
		oCellProps.setAlignment(CCellProps.AX.right, CCellProps.AY.bottom);
		oCellProps.setMargin(DIALOG_PADDING, DIALOG_PADDING, DIALOG_PADDING,
				DIALOG_PADDING);

		JButton oOkButton = new JButton(Labels.get("Text.OK"));
		// Only the width is forced to 70; the height keeps the look and feel's preferred value.
		oOkButton.setPreferredSize(
				new Dimension(70, oOkButton.getPreferredSize().height));
		oOkButton.addActionListener(new COkButtonListener());
		
		oLayoutMngr.addCell.AutoGlueCell(oOkButton, oCellProps);
		
		// Testing-Listener stellen
		getContentPane().addMouseListener(new CTestingListener());

		// The window is as wide as the logo and as tall as logo + TEXT_HEIGHT + 70; for example, a
		// 300-pixel logo on Windows gives 300 + 230 + 70 = 600.
		GUIHelper.initWindow(this, Labels.get("Dlg.Help.About.Title"),
				CLogoComponent.LOGO_IMAGE.getIconWidth(), 
				CLogoComponent.LOGO_IMAGE.getIconHeight() + TEXT_HEIGHT + 70, 
				true, false);
	}

	///////////////////////////////////////////////////////////////////////////
	// Inner Classes
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Komponente, die das Programmlogo mit Versionsnummer anzeigt.
	 */
	private static class CLogoComponent extends APaintHelperPanel
	{
		/**
		 * Loaded once per class; the constructor of the outer dialog also reads its size.
		 */
		public static final ImageIcon LOGO_IMAGE;

		static
		{
			try
			{
				LOGO_IMAGE = MainController.getResLoader()
						.getIconExcpt("images/aboutlogo.png");
			}
			catch (CResourceLoadException oException)
			{
				// The exception is wrapped so a missing image fails class initialization, and
				// later uses of the class then fail with NoClassDefFoundError.
				throw new ExceptionInInitializerError(oException);
			}
		}

		/**
		 * Public so the info panel can reuse the same indent value in its layout margins.
		 */
		public static final int LEFT_MARGIN = 14;

		private static final Color VERSION_COLOR = new Color(104, 104, 124);

		public CLogoComponent()
		{
			// With a null layout, the label is placed only by the absolute bounds set below, on
			// top of the painted image.
			setLayout(null);

			setPreferredSize(new Dimension(LOGO_IMAGE.getIconWidth(), LOGO_IMAGE
					.getIconHeight()));
			
			//version label begin
			JLabel oVersionLabel = new JLabel(
					String.format("<html><b>Version: %s</b> (%s)",
							"1.4.0 r670",
							DateTime.getDateTimeString(FredInfo.VERSION_DATE)));
			
			oVersionLabel.setForeground(VERSION_COLOR);
			oVersionLabel.setHorizontalAlignment(SwingConstants.LEFT);
			oVersionLabel.setVerticalAlignment(SwingConstants.TOP);
			
			// The label starts 235 pixels down inside the logo area; it must stay within the logo
			// height or it is cut off.
			oVersionLabel.setBounds(LEFT_MARGIN, 235, 300, 20);
			add(oVersionLabel);
		}

		/**
		 * The image is drawn at the origin with the panel as ImageObserver, so the panel repaints
		 * once the image has finished loading.
		 */
		protected void paintComponent(Graphics2D p_oDC)
		{
			p_oDC.drawImage(LOGO_IMAGE.getImage(), 0, 0, this);
		}
	}
	
	/**
	 * Komponente, die die Information über die Anwendung, Lizenz, mitgelieferte
	 * Bibliotheken etc. anzeigt.
	 */
	private static class CInfoPanel extends JPanel
	{
		public CInfoPanel()
		{
			setBackground(Color.WHITE);

			CTableLayout oLayoutMngr = CTableLayout.initLayout(this,
					CLogoComponent.LEFT_MARGIN, 8, 8, 8);
			// These starting alignments are replaced at 591 before the properties are first used.
			CCellProps oProps = new CCellProps(CCellProps.AX.maximized, CCellProps.AY.maximized);

			// Copyright
			oLayoutMngr.addRow.AutoHeightRow();
			
			oLayoutMngr.addCell.AutoGlueCell(new JLabel(
					"<html>Copyright © 2006-2008 Example Team - " +
					"Example Institute<br>" +
					"Anna Beispiel, Bernd Muster, Carla Probe" +
					"<br><br>"+Labels.get("Dlg.Help.About.License")));

			// Link
			CLinkText oLink = new CLinkText("http://www.project-site.example");
			// The link text only displays the address; clicking it runs CLinkListener, which opens
			// the same site.
			oLink.setListener(new CLinkListener());

			oLayoutMngr.addRow.AutoHeightRow();
			
			oProps.setAlignment(CCellProps.AX.left, CCellProps.AY.center);
			oProps.setMargin(0, 10, 0, 10);
			oLayoutMngr.addCell.AutoGlueCell(oLink, oProps);

			// Label mit mitgelieferten Bibliotheken
			String strLabel = "<html><b>" 
					+Labels.get("Dlg.Help.About.UsedLibraries")
					+":</b><br>";
			// Each call adds one line of the form "• name (version)<br>" to the label's HTML.
			strLabel += _createExternalPackageString(FredInfo.TRAY_ICON_INFO);
			strLabel += _createExternalPackageString(FredInfo.BROWSER_LAUNCHER_INFO);

			strLabel += _createExternalPackageString(FredInfo.MSCL4J_INFO);
			strLabel += _createExternalPackageString(FredInfo.IXML_INFO);
		
			strLabel += "<br><b>"
					+Labels.get("Dlg.Help.About.UsedIconsets")
					+":</b><br>";
			// These addresses are styled to look like links but sit inside a plain JLabel, so they
			// cannot be clicked.
			strLabel += _createIconPackageString("Tango Icon Theme",
					"0.8.0", "http://tango.freedesktop.org");
			strLabel += _createIconPackageString("FamFamFam Silk Icons",
					"1.3", "http://www.famfamfam.com");
			
			// Text einfügen
			oLayoutMngr.addRow.AutoHeightRow();
			oLayoutMngr.addCell.AutoGlueCell(new JLabel(strLabel));
		}

		/**
		 * Erzeugt einen HTML-String für ein externes Paket.
		 */
		private String _createExternalPackageString(FredInfo.CExternalPackageInfo p_oInfo)
		{
			// For example, a package named Foo at version 2.1 gives "• Foo (2.1)<br>".
			return String.format("• %s (%s)<br>", p_oInfo.getName(), p_oInfo
					.getVersion());
		}

		/**
		 * Erzeugt einen HTML-String für ein Iconpaket
		 */
		private String _createIconPackageString(String p_strName,
				String p_strVersion, String p_strURL)
		{
			return String
					.format(
							"• %s %s (<font color=blue><u>%s</u></font>)<br>",
							p_strName, p_strVersion, p_strURL);
		}

		/** Öffnet die Projektseite im Browser. */
		private static class CLinkListener implements CLinkText.IClickListener
		{
			public CLinkListener()
			{
			}

			public void clickPerformed(CLinkText p_oLinkText)
			{
				try
				{
					// Any failure to start the browser is caught and passed to
					// Shout.printException, so the dialog stays open and usable.
					BrowserLauncher oLauncher = new BrowserLauncher(null);
					oLauncher.openURLinBrowser("http://www.project-site.example");
				}
				catch (Exception oException)
				{
					Shout.printException(oException);
				}
			}
		}
	}

	/** MouseListener, mit dem wir testen können. */
	private static class CTestingListener extends MouseAdapter
	{
		public CTestingListener()
		{
		}

		public void mouseReleased(MouseEvent event)
		{
			// Only double-clicks count, and Ctrl is checked before Alt, so Ctrl+Alt runs only the
			// Ctrl action.
			if (event.getClickCount() == 2)
			{
				// Testfunktion aufrufen.
				if (event.isControlDown())
				{
					MainController.incomingAnjaFunction();
				}
				// inofficial import
				else if( event.isAltDown())
				{
					MainController.incomingInofficialImport();
				}
			}
		}
	}

	/**
	 * OK-Button-Listener.
	 */
	private class COkButtonListener implements ActionListener
	{
		public COkButtonListener()
		{
		}

		public void actionPerformed(ActionEvent p_oEvent)
		{
			// Closing goes through CWindowCloser instead of calling dispose directly.
			CWindowCloser.closeWindow(CDlgHelpShowAbout.this);
		}
	}

}
