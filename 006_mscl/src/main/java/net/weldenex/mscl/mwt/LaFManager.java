package net.weldenex.mscl.mwt;

import java.awt.Component;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.weldenex.mscl.JavaHelper;

/**
 * Diese Klasse stellt die benötigten Methoden bereit, um Look and Feels zu laden
 * und zu setzen.
 * 
 */
public class LaFManager {

    /**
     * Diese Enumeration beinhaltet eine Stilart des Look and Feels.
     * <p>
     * Das verwendete Enum {@link EStyles} überschreibt die Methode
     * {@link Object#toString()} und gibt lediglich den Namen des jeweiligen
     * gesetzten Look and Feels in einem String zurück. Diese Namen sind
     * plattformspezifisch, also abhängig von dem verwendeten Betriebssystem.
     * 
     */
    public static enum EStyles {

        /**
         * System-Look and Feel. Dieses Objekt wird je nach Betriebssystem
         * unterschiedlich ausfallen.
         */
        System(UIManager.getSystemLookAndFeelClassName()),

        /**
         * Plattformübergreifendes Look and Feel, wie es vom {@link UIManager}
         * geliefert wird.
         */
        CrossPlattform(UIManager.getCrossPlatformLookAndFeelClassName()),


        /**
         * Cross Plattform-Metal Look and Feel der Java-Welt.
         */
        CrossPlattformJava("javax.swing.plaf.metal.MetalLookAndFeel"),

        /**
         * Cross Plattform-Motif Look and Feel.
         */
        CrossPlattformMotif("com.sun.java.swing.plaf.motif.MotifLookAndFeel"),

        /**
         * Windows XP Look and Feel.
         */
        WindowsXP("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"),

        /**
         * Windows Classic Look and Feel.
         */
        WindowsClassic("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel"),

        /**
         * GNOME/GTK+ Look and Feel.
         */
        GTK("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");


        /**
         * Das Objekt, welches das jeweilige Look and Feel enthält. Ist dieser Member
         * {@code null}, so ist das Look and Feel nicht verfügbar.
         */
        private final LookAndFeel mf_oLookAndFeel;

        /**
         * Nur-Parameter-Construktur. Dieser Initialisiert das übergebene Look and
         * Feel.
         * 
         * @param p_strLAFClassName
         *          Der Klassenname des Look and Feels
         */
        private EStyles(final String p_strLAFClassName) {
            // The constants are built when EStyles is first used, so every listed look and feel
            // class is loaded and instantiated at that moment, even if it is never chosen.
            // Unavailable entries end up null instead of failing the enum's initialization.
            LookAndFeel oLookAndFeel = LaFManager._createInstance(p_strLAFClassName);

            // A class that loads but reports itself unsupported on this platform is treated the
            // same as one that cannot be loaded.
            if ((oLookAndFeel != null) && (oLookAndFeel.isSupportedLookAndFeel())) {
                // ...wenn das Objekt fehlerfrei gebaut werden konnte und wenn das
                // Look and Feel unterstützt wird, so wird das Objekt referenziert
                mf_oLookAndFeel = oLookAndFeel;

            } else {
                // ...ansonsten wird diese Referenz auf null gesetzt
                mf_oLookAndFeel = null;
            }
        }

        /**
         * Mit dieser Methode kann das gewählte Kürzel bzw. Look and Feel auf dem
         * entsprechenden Betriebssystem gefragt werden, ob es verfügbar ist.
         * 
         * @return Der Rückgabewert. {@code true}, wenn das Look and Feel zur
         *         Verfügung steht. {@code false}, wenn das Look and Feel
         *         fehlgeschlagen ist, also nicht ausgewählt werden kann.
         */
        public boolean isSupported() {

            return (mf_oLookAndFeel != null);
        }

        /**
         * Diese Methode gibt das geladene Look and Feel Objekt des aktuellen
         * Eintrags zurück.
         * 
         * @return Das Look and Feel Objekt oder {@code null}, falls das Look and
         *         Feel nicht unterstützt wird.
         */
        public LookAndFeel getLookAndFeel() {

            return mf_oLookAndFeel;
        }

        /**
         * Mit dieser Methode bekommt man den Namen des Look and Feels auf dem
         * aktuellen Betriebssystem.
         * 
         * @return String oder null als String, sollte das Look and Feel auf dem
         *         entsprechenden Betriebssystem nicht verfügbar sein.
         */
        @Override
        public String toString() {

            if (mf_oLookAndFeel == null) {
                // Returns the text "null", so toString never yields a null reference.
                return "null";

            } else {
                return mf_oLookAndFeel.getName();
            }
        }
    }

    /**
     * Diese Methode gibt das passende Look-And-Feel-Objekt zum übergebenen
     * Klassennamen zurück.
     * 
     * @param p_strClassName
     *          Der ausgewählte Klassenname.
     * 
     * @return Das Look-And-Feel-Objekt oder {@code null}.
     */
    private static LookAndFeel _createInstance(final String p_strClassName) {

        LookAndFeel oLookAndFeel = null;
        Class       oLAFClass    = null;

        try {
            // Any exception from loading, instantiating or casting yields null, for example a
            // class that exists but is not a LookAndFeel.
            oLAFClass = JavaHelper.loadClassByName(p_strClassName);
            oLookAndFeel = (LookAndFeel)(LookAndFeel)
                oLAFClass.newInstance();

        } catch (Exception oException) {
            // Hier wird null zurückgegeben. Dies bedeutet, dass das Look and Feel
            // nicht unterstützt wird.

        }

        return oLookAndFeel;
    }

