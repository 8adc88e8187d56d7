/*
 * Builds the content-management workspace: a horizontal split with the project structure tree on
 * the left and the document editor on the right, optionally stacked above a read-only context help
 * pane. The constructor loads site, menu, template and image data, sends tree activations to the
 * open-document action and editor changes back to the tree, then calls showContextHelp to lay
 * everything out. Each nested static action keeps a back reference to the panel and works through
 * its structurePanel, editPanel and reloadAction. Generation and upload actions save all open
 * documents first, and help visibility and divider height persist in LocaleSettings under the
 * "system" area.
 */
package com.alee.blaze.cm.gui;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.HTMLEditor.PseudoHyperlinkEvent;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.BrowserStarter;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.Templates;
import com.alee.blaze.cm.XMLTree.FileTransfer;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.ftp.FtpUploadWizard;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.dialogs.AboutDialog;
import com.alee.blaze.cm.gui.dialogs.License;
import com.alee.blaze.cm.gui.edit.EditPanel;
import com.alee.blaze.cm.gui.imagemanager.ImageManager;
import com.alee.blaze.cm.gui.menu.EditMenuDialog;
import com.alee.blaze.cm.gui.menu.MenuesTree;
import com.alee.blaze.cm.gui.structure.LoadDataException;
import com.alee.blaze.cm.gui.structure.StructurePanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementFileObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.cm.gui.structure.event.ActivateElementEvent;
import com.alee.blaze.cm.gui.structure.event.ActivateElementListener;
import com.alee.blaze.cm.gui.structure.event.ChangeDocumentEvent;
import com.alee.blaze.cm.gui.structure.event.ChangeDocumentListener;
import com.alee.blaze.cm.gui.usersettings.DialogUserSettings;
import com.alee.blaze.cm.htmlGenerator.CompileSiteDialog;
import com.alee.blaze.cm.htmlGenerator.HTMLGenerator;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.pdfGenerator.PDFGenerator;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;
import com.alee.blaze.cm.projects.ProjectDialog;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeButton;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeMenuItem;
import com.alee.blaze.misc.ConfirmDialog;
import com.alee.tools.runtime.DeploymentFactory;
import com.alee.tools.runtime.Trace;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

/**
 * Main content management panel: project structure tree, editor
 * and optional context help pane.
 */

public class ContentPanel extends JPanel implements ProjectChangeListener
{
    /**
     * Shared by the nested static actions, which have no logger of their own, for error and debug
     * output.
     */
    private static final Category LOG = Category.getInstance(ContentPanel.class.getName());

    /**
     * Localized labels are resolved once, when the class loads; each action uses its label as
     * name, short description and long description alike.
     */
    private static final String OpenDocumentActionName = LanguageManager.getValue("cm.ContentPanel.actions", "OpenDocumentActionName");
    private static final String SettingsActionName = LanguageManager.getValue("cm.ContentPanel.actions", "SettingsActionName");
    private static final String AccessErrorDialogTitle = LanguageManager.getValue("cm.ContentPanel.dialogs.AccessErrorDialog", "title");
    private static final String noAssociationErrorDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.NoAssociationErrorDialog", "title");
    private static final String noAssociationErrorDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.NoAssociationErrorDialog", "msg");
    private static final String noAssociationErrorDialogMsg2 = LanguageManager.getValue("cm.EditPanel.dialogs.NoAssociationErrorDialog", "msg2");
    private static final String autoCompileMsg = LanguageManager.getValue("cm.compile", "autoCompileMsg");

    private static final String AboutActionName = LanguageManager.getValue("cm.ContentPanel.actions", "AboutActionName");
    private static final String HelpContextActionName = LanguageManager.getValue("cm.ContentPanel.actions", "HelpContextViewActionName");
    private static final String HelpActionName = LanguageManager.getValue("cm.ContentPanel.actions", "HelpActionName");
    private static final String RegistryActionName = LanguageManager.getValue("cm.ContentPanel.actions", "RegistryActionName");

    private static final String OpenProjectActionName = LanguageManager.getValue("cm.ContentPanel.actions", "OpenProjectActionName");
    private static final String NewProjectActionName = LanguageManager.getValue("cm.ContentPanel.actions", "NewProjectActionName");
    private static final String GenerateSiteActionName = LanguageManager.getValue("cm.ContentPanel.actions", "GenerateSiteActionName");

    private static final String EditMenuActionName = LanguageManager.getValue("cm.ContentPanel.actions", "EditMenuActionName");

    private static final String viewFileActionString = LanguageManager.getValue("cm.EditPanel.actions", "ViewFileActionName");
    private static final String pageForView = "administrative.previewPage";
    public Action reloginAction;
    /**
     * Copied from the main frame in the constructor; the project actions call it after switching
     * projects so the whole UI is rebuilt around the new project.
     */
    public Action reloadAction;
    public Action exitAction;

    /**
     * These initializers run before the constructor body, so structurePanel and editPanel are not
     * yet assigned at that point; actions must not touch them while being constructed, which is
     * why OpenDocumentAction.isEnabled checks for null.
     */
    public Action newProjectAct = new NewProjectAction(this);
    public Action openProjectAct = new OpenProjectAction(this);
    public Action ftpUploadAct = new MyFTPUploadAction(this);

