/*
 * Starts the application. main optionally takes a configuration directory from the first argument,
 * points DeploymentFactory at it and configures log4j from the path that configuration names. The
 * constructor then builds the main frame and the headband dialog, applies the license check result
 * to the headband, loads data and points Trace at the frame. Both objects are kept in static
 * fields that other classes read through the getters.
 */
package com.alee.blaze;

import com.alee.blaze.cm.gui.dialogs.DialogHeadband;
import com.alee.blaze.cm.gui.dialogs.License;
import com.alee.tools.runtime.DeploymentFactory;
import com.alee.tools.runtime.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class with only one function - to start an application.
 *
 */
public class mainStarterBlaze
{

   /**
    * Logger for this class.
    */

   private static final Category LOG = Category.getInstance("com.alee.blaze.mainStarterBlaze");


  private static BlazeMainFrame frame;
  /**
   * Must be assigned before frame.loadData runs, because its deferred task hides this dialog
   * through getHeadband.
   */
  private static DialogHeadband header;

  public mainStarterBlaze() {
    // The frame constructor reads settings and loads language strings, so the localized values
    // used below are available.
    frame = new BlazeMainFrame();
    header = new DialogHeadband();

    try
    {
      License.checkLicense();
    }
    catch ( License.LicenseException e )
    {
      // Exception types 1, 2, 3 and 5 each log or adjust the headband; any other type, or no
      // exception at all, leaves the headband as constructed.
      if ( e.getType() == 1 )
      {
        LOG.info("Error. Program files is not correct.");
      }
      else if ( e.getType() == 2 )
      {
        header.setMode(DialogHeadband.EVALUATIONEND);
      }

      if (e.getType() == 3)
      {
        String startMessage = LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.property.messages", "ev6" );
        String endMessage = LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.property.messages", "ev7" );

        // The text is the two localized pieces joined around the day count, for example start +
        // "7" + end for 7 days.
        header.setStatus(startMessage + String.valueOf(e.getDays()) + endMessage);
        header.setMode(DialogHeadband.EVALUATION);
      }
      else if (e.getType() == 5)
      {
        header.setMode(DialogHeadband.NORMAL);
      }
    }

    // Runs after the headband is configured; its deferred task hides the headband once the frame
    // is shown.
    frame.loadData();

    Trace.setViewMsg( true );
    Trace.setParentComponent( frame );
  }

  public static BlazeMainFrame getBlazeMainFrame()
  {
    return frame;
  }

  public static DialogHeadband getHeadband()
  {
    return header;
  }
  public static void main( String args[] )
  {
     // With no argument, the configuration root and log4j setup are skipped and startup continues;
     // a first argument that is not an existing directory prints the syntax and exits with -1.
     if (args.length > 0)
     {
      File dir = new File(args[0]);
      if (dir.exists() && dir.isDirectory())
      {
         DeploymentFactory.setConfRoot( dir );

         try
         {
           // The log4j file path comes from the "log4j" entry of the "paths" configuration under
           // the directory just set.
           File log4jProperties =new File(DeploymentFactory.getByName( "paths" ).getPathProperty( "log4j"));

           Properties properties = new Properties();
           FileInputStream in = new FileInputStream(log4jProperties);
           try
           {
             properties.load(in);
           }
           finally
           {
             in.close();
           }
           PropertyConfigurator.configure(properties);
         }
         catch (IOException e)
         {
           // A missing or unreadable file disables all logging instead of stopping startup.
           System.err.println("Log4j configuration file is not found. Logs are disabled.");
           Category.getDefaultHierarchy().disableAll();
         }
      }
      else
      {
         showInstruction();
         System.exit(-1);
      }
     }

    new mainStarterBlaze();
  }

  private static void showInstruction()
  {
    System.err.println( "The syntax is: run.bat" );
  }
}
