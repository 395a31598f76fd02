/*
 * A date/time spinner over a SpinnerDateModel. Its custom editor's formatted text field takes part
 * in the invalid-content mechanism. The format pattern is either given directly or built from
 * locale DateFormat styles. The typed getters normalise the model's Date into a date-only,
 * time-only or full value, always with zero milliseconds. Focus events of the inner text field are
 * re-sent as focus events of the spinner itself. The model must be set before the editor is
 * created, because JSpinner.DateEditor requires a SpinnerDateModel and the editor registers its
 * initial text straight away.
 */
package net.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

@SuppressWarnings("nls")
public class CDateTimeEditField extends JSpinner implements IInvalidableCtrlWrapper
{
	public static final long TIME_MILLIS_CORRECTOR = 3600000;	// 1 hour in milliseconds
	
	private CDateEditor m_oDateEditor;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Interface and enumerations
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * An enumeration which represents the type of a SimpleDateFormat.
	 * Use this for the constructor to define what format you want. You can define both formats
	 * or only one of them by using null as a value for the type you don't want. E.g.
	 * <code>
	 * myCtrl = new CDateTimeEditField(EType.SHORT, EType.SHORT, true);
	 * myCtrl2 = new CDateTimeEditField(EType.SHORT, null, true);	// date only
	 * myCtrl3 = new CDateTimeEditField(null, EType.SHORT, true);	// time only
	 * </code>
	 */
	public enum EType
	{
		SHORT	(DateFormat.SHORT),
		MEDIUM	(DateFormat.MEDIUM),
		LONG	(DateFormat.LONG),
		FULL	(DateFormat.FULL);
		
		/**
		 * Holds the DateFormat style constant that the pattern helpers pass to the DateFormat
		 * factories.
		 */
		private int m_iValue;
		
		private EType(int p_iValue)
		{
			m_iValue = p_iValue;
		}
		
		int getValue()
		{
			return m_iValue;
		}
	}
	
	/**
	 * An enumeration used for requesting the datetime as a certain representation,
	 * for instance as a java.util.Date object. Using DATE as parameter will remove the time part,
	 * using TIME will remove the year, month and day part.
	 */
	public enum EReturnType
	{
		DATE,
		TIME,
		BOTH
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public CDateTimeEditField(EType p_eDateType, EType p_eTimeType,
								boolean p_bAutoRestoreLastValidValue)
	{
		// At least one type must be non-null. If both are null, the time-only branch calls
		// getValue on null and throws a NullPointerException.
		this(_createFormatPatter(p_eDateType, p_eTimeType), 
				p_bAutoRestoreLastValidValue);
	}
	