    public OpenDocumentAction openDocumentAction = new OpenDocumentAction(this);
    public SettingsAction settingsAction = new SettingsAction(this);
    public GenerateHTMLAction generateHTMLAction = new GenerateHTMLAction(this);
    public GeneratePDFAction generatePDFAction = new GeneratePDFAction(this);
    
    public EditMenuAction editMenuAction = new EditMenuAction(this);
    public ViewFileAction viewFileAction = new ViewFileAction(this);

    /**
     * Help, context-help and registration actions are public so CMTopMenu, which receives this
     * panel, can build its items from them.
     */
    public About about = new About(this);
    public HelpAction helpAction = new HelpAction(this);

    public HelpContextAction helpcontextaction = new HelpContextAction(this);
    public ContentPanel.RegisterAction regAction = new ContentPanel.RegisterAction(this);
    String[] extens =
    new String[]
    {
      "html", "htm", "shtml", "xml", "gif", "jpg", "jpeg", "xsl"
    };
    boolean isStandalone = false;
    /**
     * Rebuilt on every showContextHelp call; the old instance is removed first so only one split
     * is ever a child of this panel.
     */
    private JSplitPane split;
    /**
     * Assigned only when the help pane is shown; HelpContextAction reads its divider location to
     * store the help height, and it stays null if help was never shown.
     */
    public JSplitPane splithelp;
    public JPanel editPanelMain = new JPanel();
    public EditPanel editPanel = new EditPanel();
    public JPanel helppanel = new JPanel();
    public JScrollPane helpscroll = new JScrollPane();
    private String WindowsLFName = "Windows";
    private String MetalLFName = "Metal";

    public CMTopMenu menu;
    public MenuesTree menuesTree;
    public StructurePanel structurePanel;
    /**
     * Static, so one help pane is shared by every ContentPanel; it is created with the main frame
     * when the class loads.
     */
    public static BlazeEditorPane contexthelparea = new BlazeEditorPane(mainStarterBlaze.getBlazeMainFrame());
    /**
     * Static because contexthelparea is static: the hyperlink listener must be added once per
     * pane, not once per showContextHelp call, or each toggle would stack another listener and
     * every click would update the help several times.
     */
    private static boolean helpLinkListenerAdded = false;
    /**
     * Per instance, because these listeners are attached to this panel's own editPanel and
     * structurePanel; showContextHelp runs again on every help toggle.
     */
    private boolean editPanelListenersAdded = false;

    /**
     * Builds the structure tree, editor, tool buttons and menu.
     *
     * @throws Exception if the panel cannot be created
     */
    public ContentPanel() throws Exception
{
        // The order below matters: the structure and menu trees must exist before the renderer is
        // set up, the actions must exist before the menu is built, and the menu and split parts
        // must exist before showContextHelp adds them to this panel.
        super(new BorderLayout());

        // Locale storage listens for project changes
        BlazeProject.getInstance().addProjectChangeListener( LocaleStorage.getInstance() );

        // Actions

        this.reloadAction = mainStarterBlaze.getBlazeMainFrame().reloadAction;
        // exitAction and reloadAction are taken from the main frame, so this panel must be created
        // after the frame exists.
        this.exitAction = mainStarterBlaze.getBlazeMainFrame().exitAction;

        // Loading StructurePanel DataModel Object
        TreeElementSiteNodeObj siteElementObj = LoadCMData.getSiteNodeObj();

        // Navigation pane
        this.structurePanel = new StructurePanel(siteElementObj);
        // The menu tree is built first because initStructureRenderer receives it.
        this.menuesTree = new MenuesTree(LoadCMData.getMenuNode());

        structurePanel.initStructureRenderer(this.menuesTree);

        // Inserted at index 0 with a separator at index 1, so "open document" leads the tree's
        // popup menu ahead of the items the structure panel already has.
        structurePanel.getPopupMenu().insert(new BlazeMenuItem(openDocumentAction), 0);
        structurePanel.getPopupMenu().insert( new JPopupMenu.Separator(), 1);

        // Each tool button gets a help key in the "Help.Panel" area, used for context help on that
        // button.
        BlazeButton generHTML = new BlazeButton(generateHTMLAction);
        generHTML.setHelp("Help.Panel","generateHTML");
        BlazeButton generPDF = new BlazeButton(generatePDFAction);
        generPDF.setHelp("Help.Panel","generatePDF");
        BlazeButton editMenu = new BlazeButton(editMenuAction);
        editMenu.setHelp("Help.Panel","editMenu");
        BlazeButton ftpUpload = new BlazeButton(ftpUploadAct);
        ftpUpload.setHelp("Help.Panel","ftpUpload");
        BlazeButton viewFile = new BlazeButton(viewFileAction);
        viewFile.setHelp("Help.Panel","viewFile");

        // Text is cleared so these buttons show only their action icon in the tree toolbar;
        // generPDF is created and given help but never added to the toolbar.
        generHTML.setText( "" );
        editMenu.setText( "" );
        ftpUpload.setText( "" );
        viewFile.setText( "" );
        // Buttons are handed to the structure panel in this order: view file, edit menu, generate
        // HTML, FTP upload.
        structurePanel.addToolButton(viewFile);
        structurePanel.addToolButton( editMenu );
        structurePanel.addToolButton( generHTML );

        structurePanel.addToolButton(ftpUpload);

        // New Templates
        new Templates(LoadCMData.getTempNode()); // Initializing new singleton Itemplates

        // New Image Manager
        ImageManager.initIM(mainStarterBlaze.getBlazeMainFrame(), LoadCMData.getImgNode());

        // Adding listeners
        // Structure panel open document action listener
        structurePanel.addActivateElementListener(new ActivateElementListener()
        {
            // An OPEN event opens the selected document only while the action is enabled, that is,
            // when a leaf is selected; a SELECT event on a leaf only brings its already-open
            // editor tab to the front, and an OPEN on a non-leaf does nothing.
            public void activateElement(ActivateElementEvent e)
            {
                if( openDocumentAction.isEnabled() && e.getType() == ActivateElementEvent.OPEN )
                {
                    openDocumentAction.actionPerformed(
                            new ActionEvent( structurePanel.tree, 0, "open_doc" ) );
                }
                else
                {
                    if(e.getType() == ActivateElementEvent.SELECT)
                    {
                        // The instanceof check guards the cast, since SELECT also fires for folder
                        // and site nodes.
                        if(structurePanel.tree.getLastSelectedPathComponent() instanceof TreeElementLeafObj)
                        {
                            editPanel.setSelectedTabByTreeObj((TreeElementLeafObj) structurePanel.tree.getLastSelectedPathComponent());
                        }
                    }
                }
            }
        });

        editPanel.addChangeDocumentListener(new ChangeDocumentListener()
        {
            // When a document changes in the editor, the tree is reset to that document's node
            // unless it is already the selected one; with no tree selection at all nothing is
            // done.
            public void documentChanged( ChangeDocumentEvent event )
            {
                Object lastSelected = structurePanel.tree.getLastSelectedPathComponent();

                if( lastSelected != null )
                {
                    if( lastSelected.equals( event.getSource() ) )
                    {
                    }
                    else
                    {
                        // The event source is cast to TreeElementDefaultObj, so every
                        // ChangeDocumentEvent the editor fires must carry a tree node as its
                        // source.
                        structurePanel.resetTree( ( TreeElementDefaultObj ) event.getSource() );
                    }
                }
            }
        });
        // The menu receives this panel and reads its already initialized public actions.
        menu = new CMTopMenu(this);     //Menu for ControlPanel

        // Builds the split layout for the first time; after this call split is non-null, which
        // setSplitDividerSize relies on.
        showContextHelp();

        // Set local project listeners
        BlazeProject.getInstance().addProjectChangeListener( this );
        // Registered after the panel is fully built, so project change callbacks never see a
        // half-built panel.
        BlazeProject.getInstance().addProjectChangeListener( FtpStorageKeeper.getInstance() );
        BlazeProject.getInstance().addProjectChangeListener( HTMLGenerator.getInstance() );
    }

