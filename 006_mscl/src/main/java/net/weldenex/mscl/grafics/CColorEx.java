package net.weldenex.mscl.grafics;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * Die klasse <code>CColorEx</code> erlaubt die komfortable Umsetzung spezieller 
 * Farbmanipulationen (z.B. Aufhellen/Abdunkeln, Mixen, invertieren, ...)
 *
 */
public class CColorEx extends Color 
                      implements Cloneable
{

  /**
   * Color is Serializable, so the id is fixed. Changing it makes previously serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = 1; 

  
  public CColorEx(int p_iRed, int p_iGreen, int p_iBlue)
  {
    super(p_iRed, p_iGreen, p_iBlue);
  }
  public CColorEx(int p_iRed, int p_iGreen, int p_iBlue, int p_iAlpha)
  {
    super(p_iRed, p_iGreen, p_iBlue, p_iAlpha);
  }
  public CColorEx(int p_iRGB)
  {
    super(p_iRGB); 
  }
  public CColorEx(int p_iRGBA, boolean p_bHasalpha)
  {
    super(p_iRGBA, p_bHasalpha); 
  }
  public CColorEx(float p_fRed, float p_fGreen, float p_fBlue)
  {
    super(p_fRed, p_fGreen, p_fBlue);
  }
  public CColorEx(float p_fRed, float p_fGreen, float p_fBlue, float p_fAlpha)
  {
    super(p_fRed, p_fGreen, p_fBlue, p_fAlpha);
  }
  public CColorEx(ColorSpace p_oCSpace, float[] p_oComponents, float p_fAlpha)
  {
    super(p_oCSpace, p_oComponents, p_fAlpha);
  }
  
  /**
   * Kopiert alle Farbanteile aus der übergebenen Instanz <code>p_oColor</code>
   * @param <code>p_oColor</code> Die gewünschte Instanz welche kopiert werden soll
   */
  public CColorEx(Color p_oColor)
  {
    // Copies the sRGB values and the alpha of any Color. A non-sRGB color space of the source is
    // not carried over.
    super(p_oColor.getRed(), p_oColor.getGreen(), p_oColor.getBlue(), p_oColor.getAlpha());
  }
  /**
   * Copy-Constructor zum platzieren eines alternativen Alpha-Anteiles
   * <p>(<b>Hinweis</b>: falls nur der Alphaanteil künstlich hinzugewonnen werden soll)
   * @param <code>p_oColor</code> Die Instanz, welche kopiert werden soll
   * @param <code>p_iNewAlpha</code> Der Wert welcher den neuen Alpha-Anteil darstellen soll
   */
  public CColorEx(Color p_oColor, int p_iNewAlpha)
  {
    // The new alpha is passed on unchecked, so values outside 0-255 make the Color constructor
    // throw IllegalArgumentException.
    super(p_oColor.getRed(), p_oColor.getGreen(), p_oColor.getBlue(), p_iNewAlpha);
  }

  /**
   * Erzeugt aus der aktuellen Farbe eine hellere Farbvariante
   * @param <code>p_iOffset</code> Der zu berechnende Aufhell-Wert
   * @return Gibt einen <i>neuen</i> Wert des CColorEx-Objekts (mit aufgehelltem Wert) wieder
   */
  public CColorEx brighter(int p_iOffset)
  {
    
    // Even for offset 0 a copy is returned, so callers always get a separate object.
    if(p_iOffset == 0)   // nichts zu tun
      return clone();
    
    // Wert aufbauen (nun nutzen wir auch die CColorEx Klasse)
    int iRed   = correctComponent(getRed()   + p_iOffset);
    // Each channel is clamped on its own, so a large offset changes the channel ratios. For
    // example, (200,100,50) + 100 gives (255,200,150).
    int iGreen = correctComponent(getGreen() + p_iOffset);
    int iBlue  = correctComponent(getBlue()  + p_iOffset);
    
    
    // Alpha is carried over unchanged.
    return new CColorEx(iRed, iGreen, iBlue, getAlpha());
  }
  /**
   * Erzeugt aus der aktuellen Farbe eine dunklere Farbvariante
   * @param <code>p_iOffset</code> Der zu berechnende Abdunkel-Wert
   * @return Gibt einen <i>neuen</i> Wert des CColorEx-Objekts wieder
   */
  public CColorEx darker(int p_iOffset)
  {
    // darker(n) is brighter(-n), so results are clamped to 0 the same way.
    return brighter(-p_iOffset);
  }
  
  
  /**
   * Mischt die Instanziierte <code>CColorEx</code>-Klasse mit <code>p_oMixWith</code> zu <i>gleichen</i> Teilen
   * @param p_oMixWith Die mit der CColorEx-Instanz zu mischende Farbe
   * @param <code>p_iDestAlpha</code> Der gewünschte Alpha-Wert des erzeugten Vermischten Wertes
   * @return Gibt den Gemischten Wert als CColorEx-Instanz wieder
   * 
   * @see <code>mix(Color p_oColorOne, Color p_oColorTwo, int p_iDestAlpha)</code>
   * @see <code>mix(final Color p_oMixWith, float p_fRatio, int p_iDestAlpha)</code>
   * @see <code>mix(Color p_oColorOne, Color p_oColorTwo, float p_fRatio, int p_iDestAlpha)</code>
   */
  public CColorEx mix(final Color p_oMixWith, int p_iDestAlpha)
  {
    // Equal shares means a ratio of 0.5, and this instance is the first color.
    return mix(this, p_oMixWith, p_iDestAlpha);
  }
  /**
   * Mischt die Instanziierte <code>CColorEx</code>-Klasse mit <code>p_oMixWith</code>, wobei <code>p_fRatio</code> den Anteil von <code>p_oMixWith</code> angibt
   * @param p_oMixWith Die mit der CColorEx-Instanz zu mischende Farbe
   * @param <code>p_fRatio</code> Anteil (0-1) von <code>p_oMixWith</code> an der Mischung
   * @param <code>p_iDestAlpha</code> Der gewünschte Alpha-Wert des erzeugten Vermischten Wertes
   * @return Gibt einen <i>neuen</i> gemischten Wert wieder (als CColorEx)
   * 
   * @see <code>mix(Color p_oColorOne, Color p_oColorTwo, int p_iDestAlpha)</code>
   * @see <code>mix(final Color p_oMixWith, float p_fRatio, int p_iDestAlpha)</code>
   * @see <code>mix(Color p_oColorOne, Color p_oColorTwo, float p_fRatio, int p_iDestAlpha)</code>
   */
  public CColorEx mix(final Color p_oMixWith, float p_fRatio, int p_iDestAlpha)
  {
    return mix(this, p_oMixWith, p_fRatio, p_iDestAlpha);
  }
  /**
   * Mischt die beiden übergebenen Farben zu <i>gleichen</i> Teilen
   * @param <code>p_oColorOne</code> 1. der beiden zu mischenden Farben
   * @param <code>p_oColorTwo</code> 2. der beiden zu mischenden Farben
   * @param <code>p_iDestAlpha</code> Der gewünschte Alpha-Wert des Ergebnisses
   * @return Gibt einen <i>neuen</i> gemischten Wert wieder (als CColorEx)
   */
  public static CColorEx mix(Color p_oColorOne, Color p_oColorTwo, int p_iDestAlpha)
  {
    // 0.5 gives both colors the same weight.
    return mix(p_oColorOne, p_oColorTwo, 0.5f, p_iDestAlpha);
  }
  /**
   * Mischt die beiden übergebenen Farben in dem angegeben Verhaeltnis (<code>p_fRatio</code>)
   * @param <code>p_oColorOne</code> 1. der beiden zu mischenden Farben
   * @param <code>p_oColorTwo</code> 2. der beiden zu mischenden Farben
   * @param <code>p_fRatio</code> Anteil (0-1) der zweiten Farbe an der Mischung
   * @param <code>p_iDestAlpha</code> Der gewünschte Alpha-Wert des Ergebnisses
   * @return Gibt einen <i>neuen</i> gemischten Wert wieder (als CColorEx)
   */
  public static CColorEx mix(Color p_oColorOne, Color p_oColorTwo, float p_fRatio, int p_iDestAlpha)
  {
    // The assert is only checked with -ea. Without it, an alpha outside 0-255 is rejected by the
    // Color constructor with IllegalArgumentException.
    assert p_iDestAlpha >= 0 && p_iDestAlpha <= 255;

    // Ratio 0 yields the first color and ratio 1 the second. Ratios outside 0..1 extrapolate, and
    // the result is then clamped.
    float fCounterRatio = 1 - p_fRatio;

    // rückgabe, Integer-Werte initialisieren
    int iRed   = (int)(p_oColorOne.getRed()   * fCounterRatio + p_oColorTwo.getRed()   * p_fRatio);
    // The cast truncates. For example, red 255 and 0 at 0.5 gives 127.5, which becomes 127.
    int iGreen = (int)(p_oColorOne.getGreen() * fCounterRatio + p_oColorTwo.getGreen() * p_fRatio);
    int iBlue  = (int)(p_oColorOne.getBlue()  * fCounterRatio + p_oColorTwo.getBlue()  * p_fRatio);
    
    // Clamping only has an effect when the ratio lies outside 0..1, because inside it the weighted
    // sum stays within 0-255.
    return new CColorEx(correctComponent(iRed), correctComponent(iGreen), correctComponent(iBlue), p_iDestAlpha);
  }
  
  
  /**
   *  Invertiert den Farbwert der aktuellen Instanz
   * @return Gibt einen <i>neuen</i> Wert des CColorEx-Objekts (mit invertiertem Wert) wieder
   */
  public final CColorEx invertColor()
  {
    return invertColor(this);
  }
  
  /**
   * Invertiert den Farbwert des übergebenen Objektes
   * @return Gibt einen <i>neuen</i> Wert des CColorEx-Objekts (mit invertiertem Wert) wieder
   */
  public static CColorEx invertColor(Color p_oColor)
  {
    // Alpha is kept. For example, (10,200,255) becomes (245,55,0).
    return new CColorEx(255 - p_oColor.getRed(), 255 - p_oColor.getGreen(), 255 - p_oColor.getBlue(), p_oColor.getAlpha());
  }
  
  
  /**
   * Überschreibt die gleichnamige Methode der Color-Klasse um eine instanz direkt zurückzubekommen
   */
  public CColorEx clone()     
  {
    // Does not call super.clone, so no CloneNotSupportedException can occur. The copy is built
    // through the copy constructor.
    return new CColorEx(this);
  }
  
  
  // ********************************************************************************************************************************
  //
  //    STATIC-METHODEN 
  //
  // ********************************************************************************************************************************
  
  
  /**
   * Korrigiert die Farben-Rückgabe auf einen bereich von 0-255
   * @param <code>p_iValue</code> Der Wert, welcher <i>eventuell</i> korrigiert werden muss
   * @return Gibt den korrigierten wert (oder den korrekten Wert) wieder
   */
  public final static int correctComponent(int p_iValue)
  {
    // Clamps to 0-255. For example, -20 becomes 0 and 300 becomes 255.
    if(p_iValue <= 0)      
      return 0;
    
    else if (p_iValue >= 255)
      return 255;
    
    return p_iValue;
  }
  
  /**
   * Erzeugt einen RGBA-Wert (nach <code>assambleRGBAValue</code>, diese Methode korrigiert nicht erlaubte Farbwerte (auch Alpha!)
   * @param <code>p_iRed</code> Rot-Anteil
   * @param <code>p_iGreen</code> Grün-Anteil
   * @param <code>p_iBlue</code> Blau-Anteil
   * @param <code>p_iAlpha</code> Transparenz-Anteil
   * @return Integer-Wert mit Korrigiertem Wert (0-255)
   * 
   * @see <code>correctComponent(int p_iValue)</code>
   * @see <code>assambleRGBAValue(int p_iRed, int p_iGreen, int p_iBlue, int p_iAlpha)</code>
   */
  public final static int assambleCorrectedRGBAValue(int p_iRed, int p_iGreen, int p_iBlue, int p_iAlpha)
  {
    // Alpha is clamped too, so any int input gives a valid packed value.
    return assambleRGBAValue(correctComponent(p_iRed), correctComponent(p_iGreen), correctComponent(p_iBlue), correctComponent(p_iAlpha));
  }
  
  /**
   * Mischt die übergebenen RGBA-Werte zu einem Integer-Wert
   * @param <code>p_iRed</code> Rot-Anteil (liegt im Bereich 0-255)
   * @param <code>p_iGreen</code> Grün-Anteil (liegt im Bereich 0-255)
   * @param <code>p_iBlue</code> Blau-Anteil (liegt im Bereich 0-255)
   * @param <code>p_iAlpha</code> Transparenz-Anteil (liegt im Bereich 0-255)
   * @return Integer-Wert mit den angegebenen werten (als Integer)
   * 
   */
  public final static int assambleRGBAValue(int p_iRed, int p_iGreen, int p_iBlue, int p_iAlpha)
  {
    // These checks run only with -ea. Without them the masks below keep just the lowest 8 bits, so
    // 256 silently becomes 0.
    assert p_iRed   >= 0 && p_iRed   <= 255;
    assert p_iGreen >= 0 && p_iGreen <= 255;
    assert p_iBlue  >= 0 && p_iBlue  <= 255;
    assert p_iAlpha >= 0 && p_iAlpha <= 255;
    
    // Layout is 0xAARRGGBB. For example, R=0x12, G=0x34, B=0x56, A=0xFF gives 0xFF123456, which is
    // a negative int.
    return  (((p_iAlpha & 0xff) << 24) | ((p_iRed & 0x000000ff) << 16) | ((p_iGreen & 0x000000ff) << 8) | ((p_iBlue & 0x000000ff) << 0)); 
  }
  
  /**
   * Extrahiert den roten Anteil der Integer-Farbe
   * @param <code>p_iRGBA</code> Integer-Wert, welcher die Kanal-Informationen enthaelt
   * @return Rot-Anteil (im Bereich 0-255)
   */
  public final static int getRed(int p_iRGBA)
  {
    // The mask drops the alpha byte that is still above red after the shift.
    return (((p_iRGBA) >> (16)) & 0x000000ff);
  }
  /**
   * Extrahiert den gruenen Anteil der Integer-Farbe
   * @param <code>p_iRGBA</code> Integer-Wert, welcher die Kanal-Informationen enthaelt
   * @return Gruen-Anteil (im Bereich 0-255)
   */
  public final static int getGreen(int p_iRGBA)
  {
    return (((p_iRGBA) >> (8)) & 0x000000ff);
  }
  /**
   * Extrahiert den blauen Anteil der Integer-Farbe
   * @param <code>p_iRGBA</code> Integer-Wert, welcher die Kanal-Informationen enthaelt
   * @return Blau-Anteil (im Bereich 0-255)
   */
  public final static int getBlue(int p_iRGBA)
  {
    return (((p_iRGBA) >> (0)) & 0x000000ff);
  }
  
  /**
   * Extrahiert den Alpha-Anteil der Integer-Farbe
   * @param <code>p_iRGBA</code> Integer-Wert, welcher die Kanal-Informationen enthaelt
   * @return Alpha-Anteil (im Bereich 0-255)
   */
  public final static int getAlpha(int p_iRGBA)
  {
    // >> is arithmetic and fills with the sign bit, so the mask is needed for alpha >= 128. For
    // example, 0xFF123456 >> 24 is -1, and & 0xff makes it 255.
    return ((p_iRGBA) >> (24)) & 0x000000ff;
  }
}
