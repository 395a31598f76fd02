/*
 * Starts the program in two stages: main sets up the program path and library path, then opens a
 * splash screen with a label overlay, and the splash's paint listener hands Main.class and the
 * name createInstance to InitHelper.initApplication. createInstance checks the single-instance
 * lock unless the UseDoubleInstanceCheck property is 0, chooses Shout output from the UseShout
 * property, and starts the main controller. Because createInstance is named only as a string
 * there, renaming it is not caught by the compiler.
 */
import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Shout;

import java.awt.Color;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.weldenex.mscl.AppInfo;
import net.weldenex.mscl.CClassLoaderEx;
import net.weldenex.mscl.CResourceLoaderEx;
import net.weldenex.mscl.ResourceLoader;
import net.weldenex.mscl.SingleAppInstance;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.InitHelper;
import net.weldenex.mscl.mwt.LaFManager;
import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.SplashScreen;

//-----------------------------------------------------------------------------------------------

public class Main
{
    /**
     * This is the main program. It directly calls {@link AppInfo#init}.
     * 
     * @param p_astrArgs The program's command line arguments.
     */
    
    public static void main(String[] p_astrArgs)
    {
        try
        {
            // Any exception from AppInfo.init stops startup with an ExceptionInInitializerError,
            // before any library path or resource is touched.
            AppInfo.init(p_astrArgs, Main.class, 1);
        }
        catch (Exception oException)
        {
            throw new ExceptionInInitializerError("Konnte Programm-Pfad nicht ermitteln.");
        }

        // set custom library path
        
        CClassLoaderEx.setCustomLibraryPath("lib");

        // load and show images in the splash screen
        
        ImageIcon   oImage   = ResourceLoader .getIcon(Main.class, "res/images/splash.png");
        
        // createInstance is reached only through the splash paint listener, so without the image
        // startup could not continue and fails here instead.
        if (oImage == null)
            throw new ExceptionInInitializerError("Splash screen could not be loaded.");    
        
        JPanel      oOverlay            = new JPanel();
        JLabel      oVersionLabel       = new JLabel("Version 1.4.0 r670");        
        JLabel      oCopyrightLabel     = new JLabel("<html>Copyright \u00a9 2006-2008 Example Team<br>Alex Sample, Jamie Placeholder, Sam Dummy<br>http://app.example");
        
      oOverlay.setLayout(null);
        oVersionLabel.setLocation(33,112);
        oVersionLabel.setSize(oVersionLabel.getPreferredSize());
        oVersionLabel.setForeground(Color.WHITE);
        oOverlay.add(oVersionLabel);
        oCopyrightLabel.setLocation(33,140);
        oCopyrightLabel.setSize(oCopyrightLabel.getPreferredSize());
        oCopyrightLabel.setForeground(Color.WHITE);
        oOverlay.add(oCopyrightLabel);
        LaFManager.changeLookAndFeel(oOverlay, LaFManager.EStyles.System);
        
        SplashScreen.showAlwaysOnTop(false);
        // The overlay is drawn over the splash image, and CPaintListener carries startup on into
        // createInstance.
        SplashScreen.openSplashScreen(oImage, new CPaintListener(), true, oOverlay);
    }
    

    /**
     * Public and static so it fits the class and method name handed to InitHelper.initApplication.
     */
    public static void createInstance()
    {
        // enable the SingleInstance lock and check if an instance of FRED is 
        // already running (unless the system property "UseDoubleInstanceCheck" is set
        // to 0)

        if (System.getProperty("UseDoubleInstanceCheck") == null ||
            !System.getProperty("UseDoubleInstanceCheck").equals("0"))
        {
            try
            {
                SingleAppInstance.initAppLock("fred2007");
                // A false checkAppLock means the lock is already held, and the user is asked
                // whether to continue.
                if (!SingleAppInstance.checkAppLock())
                    _showAppLockMessage(null);
            }
            catch (SingleAppInstance.CSingleInstanceException oException)
            {
                // A failure while setting up the lock shows the same prompt as a held lock, so the
                // user decides either way.
                _showAppLockMessage(oException);
            }
            catch (IOException oException)
            {
                _showAppLockMessage(oException);
            }
        }
        
        // initialize shout
        
        if (System.getProperty("UseShout") != null && System.getProperty("UseShout").equals("1"))
            Shout.initialize(Shout.EShoutMode.ToSystemOut, Shout.EShoutMode.ToSystemOut);
        else
            Shout.initialize(Shout.EShoutMode.ToNowhere, Shout.EShoutMode.ToNowhere);

        // disable dynamic layout and initialize the main controller and start
        // the main controller
        
        GUIHelper.enableDynamicLayout(false);
        // Resources resolve relative to Main.class under res/, the same prefix as the splash image
        // path.
        MainController.initMainController(new  CResourceLoaderEx(Main.class, "res/"));
        MainController.getInstance().start();
    }
    

    /**
     * Diese hilfsmethode zeigt einen bestimmten Dialog an, wenn ein
     * Singleinstance auftritt
     * @param p_oException
     */
    private static void _showAppLockMessage(Exception p_oException)
    {
        // Answering NO exits with status 1; YES returns, and createInstance carries on with Shout
        // and the controller.
        if (MessageBox.showOptionDlg(null,"An instance of Fred is already running. Start anyway?", "Question", MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.NO)
            System.exit(1);
    }

    
    private static class CPaintListener implements SplashScreen.IPaintListener
    {
        public CPaintListener()
        {
        }

        public void paintPerformed() 
        {
            // The only work done on paint is handing control to createInstance.
            InitHelper.initApplication(Main.class, "createInstance");
        }    
    }

} // Main

//-----------------------------------------------------------------------------------------------