    //      Prepare split Panel divider for Windows and Metal LookAndFeels
    public void setSplitDividerSize()
    {
        // Requires split to be assigned, so it may only be called after showContextHelp has built
        // it. Metal gets a 10 pixel divider; Windows and every other look and feel get 12.
        if( UIManager.getLookAndFeel().getName().equals( WindowsLFName ) )
            split.setDividerSize( 12 );
        else if( UIManager.getLookAndFeel().getName().equals( MetalLFName ) )
            split.setDividerSize( 10 );
        else
            split.setDividerSize( 12 );
    }

    /**
     * Focus is redirected to the structure tree, so the panel opens with keyboard navigation in
     * the tree.
     */
    public void requestFocus()
    {
        structurePanel.requestFocus();
    }


    /**
     * Return file for path and filename
     * @return File
     */

    public File loadFile( String path, String filName )
    {
        // Resolution of the path and name is left entirely to FileTransfer.getFile.
        return FileTransfer.getFile( path, filName );
    }

    // Rebuilds the split layout, with or without the context help pane
    public void showContextHelp()
    {
        // showContextHelp runs again on each toggle, so the previous split is taken out before a
        // new one is built around the same structurePanel and editPanel.
        if( split != null )
            remove( split );

        // On first run the key is missing, so it defaults to "true" and is saved at once; from
        // then on help shows unless the stored value has been changed.
        if( !LocaleSettings.existsKey( "system", "blaze.frame.contextHelp" ) )
        {
            LocaleSettings.setValue( "system", "blaze.frame.contextHelp", "true" );
            LocaleSettings.saveSettings();
        }

        try
        {
            // Only the exact string "true" shows the help pane; any other stored value builds the
            // plain two-way split.
            if( LocaleSettings.getValue( "system", "blaze.frame.contextHelp" ).equals( "true" ) )
            {
                // helppanel and helpscroll are fields reused across rebuilds; adding a component
                // that already has a parent moves it, so repeated calls do not duplicate them.
                helppanel.setLayout( new BorderLayout() );
                helpscroll.setViewportView( contexthelparea );
                helppanel.add( helpscroll, "Center" );
                // editPanel goes into the vertical split above the help pane; Swing moves it out
                // of whatever split held it before.
                splithelp = new JSplitPane( JSplitPane.VERTICAL_SPLIT, editPanel, helppanel );
                if( LocaleSettings.existsKey( "system", "blaze.help.height" ) )
                {
                    // The saved height is written by HelpContextAction from the divider location
                    // and must parse as an int; without a saved value the divider sits at 500
                    // pixels.
                    splithelp.setDividerLocation(Integer.parseInt( LocaleSettings.getValue( "system", "blaze.help.height" ) ) );
                }
                else
                {
                    splithelp.setDividerLocation( 500 );
                }
                splithelp.setOneTouchExpandable( true );
                split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, structurePanel, splithelp );
                // The help pane is read-only and its editing actions are off, so it only displays
                // help pages.
                contexthelparea.setEditable( false );
                contexthelparea.setActiveActions( false );
                contexthelparea.setFont( new Font( "Arial cyr", Font.PLAIN, 14 ) );
                try
                {
                    // Help pages live in a "help" directory beside the configuration root; setting
                    // it as document base makes relative links and images in the help pages
                    // resolve there.
                    File confRoot = DeploymentFactory.getConfRoot();
                    File helpBase = new File( confRoot, "../help" );
                    contexthelparea.setDocumentBase( helpBase.toURL() );
                }
                catch( MalformedURLException e )
                {
                    e.printStackTrace();
                }
                if( !helpLinkListenerAdded )
                {
                helpLinkListenerAdded = true;
                contexthelparea.addHyperlinkListener( new HyperlinkListener()
                {
                    public void hyperlinkUpdate( HyperlinkEvent e )
                    {
                        // Only ACTIVATED events act, so hovering a link does nothing. The cast
                        // assumes BlazeEditorPane fires PseudoHyperlinkEvent, whose pseudo URL is
                        // handed to HelpContextManager to load the matching help.
                        if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
                        {
                            String pseudoUrl = ( ( PseudoHyperlinkEvent ) e ).getPseudoUrl();
                            HelpContextManager.getInstance().updateHelp( pseudoUrl );
                        }
                    }
                } );
                }
            }
            else
            {
                // Without help the editor sits directly in the right half of the split.
                split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, structurePanel, editPanel );
            }
        }
        catch( SettingsException e )
        {
            e.printStackTrace();
        }

        // Add other listeners
        if( !editPanelListenersAdded )
        {
            // Done once per instance: the main frame's exit listener lets the editor react to
            // application exit, and the remove and rename listeners keep open tabs consistent with
            // tree edits.
            editPanelListenersAdded = true;
            mainStarterBlaze.getBlazeMainFrame().addExitListener(editPanel);
            structurePanel.addRemoveElementListener(editPanel); // Corrects Edit Panel view when Document removed
            structurePanel.addRenameElementListener(editPanel);
        }

        // Must come after split is assigned above, since setSplitDividerSize calls
        // split.setDividerSize.
        setSplitDividerSize();       //sets divider size needed for Windows
        // The structure tree on the left gets 250 pixels whatever size it had before the rebuild.
        split.setDividerLocation( 250 );     //sets divider location to 250
        split.setOneTouchExpandable( true );
        // The menu is re-added on every rebuild; adding a component that is already a child
        // removes it first, so the NORTH slot keeps one menu.
        add( menu, BorderLayout.NORTH );
        add( split, BorderLayout.CENTER );
        // Refreshes the panel after its children were swapped so the new split is laid out and
        // painted.
        updateUI();
    }

    /**
     * Opens the menu editing dialog on the panel's menuesTree, the same tree passed to the
     * structure renderer.
     */
    public static class EditMenuAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public EditMenuAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME,
                    EditMenuActionName );
            putValue( Action.SHORT_DESCRIPTION, EditMenuActionName );
            putValue( Action.LONG_DESCRIPTION, EditMenuActionName );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/menu.gif") );
        }

        public void actionPerformed( ActionEvent e )
        {
            new EditMenuDialog( contentPanel.menuesTree );
        }
    }

    /**
     * Opens Editor tab relative to document choosed by user
     */
    public static class OpenDocumentAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public OpenDocumentAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME,
                    OpenDocumentActionName );
            putValue( Action.SHORT_DESCRIPTION, OpenDocumentActionName  );
            putValue( Action.LONG_DESCRIPTION, OpenDocumentActionName  );
        }

        public void actionPerformed( ActionEvent e )
        {
            // The cast relies on isEnabled, which only allows leaf nodes; the listener in the
            // constructor checks isEnabled before calling this for OPEN events.
            TreeElementLeafObj node = ( TreeElementLeafObj ) contentPanel.structurePanel.tree.getLastSelectedPathComponent();

            try
            {
                // File nodes are not edited in place: they are forwarded to viewFileAction, which
                // launches an external program for them.
                if( node.getTypeNode() == TreeElementDefaultObj.FILE )
                {
                    contentPanel.viewFileAction.actionPerformed(
                            new ActionEvent( this, 0, "view file" ) );
                }
                else
                {
                    // A document is loaded from its source only on first open; later opens reuse
                    // the loaded content, so reopening does not discard unsaved edits.
                    if( !node.isDocumentLoaded() )
                    {
                        node.loadDocument();
                    }

                    contentPanel.editPanel.openDocument( node );
                }

            }
            catch( FileNotFoundException fe )
            {
                // Both load failures are logged and shown to the user; the editor state stays
                // unchanged.
                LOG.error("Exeption message", fe);
                Trace.viewErrorMessage( fe.getMessage() );
            }
            catch( LoadDataException lde )
            {
                LOG.error("Exeption message", lde);
                Trace.viewErrorMessage( lde.getMessage() );
            }
        }

        /**
         * Overridden so enablement is computed from the current selection on each call instead of
         * a stored flag. It returns false until the structure panel and its tree exist, which
         * covers calls made during construction.
         */
        public boolean isEnabled()
        {
            if( contentPanel.structurePanel != null && contentPanel.structurePanel.tree != null )
            {
                final TreeElementDefaultObj node =
                        ( TreeElementDefaultObj )contentPanel.structurePanel.tree.getLastSelectedPathComponent();

                return node != null && node.isLeaf();
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Extracts one archive at a fixed path into a fixed directory through BlazeProject; an IO
     * failure only prints a stack trace.
     */
    public static class ZipTest extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public ZipTest( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, "Zip test" );
            putValue( Action.SHORT_DESCRIPTION, "Zip test" );
            putValue( Action.LONG_DESCRIPTION, "Zip test" );
        }

        public void actionPerformed( ActionEvent e )
        {
            try
            {
                BlazeProject.getInstance().extractFromZip( new File( "c:/index.zip" ), new File( "c:/index/" ) );
            }
            catch( IOException e1 )
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Make settings for CM
     */
    public static class SettingsAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public SettingsAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME,
                    SettingsActionName  );
            putValue( Action.SHORT_DESCRIPTION, SettingsActionName  );
            putValue( Action.LONG_DESCRIPTION, SettingsActionName  );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/settings24.gif") );
        }

        /**
         * getValuesInArea may return null when no associations are stored yet, so an empty table
         * is used. After DialogUserSettings returns, every key left in the table is written back
         * to the "associations" area; saveSettings is not called here.
         */
        public void actionPerformed( ActionEvent e )
        {
            Hashtable associations = LocaleSettings.getValuesInArea( "associations" );
            if( associations == null )
            {
                associations = new Hashtable();
            }
            new DialogUserSettings( associations );
            Enumeration en = associations.keys();
            while( en.hasMoreElements() )
            {
                String extension = ( String ) en.nextElement();
                LocaleSettings.setValue( "associations", extension, ( String ) associations.get( extension ) );
            }
        }
    }

    public static class GenerateHTMLAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public GenerateHTMLAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME,
                    GenerateSiteActionName  );
            putValue( Action.SHORT_DESCRIPTION, GenerateSiteActionName  );
            putValue( Action.LONG_DESCRIPTION, GenerateSiteActionName  );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/html_generation.gif") );
        }

        /**
         * All open documents are saved first so the site compile works from the current edits; the
         * dialog is passed true, while the FTP upload path passes false.
         */
        public void actionPerformed( ActionEvent e )
        {
            contentPanel.editPanel.saveAllDocumentsAction.actionPerformed(e);
            new CompileSiteDialog(true);
        }
    }

    public static class FtpUploadAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public FtpUploadAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, viewFileActionString );
            putValue( Action.SHORT_DESCRIPTION, viewFileActionString );
            putValue( Action.LONG_DESCRIPTION, viewFileActionString );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/ftp.gif") );
        }

        /**
         * Shows the FTP upload wizard; a dialog result of 1 only prints a line to standard output.
         */
        public void actionPerformed( ActionEvent e )
        {
            final FtpUploadWizard wizard = new FtpUploadWizard();
            if( wizard.showDialog() == 1 )
            {
              System.out.println("ss");
            }

        }

    }
    
    public static class GeneratePDFAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public GeneratePDFAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, GenerateSiteActionName );
            putValue( Action.SHORT_DESCRIPTION, GenerateSiteActionName );
            putValue( Action.LONG_DESCRIPTION, GenerateSiteActionName );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/html_generation.gif") );
        }

        /**
         * Saves all documents before generating, as the HTML action does; any generation exception
         * is logged only and nothing is shown to the user.
         */
        public void actionPerformed( ActionEvent e )
        {
            contentPanel.editPanel.saveAllDocumentsAction.actionPerformed(e);
            try
            {
                PDFGenerator.getInstance().generate();
            }
            catch( Exception e1 )
            {
                LOG.error( "PDF generating error", e1 );
            }
        }
    }

    /**
     * Opens dialog box for creating new project
     */
    public static class NewProjectAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public NewProjectAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, NewProjectActionName );
            putValue( Action.SHORT_DESCRIPTION, NewProjectActionName );
            putValue( Action.LONG_DESCRIPTION, NewProjectActionName );
        }

        /**
         * The project file name is built from the dialog, for example path "C:\p" and name "site"
         * give "C:\p\site.blz" on Windows. The main frame's reload runs inside the try after the
         * project is made.
         */
        public void actionPerformed( ActionEvent e )
        {
            ProjectDialog dialog = new ProjectDialog( mainStarterBlaze.getBlazeMainFrame() );
            int result = dialog.showDialog();

            // A result of 1 means the dialog was confirmed. Any other result, or a refused save
            // question, leaves the current project as it is.
            if( result == 1 && mainStarterBlaze.getBlazeMainFrame().fireSaveOnExit() )
            {
                // Declared outside the try, but read only inside it.
                String projectFileName = null;
                try
                {
                     projectFileName = dialog.getProjectPath() + File.separator + dialog.getProjectName() + ".blz";
                     File projectFile = new File( projectFileName );
                     BlazeProject.getInstance().makeNewProject( projectFile,
                        dialog.getDataDir(), dialog.getViewDir(), dialog.getOutDir() );
                     mainStarterBlaze.getBlazeMainFrame().reloadAction.actionPerformed(null);
                }
                catch( IOException e1 )
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "can't open new project file" );
                    }
                    LOG.error("Exeption message", e1);
                    Trace.viewErrorMessage( e1.getMessage() );
                    return;
                }
                // This runs only when creation succeeded. The path recorded is whatever
                // getProjectFile then returns. It is inserted at index 0, and earlier entries
                // for the same path are not removed.
                Vector newRecentFilenames = BlazeProject.getInstance().getRecentFileNames();
                // The recent list is stored back through setRecentFileNames and then written to
                // disk with saveSettings.
                newRecentFilenames.insertElementAt( BlazeProject.getInstance().getProjectFile().getAbsolutePath(), 0 );
                BlazeProject.getInstance().setRecentFileNames( newRecentFilenames );
                LocaleSettings.saveSettings();

                // This is the same main-frame reload action the constructor copied, so on success
                // it runs a second time, now after the recent files are saved.
                contentPanel.reloadAction.actionPerformed(null);
            }
        }
    }

    public static class OpenProjectAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public OpenProjectAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, OpenProjectActionName );
            putValue( Action.SHORT_DESCRIPTION, OpenProjectActionName );
            putValue( Action.LONG_DESCRIPTION, OpenProjectActionName );
        }

        /**
         * Shows a file chooser and opens the selected .blz project,
         * then adds it to the recent files and reloads.
         */
        public void actionPerformed( ActionEvent e )
        {
            // The chooser starts in the "MyProjects" directory beside the configuration root; if
            // resolving it fails, startFile stays null and the chooser is given null.
            File startFile = null;
            try
            {
                startFile = new File( DeploymentFactory.getConfRoot(), "../MyProjects" ).getCanonicalFile();
            }
            catch( IOException e1 )
            {
                LOG.error( "Dir with projects not found", e1 );
            }
            AdvFileChooser fileChooser = new AdvFileChooser( startFile );
            fileChooser.setFileFilter( new ProjectFileFilter(this) );
            // Any result other than approve, such as cancel or close, leaves the current project
            // untouched.
            int opt = fileChooser.showDialog( mainStarterBlaze.getBlazeMainFrame(), null );
            if( opt != JFileChooser.APPROVE_OPTION )
            {
                return;
            }
            File file = fileChooser.getSelectedFile();
            String name = file.getName();
            if( file != null && !file.isDirectory() )
            {
                // try to find extension
                int point = file.getName().lastIndexOf( '.' );
                // The extension is taken from the last dot: "site.blz" gives ".blz", compared
                // ignoring case. A name with no dot returns quietly, and because of the && the
                // save question is asked only for a ".blz" file; refusing it returns without
                // opening.
                if( point == -1 )
                {
                    return;
                }
                // get Extension
                String ext = name.substring( point, name.length() );

                // File Extensions
                if( ext.equalsIgnoreCase( ".blz" ) && mainStarterBlaze.getBlazeMainFrame().fireSaveOnExit() )
                {
                    try
                    {
                        // The path is added to the front of the recent list and reload runs only
                        // after openNewProject returns normally.
                        BlazeProject.getInstance().openNewProject(file);

                        Vector newRecentFilenames = BlazeProject.getInstance().getRecentFileNames();
                        newRecentFilenames.insertElementAt( file.getAbsolutePath(), 0 );
                        BlazeProject.getInstance().setRecentFileNames( newRecentFilenames );
                        LocaleSettings.saveSettings();

                        contentPanel.reloadAction.actionPerformed(null);
                    }
                    catch( IOException e1 )
                    {
                        if( LOG.isDebugEnabled() )
                        {
                            LOG.debug( "error loading the project file" );
                        }
                        // Read and parse failures are logged only and no message is shown; the
                        // recent list and UI stay as they were.
                        LOG.error("Exeption message", e1);
                    }
                    catch( SAXException e1 )
                    {
                        if( LOG.isDebugEnabled() )
                        {
                            LOG.debug( "error in the project file structure" );
                        }
                        LOG.error("Exeption message", e1);
                    }
                }
                return;
            }
        }
    }

    /**
     * Called when the project changes; nothing to do here.
     *
     * @param blazeLightProject project changed
     */
    public void projectChanged( BlazeProject blazeLightProject )
    {
    }

    /**
     * Opens a file node of the project with an external program: first a user-defined association
     * for its extension, then one found in the Windows registry.
     */
    public static class ViewFileAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public ViewFileAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, viewFileActionString );
            putValue( Action.LONG_DESCRIPTION, viewFileActionString );
            putValue( Action.SHORT_DESCRIPTION, viewFileActionString );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/view_file24.gif") );
        }

        public void actionPerformed( ActionEvent e )
        {

            // The cast relies on isEnabled allowing only TreeElementFileObj selections; a null
            // selection does nothing.
            TreeElementFileObj treeObj = ( TreeElementFileObj ) contentPanel.structurePanel.tree.getLastSelectedPathComponent();
            if( treeObj != null )
            {
                // Records the file under its primary key with the type "file" in FtpStorageKeeper
                // before launching; MyFTPUploadAction checks that saved list before uploading.
                FtpStorageKeeper.getInstance().addSavedDocument( treeObj.getPrimaryKey(), "file" );
                viewFile( treeObj );
            }

        }

        /**
         * The extension comes from the node's display name, not from its source file name, so the
         * two must share an extension for lookup to work.
         */
        public void viewFile( TreeElementFileObj treeObj )
        {
            String name = treeObj.toString();
            String needExtention = FileUtil.getExtension( new File( name ) );
            String desc = treeObj.toString();

            desc = desc.replace( ' ', '+' );

            Hashtable associations = LocaleSettings.getValuesInArea( "associations" );

            // Linear scan over the association keys with exact, case-sensitive matching: "pdf"
            // matches a key "pdf" but not "PDF". knownExt keeps the matched key for the launch
            // below.
            Enumeration knownExtentions = associations.keys();
            String knownExt = null;
            boolean assFound = false;
            while( knownExtentions.hasMoreElements() )
            {
                knownExt = knownExtentions.nextElement().toString();
                if( knownExt.equals( needExtention ) )
                {
                    assFound = true;
                    break;
                }
            }

            try
            {
                // The file to open is the node's source file resolved under LocaleStorage's files
                // directory, not the tree label.
                File loadedFile = new File( LocaleStorage.getInstance().getFilesDir(), treeObj.getSrcFile() );
                String absolutePath = loadedFile.getAbsolutePath();
                // The path is wrapped in quotes on Windows because the program and the path are
                // joined into one command line there and the path may contain spaces.
                if( isWindows() )
                {
                    absolutePath = "\"" + absolutePath + "\"";
                }

                // Example: for "report.pdf" with an association "pdf" to a viewer program, that
                // program is started with the path; without an association the registry is
                // searched instead.
                if( assFound )
                {
                    try
                    {
                        // Passing an array to exec keeps the program and path as separate
                        // arguments; if the program cannot be started a two-line HTML error is
                        // shown.
                        Runtime.getRuntime().exec( new String[] { associations.get( knownExt ).toString(), absolutePath } );
                    }
                    catch( IOException e1 )
                    {
                        Trace.viewErrorMessage(
                                "<html>" +
                                        noAssociationErrorDialogMsg +
                                        "<br>" + noAssociationErrorDialogMsg2 +
                                        "</html>",
                                noAssociationErrorDialogTitle );
                    }
                }
                else
                {
                    // A null result means no Windows registry handler was found, or the system is
                    // not Windows; both cases end in the same error message.
                    String progr = getBatchProgram( needExtention );
                    if( progr != null )
                    {
                        try
                        {
                            Runtime.getRuntime().exec( new String[] { progr, absolutePath } );
                        }
                        catch( IOException e1 )
                        {
                            Trace.viewErrorMessage( noAssociationErrorDialogMsg, noAssociationErrorDialogTitle );
                        }
                    }
                    else
                    {
                        Trace.viewErrorMessage( noAssociationErrorDialogMsg, noAssociationErrorDialogTitle );
                    }
                }
            }
            catch( FileNotFoundException ex )
            {
                // A missing file here is only logged and the user sees no message.
                LOG.error("Exeption message", ex);
            }


        }

        /**
         * Only file nodes enable this action; folders, site nodes and document leaves leave it
         * disabled.
         */
        public boolean isEnabled()
        {
            final Object o = contentPanel.structurePanel.tree.getLastSelectedPathComponent();
            return o instanceof TreeElementFileObj;
        }

        // Looks up the program registered in the Windows registry for the extension
        private String getBatchProgram( String extension )
        {
            if( isWindows() )
            {
                try
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "windows found" );
                    }
                    RegistryKey reg_key =
                            Registry.openSubkey( Registry.getTopLevelKey( Registry.HKEY_CLASSES_ROOT.getName() ),
                                    "." + extension, 4 );
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue() );
                    }
                    String key = reg_key.getDefaultValue();
                    reg_key = Registry.openSubkey( Registry.getTopLevelKey( Registry.HKEY_CLASSES_ROOT.getName() ),
                            key, 4 );
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue() );
                    }

                    RegistryKey program_key = reg_key.openSubKey( "shell" ).openSubKey( "open" ).openSubKey( "command" );

                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "reg_key=" + program_key.getFullName() + ":" + program_key.getDefaultValue() );
                    }

                    String value = program_key.getDefaultValue();
                    // Only the program part of the command is kept: "\"C:\A\app.exe\" \"%1\""
                    // becomes "\"C:\A\app.exe\"" with the quotes kept, and "notepad.exe %1"
                    // becomes "notepad.exe".
                    if( value.startsWith( "\"" ) )
                    {
                        StringTokenizer stok = new StringTokenizer( value, "\"" );
                        value = "\"" + stok.nextToken() + "\"";
                    }
                    else
                    {
                        StringTokenizer stok = new StringTokenizer( value, " " );
                        value = stok.nextToken();
                    }
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "Value:" + value );
                    }
                    return value;
                }
                catch( Exception ex )
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "Exception during search extension handler in registry." );
                    }
                    LOG.error("Exeption message", ex);

                }

                try
                {
                    RegistryKey reg_key =
                            Registry.openSubkey( Registry.getTopLevelKey( Registry.HKEY_LOCAL_MACHINE.getName() ),
                                    "software", 4 );
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue() );
                    }

                    RegistryKey program_key = reg_key.openSubKey( "Microsoft" ).openSubKey( "Windows" ).openSubKey( "CurrentVersion" ).openSubKey( "Extensions" );

                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "reg_key=" + program_key.getFullName() + ":" + program_key.getDefaultValue() );
                    }

                    // Values here are parsed the same way as the shell command above, keeping a
                    // quoted program path with its quotes or the text up to the first space.
                    String value = program_key.getStringValue( "." + extension );
                    LOG.info( value );
                    if( value.startsWith( "\"" ) )
                    {
                        StringTokenizer stok = new StringTokenizer( value, "\"" );
                        value = "\"" + stok.nextToken() + "\"";
                    }
                    else
                    {
                        StringTokenizer stok = new StringTokenizer( value, " " );
                        value = stok.nextToken();
                    }

                    LOG.info( value );
                    return value;
                }
                catch( Exception ex )
                {
                    LOG.error("Exeption message", ex);
                    return null;
                }
            }
            return null;
        }

        /**
         * Matches any os.name beginning with "windows", ignoring case.
         */
        private boolean isWindows()
        {
            String os = System.getProperty( "os.name" );
            return os.toLowerCase().startsWith( "windows" );
        }
    }

    public static class About extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public About( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME,
                    AboutActionName  );
            putValue( Action.SHORT_DESCRIPTION, AboutActionName  );
            putValue( Action.LONG_DESCRIPTION, AboutActionName  );
        }

        /**
         * Builds the dialog body as HTML from localized pairs msg2 to msg13, each a bold heading
         * followed by a plain line, and shows it with the about image.
         */
        public void actionPerformed( ActionEvent e )
        {
            String text =
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "Copyright &copy; 1997-2002 Example Corp. All rights reseved." +
                "<br>" +
                "</font>" +
                "<hr size=\"1\">" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg2") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg3") + "</font>" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg4") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg5") + "</font>" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg6") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg7") + "</font>" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg8") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg9") + "</font>" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg10") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg11") + "</font>" +
                "<br>" +
                "<font size=\"2\" color=\"#000033\" face=\"Verdana, Arial, Helvetica, sans-serif\">" +
                "<b>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg12") + "</b>" +
                "<br>" + LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "msg13") + "</font>" +
                "<br><br>";
            new AboutDialog(mainStarterBlaze.getBlazeMainFrame(),
                    LanguageManager.getValue("cm.ContentPanel.dialogs.AboutDialog", "title"),
                    BlazeImg.getImageIcon("cm/about.jpg"),
                    text);
        }
    }

    /**
     * Toggles the context help pane
     */
    public static class HelpContextAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public HelpContextAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, HelpContextActionName );
            putValue( Action.SHORT_DESCRIPTION, HelpContextActionName );
            putValue( Action.LONG_DESCRIPTION, HelpContextActionName );
        }

        /**
         * The checkbox state from the menu is stored first, and the help height is saved while the
         * old split still exists, because showContextHelp rebuilds the layout by reading both
         * settings back.
         */
        public void actionPerformed( ActionEvent e )
        {
            LocaleSettings.setValue( "system", "blaze.frame.contextHelp",
                    String.valueOf( CMTopMenu.helpshow.isSelected() ) );
            // splithelp is null when the help pane has never been shown, so there is no height to
            // save.
            if( contentPanel.splithelp != null )
            {
                LocaleSettings.setValue( "system", "blaze.help.height",
                        String.valueOf( contentPanel.splithelp.getDividerLocation() ) );
            }
            LocaleSettings.saveSettings();
            contentPanel.showContextHelp();
        }
    }

    /**
     * Opens Online Help
     */
    public static class HelpAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public HelpAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, HelpActionName );
            putValue( Action.SHORT_DESCRIPTION, HelpActionName );
            putValue( Action.LONG_DESCRIPTION, HelpActionName );
            putValue( Action.SMALL_ICON, BlazeImg.getImageIcon("cm/help.gif") );
        }

        /**
         * The help index is resolved beside the configuration root; getCanonicalPath collapses the
         * ".." before the path is passed to the browser.
         */
        public void actionPerformed( ActionEvent e )
        {
            try
            {
                final String[] arg = new String[ 1 ];
                arg[ 0 ] = new File( DeploymentFactory.getConfRoot(), "../help/index.html" ).getCanonicalPath();
                BrowserStarter.start( arg );

            }
            catch( IOException e1 )
            {
                LOG.error( "Help index not found", e1 );
                Trace.viewErrorMessage( e1.getMessage() );
            }
        }
    }

    public static class RegisterAction extends AbstractAction
    {
        private final ContentPanel contentPanel;

        public RegisterAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
            putValue( Action.NAME, RegistryActionName );
            putValue( Action.SHORT_DESCRIPTION, RegistryActionName );
            putValue( Action.LONG_DESCRIPTION, RegistryActionName );
        }

        /**
         * Opens the registration dialog; nothing else on the panel changes.
         */
        public void actionPerformed( ActionEvent e )
        {
            new License.RegistryDialog();
        }
    }

    public static class MyFTPUploadAction extends com.alee.blaze.cm.ftp.FtpUploadAction
    {
        private final ContentPanel contentPanel;

        public MyFTPUploadAction( final ContentPanel contentPanel )
        {
            this.contentPanel = contentPanel;
        }

        /**
         * Saves all documents, and if FtpStorageKeeper holds saved documents, asks whether to
         * compile the site first; the upload in the superclass runs whatever the user answers.
         */
        public void actionPerformed( ActionEvent e )
        {
            contentPanel.editPanel.saveAllDocumentsAction.actionPerformed(e);
            if( FtpStorageKeeper.getInstance().getSavedDocumentsList().length > 0 )
            {
                final ConfirmDialog dialog = new ConfirmDialog("FTP", autoCompileMsg);
                if (dialog.showDialog() == ConfirmDialog.OK_PRESSED)
                {
                    new CompileSiteDialog(false);
                }
            }

            super.actionPerformed( e );
        }
    }
}
