/*
 * Main application window. The constructor registers the frame as a project listener, reads window
 * geometry, language and look-and-feel from LocaleSettings, loads the language strings and
 * rebuilds the two actions. loadData then loads the content data and places a ContentPanel above
 * the shared status bar. Closing the window and the exit and reload actions all go through
 * fireSaveOnExit: registered ExitListeners may veto, and otherwise the geometry, look-and-feel,
 * language and help-split height are written back to the settings file. The title follows the
 * current project file through projectChanged and getTitle.
 */
package com.alee.blaze;

import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.event.ExitListener;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeStatusBar;
import com.alee.blaze.misc.BlazeStatusWnd;
import com.alee.tools.runtime.FatalException;
import com.alee.tools.runtime.Trace;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Category;

public class BlazeMainFrame extends JFrame implements ProjectChangeListener
{

   /**
    * Logger for this class.
    */

   private static final Category LOG = Category.getInstance( "com.alee.blaze.BlazeMainFrame" );

   // localized strings
   private String BlazeNameString = null;
   /**
    * These stay null until loadStringVariables runs inside the constructor, so anything built from
    * them earlier gets null text.
    */
   private String ExitActionNameString = null;
   private String ReloadStructureActionNameString = null;
   private String ReloadStructureMsg = null;

   /**
    * Relogin action.
    */
   public Action reloadAction = new ReloadAction( this );
   /**
    * Exit action.
    */
   public Action exitAction = new ExitAction( this );

   // locale settings name
   private final String FRAME_WIDTH = "blaze.frame.width";
   /**
    * All these keys live in the SYSTEM area of LocaleSettings; CONTEXT_HELP is only read, and
    * HELP_HEIGHT is only written when that flag is "true".
    */
   private final String FRAME_HEIGHT = "blaze.frame.height";
   private final String FRAME_LOCATION_X = "blaze.frame.x";
   private final String FRAME_LOCATION_Y = "blaze.frame.y";
   private final String FRAME_LANGUAGE = "blaze.frame.language";
   private final String FRAME_UI = "blaze.frame.ui";
   private final String HELP_HEIGHT = "blaze.help.height";
   private final String CONTEXT_HELP = "blaze.frame.contextHelp";
   private final String SYSTEM = "system";

    /**
   * ContentPanel
   */
   public ContentPanel cp;
   /**
   * BlazeImg.
   */
   public BlazeImg blazeImg;

   /**
    * files_path.
    */
   public String files_path = null;
   /**
    * User interface name .
    */
   public String UIname = UIManager.getCrossPlatformLookAndFeelClassName();
   /**
    * default languages .
    */
   public static final String DEFAULT_LANGUAGE = "English";

   // list of listeners to exit action of this frame
   private Vector exitListeners = new Vector();
   /**
    * The same status bar instance is added again by loadData after removeAll clears the content
    * pane.
    */
   private BlazeStatusBar statusBar = new BlazeStatusBar();

   public BlazeMainFrame()
   {
      super();
      // add listener to projectchanges in BlazeProject object
      BlazeProject.getInstance().addProjectChangeListener( this );
      // Sets the JVM default locale to US for everything created after this point.
      Locale.setDefault( Locale.US );
      setIconImage( BlazeImg.getImageIcon( "common/logo32.gif" ).getImage() );

      // Must run before the actions are rebuilt, because it loads the localized strings their
      // constructors read.
      getLocaleSettings();
      // The field-initialized actions were built while the localized names were still null; these
      // replacements pick up the loaded names.
      reloadAction = new ReloadAction( this );
      exitAction = new ExitAction( this );
      getContentPane().setLayout( new BorderLayout() );
      getContentPane().add( statusBar, BorderLayout.SOUTH );
   }

