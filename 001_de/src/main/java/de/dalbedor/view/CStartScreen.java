/*
 * Draws a full-panel blue gradient with a watermark in the lower right corner, and lays out a
 * localized welcome heading above a row of three icon labels that act as buttons. Each of the
 * three button labels has this panel as its mouse listener. A click calls the matching
 * MainController action, and entering or leaving a button swaps between its normal and highlighted
 * icon and text color. Positions and the gradient are recomputed in boundsChanged, which the inner
 * label class also calls after a text change so the layout follows the new preferred sizes.
 */
package de.dalbedor.view;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.grafics.CColorEx;
import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;
import net.weldenex.mscl.mwt.widgets.CSmoothLabel;

/**
 * Start screen offering to create or open a work file and to show the
 * quickstart help.
 */
public class CStartScreen extends ABoundsHelperPanel implements MouseListener
{
	/**
	 * Icons are loaded once per class; the *_OVER variants are the hover images that mouseEntered
	 * swaps in and mouseExited swaps back out.
	 */
	private static final ImageIcon      WATERMARK_IMAGE          ;
	private static final ImageIcon      NEW_IMAGE                ;
	private static final ImageIcon      LOAD_IMAGE               ;
	private static final ImageIcon      QUICKSTART_IMAGE         ;
	private static final ImageIcon      NEW_IMAGE_OVER           ;
	private static final ImageIcon      LOAD_IMAGE_OVER          ;
	private static final ImageIcon      QUICKSTART_IMAGE_OVER    ;
	/**
	 * Horizontal distance in pixels between the middle button and each of its neighbours.
	 */
	private static final int            BUTTON_GAP               = 30;

	private static final Color BACKGROUND_COLOR_ONE;
	private static final Color BACKGROUND_COLOR_TWO;
	private static final Color TEXT_COLOR_OVER;
	private static final Color TEXT_COLOR;

	private static final int DEFAULT_FONT_SIZE = 20;
	private static final int HEADER_FONT_SIZE  = 35;

	static
	{
		try
		{
			WATERMARK_IMAGE       = MainController.getResLoader().getIconExcpt("images/startscreen-watermark.png");
			NEW_IMAGE             = MainController.getResLoader().getIconExcpt("images/startscreen-new.png");
			LOAD_IMAGE            = MainController.getResLoader().getIconExcpt("images/startscreen-load.png");
			QUICKSTART_IMAGE      = MainController.getResLoader().getIconExcpt("images/startscreen-quickstart.png");
			NEW_IMAGE_OVER        = MainController.getResLoader().getIconExcpt("images/startscreen-new-over.png");
			LOAD_IMAGE_OVER       = MainController.getResLoader().getIconExcpt("images/startscreen-load-over.png");
			QUICKSTART_IMAGE_OVER = MainController.getResLoader().getIconExcpt("images/startscreen-quickstart-over.png");
		}
		catch (CResourceLoadException e)
		{
			// A missing image makes class initialisation fail, so the start screen cannot be
			// constructed at all rather than showing without its icons.
			throw new ExceptionInInitializerError(e);
		}

		BACKGROUND_COLOR_ONE = new Color(64, 96, 199);
		BACKGROUND_COLOR_TWO = new Color(27, 44, 114);
		TEXT_COLOR_OVER      = Color.WHITE;
		// The resting text color is built by CColorEx from plain white and 180; hovering switches
		// to the plain white of TEXT_COLOR_OVER.
		TEXT_COLOR           = new CColorEx(TEXT_COLOR_OVER, 180);
	}

	private static final Font DEFAULT_FONT = new Font("Sans Serif", Font.BOLD, DEFAULT_FONT_SIZE);

	/**
	 * Until the first boundsChanged call both gradient points sit at the origin; every bounds
	 * change replaces this paint with one sized to the panel.
	 */
	private GradientPaint m_oBackground = _createGradient(0, 0);

	/**
	 * Created in its field initialiser, so it already exists when the constructor body styles it;
	 * unlike the buttons it gets no mouse listener and is not clickable.
	 */
	private final StartScreenLabel mf_oIntroLabel = new StartScreenLabel("STARTSCREEN_WELCOME");
	private final StartScreenLabel mf_oButtonNew;
	private final StartScreenLabel mf_oButtonOpen;
	private final StartScreenLabel mf_oButtonQuickstart;