    /**
     * Diese Methode setzt ein Look and Feel rekursiv (über die komplette
     * Komponenten-Hierarchie).
     * 
     * @param p_oComponent
     *          Ein {@link Component}-Objekt oder ein davon abgeleitetes, wie z.B. ein
     *          {@link JDialog} oder {@link JFrame}
     * 
     * @param p_strLAFClassName
     *          Der String des Look and Feels, welcher den Klassennamen enthält.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final Component p_oComponent,
            final String p_strLAFClassName) {

        return changeLookAndFeel(p_oComponent, _createInstance(p_strLAFClassName));
    }

    /**
     * Diese Methode setzt ein Look and Feel rekursiv (über die komplette
     * Komponenten-Hierarchie).
     * 
     * @param p_oComponent
     *          Ein {@link Component}-Objekt oder ein davon abgeleitetes, wie z.B. ein
     *          {@link JDialog} oder {@link JFrame}
     * 
     * @param p_eLAFStyle
     *          Der Stil des zu übernehmenden Look and Feels.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final Component p_oComponent,
            final EStyles p_eLAFStyle) {

        return changeLookAndFeel(p_oComponent, p_eLAFStyle.getLookAndFeel());
    }

    /**
     * Diese Methode setzt ein Look and Feel rekursiv (über die komplette
     * Komponenten-Hierarchie).
     * 
     * @param p_oComponent
     *          Ein {@link Component}-Objekt oder ein davon abgeleitetes, wie z.B. ein
     *          {@link JDialog} oder {@link JFrame}
     * 
     * @param p_oLookAndFeel
     *          Das zu übernehmende Look and Feel.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final Component p_oComponent,
            final LookAndFeel p_oLookAndFeel) {

        // A null arrives here from a class name that could not be loaded or from an unsupported
        // EStyles entry. Nothing is changed in that case.
        if (p_oLookAndFeel == null) {
            return false;
        }

        LookAndFeel oPrevLAF = UIManager.getLookAndFeel();

        // Without a current look and feel there would be nothing to restore afterwards, so the
        // change is refused.
        if (oPrevLAF == null) {
            return false;
        }

        try {
            // The look and feel is set globally only long enough for updateComponentTreeUI to
            // install new UI delegates in this tree, and the previous one is then restored. Only
            // this component tree changes; components created later use the previous look and
            // feel.
            UIManager.setLookAndFeel(p_oLookAndFeel);

            SwingUtilities.updateComponentTreeUI(p_oComponent);

            UIManager.setLookAndFeel(oPrevLAF);

        } catch (UnsupportedLookAndFeelException oException) {
            // If setting the new look and feel fails, the previous one is still active and the
            // tree is untouched.
            return false;
        }

        return true;
    }

    /**
     * Diese Methode setzt ein Look and Feel nachträglich.
     * 
     * @param p_strLAFClassName
     *          Der String des Look and Feels, welcher den Klassennamen enthält.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final String p_strLAFClassName) {

        return changeLookAndFeel(_createInstance(p_strLAFClassName));
    }

    /**
     * Diese Methode setzt ein Look and Feel nachträglich.
     * 
     * @param p_eLAFStyle
     *          Der Stil des zu übernehmenden Look and Feels.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final EStyles p_eLAFStyle) {

        return changeLookAndFeel(p_eLAFStyle.getLookAndFeel());
    }

    /**
     * Diese Methode setzt ein Look and Feel nachträglich.
     * 
     * @param p_oLookAndFeel
     *          Das zu übernehmende Look and Feel.
     * 
     * @return {@code true}, wenn das Speichern des Look and Feels erfolgreich war
     *         und {@code false}, wenn ein Fehler dabei auftrat
     */
    public static boolean changeLookAndFeel(final LookAndFeel p_oLookAndFeel) {

        if (p_oLookAndFeel == null) {
            return false;
        }

        try {
            // Existing components keep their current UI delegates. Only components created
            // afterwards, or trees passed to updateComponentTreeUI, use the new look and feel.
            UIManager.setLookAndFeel(p_oLookAndFeel);

        } catch (UnsupportedLookAndFeelException oException) {
            return false;
        }

        return true;
    }

    /**
     * Gibt das aktuell gesetzte Look and Feel zurück.
     * 
     * @return Das aktuell gesetzte Look and Feel.
     */
    public static LookAndFeel getCurLookAndFeel() {

        return UIManager.getLookAndFeel();
    }

    /**
     * Gibt die installierten {@link javax.swing.LookAndFeel}s mit ihren
     * Klassennamen aus.
     * 
     */
    public static void main(final String[] args) {

        // Lists only the look and feels registered with UIManager, which can differ from the
        // EStyles entries.
        UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();

        for (int i = 0; i < info.length; i++) {

            String humanReadableName = info[i].getName();

            String className = info[i].getClassName();

            System.out.print(humanReadableName + " - " + className + "\n");

        }

    }

}
