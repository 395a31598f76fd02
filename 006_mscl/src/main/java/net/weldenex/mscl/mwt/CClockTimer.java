package net.weldenex.mscl.mwt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Sekündlicher Timer, der zu vollen Sekunden auslöst und die Events
 * mit dieser Instanz als Quelle an den übergebenen Listener weiterleitet.
 *
 */
public class CClockTimer
{
  /**
   * Ticks every 1000 ms after the initial delay set in start().
   */
  private Timer m_oTimer = new Timer(1000, new CTimerListener()); 
  private ActionListener m_oListener;

  /**
   * Konstruktor. Verlangt als Pflichtparmeter den Listener, welchen es zu supporten gilt
   * @param p_oListener
   */
  public CClockTimer( final ActionListener p_oListener )
  {
    m_oListener = p_oListener;
    m_oTimer.setRepeats(true);
  }
  
  
  /**
   * Startet den sekündlichen TimerEventHandler
   */
  public void start()
  {
    /* Ziel ist es, den Timer auf volle Sekunden zu starten, da ein 'regulärer Start'
     * (d.h. ohne zusätzliches einstellen des initialen tickoffsets)
     * dazu führt, das der Timer nur alle X Sek. auslöst und nicht zu vollen Sekunden
     */
    
    m_oTimer.setInitialDelay(1000 - (int)(System.currentTimeMillis() % 1000));    // Verzögerung bis zur nächsten vollen Sekunde
    // For example, a clock at ...300 ms gives an initial delay of 700. Exactly on a full second
    // gives 1000, never 0.
    m_oTimer.start();
  }
  
  /**
   * Stoppt den Timer
   */
  public void stop()
  {
    m_oTimer.stop();
  }
  
  
  /**
   * Kopiert das Timer-Event mit dieser Instanz als Quelle und gibt es an den Listener weiter
   * @param p_oOldEvent
   */
  private void _fireTranslatedEvent(ActionEvent p_oOldEvent)
  {
    // Event sauber übersetzen
    ActionEvent oNewEvent = new ActionEvent(this, 
                                            p_oOldEvent.getID(), 
                                            p_oOldEvent.getActionCommand(), 
                                            p_oOldEvent.getWhen(), 
                                            p_oOldEvent.getModifiers());
    
    // The listener sees this CClockTimer as the event source instead of the internal Swing Timer.
    // It is called on the event dispatch thread.
    m_oListener.actionPerformed(oNewEvent);
  }

  /**
   *  TimerListener (routet die Events des Original-Timers weiter)
   */
  private class CTimerListener implements ActionListener
  {
    public void actionPerformed(ActionEvent p_oEvent)
    {
      _fireTranslatedEvent(p_oEvent);
    }
  }
}
