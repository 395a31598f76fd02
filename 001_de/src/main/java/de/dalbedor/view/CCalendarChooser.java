/*
 * Shows a modal month-grid date picker and returns the clicked date to the caller of chooseDate.
 * The private constructor builds the month selector (two triangle buttons around a month label)
 * and a CCalendarChooserPanel of 42 CDateField cells, then blocks in setVisible(true) until a cell
 * click hides the dialog. The triangle buttons call newMonth, which moves the shared
 * m_oMonthStartDate by one month and swaps in a freshly built panel. Each cell paints itself by
 * state (hovered, start date, today, in the shown month, other), and a click stores its own
 * Calendar in m_oSelectedDate. All children are placed by absolute setBounds from the constants at
 * the end of the class.
 */
package de.dalbedor.view;

import de.dalbedor.resources.DateTime;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that lets the user pick a date from a month view.
 */

public class CCalendarChooser extends JDialog
{

    /**
     * This static Method makes the CalendarChooser's constructor available to
     * outside classes. The calendar starts at the current date.
     * 
     * @param p_oFrame
     * @param p_iXPos
     * @param p_iYPos
     * @return Calendar The selected Date of the CalendarChooser, or null if
     *         none was selected
     * 
     */
    public static Calendar chooseDate(JDialog p_oFrame, int p_iXPos, int p_iYPos)
    {
        // The constructor does not return until the modal dialog is hidden, either by a click on a
        // date cell or by closing the window, so the selection is already settled when dispose
        // runs.
        CCalendarChooser oChooser = new CCalendarChooser(p_oFrame, p_iXPos, p_iYPos, Calendar
                .getInstance());
        // Disposing only releases the window; m_oSelectedDate is a plain field and can still be
        // read afterwards.
        oChooser.dispose();
        // Stays null when the dialog was closed without clicking a cell.
        return oChooser.getSelectedDate();
    }

    /**
     * This static Method makes the CalendarChooser's constructor available to
     * outside classes. The calendar starts at p_oStart.
     * 
     * @param p_oFrame
     * @param p_iXPos
     * @param p_iYPos
     * @param p_oStart
     * @return Calendar The selected Date of the CalendarChooser, or null if
     *         none was selected
     */
    public static Calendar chooseDate(JDialog p_oFrame, int p_iXPos, int p_iYPos, Calendar p_oStart)
    {
        // Same blocking sequence as the other overload, but the grid opens on the month of
        // p_oStart and p_oStart's day is the one highlighted in green.
        CCalendarChooser oChooser = new CCalendarChooser(p_oFrame, p_iXPos, p_iYPos, p_oStart);
        oChooser.dispose();
        return oChooser.getSelectedDate();
    }

    /**
     * This Constructor creates a new CalendarChooser as a JDialog. A new
     * CalendarChooser must not be instanciated by outside classes and will be
     * delivered by the static method chooseDate.
     * 
     * @param p_oFrame
     * @param p_iXPos
     * @param p_iYPos
     * @param p_oStart
     */
    private CCalendarChooser(JDialog p_oFrame, int p_iXPos, int p_iYPos, Calendar p_oStart)
    {
        // Modal is true, which is what makes setVisible(true) at the end of the constructor block
        // until a cell hides the dialog.
        super(p_oFrame, "Kalender", true);
        super.setResizable(false);

        // Kept as the caller's own object and used only to decide which cell gets the start-date
        // highlight.
        m_oStartDate = p_oStart;
        // Cloned so that navigating months never changes the caller's calendar; pinning it to day
        // 1 keeps month steps exact, because adding a month to day 1 cannot clamp the way a step
        // from January 31 would.
        m_oMonthStartDate = (Calendar) p_oStart.clone();
        m_oMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);

        Container oContainer = super.getContentPane();
        // With no layout manager, every child appears only where its setBounds puts it.
        oContainer.setLayout(null);

        m_oCPanel = new CCalendarChooserPanel(m_oStartDate, m_oMonthStartDate);
        int iPanelWidth = m_oCPanel.getPreferredSize().width;
        int iPanelHeight = m_oCPanel.getPreferredSize().height;
        // The panel sits below the month selector strip, at x 2 and y 20 + 3 = 23.
        m_oCPanel.setBounds(PANEL_BORDER_WEST, MONTH_SELECTOR_HEIGHT + PANEL_BORDER_NORTH,
                iPanelWidth, iPanelHeight);
        oContainer.add(m_oCPanel);