	public CStartScreen()
	{
		super(true);

		mf_oIntroLabel.setForeground(TEXT_COLOR_OVER       );
		mf_oIntroLabel.setFont(       DEFAULT_FONT.deriveFont((float) HEADER_FONT_SIZE));
		add   (mf_oIntroLabel       );

		mf_oButtonNew = _setupLabel(NEW_IMAGE , "STARTSCREEN_CREATE");
		add   (mf_oButtonNew);

		mf_oButtonOpen = _setupLabel(LOAD_IMAGE , "STARTSCREEN_OPEN");
		add   (mf_oButtonOpen      );

		mf_oButtonQuickstart = _setupLabel(QUICKSTART_IMAGE , "STARTSCREEN_QUICKHELP");
		add   (mf_oButtonQuickstart    );
	}

	/**
	 * Builds one button label with its icon above centered text, a 15 pixel gap, the dimmer
	 * resting color, and this panel as mouse listener, which is what routes its clicks and hover
	 * events into the handlers below.
	 */
	private StartScreenLabel _setupLabel(final ImageIcon p_oIcon, String p_strLabelKey)
	{
		StartScreenLabel oLabel = new StartScreenLabel(p_strLabelKey);
		oLabel                       .setIcon            (p_oIcon      );
		oLabel                       .setForeground      (TEXT_COLOR   );
		oLabel                       .setFont            (DEFAULT_FONT );
		oLabel                       .setIconTextGap     (15           );
		oLabel                       .setHorizontalTextPosition(SwingConstants.CENTER);
		oLabel                       .setVerticalTextPosition  (SwingConstants.BOTTOM);
		oLabel                       .addMouseListener   (this         );
		return oLabel;
	}

	/**
	 * Fills the whole panel with the current gradient, then draws the watermark 50 pixels in from
	 * the right and bottom edges; for an 800 by 600 panel and a 200 by 100 image it lands at 550,
	 * 450.
	 */
	protected void paintComponent(Graphics2D  p_oDC)
	{
		final Dimension oSize = getSize();

		p_oDC.setPaint(m_oBackground          );
		p_oDC.fillRect(0, 0, oSize.width, oSize.height);

		p_oDC.drawImage(WATERMARK_IMAGE.getImage           (),
		                oSize            .width      - WATERMARK_IMAGE.getIconWidth () - 50,
		                oSize            .height - WATERMARK_IMAGE.getIconHeight() - 50,
		                this);
	}

	/**
	 * Centers the Open button, places New to its left and Quickstart to its right with BUTTON_GAP
	 * between them, and puts the heading 60 pixels above the button row. For an 800 by 600 panel
	 * with 100 by 120 buttons and a 300 by 40 heading, Open is at x 350, y 240, New at x 220,
	 * Quickstart at x 480, and the heading at x 250, y 140.
	 */
	protected void boundsChanged(int                       p_iWidth,
	                             int                       p_iHeight,
	                             ABoundsHelperPanel.EChangeType p_eType   )
	{
		final Dimension oIntroLabelSize = mf_oIntroLabel.getPreferredSize();
		final Dimension oLabelNewSize   = mf_oButtonNew  .getPreferredSize();
		final Dimension oLabelLoadSize  = mf_oButtonOpen .getPreferredSize();
		final Dimension oLabelQuickstartSize = mf_oButtonQuickstart.getPreferredSize();

		// The gradient runs from the top-left corner to three quarters of the width at the bottom
		// edge, so it must be rebuilt whenever the size changes.
		m_oBackground = _createGradient(p_iWidth, p_iHeight);

		mf_oIntroLabel.setBounds((p_iWidth            - oIntroLabelSize.width)   / 2,
		                      ((p_iHeight            - oLabelNewSize.height)    / 2) - 60 - oIntroLabelSize.height,
		                      oIntroLabelSize.width,
		                      oIntroLabelSize.height     );

		mf_oButtonNew .setBounds((p_iWidth            - oLabelLoadSize.width)   / 2 - BUTTON_GAP - oLabelNewSize.width,
		                    (p_iHeight           - oLabelNewSize.height)    / 2,
		                    oLabelNewSize.width,
		                    oLabelNewSize.height    );

		mf_oButtonOpen.setBounds((p_iWidth            - oLabelLoadSize.width)   / 2,
		                    (p_iHeight           - oLabelLoadSize.height)   / 2,
		                    oLabelLoadSize.width,
		                    oLabelLoadSize.height    );

		mf_oButtonQuickstart   .setBounds((p_iWidth            - oLabelLoadSize.width)   / 2 + oLabelLoadSize.width + BUTTON_GAP,
		                    (p_iHeight           - oLabelQuickstartSize.height)    / 2,
		                    oLabelQuickstartSize.width,
		                    oLabelQuickstartSize.height    );
	}