   public void loadData()
   {
      try
      {
         // A FatalException from loading or from building the panel goes to the first handler, and
         // any other exception goes to the second.
         LoadCMData.load();
         cp = new ContentPanel();
         // removeAll also drops the status bar, so it is added back after the new panel; on reload
         // this replaces the previous ContentPanel.
         getContentPane().removeAll();
         getContentPane().add( cp, BorderLayout.CENTER );
         getContentPane().add( statusBar, BorderLayout.SOUTH );
         show();

         // closing simple message window
         SwingUtilities.invokeLater( new Runnable()
         {
            public void run() {
                    // Runs later on the event thread, after the frame is shown; it reads the
                    // static headband from mainStarterBlaze, which must already have been created.
                    mainStarterBlaze.getHeadband().setVisible(false);
                    cp.requestFocus();
            }
         }
         );
      }
      catch ( FatalException e )
      {
         // exit asks the exit listeners first, so a veto leaves the application running and
         // loadData returns normally.
         Trace.viewErrorMessage( e.getMessage(), "Fatal error" );
         LOG.error( "Exeption message", e );
         exit( -1 );
      }
      catch ( Exception e )
      {
         LOG.error( "Exeption message", e );
         // Other failures skip the listeners and the settings save and end the process with code
         // -1.
         hide();
         System.exit( -1 );
      }
   }

   protected void processWindowEvent( WindowEvent e )
   {
      // Only closing events reach super.processWindowEvent; every other window event stops here,
      // so window listeners do not receive them.
      if ( e.getID() == WindowEvent.WINDOW_CLOSING )
      {
         // A listener veto returns before super and System.exit, leaving the frame open; otherwise
         // fireSaveOnExit has already saved the settings.
         if ( !fireSaveOnExit() ) return;
         super.processWindowEvent( e );
         Trace.close();
         System.exit( 0 );
      }
   }

   private void getLocaleSettings()
   {
      // Defaults are an 810x600 window centered on screen; for example, a 1920x1080 screen gives x
      // = 960 - 405 = 555 and y = 540 - 300 = 240.
      int width = 810;
      int height = 600;
      int x = ( Toolkit.getDefaultToolkit().getScreenSize().width / 2 ) - width / 2;
      int y = ( Toolkit.getDefaultToolkit().getScreenSize().height / 2 ) - height / 2;
      String currentUI = null;
      try
      {
         // reading locale settings
         width = new Integer( LocaleSettings.getValue( SYSTEM, FRAME_WIDTH ) ).intValue();
         // Keys are read in order, and the first missing or non-numeric one stops the rest:
         // earlier values stay as read, later ones keep their defaults, currentUI stays null and
         // LanguageManager keeps its current language.
         height = new Integer( LocaleSettings.getValue( SYSTEM, FRAME_HEIGHT ) ).intValue();
         x = new Integer( LocaleSettings.getValue( SYSTEM, FRAME_LOCATION_X ) ).intValue();
         y = new Integer( LocaleSettings.getValue( SYSTEM, FRAME_LOCATION_Y ) ).intValue();
         currentUI = new String( LocaleSettings.getValue( SYSTEM, FRAME_UI ) );

         try
         {
            // Only a missing language key falls back to English here; the geometry and UI name
            // already read are kept.
            String lang = LocaleSettings.getValue( SYSTEM, FRAME_LANGUAGE );
            LanguageManager.setCurFileName( lang );
         }
         catch ( SettingsException e )
         {
            // set default language
            LanguageManager.setCurFileName( DEFAULT_LANGUAGE );
         }
      }
      catch ( NumberFormatException e )
      {
         if ( LOG.isDebugEnabled() ) LOG.debug( "Invalid settings format:" + e.getMessage() );
      }
      catch ( SettingsException e )
      {
         if ( LOG.isDebugEnabled() ) LOG.debug( e.getMessage() );
      }
      finally
      {

         // Runs on every path, so strings and look-and-feel are initialized even when no settings
         // file exists.
         initLanguage( currentUI );
      }
      setSize( width, height );
      setLocation( x, y );
   }