        CTriangleButton oButtonLeft = new CTriangleButton(false);
        CTriangleButton oButtonRight = new CTriangleButton(true);
        int iButtonWidth = oButtonLeft.getPreferredSize().width;
        int iButtonHeight = oButtonLeft.getPreferredSize().height;
        // Vertically centred in the 20 pixel selector strip: (20 - 13) / 2 = 3.
        oButtonLeft.setBounds(PANEL_BORDER_WEST, (MONTH_SELECTOR_HEIGHT - iButtonHeight) / 2,
                iButtonWidth, iButtonHeight);
        oContainer.add(oButtonLeft);
        // Right-aligned to the panel edge minus BUTTON_OFFSET; with a 168 pixel panel this gives 2
        // + 168 - 13 - 4 = 153.
        oButtonRight.setBounds(PANEL_BORDER_WEST + iPanelWidth - iButtonWidth - BUTTON_OFFSET,
                (MONTH_SELECTOR_HEIGHT - iButtonHeight) / 2, iButtonWidth, iButtonHeight);
        oContainer.add(oButtonRight);

        m_oMonthName = new JLabel();
        m_oMonthName.setHorizontalAlignment(SwingConstants.CENTER);
        m_oMonthName.setText(DateTime.getMonthYearString(m_oMonthStartDate));
        // Fills the gap between the buttons, less 5 pixels on each side: with the numbers above,
        // 153 - 2 - 10 = 141 wide, starting at x 7.
        int iLabelWidth = oButtonRight.getX() - oButtonLeft.getX() - 2 * LABEL_INSETS;
        int iLabelHight = m_oMonthName.getPreferredSize().height;
        m_oMonthName.setBounds(oButtonLeft.getX() + LABEL_INSETS,
                (MONTH_SELECTOR_HEIGHT - iLabelHight) / 2, iLabelWidth, iLabelHight);
        oContainer.add(m_oMonthName);

