package net.weldenex.mscl.mwt.dockpane.statusbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A widget which hides itself after a delay.
 * Useful for showing an autohiding message on a status bar.
 */
public class CAutoHideWidget extends JComponent implements ActionListener
{
  //the actual widget to display
  private Component m_oComponent;

  //the timer which hides the widget
  private Timer m_oHideTimer = null;


  /**
   * Creates an AutoHideWidget.
   * The widget is initially visible.
   *
   * @param p_oComponent the widget to display
   */
  public CAutoHideWidget (Component p_oComponent)
  {
    // The wrapped widget must not be null, since the size methods and the hide callback call it
    // directly.
    assert (p_oComponent != null);

    // BorderLayout CENTER makes the wrapped widget fill the whole wrapper.
    setLayout(new BorderLayout());

    //store & add widget
    m_oComponent = p_oComponent;
    add(p_oComponent, BorderLayout.CENTER);
  }


  /**
   * Returns the actual widget for manual adjustments.
   */
  public Component getComponent ()
  {
    return (m_oComponent);
  }


  /**
   * Hides the widget after a delay.
   * This method resets any pending hide request and, for a positive delay,
   * makes the widget visible.
   *
   * @param p_iDelay the delay in milliseconds. If zero or less only the
   *                 pending hide request is cancelled.
   */
  public void hideDelayed (int p_iDelay)
  {
    //if already displaying stop hiding
    if (m_oHideTimer != null)
    {
      m_oHideTimer.stop();
      // The old timer is stopped and dropped first, so a hide from an earlier call can never fire
      // after a new delay has started.
      m_oHideTimer = null;
    }

    //enable widget again
    if (p_iDelay > 0)
    {
      // A timer that has already fired hid the widget, so it is shown again before the new
      // countdown.
      m_oComponent.setVisible(true);

      //start a new timer
      m_oHideTimer = new Timer(p_iDelay, this);
      // The timer fires once and hides the widget once, not every p_iDelay milliseconds.
      m_oHideTimer.setRepeats(false);
      m_oHideTimer.start();
    }
  }


  /* Functions that delegate to m_oComponent to handle resizings properly */

  /**
   * Returns the minimum size of the actual widget.
   */
  public Dimension getMinimumSize ()
  {
    return (m_oComponent.getMinimumSize());
  }

  /**
   * Returns the preferred size of the actual widget.
   */
  public Dimension getPreferredSize ()
  {
    return (m_oComponent.getPreferredSize());
  }

  /**
   * Returns the maximum size of the actual widget.
   */
  public Dimension getMaximumSize ()
  {
    return (m_oComponent.getMaximumSize());
  }


  /**
   * The m_oHideTimer's action callback.
   * This function hides the widget if prepareToHide() allows it.
   *
   * @param p_oEvent ActionEvent caused by the timer
   */
  public void actionPerformed (ActionEvent p_oEvent)
  {
    // If prepareToHide() refuses, the timer is not restarted, so the widget stays visible until
    // hideDelayed() is called again.
    if (prepareToHide())
    {
      //hide the widget
      m_oComponent.setVisible(false);
    }
  }


  /**
   * Called to determine whether the widget may be hidden or not.
   * This function can be overwritten in order to allow other conditions.
   *
   * @return true if the widget may immediately be hidden
   */
  protected boolean prepareToHide ()
  {
    return (true);
  }
}
