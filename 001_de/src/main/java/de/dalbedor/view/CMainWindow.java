/*
 * Builds the application frame. The constructor places the start screen in the center, installs
 * the menu bar from CommandController, subscribes that menu bar and the view container's toolbar
 * to MainController, applies the icon chosen for the operating system and initializes the window.
 * After that, setContent switches between the start-screen state and the views state. addView
 * wraps each CView in a dockable tab, and getCurrentView returns a view only while the window is
 * in the views state.
 */
package de.dalbedor.view;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.CommandController;
import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Shout;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.dockpane.CDockableTab;

/**
 * Represents the main window
 * <br>
 * Contains the two states of it:
 * <br>
 * a) Start Screen
 * <br>
 * b) Tabbed Project Views
 *
 */
public class CMainWindow extends JFrame {

    /**
     * UnknownStatus is only the starting value; setContent gives it no pane action of its own.
     */
    public static enum EWindowContent {
        StartScreen,
        Views,
        UnknownStatus;
    }

    public static ImageIcon MAIN_ICON;

    // Choose the icon size depending on the operating system
    static {
        try {
            // Windows takes the 16x16 image, Linux and Solaris the 24x24 image, and every other OS
            // type the big image.
            switch( SystemInfo.OSTYPE ) {
                case Windows: {
                    MAIN_ICON = MainController.getResLoader().getIconExcpt( "images/fred-main-icon-16x16.png" );
                    break;
                }
                case Linux:
                case Solaris: {
                    MAIN_ICON = MainController.getResLoader().getIconExcpt( "images/fred-main-icon-24x24.png" );
                    break;
                }
                default: {
                    MAIN_ICON = MainController.getResLoader().getIconExcpt( "images/fred-main-icon-big.png" );
                    break;
                }
            }
        }
        catch( CResourceLoadException oEx ) {
            // Rethrowing as an initializer error makes the class fail to load, so MAIN_ICON is
            // never left null after a load failure.
            throw new ExceptionInInitializerError( oEx );
        }
    }

    /**
     * The frame passes itself in during field initialization, which runs before the constructor
     * body below.
     */
    private CViewContainer m_oViewContainer = new CViewContainer( this );

    private CStartScreen m_oStartScreen = new CStartScreen();

    /**
     * Starting at UnknownStatus means the first setContent call with StartScreen or Views is never
     * skipped by the equality check.
     */
    private EWindowContent m_eWindowContent = EWindowContent.UnknownStatus;

    private final CMenuBar mf_oMenuBar;

    public CMainWindow() {

        // Add start screen as default content
        Container oContentPane = super.getContentPane();
        oContentPane.setLayout( new BorderLayout() );
        oContentPane.add( m_oStartScreen, BorderLayout.CENTER );

        // Create the CMenuBar
        try {
            // mf_oMenuBar is final, so the constructor either assigns it here or throws; the catch
            // block rethrows for every exception type.
            mf_oMenuBar = CommandController.createMenuBar();
            setJMenuBar( mf_oMenuBar );
        }
        catch( Exception p_oException ) {
            Shout.printErr( "The menu bar could not be loaded!" );
            throw new ExceptionInInitializerError( p_oException );
        }

        // Subscribe the menu bar and the tool bar
        MainController.getInstance().addObserver( mf_oMenuBar );
        MainController.getInstance().addObserver( m_oViewContainer.getToolbar() );


        GUIHelper.setApplicationIcon( this, MAIN_ICON );
        // Close the splash screen as soon as everything is loaded
        MainController.getInstance().prepareSplashScreenClose( this );


        // Initialize the window itself
        GUIHelper.initWindow( this, "Fred 2008", 1010, 650, true, true );
    }

    public EWindowContent getContent() {
        return m_eWindowContent;
    }

    /**
     * Returns early when the state is unchanged, so tabs are closed only on a real switch into
     * StartScreen. For example, calling it twice with StartScreen disables and clears the pane
     * once.
     */
    public void setContent( EWindowContent p_eContent ) {
        if( m_eWindowContent == p_eContent ) {
            return;
        }
        m_eWindowContent = p_eContent;

        if( m_eWindowContent == EWindowContent.StartScreen ) {
            m_oViewContainer.disablePane();
            m_oViewContainer.closeAllTabs();
        }
        else if( m_eWindowContent == EWindowContent.Views ) {
            m_oViewContainer.enablePane();
        }
    }

    /**
     * The view's own toolbar goes into the tab, and the view's controller becomes the tab's state
     * listener.
     */
    public void addView( CView p_oView, String p_oViewName ) {
        CDockableTab oNewTab = new CDockableTab( p_oView, null, p_oViewName , null, p_oView.getToolbar() );
        oNewTab.setStateListener (p_oView.getViewController());
        m_oViewContainer.addTab( oNewTab );
    }

    /**
     * Closing goes through the tab bound to the view, so the view must have been added with
     * addView first.
     */
    public void removeView( CView p_oView ) {
        p_oView.getAssociatedTab().closeTab();
    }

    public final CMenuBar getCMenuBar() {
        return mf_oMenuBar;
    }

    public final CViewContainer getViewContainer() {
        return m_oViewContainer;
    }

    /**
     * Returns null in the StartScreen and UnknownStatus states, even if tabs still exist.
     */
    public CView getCurrentView() {
        if( m_eWindowContent == EWindowContent.Views ){
           return m_oViewContainer.getCurrentView();
        }
        return null;
    }

}
