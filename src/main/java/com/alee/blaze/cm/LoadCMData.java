/*
 * Loads the project's content data at startup into static fields that the rest of the program
 * reads through getters. `load` first shows a status message and checks the license. It then
 * parses the site, menu, images and templates XML files through `LocaleStorage`, keeps each root
 * element, and builds the site tree object from the site root. Any failure during loading is
 * logged and rethrown as `FatalException`, and the status window is hidden either way. The getters
 * return null, and `getSiteNodeObj` throws, until `load` has succeeded.
 */
package com.alee.blaze.cm;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.dialogs.License;
import com.alee.blaze.cm.gui.structure.CreateXMLTree;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeStatusWnd;
import com.alee.tools.runtime.FatalException;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

public class LoadCMData
{
    private static final Category LOG = Category.getInstance( "com.alee.blaze.cm.LoadCMData" );

    private static final String loadMsg = LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.LoadCMData", "msg" );
    private static final String accErrorName = LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.LoadCMData", "AccessErrorName" );
    private static Node siteNode;

    private static Node menuNode;

    private static Node tempNode;

    private static Node imgNode;

    private static TreeElementSiteNodeObj siteNodeObj = null;

    private LoadCMData()
    {

    }

    public static void load () throws FatalException
    {
        BlazeStatusWnd.getIntance().showMsg( loadMsg );

        try
        {
            License.checkLicense();
        } catch ( License.LicenseException e )
        {
            // License types 1 and 2 both close the application, and type 1 also logs a message.
            // Any other type falls through and loading continues.
            if ( e.getType() == 1 )
            {
                LOG.info( "Error. Program files is not correct." );
                mainStarterBlaze.getBlazeMainFrame().closeApp();
            } else if ( e.getType() == 2 )
            {
                mainStarterBlaze.getBlazeMainFrame().closeApp();
            }
        }

        try
        {
            LocaleStorage localeStorage = LocaleStorage.getInstance();

            siteNode = localeStorage.parseXMLFile( localeStorage.getStructureSite() ).getDocumentElement();

            menuNode = localeStorage.parseXMLFile( localeStorage.getMenu() ).getDocumentElement();

            imgNode = localeStorage.parseXMLFile( localeStorage.getImages() ).getDocumentElement();

            tempNode = localeStorage.parseXMLFile( localeStorage.getTemplates() ).getDocumentElement();

            // This must run after `siteNode` is assigned, because `getSiteNode` reads that field.
            siteNodeObj = new CreateXMLTree().createJTree( getSiteNode() );
        } catch ( Exception e )
        {
            LOG.error( "Exeption message", e );
            // The original exception is only logged here. The `FatalException` carries a fixed
            // message.
            throw new FatalException( "Data is failed" );
        } finally
        {
            BlazeStatusWnd.getIntance().hide();
        }

    }


    public static Node getSiteNode ()
    {
        return siteNode;
    }

    public static Node getMenuNode ()
    {
        return menuNode;
    }

    public static Node getTempNode ()
    {
        return tempNode;
    }

    public static Node getImgNode ()
    {
        return imgNode;
    }

    public static TreeElementSiteNodeObj getSiteNodeObj () throws RuntimeException
    {
        // This stays null until a `load` call gets through every parse and the tree build.
        if ( siteNodeObj == null )
        {
            throw new RuntimeException( "Site structure is null" );
        }
        return siteNodeObj;
    }
}
