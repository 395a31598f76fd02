package net.weldenex.mscl.mwt;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Die Klasse <code>CBufferedComponent</code> erlaubt das Zeichnen eines Swing-Panels in ein Bild (<code>BufferedImage</code>)
 */
public class CBufferedComponent
{
  /**
   * <code>m_oOffScreen</code> ist das Panel, welches in das Bild gezeichnet wird
   */
  private final JPanel m_oOffScreen = new JPanel();

  /**
   * Basis-Konstruktor initalisiert das Offscreen-Element, <i>NICHT</i> Doppel gebuffered
   */
  public CBufferedComponent() {
    // emuliert das Hinzufügen in ein Fenster, dadurch werden Rendering-Ops richtig gesetzt
    m_oOffScreen.addNotify();
    
    // Doppelpufferung deaktivieren
    m_oOffScreen.setDoubleBuffered(false);
  }
  
  /**
   * Gibt die interne Referenz des Offscreen-Panels wieder
   * @return Das Panel, welches gerendert wird
   */
  public JPanel getPanel() {
    // The caller gets the live panel. Components added to it appear in the next
    // convertToBufferedImage.
    return m_oOffScreen;
  }
  
  /**
   * Wandelt ein gesetzter <code>m_oOffScreen</code> über rechtZeichnen (der DC) in ein Bild um.
   * @param p_iWidth Die Breite des Bildes
   * @param p_iHeight Die Höhe des Bildes
   * @return Das gerenderte Bild
   */
  public BufferedImage convertToBufferedImage(int p_iWidth, int p_iHeight) {
    // Größe (neu) setzen und validieren
    m_oOffScreen.setBounds(0, 0, p_iWidth, p_iHeight);
    // Lays out the children for the new size. Without it, paint would use stale bounds.
    m_oOffScreen.validate();
    
    // TYPE_INT_RGB has no alpha, so areas the panel leaves unpainted stay black rather than
    // transparent.
    BufferedImage   oImage = new BufferedImage(p_iWidth, p_iHeight, BufferedImage.TYPE_INT_RGB);
    Graphics        oDC = oImage.getGraphics();
    
    // The clip covers the whole image so the complete panel is painted.
    oDC.setClip(0, 0, p_iWidth, p_iHeight);
    
    m_oOffScreen.paint(oDC);
    
    // Releases the Graphics only. The image stays valid.
    oDC.dispose();
    
    return oImage;
  } 
}