	private static GradientPaint _createGradient(final int p_iWidth, final int p_iHeight)
	{
		return new GradientPaint(0, 0, BACKGROUND_COLOR_ONE, p_iWidth*0.75f, p_iHeight, BACKGROUND_COLOR_TWO);
	}
	
	/**
	 * Identifies the source by reference against the three button labels; clicks from any other
	 * component fall through all branches and do nothing.
	 */
	public void mouseClicked(MouseEvent p_oEvent)
	{
		if (p_oEvent.getComponent() == mf_oButtonNew){
			MainController.incomingFileCreateWorkfile();
		}
		else if (p_oEvent.getComponent() == mf_oButtonOpen){
			MainController.incomingFileOpenWorkfile();
		}
		else if (p_oEvent.getComponent() == mf_oButtonQuickstart){
			MainController.incomingHelpQuickstart();
		}
	}

	public void mousePressed(MouseEvent p_oEvent) {}

	public void mouseReleased(MouseEvent p_oEvent) {}

	/**
	 * The hover highlight swaps in the *_OVER icon and full white text; mouseExited restores
	 * exactly the values set in _setupLabel, so the two methods must be changed together.
	 */
	public void mouseEntered(MouseEvent p_oEvent)
	{
		if (p_oEvent.getComponent() == mf_oButtonNew){
			mf_oButtonNew   .setIcon      (NEW_IMAGE_OVER     );
			mf_oButtonNew   .setForeground(TEXT_COLOR_OVER);
		}
		else if (p_oEvent.getComponent() == mf_oButtonOpen){
			mf_oButtonOpen  .setIcon      (LOAD_IMAGE_OVER    );
			mf_oButtonOpen  .setForeground(TEXT_COLOR_OVER);
		}
		else if (p_oEvent.getComponent() == mf_oButtonQuickstart){
			mf_oButtonQuickstart.setIcon      (QUICKSTART_IMAGE_OVER);
			mf_oButtonQuickstart.setForeground(TEXT_COLOR_OVER      );
		}

	}

	public void mouseExited(MouseEvent p_oEvent)
	{
		if (p_oEvent.getComponent() == mf_oButtonNew){
			mf_oButtonNew   .setIcon      (NEW_IMAGE       );
			mf_oButtonNew   .setForeground(TEXT_COLOR);
		}
		else if (p_oEvent.getComponent() == mf_oButtonOpen){
			mf_oButtonOpen  .setIcon      (LOAD_IMAGE      );
			mf_oButtonOpen  .setForeground(TEXT_COLOR);
		}
		else if (p_oEvent.getComponent() == mf_oButtonQuickstart){
			mf_oButtonQuickstart.setIcon      (QUICKSTART_IMAGE);
			mf_oButtonQuickstart.setForeground(TEXT_COLOR      );
		}
	}

	private class StartScreenLabel extends CSmoothLabel implements LabelsCore.ILabelsChangeListener
	{
		private final LString mf_oLabel;

		public StartScreenLabel(String p_strLabelKey)
		{
			super();

			// The key is resolved once and the LString is kept, so later changes can re-read its
			// current text; the change listener is registered with the WEAK reference type.
			mf_oLabel = Labels.getLS(p_strLabelKey);
			LabelsCore
				.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
			setText(mf_oLabel.toString());
		}

		/**
		 * Overridden only to carry the deprecation mark; this class sets the text from mf_oLabel,
		 * and any direct call is overwritten by the next labelsChanged.
		 */
		@Override
		@Deprecated
		public void setText(String text) {
			super.setText(text);
		}

		/**
		 * New text can change the preferred size, so the outer panel's boundsChanged is rerun with
		 * its current size to recenter all labels.
		 */
		public void labelsChanged(boolean p_bLocaleHasChanged)
		{
			setText(mf_oLabel.toString());
			CStartScreen.this.boundsChanged(CStartScreen.this.getWidth(), CStartScreen.this.getHeight(), ABoundsHelperPanel.EChangeType.RESIZED);
		}

	}

}
