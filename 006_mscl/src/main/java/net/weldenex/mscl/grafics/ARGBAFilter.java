package net.weldenex.mscl.grafics;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/**
 * Klasse <code>ARGBAFilter</code> ermöglicht eine einfachere Verwendung der Klasse <code>RGBImageFilter</code> 
 * Die Methode <code>filterRGBA</code> muss von abgeleiteten Filtern implementiert werden und erhält die Farbanteile einzeln, inklusive Alpha-Wert.
 * 
 */
public abstract class ARGBAFilter extends RGBImageFilter
{
  /**
   * Diese Methode ersetzt <code>filterRGB</code> und ist abstrakt.<p> 
   * 
   * @param <code>p_iX</code> X-Position des Pixels
   * @param <code>p_iY</code> Y-Position des Pixels
   * @param <code>p_iR</code> Rot-Anteil des (rekonstruierten) Farbwertes
   * @param <code>p_iG</code> Grün-Anteil des (rekonstruierten) Farbwertes
   * @param <code>p_iB</code> Blau-Anteil des (rekonstruierten) Farbwertes
   * @param <code>p_iA</code> Alpha-Wert des (rekonstruierten) Farbwertes
   * @return Komponierter Farbwert im Integer-Format
   */
  protected abstract int filterRGBA(int p_iX, int p_iY, int p_iR, int p_iG, int p_iB, int p_iA);
  
  /**
   * Diese Methode muss nicht verwendet werden. <p> Stattdessen sollte die Methode <code> filterRGBA </code> überschrieben werden!
   * <p> (<code>RGBImageFilter</code> - beschreibung)
   * ** Diese Methode ist final!
   */
  public final int filterRGB(int p_iXPos, int p_iYPos, int p_iRGB)
  {
    
    // The packed pixel is split as 0xAARRGGBB, the default RGB model that RGBImageFilter hands to
    // filterRGB. This method is final, so subclasses can only hook in through filterRGBA.
    return filterRGBA(p_iXPos, p_iYPos, 
                      CColorEx.getRed(p_iRGB), 
                      CColorEx.getGreen(p_iRGB), 
                      CColorEx.getBlue(p_iRGB), 
                      CColorEx.getAlpha(p_iRGB));
  }
  
  /**
   * Wendet den abgeleiteten Filter auf das Original-Icon an
   * 
   * @param <code>p_oIcon</code> Das originale Icon
   * @return Erzeugt ein neues Icon, welches mit den gesetzten Filtern ueberarbeitet wurde
   */
  public final ImageIcon filterIcon(ImageIcon p_oIcon)
  {
    // Uses this instance as the filter. The result is a new icon, and the original icon's image
    // serves only as the pixel source.
    return filterIcon(p_oIcon, this);
  }
  
  /** 
   * Wendet einen beliebigen Filter auf das Original-Icon an
   * @param <code>p_oIcon</code> Das originale Icon
   * @param <code>p_oFilter</code> Der Filter, welcher auf das Original angewendet wird
   * @return Erzeugt ein neues Icon, welches mit den gesetzten Filtern ueberarbeitet wurde
   */
  public final static ImageIcon filterIcon(ImageIcon p_oIcon, ImageFilter p_oFilter)
  {
    // Image des Icons anlegen
    ImageProducer oProducer = new FilteredImageSource(p_oIcon.getImage().getSource(), p_oFilter);  // ImageProdcuer fuer das originalBild anlegen,
    
    // The filter does its pixel work only when this producer delivers pixels to the created image,
    // not when the FilteredImageSource is built.
    return new ImageIcon(Toolkit.getDefaultToolkit().createImage(oProducer));                       // Bild erzeugen
  }
}