   private void initLanguage( String currentUI )
   {
      // Reads the XML file for the current language; LanguageManager.getValue yields "Error" for
      // any key that file lacks.
      LanguageManager.loadLanguage();

      // load String Variables
      loadStringVariables();

      // An empty or missing stored name falls back to the cross-platform look-and-feel; if setting
      // it fails, UIname keeps its previous value, and that value is what gets saved later.
      if ( currentUI != null && !currentUI.equals( "" ) )
      {
         try
         {
            UIManager.setLookAndFeel( currentUI );
            UIname = currentUI;
         }
         catch ( Exception e )
         {
            if ( LOG.isDebugEnabled() ) LOG.debug( e.getMessage() );
         }

      }
      else
      {
         try
         {
            UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
            UIname = UIManager.getCrossPlatformLookAndFeelClassName();
         }
         catch ( Exception e )
         {
            if ( LOG.isDebugEnabled() ) LOG.debug( e.getMessage() );
         }
      }
      // Re-applies UI delegates to the components already in the frame so they match the
      // look-and-feel just set.
      SwingUtilities.updateComponentTreeUI( this );
   }

   private void loadStringVariables()
   {
      BlazeNameString =
            LanguageManager.getValue( "cm.properties", "title" );
      ExitActionNameString =
            LanguageManager.getValue( "cm.BlazeMainFrame.actions", "ExitActionName" );
      ReloadStructureActionNameString =
            LanguageManager.getValue( "cm.BlazeMainFrame.actions", "ReloadStructureActionName" );
      ReloadStructureMsg =
            LanguageManager.getValue( "cm.BlazeMainFrame.messages.ReloginMessage", "msg" );

      setTitle( BlazeNameString );
   }

   private void setLocaleSettings()
   {
      // The language is stored without the .xml extension, which is the form setCurFileName
      // expects on the next start.
      LocaleSettings.setValue( SYSTEM, FRAME_LOCATION_X, String.valueOf( getX() ) );
      LocaleSettings.setValue( SYSTEM, FRAME_LOCATION_Y, String.valueOf( getY() ) );
      LocaleSettings.setValue( SYSTEM, FRAME_WIDTH, String.valueOf( getWidth() ) );
      LocaleSettings.setValue( SYSTEM, FRAME_HEIGHT, String.valueOf( getHeight() ) );
      LocaleSettings.setValue( SYSTEM, FRAME_UI, UIname );
      LocaleSettings.setValue( SYSTEM, FRAME_LANGUAGE, LanguageManager.getCurrentFileName() );

      String contextHelp = null;
      try
      {
         contextHelp = LocaleSettings.getValue( SYSTEM, CONTEXT_HELP );
      }
      catch ( SettingsException e )
      {
         e.printStackTrace();
      }


      // The split height is stored only when context help is enabled and a ContentPanel exists,
      // because getSplitHeight dereferences it.
      if ( "true".equals( contextHelp ) && getContentPanel() != null )
      {
         LocaleSettings.setValue( SYSTEM, HELP_HEIGHT, String.valueOf( getSplitHeight() ) );
      }
      // Writes every area held by LocaleSettings to the file, not just the values set here.
      LocaleSettings.saveSettings();
   }

   /**
    * Asks listeners in registration order. The first one that returns false stops the loop, and
    * settings are not saved. With no listeners, settings are saved and true is returned. The
    * project actions ask it before they switch the project.
    */
   public boolean fireSaveOnExit()
   {
      for ( int i = 0; i < exitListeners.size(); i++ )
      {
         ExitListener listener = (ExitListener) exitListeners.elementAt( i );
         if ( !listener.saveOnExit() ) return false;
      }
      setLocaleSettings();
      return true;
   }

   /**
    * Adds listener to respond to user exit action.
    *
    * @param listener the exit listener
    */
   public void addExitListener( ExitListener listener )
   {
      // Duplicates are allowed, and a listener added twice is asked twice.
      exitListeners.add( listener );
   }

