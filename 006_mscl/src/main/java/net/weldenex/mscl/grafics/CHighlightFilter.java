package net.weldenex.mscl.grafics;

/**
 * Diese Klasse stellt einen Filter mit abgeleiteter Klasse (<code>ARGBAFilter</code>) dar,
 * die Klasse ist ein einfacher Filter welcher alle Farben eines Bildes um einen numerischen Wert dfferenziert
 * 
 *
 */

public class CHighlightFilter extends ARGBAFilter
{
  /**
   * Wert um welchen die Farbe RGB-werte veraendert werden
   */
  private int m_iColorDiff;
  
  /**
   * Wert um den Alpha-Anteil der Image-Datei zu manipulieren
   */
  private int m_iAlphaDiff;
  
  /**
   * Konstruktor, welcher nur die <b>Farbveraenderung</b> erwartet.
   * <p>
   * Alpha-Veraenderung des Bildes ist standardmaessig auf 0 gesetzt
   * @param p_iColorDiff Wert, welcher positiv/negativ ist und um welchen das Bild manipuliert wird. 
   */
  public CHighlightFilter(int p_iColorDiff)
  {
    // An alpha change of 0 leaves transparency as it is.
    this(p_iColorDiff, 0);
  }
  /**
   * Konstruktor, welcher zwei Werte  (<b>Farbveraenderung</b> und <i>Alphaanteil-Aenderung</i>) erwartet.
   * @param <code>p_iColorDiff</code> Wert, welcher positiv/negativ ist und um welchen das Bild manipuliert wird. 
   * @param <code>p_iAlphaDiff</code> Wert, welcher positiv/negativ ist und um welchen der Alphawert des Bildes manipuliert werden soll.
   */
  public CHighlightFilter(int p_iColorDiff, int p_iAlphaDiff)
  {
    m_iColorDiff = p_iColorDiff;
    m_iAlphaDiff = p_iAlphaDiff;
  }
  
  
  /**
   * Implementation der abgeleiteten Klasse <code>ARGBAFilter</code>.
   */
  protected int filterRGBA(int p_x, int p_y, int p_r, int p_g, int p_b, int p_a)
  {
    // Every sum is clamped per channel, so large differences saturate. For example, 250 + 20 gives
    // 255, and 10 - 30 gives 0. A negative alpha difference makes the image more transparent.
    return CColorEx.assambleCorrectedRGBAValue(p_r + m_iColorDiff, p_g + m_iColorDiff, p_b + m_iColorDiff, p_a + m_iAlphaDiff);
  }
}