	public CDateTimeEditField(String p_strFormatString, boolean p_bAutoRestoreLastValidValue)
	{
		super();
		
		SpinnerDateModel oModel = new SpinnerDateModel();
		// The default step of the spinner arrows is one day.
		oModel.setCalendarField(Calendar.DAY_OF_MONTH);

		setModel(oModel);
		
		// The editor reads the model's current value as its initial text, which it registers as
		// the last valid content.
		m_oDateEditor = new CDateEditor(this, p_strFormatString, p_bAutoRestoreLastValidValue);
		setEditor(m_oDateEditor);

		// Redirect the focus events of the text field to this spinner
		m_oDateEditor.getTextField().addFocusListener(new CFocusListener());
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Public static methods
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static String getDateFormatPattern(EType p_eDateType)
	{
		// The pattern depends on the default locale, so the same EType can give different patterns
		// on different machines.
		return ((SimpleDateFormat)DateFormat.getDateInstance(p_eDateType.getValue())).toPattern();
	}
	
	public static String getTimeFormatPattern(EType p_eTimeType)
	{
		return ((SimpleDateFormat)DateFormat.getTimeInstance(p_eTimeType.getValue())).toPattern();
	}
	
	public static String getDateTimeFormatPattern(EType p_eDateType, EType p_eTimeType)
	{
		return ((SimpleDateFormat)DateFormat.getDateTimeInstance(p_eDateType.getValue(),
																p_eTimeType.getValue()))
																.toPattern();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void highlightControl(boolean p_bHighlight)
	{
		m_oDateEditor.highlightControl(p_bHighlight);
	}
	
	public boolean evaluateContent()
	{
		return m_oDateEditor.evaluateContent(IInvalidableCtrl.EEvalType.OTHER);
	}
	
	/**
	 * SpinnerDateModel rejects a null or non-Date value with an IllegalArgumentException.
	 */
	public void setFromDateTime(Date p_oDateTime)
	{
		((SpinnerDateModel)getModel()).setValue(p_oDateTime);
	}
	
	public Date getAsDateTime(EReturnType p_eType)
	{
		return getAsCalendar(p_eType).getTime();
	}
	
	public void setFromCalendar(Calendar p_oCalendar)
	{
		setFromDateTime(p_oCalendar.getTime());
	}
	
	/**
	 * For a model time of 14:35:12.250, DATE gives 00:00:00.000 on the same day. TIME gives
	 * 14:35:12.000 on 1 January 1970. BOTH keeps the day and gives 14:35:12.000. The fields are
	 * set in the default time zone, so the millisecond value of a TIME result depends on that
	 * zone.
	 */
	public Calendar getAsCalendar(EReturnType p_eType)
	{
		Calendar oCalendar = Calendar.getInstance();
		
		oCalendar.setTime(((SpinnerDateModel)getModel()).getDate());

		if (p_eType == EReturnType.DATE)
		{
			// Both hour forms are zeroed, and AM_PM too, so midnight results whichever form
			// Calendar uses to resolve the hour.
			oCalendar.set(Calendar.HOUR, 0);
			oCalendar.set(Calendar.HOUR_OF_DAY, 0);
			oCalendar.set(Calendar.MINUTE, 0);
			oCalendar.set(Calendar.SECOND, 0);
			oCalendar.set(Calendar.AM_PM, 0);
		}
		else if (p_eType == EReturnType.TIME)
		{
			oCalendar.set(	1970,	// year
							0,		// January
							1);		// first day of month
		}
		
		// Milliseconds are cleared for every return type, including BOTH.
		oCalendar.set(Calendar.MILLISECOND, 0);

		return oCalendar;
	}

	public void setFromMilliseconds(long p_lMilliseconds)
	{
		setFromDateTime(new Date(p_lMilliseconds));
	}
	
	public long getAsMilliseconds(EReturnType p_eType)
	{
		return getAsCalendar(p_eType).getTimeInMillis();
	}
	
	/**
	 * The untyped access goes straight to the model, which accepts only Date values.
	 */
	@Deprecated
	public void setValue(Object p_oValue)
	{
		super.setValue(p_oValue);
	}
	
	@Deprecated
	public Object getValue()
	{
		return super.getValue();
	}
	
	/**
	 * Listeners added here also receive the inner text field's focus events, re-sent with this
	 * spinner as their source.
	 */
	public void addFocusListener(FocusListener p_oListener)
	{
		super.addFocusListener(p_oListener);
	}
	
	public void removeFocusListener(FocusListener p_oListener)
	{
		super.removeFocusListener(p_oListener);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Private helper methods
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private static String _createFormatPatter(EType p_eDateType, EType p_eTimeType)
	{
		if (p_eDateType != null && p_eTimeType != null)
			return getDateTimeFormatPattern(p_eDateType, p_eTimeType);
		else
		if (p_eDateType != null)
			return getDateFormatPattern(p_eDateType);
		else
			return getTimeFormatPattern(p_eTimeType);
	}
	
	private void _redispatchFocusEvent(FocusEvent p_oOldEvent)
	{
		// The new event keeps the original ID, temporary flag and opposite component, and only
		// replaces the source. processFocusEvent delivers it synchronously to this spinner's
		// listeners.
		FocusEvent oNewEvent = new FocusEvent(this, p_oOldEvent.getID(),
												p_oOldEvent.isTemporary(),
												p_oOldEvent.getOppositeComponent());
		processFocusEvent(oNewEvent);		
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Inner classes
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private final class CFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent p_oEvent)
		{
			_redispatchFocusEvent(p_oEvent);
		}

		@Override
		public void focusLost(FocusEvent p_oEvent)
		{
			_redispatchFocusEvent(p_oEvent);
		}
	}
	
	/**
	 * Date editor that also acts as the spinner's validating control. Validation, highlighting and
	 * content restore all operate on its formatted text field.
	 */
	private static class CDateEditor extends JSpinner.DateEditor implements IInvalidableCtrl
	{
		/**
		 * A fixed font is set here, in place of whatever font the look and feel would give the
		 * text field.
		 */
		private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

		private Color m_oDefaultBGColor;

		CDateEditor(CDateTimeEditField p_oField, String p_strFormatString,
					boolean p_bAutoRestoreLastValidValue)
		{
			super(p_oField, p_strFormatString);
			
			JFormattedTextField oTextField = getTextField();
			
			// The background is captured before the first highlight so that un-highlighting can
			// restore it.
			m_oDefaultBGColor = oTextField.getBackground();

			oTextField.setFont(DEFAULT_FONT);
			oTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			oTextField.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));

			// The initial text is registered as last valid content
			InvalidContentNotifier.associateWithControl(	this,
															getTextField().getText(),
															p_bAutoRestoreLastValidValue);
		}
		
		/////////////////////////////////////////////////////////////////////////////////////////////
		// Methods from interface IInvalidableCtrl
		/////////////////////////////////////////////////////////////////////////////////////////////
		@Override
		public Component getControl()
		{
			// Returns the editor panel, not its inner text field.
			return this;
		}

		@Override
		public void highlightControl(boolean p_bHighlight)
		{
			// Unlike AValidatingTextField, highlighting here applies whether or not the field is
			// editable.
			if (p_bHighlight)
				getTextField().setBackground(DEFAULT_HIGHLIGHT_COLOR);
			else
				getTextField().setBackground(m_oDefaultBGColor);
		}

		/**
		 * The result reflects whether the formatter can parse the text currently being edited. The
		 * model's value is not consulted.
		 */
		@Override
		public boolean evaluateContent(EEvalType p_eType)
		{
			// Relies on the edit validation of the formatted text field
			return getTextField().isEditValid();
		}
		
		@Override
		public Object getContent()
		{
			return getTextField().getText();
		}

		@Override
		public void restoreContent(Object p_oLastValidContent)
		{
			// A non-String value fails at the cast with a ClassCastException.
			getTextField().setText((String)p_oLastValidContent);
		}
	}
}