        // Dialog size is the panel plus the borders: 2 + 168 + 8 = 178 wide, and 20 + 3 + panel
        // height + 28 tall.
        super.setBounds(p_iXPos, p_iYPos, PANEL_BORDER_WEST + iPanelWidth + PANEL_BORDER_EAST,
                MONTH_SELECTOR_HEIGHT + PANEL_BORDER_NORTH + iPanelHeight + PANEL_BORDER_SOUTH);
        // Must stay the last step: on a modal dialog this call blocks, so anything placed after it
        // would only run once the user has picked a date or closed the window.
        super.setVisible(true);
    }

    /**
     * @return This method returns information about the selected date.
     * 
     */
    private Calendar getSelectedDate()
    {
        // Null until a CDateField click has stored its date.
        return m_oSelectedDate;
    }

    /**
     * This method draws the new month by setting up a new month panel,
     * removing the old one ... and repainting this component.
     * 
     * @param p_bNextMonth
     */
    void newMonth(boolean p_bNextMonth)
    {
        // Because m_oMonthStartDate is always day 1, Calendar rolls the year cleanly, e.g.
        // December 1 plus one month becomes January 1 of the next year.
        if (p_bNextMonth)
        {
            m_oMonthStartDate.add(Calendar.MONTH, 1);
        }
        else
        {
            m_oMonthStartDate.add(Calendar.MONTH, -1);
        }

        Container oContainer = super.getContentPane();
        // The old grid has to go first; with null layout the new panel would otherwise be drawn
        // over it at the same bounds.
        oContainer.remove(m_oCPanel);

        // A clone is passed so the panel's own set of DAY_OF_MONTH and its date arithmetic work on
        // a separate object from the chooser's navigation state.
        m_oCPanel = new CCalendarChooserPanel(m_oStartDate, (Calendar) m_oMonthStartDate.clone());
        int iPanelWidth = m_oCPanel.getPreferredSize().width;
        int iPanelHeight = m_oCPanel.getPreferredSize().height;
        m_oCPanel.setBounds(PANEL_BORDER_WEST, MONTH_SELECTOR_HEIGHT + PANEL_BORDER_NORTH,
                iPanelWidth, iPanelHeight);
        oContainer.add(m_oCPanel);

        m_oMonthName.setText(DateTime.getMonthYearString(m_oMonthStartDate));

        // Keeps the dialog's current position and reapplies the size formula from the constructor
        // to the new panel.
        super.setBounds(super.getX(), super.getY(), PANEL_BORDER_WEST + iPanelWidth
                + PANEL_BORDER_EAST, MONTH_SELECTOR_HEIGHT + PANEL_BORDER_NORTH + iPanelHeight
                + PANEL_BORDER_SOUTH);

        this.repaint();
    }

    /**
     * A 13 x 13 panel that paints a filled triangle and, when clicked, steps the chooser one month
     * forward or back.
     */
    private class CTriangleButton extends JPanel
    {
        /**
         * True draws a right-pointing triangle and moves to the next month.
         */
        boolean bTrianglePointsRight;

        private static final int DEFAULT_WIDTH = 13;

        private static final int DEFAULT_HEIGHT = 13;

        private final Color colorTriangle = Color.DARK_GRAY;

        /**
         * @param bTrianglePointsLeft true if the triangle points right (next month)
         */
        public CTriangleButton(boolean bTrianglePointsLeft)
        {
            super();
            // The argument is stored unchanged: passing true gives the right-pointing, next-month
            // button.
            bTrianglePointsRight = bTrianglePointsLeft;

            addMouseListener(new CMouseAdapter());

            super.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }

        @Override
        public void paint(Graphics g)
        {
            // Half of the 13 pixel size, rounded down, so the tip sits on row 6.
            int iHalfWidth = 6;
            int iHalfHeight = 6;

            if (bTrianglePointsRight)
            {
                g.setColor(colorTriangle);

                int[] aiTriangleX = new int[3];
                int[] aiTriangleY = new int[3];
                // Vertices (1,0), (1,12) and (12,6): a vertical edge on the left with the tip at
                // the right.
                aiTriangleX[0] = 1;
                aiTriangleY[0] = iHalfHeight - iHalfWidth;
                aiTriangleX[1] = 1;
                aiTriangleY[1] = iHalfHeight + iHalfWidth;
                aiTriangleX[2] = 12;
                aiTriangleY[2] = iHalfHeight;

                g.fillPolygon(aiTriangleX, aiTriangleY, 3);
            }
            else
            {
                g.setColor(colorTriangle);

                int[] aiTriangleX = new int[3];
                int[] aiTriangleY = new int[3];
                // Vertices (1,6), (12,0) and (12,12): the tip at the left, a vertical edge on the
                // right.
                aiTriangleX[0] = 1;
                aiTriangleY[0] = iHalfHeight;
                aiTriangleX[1] = 12;
                aiTriangleY[1] = iHalfHeight - iHalfWidth;
                aiTriangleX[2] = 12;
                aiTriangleY[2] = iHalfHeight + iHalfWidth;

                g.fillPolygon(aiTriangleX, aiTriangleY, 3);
            }
        }

        class CMouseAdapter extends MouseAdapter
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // The direction flag doubles as newMonth's p_bNextMonth, so true goes forward.
                CCalendarChooser.this.newMonth(bTrianglePointsRight);
            }
        }
    }

    /**
     * Grid panel: a row of weekday names above 6 rows of 7 CDateField cells, all at absolute
     * positions.
     */
    private class CCalendarChooserPanel extends JPanel
    {

        private static final int DAY_OF_WEEK_INSET = 2;

        private static final int DATE_FIELD_WIDTH = 22;

        private static final int DATE_FIELD_HEIGHT = 20;

        private static final int DATE_FIELD_INSET = 1;

        /**
         * Each column is 22 + 2 * 1 = 24 pixels wide, so seven columns give 168.
         */
        private static final int PANEL_FIELDS_TOTAL_WIDTH = DATE_FIELD_WIDTH + 2 * DATE_FIELD_INSET;

        /**
         * Each row is 20 + 2 = 22 pixels tall, so six rows give 132.
         */
        private static final int PANEL_FIELDS_TOTAL_HEIGHT = DATE_FIELD_HEIGHT + 2
                * DATE_FIELD_INSET;

        private Calendar m_oStartDateChild;

        private Calendar m_oMonthStartDateChild;

        /**
         * Height of the row with the Day of Week Names ('So', 'Mo', ...) above
         * the date fields.
         */
        private int m_iDayOfWeekHeight = 0;

        /**
         * Here a grid of 6 weeks x 7 days is filled with date fields, row by
         * row from left to right. The last row is the week containing the last
         * day of the month.
         * 
         * The whole width is 7*24 pixels and can be seperated into 7 "stripes"
         * with 24 pixels width each.
         */
        CCalendarChooserPanel(Calendar p_oStart, Calendar p_oMonthStart)
        {
            super();
            super.setLayout(null);

            // fill Days-Of-Week Names
            SimpleDateFormat oDayNamer = new SimpleDateFormat("EEE");
            // Only its day of week is used, to produce the seven header names.
            Calendar oCalendarDaysOfWeeks = Calendar.getInstance();
            // The header starts at the locale's first day of week, the same day the grid rows
            // start on, so names line up with their columns.
            oCalendarDaysOfWeeks.set(Calendar.DAY_OF_WEEK, oCalendarDaysOfWeeks.getFirstDayOfWeek());
            for (int j = 1; j <= 7; j++)
            {
                JLabel oThisDayName = new JLabel();
                oThisDayName.setHorizontalAlignment(SwingConstants.CENTER);
                oThisDayName.setText(oDayNamer.format(oCalendarDaysOfWeeks.getTime()));
                // Keeps the tallest label height seen so far; the final value decides where the
                // date rows begin.
                m_iDayOfWeekHeight = Math.max(m_iDayOfWeekHeight, oThisDayName.getPreferredSize().height);
                // Same x formula as the date cells below, so each name is placed over its column.
                oThisDayName.setBounds((j-1) * PANEL_FIELDS_TOTAL_WIDTH - DATE_FIELD_INSET,
                            0, DATE_FIELD_WIDTH, m_iDayOfWeekHeight);
                this.add(oThisDayName);   
                // Moves to the next weekday for the next header label.
                oCalendarDaysOfWeeks.add(Calendar.DAY_OF_MONTH,1);
            }
            // small gap below the day names
            m_iDayOfWeekHeight += DAY_OF_WEEK_INSET;

            m_oStartDateChild = p_oStart;
            m_oMonthStartDateChild = p_oMonthStart;
            // The grid is built around day 1 of the month being shown.
            m_oMonthStartDateChild.set(Calendar.DAY_OF_MONTH, 1);
            // Day 1 plus one month minus one day is the last day of the month, e.g. February 1 to
            // March 1 to February 28 or 29.
            Calendar oTmpCalendar = (Calendar) m_oMonthStartDateChild.clone();
            oTmpCalendar.add(Calendar.MONTH, 1);
            oTmpCalendar.add(Calendar.DAY_OF_MONTH, -1);

            // get the beginning day for the the first field of
            // the first row
            oTmpCalendar.set(Calendar.DAY_OF_WEEK, oTmpCalendar.getFirstDayOfWeek());
            // Snapping to the start of the last day's week and then going back 5 weeks gives six
            // rows ending with that week. The start is at least 35 days before the last day, while
            // day 1 is at most 30 days before it, so day 1 is always in the grid. Example: a 31
            // day month whose last day falls on the week's first day starts the grid 35 days
            // earlier, and day 1 lands in column 6 of the first row.
            oTmpCalendar.add(Calendar.WEEK_OF_YEAR, -5);
            int iWeekInRow = 0;

            for (int i = 1; i <= 6; i++)
            {
                for (int j = 1; j <= 7; j++)
                {
                    // Each cell needs its own Calendar because oTmpCalendar keeps advancing; that
                    // copy is also what a click hands back as the selection.
                    Calendar oThisDay = (Calendar) oTmpCalendar.clone();
                    CDateField oThisField = new CDateField(m_oStartDateChild, m_oMonthStartDateChild, oThisDay,
                            DATE_FIELD_WIDTH, DATE_FIELD_HEIGHT);
                    // Column j and row iWeekInRow, shifted by DATE_FIELD_INSET and placed below
                    // the header height.
                    oThisField.setBounds((j - 1) * PANEL_FIELDS_TOTAL_WIDTH - DATE_FIELD_INSET,
                            m_iDayOfWeekHeight + iWeekInRow * PANEL_FIELDS_TOTAL_HEIGHT
                                    - DATE_FIELD_INSET, DATE_FIELD_WIDTH, DATE_FIELD_HEIGHT);
                    super.add(oThisField);
                    oTmpCalendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                iWeekInRow++;
            }
            
            // 168 pixels wide and header height plus 6 * 22 = 132 pixels tall; the chooser reads
            // this to size both the panel and the dialog.
            super.setPreferredSize(new Dimension(
                    7 * (PANEL_FIELDS_TOTAL_WIDTH),
                    m_iDayOfWeekHeight + (iWeekInRow ) * PANEL_FIELDS_TOTAL_HEIGHT));
        }
    }

    private class CDateField extends JPanel
    {
        /**
         * The cell's date, also returned as the chooser's selection. It is derived by cloning from
         * the start calendar, so it keeps that calendar's time-of-day fields.
         */
        Calendar m_oThisDate;

        private String m_strContent;

        // for the radial Gradient
        private double m_dElementWidth;
        private double m_dElementHeight;
        /**
         * With 22 x 20 cells this is 22, which is both the number of gradient steps and the
         * divisor used to scale colour and size.
         */
        private int m_iRadius;
        
        // true while the mouse is over this field
        boolean m_bIsHovered = false;

        /**
         * Set only when the cell is today and not also the start date.
         */
        private boolean m_bIsToday;

        /**
         * m_bInThisMonth is true, if the displayed day is in the displayed
         * month but nor today nor the chosen date.
         */
        private boolean m_bInThisMonth;

        // Colors
        // - Mouse over (Center and Edge of the Radial Gradient)
        private final double[] m_adColorsCenterHovered = { 100.0, 100.0, 255.0};
        /**
         * Hover gradient runs from these edge colours to the centre colours above; each array is
         * red, green, blue.
         */
        private final double[] m_adColorsEdgeHovered = { 80.0, 80.0, 150.0 };
        
        // - Selected StartDate
        private final double[] m_adColorsCenterStart = { 100.0, 255.0, 100.0 };
        /**
         * Start-date gradient in green tones, same layout as the hover arrays.
         */
        private final double[] m_adColorsEdgeStart = { 80.0, 150.0, 80.0 };
        
        // - today
        private final double[] m_adColorsCenterToday = { 255.0, 100.0, 100.0};
        /**
         * Today gradient in red tones, same layout.
         */
        private final double[] m_adColorsEdgeToday = { 150.0, 80.0, 80.0 };
        
        // - normal in this month
        private final Color m_oColorInThisMonth = new Color(180, 180, 255);

        // - normal not in this month
        private final Color m_oColorNotThisMonth = new Color(200, 200, 200);

        // - text color
        private Color m_oColorText = Color.BLACK;

        /**
         * True when the cell shows the same year, month and day as the start date.
         */
        private boolean m_bHighlightDay;

        public CDateField(Calendar p_oHighlightDate, Calendar p_oThisMonth, Calendar p_oDate,
                int p_iElementWidth, int p_iElementHight)
        {
            m_oThisDate = p_oDate;
            // Only the day of month is shown, so cells from neighbouring months show their own day
            // numbers too.
            m_strContent = Integer.toString(m_oThisDate.get(Calendar.DAY_OF_MONTH));

            m_dElementWidth = p_iElementWidth;
            m_dElementHeight = p_iElementHight;

            // Larger of 22 and 20, i.e. 22.
            m_iRadius = (int)Math.max(m_dElementWidth, m_dElementHeight);

            super.setPreferredSize(new Dimension(p_iElementWidth, p_iElementHight));

            // Read once per cell, when the cell is built.
            Calendar oNow = Calendar.getInstance();

            m_bHighlightDay = false;
            m_bIsToday = false;
            m_bInThisMonth = false;

            // At most one flag is set, in this order of priority: start date, then today, then in
            // the shown month. Only year, month and day are compared, so the time of day plays no
            // part.
            if (p_oHighlightDate.get(Calendar.MONTH) == p_oDate.get(Calendar.MONTH)
                    && p_oHighlightDate.get(Calendar.YEAR) == p_oDate.get(Calendar.YEAR)
                    && p_oHighlightDate.get(Calendar.DAY_OF_MONTH) == p_oDate
                            .get(Calendar.DAY_OF_MONTH))
            {
                m_bHighlightDay = true;
            }

            else if (oNow.get(Calendar.MONTH) == p_oDate.get(Calendar.MONTH)
                    && oNow.get(Calendar.YEAR) == p_oDate.get(Calendar.YEAR)
                    && oNow.get(Calendar.DAY_OF_MONTH) == p_oDate.get(Calendar.DAY_OF_MONTH))
            {
                m_bIsToday = true;
            }

            else if (p_oThisMonth.get(Calendar.MONTH) == p_oDate.get(Calendar.MONTH)
                    && p_oThisMonth.get(Calendar.YEAR) == p_oDate.get(Calendar.YEAR))
            {
                m_bInThisMonth = true;
            }
            // Listener for hover feedback and for the click that picks this date.
            addMouseListener(new CMouseAdapter());
            this.repaint();
        }

        @Override
        public void paint(Graphics g)
        {
            // Hover is checked first, so while the pointer is inside a cell it overrides that
            // cell's other colouring.
            if (m_bIsHovered)
            {
                // Setting up a Radial Gradient
                for (int i = m_iRadius; i > 0 ; i--)
                {
                    // Linear blend from the centre colour at i = 0 to the edge colour at i =
                    // radius; for red, i = 11 gives 100 + (80 - 100) / 22 * 11 = 90.
                    int iRed = (int) (((m_adColorsEdgeHovered[0] - m_adColorsCenterHovered[0]) / m_iRadius * i) +
                                m_adColorsCenterHovered[0]);
                    int iGreen = (int) (((m_adColorsEdgeHovered[1] - m_adColorsCenterHovered[1]) / m_iRadius * i) +
                            m_adColorsCenterHovered[1]);
                    int iBlue = (int) (((m_adColorsEdgeHovered[2] - m_adColorsCenterHovered[2]) / m_iRadius * i) +
                            m_adColorsCenterHovered[2]);
                    
                    Color oThisBackground = new Color(iRed, iGreen, iBlue);
                    g.setColor(oThisBackground);
                    
                    // Fill a rectangle out from the Center of the Element
                    int iThisHeight = (int) (m_dElementHeight / m_iRadius * i);
                    // The rectangle scales with i; at i = 11 it is 11 wide and 10 tall.
                    int iThisWidth = (int) (m_dElementWidth / m_iRadius * i);
                    
                    // Centres the rectangle: at i = 11, x = (22 - 11) / 2 truncated to 5, and y =
                    // (20 - 10) / 2 = 5.
                    int iXPos = (int) ((m_dElementWidth - iThisWidth) / 2.0);
                    int iYPos = (int) ((m_dElementHeight - iThisHeight) / 2.0);
                    
                    // Drawn from the largest rectangle down to the smallest, so each smaller, more
                    // central colour lands on top and the centre colour ends up in the middle.
                    g.fillRect(iXPos, iYPos, iThisWidth, iThisHeight);
                }
            }
            else if (m_bHighlightDay)
            {
                // Setting up a Radial Gradient
                for (int i = m_iRadius; i > 0 ; i--)
                {
                    // Same stepwise gradient as the hover case, using the green start-date
                    // colours.
                    int iRed = (int) (((m_adColorsEdgeStart[0] - m_adColorsCenterStart[0]) / m_iRadius * i) +
                                m_adColorsCenterStart[0]);
                    int iGreen = (int) (((m_adColorsEdgeStart[1] - m_adColorsCenterStart[1]) / m_iRadius * i) +
                            m_adColorsCenterStart[1]);
                    int iBlue = (int) (((m_adColorsEdgeStart[2] - m_adColorsCenterStart[2]) / m_iRadius * i) +
                            m_adColorsCenterStart[2]);
                    
                    Color oThisBackground = new Color(iRed, iGreen, iBlue);
                    g.setColor(oThisBackground);
                    
                    // Fill a rectangle out from the Center of the Element
                    int iThisHeight = (int) (m_dElementHeight / m_iRadius * i);
                    int iThisWidth = (int) (m_dElementWidth / m_iRadius * i);
                    
                    int iXPos = (int) ((m_dElementWidth - iThisWidth) / 2.0);
                    int iYPos = (int) ((m_dElementHeight - iThisHeight) / 2.0);
                    
                    g.fillRect(iXPos, iYPos, iThisWidth, iThisHeight);
                }
                
            }
            else if (m_bIsToday)
            {
                // Setting up a Radial Gradient
                for (int i = m_iRadius; i > 0 ; i--)
                {
                    // Same stepwise gradient, using the red today colours.
                    int iRed = (int) (((m_adColorsEdgeToday[0] - m_adColorsCenterToday[0]) / m_iRadius * i) +
                                m_adColorsCenterToday[0]);
                    int iGreen = (int) (((m_adColorsEdgeToday[1] - m_adColorsCenterToday[1]) / m_iRadius * i) +
                            m_adColorsCenterToday[1]);
                    int iBlue = (int) (((m_adColorsEdgeToday[2] - m_adColorsCenterToday[2]) / m_iRadius * i) +
                            m_adColorsCenterToday[2]);
                    
                    Color oThisBackground = new Color(iRed, iGreen, iBlue);
                    g.setColor(oThisBackground);
                    
                    // Fill a rectangle out from the Center of the Element
                    int iThisHeight = (int) (m_dElementHeight / m_iRadius * i);
                    int iThisWidth = (int) (m_dElementWidth / m_iRadius * i);
                    
                    int iXPos = (int) ((m_dElementWidth - iThisWidth) / 2.0);
                    int iYPos = (int) ((m_dElementHeight - iThisHeight) / 2.0);
                    
                    g.fillRect(iXPos, iYPos, iThisWidth, iThisHeight);
                }
                
            }

            else if (m_bInThisMonth)
            {
                // Plain cells of the shown month get one flat colour over the whole cell.
                g.setColor(m_oColorInThisMonth);
                g.fillRect(0, 0, (int)m_dElementWidth, (int)m_dElementHeight);
            }
            else
            {
                // Days from the neighbouring months get grey.
                g.setColor(m_oColorNotThisMonth);
                g.fillRect(0, 0, (int)m_dElementWidth, (int)m_dElementHeight);
            }

            // Horizontally centres the day number within the cell width.
            int sContentWidth = g.getFontMetrics().stringWidth(m_strContent);
            int iStringOffsetLeft = (int) ((m_dElementWidth - sContentWidth) / 2.0);
            int sContentHeight = g.getFontMetrics().getHeight();
            // Vertically centres the text box and puts the baseline 3 pixels above its bottom;
            // with a font height of 16 this gives 20 - 2 - 3 = 15.
            int iStringBaselineFromNorth = (int) (m_dElementHeight - ((m_dElementHeight - sContentHeight) / 2.0)) - 3;

            g.setColor(this.m_oColorText);
            g.drawString(m_strContent, iStringOffsetLeft, iStringBaselineFromNorth);
        }

        class CMouseAdapter extends MouseAdapter
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Only sets the flag; the repaint then draws the hover gradient.
                CDateField.this.m_bIsHovered = true;
                CDateField.this.repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                // Restores the cell's normal state colouring on the next paint.
                CDateField.this.m_bIsHovered = false;
                CDateField.this.repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Stores the cell's own Calendar, which may lie in the previous or next month when
                // a grey cell is clicked.
                CCalendarChooser.this.m_oSelectedDate = CDateField.this.m_oThisDate;
                // Hiding the modal dialog lets the blocked setVisible(true) in the constructor
                // return, and chooseDate then reads this field.
                CCalendarChooser.this.setVisible(false);
            }
        }
    }

    /**
     * Height of the top strip that holds the arrow buttons and the month label.
     */
    private static final int MONTH_SELECTOR_HEIGHT = 20;

    /**
     * Gap between the right arrow and the panel's right edge.
     */
    private static final int BUTTON_OFFSET = 4;

    private static final int PANEL_BORDER_WEST = 2;

    private static final int PANEL_BORDER_NORTH = 3;

    /**
     * Extra width added on the right when sizing the dialog.
     */
    private static final int PANEL_BORDER_EAST = 8;

    /**
     * Extra height added below the panel when sizing the dialog.
     */
    private static final int PANEL_BORDER_SOUTH = 28;

    /**
     * Space kept between each arrow button and the month label.
     */
    private static final int LABEL_INSETS = 5;

    /**
     * The only result channel: set by a cell click, or still null when the window is closed
     * without one.
     */
    Calendar m_oSelectedDate         = null; // Use to save what the user has selected

    /**
     * The grid currently on screen; newMonth needs this reference to remove it before adding the
     * next one.
     */
    private CCalendarChooserPanel m_oCPanel;

    // label showing the name and year of the displayed month
    private JLabel m_oMonthName;

    /**
     * The caller's calendar, passed to every new panel so the start date stays highlighted in
     * whichever month is shown.
     */
    private Calendar m_oStartDate;

    /**
     * Always day 1 of the month being shown; newMonth moves it, and the month label is read from
     * it.
     */
    private Calendar m_oMonthStartDate;

}