   /**
    * Remove specified exit listener.
    *
    * @param listener the exit listener
    */
   public void removeExitListener( ExitListener listener )
   {
      // Removes only the first occurrence of a listener that was registered more than once.
      exitListeners.remove( listener );
   }

   /**
    * Exit from application.
    *
    * @param code the exit code
    */
   public void exit( int code )
   {
      // A veto leaves the application running and exit simply returns.
      if ( fireSaveOnExit() )
      {
         hide();
         System.exit( code );
      }
   }

   /**
    * Relogin action.
    */
   public static class ReloadAction extends AbstractAction
   {
      private final BlazeMainFrame mainFrame;

      public ReloadAction( BlazeMainFrame mainFrame )
      {
         super();

         this.mainFrame = mainFrame;
         // Reads the frame's localized name at construction, so the action must be built after
         // loadStringVariables.
         putValue( Action.NAME, mainFrame.ReloadStructureActionNameString );
         putValue( Action.SHORT_DESCRIPTION, mainFrame.ReloadStructureActionNameString );
         putValue( Action.LONG_DESCRIPTION, mainFrame.ReloadStructureActionNameString );
      }

      public void actionPerformed( final ActionEvent e )
      {
         // Listeners may veto the reload; when none does, settings are saved before reloading.
         if ( mainFrame.fireSaveOnExit() ) reload();
      }

      public void reload()
      {
         // The message stays up while loadData runs on this thread and is hidden after it returns.
         BlazeStatusWnd.getIntance().showMsg( mainFrame.ReloadStructureMsg );

         mainFrame.loadData();

         BlazeStatusWnd.getIntance().hide();

      }
   }


   /**
    * Exit action.
    */
   public static class ExitAction extends AbstractAction
   {
      private final BlazeMainFrame mainFrame;


      public ExitAction( BlazeMainFrame mainFrame )
      {
         super();

         this.mainFrame = mainFrame;
         putValue( Action.NAME, mainFrame.ExitActionNameString );
         putValue( Action.SHORT_DESCRIPTION, mainFrame.ExitActionNameString );
         putValue( Action.LONG_DESCRIPTION, mainFrame.ExitActionNameString );
      }

      public void actionPerformed( ActionEvent e )
      {
         mainFrame.exit( 0 );
      }


   }

   /**
    * Context_Help getter for current height of spit pane.
    *
    * @return int
    */
   public int getSplitHeight()
   {
      // Needs a ContentPanel; cp stays null until loadData has run.
      return getContentPanel().splithelp.getDividerLocation();
   }

   /**
    * ContentPanel getter.
    *
    * @return the ContentPanel
    */
   public ContentPanel getContentPanel()
   {
      return cp;
   }

   /**
    * Title getter - simple title of application and project file path.
    *
    * @return String - the path+title
    */
   public String getTitle()
   {
      // Computed on every call, for example name T and a project file give "T - " followed by the
      // file's absolute path.
      if ( BlazeProject.getInstance().getProjectFile() != null )
         return BlazeNameString + " - " + BlazeProject.getInstance().getProjectFile().getAbsolutePath();
      else return BlazeNameString;
   }

   /**
    * Title changes when project has been changed.
    *
    * @param blazeLightProject the new BlazeLightProject
    */
   public void projectChanged( BlazeProject blazeLightProject )
   {
      // The project must have a file here; its absolute path is appended to the localized name, as
      // in getTitle.
      String projectPath = blazeLightProject.getProjectFile().getAbsolutePath();

      setTitle( BlazeNameString + " - " + projectPath );
      repaint();
      LOG.info( "Title:" + projectPath.toString() );
   }

   public void closeApp()
   {
      // Ends the process at once, without asking exit listeners or saving settings.
      System.exit( 0 );
   }
}
