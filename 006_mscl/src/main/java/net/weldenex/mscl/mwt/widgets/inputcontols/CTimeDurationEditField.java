/*
 * A spinner that edits a whole number of seconds as text in the form hours:minutes, or
 * hours:minutes:seconds when seconds are enabled. The model keeps the seconds count and which part
 * (hours, minutes or seconds) the arrow steps change; the editor text field parses its text into
 * seconds and formats the model's count back into text. A caret move clears the model's part, so
 * the next step or set recomputes it from the caret; a model change calls the editor's
 * stateChanged, which rewrites the text and reselects that part. Two editor flags stop these two
 * paths from triggering each other, and the editor's focus events are re-sent from the spinner
 * itself.
 */
package net.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;

public class CTimeDurationEditField extends JSpinner implements IInvalidableCtrlWrapper
    {
    /**
     * The unit that an arrow step changes; the editor selects the matching text part after each
     * model change.
     */
    enum ESelState {HOURS, MINUTES, SECONDS};
    
    public CTimeDurationEditField (boolean p_bUseSeconds, boolean p_bAutoRestoreLastValidValue)
        {this (Integer.MAX_VALUE, p_bUseSeconds, p_bAutoRestoreLastValidValue);}

    /**
     * The model must be installed before the editor is built, because the editor's constructor
     * reads it through getModel and registers itself with it.
     */
    public CTimeDurationEditField (int p_iMaxValue, boolean p_bUseSeconds, boolean p_bAutoRestoreLastValidValue)
        {
        m_oModel = new CTimeModel (p_iMaxValue, p_bUseSeconds);
        setModel (m_oModel);
        m_oEditor = new CTimeEditor (this, p_bAutoRestoreLastValidValue);
        setEditor (m_oEditor);
        m_oEditor.addFocusListener (new CFocusListener ());
        }

    // methods required by IInvalidableCtrlWrapper:
    public void highlightControl (boolean p_bHighlight)
        {m_oEditor.highlightControl (p_bHighlight);}

    public boolean evaluateContent ()
        {return m_oEditor.evaluateContent ();}

    // the interface to the outside world:
    public void setSecondsCount (int p_iSeconds)
        {m_oModel.setSecondsCount (p_iSeconds);}
    
    
    public int getSecondsCount ()
        {return m_oModel.getSecondsCount ();}


    // utility methods:
    @Override
    @Deprecated
    public void setValue (Object p_oValue)
        {super.setValue (p_oValue);}

    /**
     * Returns the model's seconds count boxed as an Integer, so callers need a cast that
     * getSecondsCount avoids.
     */
    @Override
    @Deprecated
    public Object getValue ()
        {return super.getValue ();}

    @Override
    public void addFocusListener (FocusListener p_oListener)
        {super.addFocusListener (p_oListener);}

    @Override
    public void removeFocusListener (FocusListener p_oListener)
        {super.removeFocusListener (p_oListener);}

    /**
     * Copies the id, temporary flag and opposite component but makes the spinner the source, so
     * focus listeners added to the spinner see the editor's focus changes.
     */
    private void _redispatchFocusEvent (FocusEvent p_oOldEvent)
        {
        FocusEvent oNewEvent = new FocusEvent (this, p_oOldEvent.getID (), p_oOldEvent.isTemporary (),
                                               p_oOldEvent.getOppositeComponent ());
        processFocusEvent (oNewEvent);
        }

    private final class CFocusListener implements FocusListener
        {
        public void focusGained (FocusEvent p_oEvent)
            {_redispatchFocusEvent (p_oEvent);}

        public void focusLost (FocusEvent p_oEvent)
            {_redispatchFocusEvent (p_oEvent);}
        }
    
    private CTimeEditor m_oEditor;
    private CTimeModel m_oModel;

    
    private static final class CTimeModel extends AbstractSpinnerModel
        {
        public CTimeModel (int p_iMaxValue, boolean p_bUseSeconds)
            {
            m_iMaxValue = p_iMaxValue;
            m_bUseSeconds = p_bUseSeconds;
            // Until the caret first moves, steps change the smallest unit shown: seconds, or
            // minutes when seconds are off.
            m_eSelState = p_bUseSeconds ? ESelState.SECONDS : ESelState.MINUTES;
            }
                
        /**
         * Must run before any set or step, because setSecondsCount and _getStepSize dereference
         * m_oEditor once the part has been cleared; the editor's constructor calls it.
         */
        void associateEditor (CTimeEditor p_oEditor)
            {
            m_oEditor = p_oEditor;
            addChangeListener (p_oEditor);
            }
        
        boolean useSeconds ()
            {return m_bUseSeconds;}
        
        
        public void setSecondsCount (int p_iSeconds)
            {
            // An equal value fires no event, so the text and selection stay as they are.
            if (p_iSeconds != m_iCurValue)
                {
                m_iCurValue = p_iSeconds;
                // A null part means the caret moved since the last change; it is recomputed before
                // firing so stateChanged reselects the part the caret is in.
                if (m_eSelState == null) m_eSelState = m_oEditor.getActivePart ();
                fireStateChanged ();
                }
            }

        
        public int getSecondsCount ()
            {return m_iCurValue;}

        
        void invalidateChangingPart ()
            {m_eSelState = null;}
        
        
        ESelState getSelState ()
            {return m_eSelState;}


        public Object getValue ()
            {return new Integer (m_iCurValue);}

        
        public void setValue (Object p_oValue)
            {setSecondsCount ((Integer)p_oValue);}


        /**
         * A null result tells JSpinner there is no next value, so the value stays put; for example
         * 3540 seconds with minutes selected gives 3600 unless the maximum is below that.
         */
        public Object getNextValue ()
            {
            int iNewValue = _getBaseValue () + _getStepSize ();
            if (iNewValue > m_iMaxValue) return null;
            return new Integer (iNewValue);
            }
        
        
        /**
         * At 30 seconds with minutes selected, 30 - 60 = -30 is below zero, so null is returned
         * and no step happens.
         */
        public Object getPreviousValue ()
            {
            int iNewValue = _getBaseValue () - _getStepSize ();
            if (iNewValue < 0) return null;
            return new Integer (iNewValue);
            }

        
        /**
         * Steps start from the typed text when it parses to a valid value other than the model's;
         * for example model 60 and text "00:05:00" make 300 the base.
         */
        private int _getBaseValue ()
            {
            int iNewValue = m_iCurValue;
            int iEditorValue = m_oEditor.calcSecondsCount ();
            if (iNewValue != iEditorValue  && iEditorValue != -1)
                iNewValue = iEditorValue;
            return iNewValue;
            }
        
        
        /**
         * Recomputed lazily here too, since a caret move may have cleared the part since the last
         * change.
         */
        private int _getStepSize ()
            {
            if (m_eSelState == null) m_eSelState = m_oEditor.getActivePart ();
            
            switch (m_eSelState)
                {
                case HOURS: return 3600;
                case MINUTES: return 60;
                case SECONDS: return 1;
                }
            throw new IllegalStateException ("unknown state");
            }

        
        private CTimeEditor m_oEditor = null;
        private boolean m_bUseSeconds;
        
        private ESelState m_eSelState;

        /**
         * Starts at zero, so the field first shows "00:00" or "00:00:00".
         */
        private int m_iCurValue = 0;
        private int m_iMaxValue;
        }

    
    private static final class CTimeEditor extends AValidatingTextField implements ChangeListener, CaretListener
        {
        private static final String DELIMETER = ":";
        private static final Pattern SPLIT_PATTERN = Pattern.compile ("[" + DELIMETER + "]");
        private static final int DEFAULT_COLUMNS = 9;

        
        CTimeEditor (CTimeDurationEditField p_oEditField, boolean p_bAutoRestoreLastValidValue)
            {
            // _formatTime must be static because an explicit super call cannot use instance
            // members; the model is read from the spinner because m_oModel is not yet assigned.
            super (_formatTime ((CTimeModel)p_oEditField.getModel ()), DEFAULT_COLUMNS,
                   p_bAutoRestoreLastValidValue, true);
            m_oModel = (CTimeModel)p_oEditField.getModel ();
            
            setHorizontalAlignment (SwingConstants.RIGHT);
            setBorder (BorderFactory.createEmptyBorder (1, 3, 1, 3));
            // Registering as the model's change listener makes every model change rewrite the
            // text.
            m_oModel.associateEditor (this);
            addCaretListener (this);
            }
        
        
        /**
         * Only focus loss parses the text and pushes it into the model; invalid text stores -1
         * there, and because _updateModel sets the flag the typed text is not overwritten. Other
         * evaluations only check the stored count.
         */
        public boolean evaluateContent (IInvalidableCtrl.EEvalType p_eEvalType)
            {
            if (p_eEvalType != IInvalidableCtrl.EEvalType.FOCUS_LOST) return m_oModel.getSecondsCount () != -1;
            int iNewValue = calcSecondsCount ();
            _updateModel (iNewValue);
            return iNewValue != -1;
            }

        
        @Override
        public void restoreContent (Object p_oLastValidContent)
            {
            // The restored text is then parsed into the model without being reformatted.
            super.restoreContent (p_oLastValidContent);
            if (m_oModel == null) return; // may happen during CTimeEditor's constructor call
            // make sure that model, too, is up-to-date:
            _updateModel (calcSecondsCount ());
            }

        
        private String[] _splitText ()
            {
            // Pattern.split drops trailing empty strings, so "01:" yields one part and the text
            // counts as malformed.
            String[] astrResults = SPLIT_PATTERN.split (getText ());
            if (m_oModel.useSeconds ())
                {if (astrResults.length != 3) return null;}
            else
                {if (astrResults.length != 2) return null;}
            return astrResults;
            }
        
        
        /**
         * Returns -1 for a wrong part count, a non-numeric or negative part, or a total above the
         * maximum.
         */
        int calcSecondsCount ()
            {
            String[] astrResults = _splitText ();
            if (astrResults == null) return -1;
            return _calcSecondsCount (astrResults);
            }

        
        public void stateChanged (ChangeEvent p_oEvent)
            {
            // Skipped while the editor pushes its own parsed value, so the user's text is not
            // replaced by a reformatted copy.
            if (m_bPerformingModelUpdate) return;
            // setText moves the caret; the flag keeps caretUpdate from clearing the model's part
            // during that move.
            m_bPerformingCaretUpdate = true;
            setText (_formatTime (m_oModel));
            m_bPerformingCaretUpdate = false;
            
            // Selecting the active part means the next typing replaces just that unit.
            _resetSelection (m_oModel.getSelState ());
            }

        
        private void _updateModel (int p_iNewValue)
            {
            m_bPerformingModelUpdate = true;
            m_oModel.setValue (new Integer (p_iNewValue));
            m_bPerformingModelUpdate = false;
            }

        
        /**
         * Example: "01:30:15" gives (1*60+30)*60+15 = 5415. Parts have no upper bound, so
         * "00:90" gives 5400.
         */
        private int _calcSecondsCount (String[] p_astrTimeParts)
            {
            try
            {
            for (String strPart : p_astrTimeParts)
                if (Integer.parseInt (strPart) < 0) return -1;
            int iResult = Integer.parseInt (p_astrTimeParts[0]) * 60;
            iResult += Integer.parseInt (p_astrTimeParts[1]);
            iResult *= 60;
            if (m_oModel.useSeconds ())
                iResult += Integer.parseInt (p_astrTimeParts[2]);
            // A total over the maximum is treated like unparsable text and returns -1.
            if (iResult > m_oModel.m_iMaxValue) return -1;
            return iResult;
            }
            catch (NumberFormatException p_oExc)
            {return -1;}
            }
        
        
        /**
         * Hours are not capped, so 360000 seconds gives "100:00:00"; without seconds the remainder
         * is dropped, so 5415 gives "01:30".
         */
        private static String _formatTime (CTimeModel p_oModel)
            {
            int iSeconds = p_oModel.getSecondsCount ();
            int iHours = iSeconds / 3600;
            int iMinutes = (iSeconds % 3600) / 60;
            String strResult;
            if (p_oModel.useSeconds ())
                {
                iSeconds %= 60;
                strResult = String.format ("%02d%s%02d%s%02d", iHours, DELIMETER, iMinutes,
                                           DELIMETER, iSeconds);
                }
            else
                strResult = String.format ("%02d%s%02d", iHours, DELIMETER, iMinutes);
            
            return strResult;
            }
        
        
        /**
         * With "01:30:15", a selection start of 0 to 2 means HOURS, 3 to 5 MINUTES and 6 or more
         * SECONDS; a caret just after a part still counts for that part.
         */
        ESelState getActivePart ()
            {
            String[] astrParts = _splitText ();
            if (astrParts == null) return m_oModel.useSeconds () ? ESelState.SECONDS
                                                                 : ESelState.MINUTES;
            Caret oCaret = getCaret ();

            int iSelStartPos = Math.min (oCaret.getDot (), oCaret.getMark ());
            if (iSelStartPos <= astrParts[0].length ()) return ESelState.HOURS;
            
            // Without seconds, anything past the hours part is minutes.
            if (! m_oModel.useSeconds ()) return ESelState.MINUTES;
            
            if (iSelStartPos <= astrParts[0].length () + DELIMETER.length () + astrParts[1].length ())
                return ESelState.MINUTES;
            
            return ESelState.SECONDS;
            }
        
        
        /**
         * Only user caret moves reach this point; clearing the part makes the next step or set
         * recompute it from the caret.
         */
        public void caretUpdate (CaretEvent p_oEvent)
            {
            if (m_bPerformingCaretUpdate) return;
            m_oModel.invalidateChangingPart ();
            }
        
        
        private void _resetSelection (ESelState p_eActivePart)
            {
            String[] astrParts = _splitText ();
            // Text that does not split into the expected part count leaves the caret at 0 with
            // nothing selected.
            int iSelStart = 0; 
            int iSelLength = 0;
            if (astrParts != null)
                {
                switch (p_eActivePart)
                    {
                    case HOURS:
                        {iSelStart = 0; iSelLength = astrParts[0].length (); break;}
                    case MINUTES:
                        {
                        iSelStart = astrParts[0].length () + DELIMETER.length ();
                        iSelLength = astrParts[1].length ();
                        break;
                        }
                    case SECONDS:
                        {
                        iSelStart = astrParts[0].length () + DELIMETER.length ()
                                    + astrParts[1].length () + DELIMETER.length ();
                        iSelLength = astrParts[2].length ();
                        break;
                        }
                    default: { throw new IllegalStateException ("unknown selection state"); }
                    }
                }
            // setCaretPosition then moveCaretPosition selects the range; the flag keeps these
            // moves from clearing the part that was just chosen.
            m_bPerformingCaretUpdate = true;
            setCaretPosition (iSelStart);
            moveCaretPosition (iSelStart + iSelLength);
            m_bPerformingCaretUpdate = false;
            }

        // model:
        private CTimeModel m_oModel;
        /**
         * True while the editor writes into the model, so stateChanged ignores the echo.
         */
        private boolean m_bPerformingModelUpdate = false;
        /**
         * True while the editor moves its own caret, so caretUpdate ignores the move.
         */
        private boolean m_bPerformingCaretUpdate = false;
        }        
    }
