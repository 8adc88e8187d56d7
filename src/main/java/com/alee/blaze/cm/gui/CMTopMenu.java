/*
 * Builds the application's main menu bar from actions owned by a ContentPanel and its structure
 * and edit panels, so most items take their label, handler and enabled state from those actions,
 * while this class adds localized mnemonics and keyboard accelerators. Menu titles and mnemonic
 * letters are read from LanguageManager into static fields when the class is initialised. The
 * recent-projects submenu is rebuilt by initRecentMenu from BlazeProject's list. Choosing an entry
 * moves its path to the front, opens that project, reloads the main frame and rebuilds the
 * submenu. SubMenu works out its own enabled state from its children's actions each time it
 * paints, and the context-help checkbox mirrors a persisted setting.
 */
package com.alee.blaze.cm.gui;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.gui.edit.BlazeHTMLEditPanel;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeMenu;
import com.alee.blaze.misc.BlazeMenuItem;
import com.alee.blaze.misc.BlazeMenuUI;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.MenuItemUI;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

@SuppressWarnings("all")
public class CMTopMenu extends JMenuBar {
    /**
     * Static so the static nested actions below can log through it without a CMTopMenu instance.
     */
    private final static Category LOG = Category.getInstance("com.alee.blaze.cm.gui.CMTopMenu");

    /**
     * Static finals are evaluated once, when the class is initialised, so a later change of
     * language in LanguageManager does not reach these titles for the life of the class.
     */
    private final static String FileMenuItemString = LanguageManager.getValue("cm.CMTopMenu.FileBig", "title");
    private final static String StructureMenuItemString = LanguageManager.getValue("cm.CMTopMenu.StructureBig", "title");
    private final static String SearchMenuItemString = LanguageManager.getValue("cm.CMTopMenu.SearchBig", "title");
    private final static String EditMenuItemString = LanguageManager.getValue("cm.CMTopMenu.EditBig", "title");
    private final static String HelpMenuItemString = LanguageManager.getValue("cm.CMTopMenu.HelpBig", "title");
    private final static String ElementsMenuItemString = LanguageManager.getValue("cm.CMTopMenu.ElementsBig", "title");
    private final static String OptionsMenuItemString = LanguageManager.getValue("cm.CMTopMenu.OptionsBig", "title");


    /**
     * Only the first character of each mnemonic string is used, in initMnemonics; an empty value
     * would make charAt(0) throw there and abort construction of the menu bar.
     */
    private final static String FileMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.FileBig", "mnemonic");
    private final static String StructureMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.StructureBig", "mnemonic");
    private final static String SearchMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.SearchBig", "mnemonic");
    private final static String EditMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.EditBig", "mnemonic");
    private final static String ElementsMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.ElementsBig", "mnemonic");
    private final static String MenuesMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.MenuesBig", "mnemonic");
    private final static String OptionsMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.OptionsBig", "mnemonic");
    private final static String HelpMenuItemMnemonic = LanguageManager.getValue("cm.CMTopMenu.HelpBig", "mnemonic");


    private final static String sitePropMnemonic = LanguageManager.getValue("cm.CMTopMenu.siteProp", "mnemonic");
    private final static String editMenuMnemonic = LanguageManager.getValue("cm.CMTopMenu.editMenu", "mnemonic");
    private final static String compileSiteMnemonic = LanguageManager.getValue("cm.CMTopMenu.GeneratHTML", "mnemonic");
    private final static String ftpMnemonic = LanguageManager.getValue("cm.CMTopMenu.FTPUpload", "mnemonic");
    private final static String newPrjMnemonic = LanguageManager.getValue("cm.CMTopMenu.NewPrj", "mnemonic");
    private final static String openPrjMnemonic = LanguageManager.getValue("cm.CMTopMenu.OpenPrj", "mnemonic");
    private final static String exitMnemonic = LanguageManager.getValue("cm.CMTopMenu.exit", "mnemonic");
    /**
     * Title of the recent-projects submenu; the string below is the label ClearRecentAct gives
     * itself.
     */
    private final static String RecentFiles = LanguageManager.getValue("cm.CMTopMenu.RecentFiles", "title");
    private final static String ClearRecentFiles = LanguageManager.getValue("cm.CMTopMenu.ClearRecentFiles", "title");


    private final static String addPartMnemonic = LanguageManager.getValue("cm.CMTopMenu.addPart", "mnemonic");
    private final static String addLeafMnemonic = LanguageManager.getValue("cm.CMTopMenu.addLeaf", "mnemonic");
    private final static String addFolderMnemonic = LanguageManager.getValue("cm.CMTopMenu.addFolder", "mnemonic");
    private final static String uploadFileMnemonic = LanguageManager.getValue("cm.CMTopMenu.uploadFile", "mnemonic");
    private final static String renameMnemonic = LanguageManager.getValue("cm.CMTopMenu.rename", "mnemonic");
    private final static String deleteMnemonic = LanguageManager.getValue("cm.CMTopMenu.delete", "mnemonic");

    private final static String findTreeMnemonic = LanguageManager.getValue("cm.CMTopMenu.findTree", "mnemonic");
    private final static String findMnemonic = LanguageManager.getValue("cm.CMTopMenu.find", "mnemonic");
    private final static String findNextMnemonic = LanguageManager.getValue("cm.CMTopMenu.findnext", "mnemonic");
    private final static String findPrevMnemonic = LanguageManager.getValue("cm.CMTopMenu.findprev", "mnemonic");


    private final static String saveAllMnemonic = LanguageManager.getValue("cm.CMTopMenu.saveAll", "mnemonic");
    private final static String saveDocMnemonic = LanguageManager.getValue("cm.CMTopMenu.saveDoc", "mnemonic");
    private final static String undoMnemonic = LanguageManager.getValue("cm.CMTopMenu.undo", "mnemonic");
    private final static String redoMnemonic = LanguageManager.getValue("cm.CMTopMenu.redo", "mnemonic");
    private final static String copyMnemonic = LanguageManager.getValue("cm.CMTopMenu.copy", "mnemonic");
    private final static String cutMnemonic = LanguageManager.getValue("cm.CMTopMenu.cut", "mnemonic");
    private final static String pasteMnemonic = LanguageManager.getValue("cm.CMTopMenu.paste", "mnemonic");
    private final static String boldMnemonic = LanguageManager.getValue("cm.CMTopMenu.bold", "mnemonic");
    private final static String italicMnemonic = LanguageManager.getValue("cm.CMTopMenu.italic", "mnemonic");
    private final static String underlineMnemonic = LanguageManager.getValue("cm.CMTopMenu.underline", "mnemonic");

    /**
     * These come from the edit panel's key group rather than this menu's, so the align labels here
     * read the same as in the editor.
     */
    private final static String AlignGroupName     = LanguageManager.getValue("cm.EditPanel.actions", "Align");
    private final static String leftName           = LanguageManager.getValue("cm.EditPanel.actions", "Left");
    private final static String centerName         = LanguageManager.getValue("cm.EditPanel.actions", "Center");
    private final static String rightName          = LanguageManager.getValue("cm.EditPanel.actions", "Right");
    private final static String noneName           = LanguageManager.getValue("cm.EditPanel.actions", "NoneAlign");

    private final static String settMenuMnemonic = LanguageManager.getValue("cm.CMTopMenu.settMenu", "mnemonic");


    private final static String createLinkMnemonic = LanguageManager.getValue("cm.CMTopMenu.createLink", "mnemonic");
    private final static String deleteLinkMnemonic = LanguageManager.getValue("cm.CMTopMenu.deleteLink", "mnemonic");
    private final static String editLinkMnemonic = LanguageManager.getValue("cm.CMTopMenu.editLink", "mnemonic");
    private final static String createImageMnemonic = LanguageManager.getValue("cm.CMTopMenu.createImage", "mnemonic");
    private final static String createTblMnemonic = LanguageManager.getValue("cm.CMTopMenu.createTbl", "mnemonic");
    private final static String createOrLstMnemonic = LanguageManager.getValue("cm.CMTopMenu.createOrLst", "mnemonic");
    private final static String createUnLstMnemonic = LanguageManager.getValue("cm.CMTopMenu.createUnLst", "mnemonic");

    private final static String helpMnemonic = LanguageManager.getValue("cm.CMTopMenu.help", "mnemonic");
    private final static String regMnemonic = LanguageManager.getValue("cm.CMTopMenu.reg", "mnemonic");
    private final static String aboutMnemonic = LanguageManager.getValue("cm.CMTopMenu.about", "mnemonic");


    /**
     * The seven top-level menus; their left-to-right order in the bar is the order of the add
     * calls at the end of the constructor, not the order declared here.
     */
    private BlazeMenu siteMenu = new BlazeMenu(FileMenuItemString);

    private BlazeMenu structureMenu = new BlazeMenu(StructureMenuItemString);

    private BlazeMenu searchMenu = new BlazeMenu(SearchMenuItemString);

    private BlazeMenu editMenu = new BlazeMenu(EditMenuItemString);

    private BlazeMenu helpMenu = new BlazeMenu(HelpMenuItemString);

    private BlazeMenu elemMenu = new BlazeMenu(ElementsMenuItemString);

    private BlazeMenu option = new BlazeMenu(OptionsMenuItemString);


    private BlazeMenuItem editMenuItem;

    private BlazeMenuItem compileSite;

    private BlazeMenuItem ftpUpload;

    private BlazeMenuItem newProject;

    private BlazeMenuItem openProject;

    /**
     * Created during field initialisation, before the constructor body runs; it starts empty and
     * is filled by initRecentMenu.
     */
    private SubMenu   recents   = new SubMenu(this, RecentFiles);

    private BlazeMenuItem exit;

    private BlazeMenuItem addPart;

    private BlazeMenuItem addLeaf;

    private BlazeMenuItem addFolder;

    private BlazeMenuItem uploadFile;

    private BlazeMenuItem rename;

    private BlazeMenuItem delete;


    private BlazeMenuItem search;

    private BlazeMenuItem searchNext;

    private BlazeMenuItem searchPrev;

    private BlazeMenuItem searchTree;

    private BlazeMenuItem saveAll;

    private BlazeMenuItem saveDoc;

    private BlazeMenuItem undo;

    private BlazeMenuItem redo;

    private BlazeMenuItem copy;

    private BlazeMenuItem cut;

    private BlazeMenuItem paste;

    private BlazeMenuItem bold;

    private BlazeMenuItem italic;

    private BlazeMenuItem underline;

    /**
     * Because all four align items share one alignAction, this submenu's computed enabled state is
     * simply that action's enabled state.
     */
    private SubMenu alignMenu = new SubMenu(this, AlignGroupName);


    /**
     * Four items over one shared action, told apart only by the action command set in the
     * constructor.
     */
    private BlazeMenuItem left;
    private BlazeMenuItem center;
    private BlazeMenuItem right;
    private BlazeMenuItem noneAlign;

    private BlazeMenuItem createImage;

    private BlazeMenuItem createTbl;

    private BlazeMenuItem createOrLst;

    private BlazeMenuItem createUnLst;

    private BlazeMenuItem createLink;

    private BlazeMenuItem deleteLink;

    private BlazeMenuItem editLink;

    private BlazeMenuItem settMenu;


    private BlazeMenuItem help;


    /**
     * Static and assigned in the constructor, so every instance shares it and each new CMTopMenu
     * replaces the previous checkbox.
     */
    public static JCheckBoxMenuItem helpshow;

    private BlazeMenuItem reg;

    private BlazeMenuItem about;


    /**
     * Reads action fields from mainPanel, mainPanel.structurePanel and mainPanel.editPanel, so all
     * three must be fully built before this menu bar is created.
     */
    public CMTopMenu(ContentPanel mainPanel){
        super();

        // Each item is built from an existing action, so enabling or disabling the action in its
        // panel is reflected here without any extra wiring.
        editMenuItem = new BlazeMenuItem(mainPanel.editMenuAction);
        ftpUpload    = new BlazeMenuItem(mainPanel.ftpUploadAct);
        compileSite  = new BlazeMenuItem(mainPanel.generateHTMLAction);

        newProject  = new BlazeMenuItem(mainPanel.newProjectAct);

        openProject = new BlazeMenuItem(mainPanel.openProjectAct);

        exit        = new BlazeMenuItem(mainPanel.exitAction);


        //structure panel
        addLeaf       = new BlazeMenuItem(mainPanel.structurePanel.addDocumentAction);
        addFolder     = new BlazeMenuItem(mainPanel.structurePanel.addFolderAction);
        uploadFile    = new BlazeMenuItem(mainPanel.structurePanel.addFileAction);
        addPart       = new BlazeMenuItem(mainPanel.structurePanel.addPartAction);
        delete        = new BlazeMenuItem(mainPanel.structurePanel.removeElementAction);
        rename        = new BlazeMenuItem(mainPanel.structurePanel.renameAction);
        // Find, find-next and find-previous come from the editor's static search action; next and
        // previous are derived from it by its own factory methods.
        search        = new BlazeMenuItem(BlazeHTMLEditPanel.getSearchAction());
        searchNext    = new BlazeMenuItem(BlazeHTMLEditPanel.getSearchAction().createSearchNextAction());
        searchPrev    = new BlazeMenuItem(BlazeHTMLEditPanel.getSearchAction().createSearchPrevAction());
        searchTree    = new BlazeMenuItem(mainPanel.structurePanel.searchAction);

        //edit panel

        saveAll    = new BlazeMenuItem(mainPanel.editPanel.saveAllDocumentsAction);
        saveDoc    = new BlazeMenuItem(mainPanel.editPanel.saveCurrentDocumentAction);

        undo       = new BlazeMenuItem(mainPanel.editPanel.undoAction);
        redo       = new BlazeMenuItem(mainPanel.editPanel.redoAction);
        cut        = new BlazeMenuItem(mainPanel.editPanel.cutAction);
        copy       = new BlazeMenuItem(mainPanel.editPanel.copyAction);
        paste      = new BlazeMenuItem(mainPanel.editPanel.pasteAction);
        bold       = new BlazeMenuItem(mainPanel.editPanel.boldAction);
        italic     = new BlazeMenuItem(mainPanel.editPanel.italicAction);
        underline  = new BlazeMenuItem(mainPanel.editPanel.underlineAction);

        // All four items wrap the same alignAction, so text and icon are set afterwards to give
        // each its own label and picture.
        center    = new BlazeMenuItem(mainPanel.editPanel.alignAction);
        left      = new BlazeMenuItem(mainPanel.editPanel.alignAction);
        right     = new BlazeMenuItem(mainPanel.editPanel.alignAction);
        noneAlign = new BlazeMenuItem(mainPanel.editPanel.alignAction);

        // The command string is what separates a click on one of the four items from the others
        // when the shared action receives the ActionEvent.
        center.setActionCommand("center");
        left.setActionCommand("left");
        right.setActionCommand("right");
        noneAlign.setActionCommand("none");

        center.setText(centerName);
        left.setText(leftName);
        right.setText(rightName);
        noneAlign.setText(noneName);


        // Icons are loaded by path through BlazeImg, relative to its image root.
        center.setIcon(BlazeImg.getImageIcon("cm/center.gif"));
        left.setIcon(BlazeImg.getImageIcon("cm/left.gif"));
        right.setIcon(BlazeImg.getImageIcon("cm/right.gif"));
        noneAlign.setIcon(BlazeImg.getImageIcon("cm/none.gif"));


        createLink   = new BlazeMenuItem(mainPanel.editPanel.insertLinkAction);
        deleteLink   = new BlazeMenuItem(mainPanel.editPanel.deleteLinkAction);
        editLink     = new BlazeMenuItem(mainPanel.editPanel.editLinkAction);
        createImage  = new BlazeMenuItem(mainPanel.editPanel.insertImageAction);
        createTbl    = new BlazeMenuItem(mainPanel.editPanel.insertTableAction);
        createOrLst  = new BlazeMenuItem(mainPanel.editPanel.insertOrderedListAction);
        createUnLst  = new BlazeMenuItem(mainPanel.editPanel.insertUnorderedListAction);

        //settings
        settMenu     = new BlazeMenuItem(mainPanel.settingsAction);


        //help
        about        = new BlazeMenuItem(mainPanel.about);


        help         = new BlazeMenuItem(mainPanel.helpAction);

        // The checkbox is driven by the context-help action; its selected state is set from the
        // stored setting just below.
        helpshow     = new JCheckBoxMenuItem(mainPanel.helpcontextaction);

        // context help is on by default
        if (!LocaleSettings.existsKey("system","blaze.frame.contextHelp")){
          // On first run the key is missing, so it is written as "true" and saved at once, which
          // makes context help start switched on.
          LocaleSettings.setValue("system","blaze.frame.contextHelp", "true");
          LocaleSettings.saveSettings();
        };

        // Only the exact string "true" selects the checkbox; any other stored value leaves it
        // unselected, and a SettingsException leaves it untouched apart from a printed stack
        // trace.
        try{
            if (LocaleSettings.getValue("system","blaze.frame.contextHelp").equals("true")){
              helpshow.setSelected(true);
            }else{
              helpshow.setSelected(false);
            }
           }catch(SettingsException e) {
            e.printStackTrace();
        }


        reg          = new BlazeMenuItem(mainPanel.regAction);


        // Both helpers read the item fields assigned above, so they have to run after every item
        // is created.
        initMnemonics();
        initAccelerators();


        siteMenu.add(newProject);
        siteMenu.add(openProject);

        // The submenu is filled before it is added, so it already holds the current list the first
        // time the File menu opens.
        initRecentMenu();
        siteMenu.add(recents);
        siteMenu.addSeparator();
        siteMenu.add(editMenuItem);
        siteMenu.add(compileSite);
        siteMenu.add(ftpUpload);
        siteMenu.addSeparator();
        siteMenu.add(exit);

        structureMenu.add(addPart);
        structureMenu.add(addFolder);
        structureMenu.add(addLeaf);
        structureMenu.add(uploadFile);
        structureMenu.add(rename);
        structureMenu.add(delete);

        searchMenu.add(searchTree);
        searchMenu.addSeparator();
        searchMenu.add(search);
        searchMenu.add(searchNext);
        searchMenu.add(searchPrev);

        editMenu.add(undo);
        editMenu.add(redo);
        editMenu.addSeparator();
        editMenu.add(cut);
        editMenu.add(copy);
        editMenu.add(paste);
        editMenu.addSeparator();
        // The align submenu is placed in the Edit menu first and filled afterwards; Swing shows
        // its children whenever it opens, so this order is harmless.
        editMenu.add(alignMenu);
        alignMenu.add(left);
        alignMenu.add(center);
        alignMenu.add(right);

        alignMenu.add(noneAlign);
        editMenu.addSeparator();

        editMenu.add(bold);
        editMenu.add(italic);
        editMenu.add(underline);
        editMenu.addSeparator();
        editMenu.add(saveDoc);
        editMenu.add(saveAll);

        elemMenu.add(createImage);
        elemMenu.add(createTbl);
        elemMenu.add(createOrLst);
        elemMenu.add(createUnLst);
        elemMenu.addSeparator();
        elemMenu.add(createLink);
        elemMenu.add(editLink);
        elemMenu.add(deleteLink);

        option.add(settMenu);

        helpMenu.add(help);
        helpMenu.addSeparator();
        helpMenu.add(helpshow);
        helpMenu.addSeparator();
        helpMenu.add(reg);
        helpMenu.add(about);


        // This call order fixes the left-to-right order of the menus in the bar.
        add(siteMenu);
        add(structureMenu);
        add(searchMenu);
        add(editMenu);
        add(elemMenu);
        add(option);
        add(helpMenu);
    }

    /**
     * Several items share a letter and differ only by modifiers, for example U: Ctrl for
     * underline, Ctrl+Shift for FTP upload and Ctrl+Alt for the unordered list. Combined masks are
     * bitwise ORs, so CTRL_MASK | SHIFT_MASK is 2 | 1 = 3. Items not listed here, such as edit
     * link or add part, get no accelerator.
     */
    private void initAccelerators() {
        editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK | Event.ALT_MASK));
        compileSite.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK));
        ftpUpload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.CTRL_MASK | Event.SHIFT_MASK));

        // Alt+F4 is bound to the exit action through this menu item.
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, java.awt.Event.ALT_MASK));

        rename.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));

        // The third argument false means the stroke fires on key press, which matches the
        // two-argument form used for the other items.
        saveAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK | java.awt.Event.SHIFT_MASK, false));
        saveDoc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK, false));

        // These keystrokes are taken from the search action itself rather than fixed here.
        search.setAccelerator(BlazeHTMLEditPanel.getSearchAction().getKeyStrokeForSearch());
        searchNext.setAccelerator(BlazeHTMLEditPanel.getSearchAction().getKeyStrokeForSearchNext());
        searchPrev.setAccelerator(BlazeHTMLEditPanel.getSearchAction().getKeyStrokeForSearchPrev());

        searchTree.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.Event.ALT_MASK));


        undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Event.CTRL_MASK, false));
        redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Event.CTRL_MASK | java.awt.Event.SHIFT_MASK, false));
        cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK, false));
        copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK, false));
        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK, false));
        bold.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, java.awt.Event.CTRL_MASK, false));
        italic.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, java.awt.Event.CTRL_MASK, false));
        underline.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, java.awt.Event.CTRL_MASK, false));

        createTbl.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK | Event.ALT_MASK));
        createOrLst.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK | Event.ALT_MASK));
        createUnLst.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Event.CTRL_MASK | Event.ALT_MASK));

        createLink.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK));
        deleteLink.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK | Event.SHIFT_MASK));
    }


    /**
     * Uses the first character of each localized mnemonic string, so translators choose the
     * letter. The recent and align submenus, the four align items and the help checkbox are not
     * given one here.
     */
    private void initMnemonics() {
        siteMenu.setMnemonic(FileMenuItemMnemonic.charAt(0));
        structureMenu.setMnemonic(StructureMenuItemMnemonic.charAt(0));
        searchMenu.setMnemonic(SearchMenuItemMnemonic.charAt(0));
        editMenu.setMnemonic(EditMenuItemMnemonic.charAt(0));
        helpMenu.setMnemonic(HelpMenuItemMnemonic.charAt(0));
        elemMenu.setMnemonic(ElementsMenuItemMnemonic.charAt(0));
        option.setMnemonic(OptionsMenuItemMnemonic.charAt(0));

        editMenuItem.setMnemonic(editMenuMnemonic.charAt(0));

        compileSite.setMnemonic(compileSiteMnemonic.charAt(0));
        ftpUpload.setMnemonic(ftpMnemonic.charAt(0));

        newProject.setMnemonic(newPrjMnemonic.charAt(0));

        openProject.setMnemonic(openPrjMnemonic.charAt(0));


        exit.setMnemonic(exitMnemonic.charAt(0));

        addFolder.setMnemonic(addFolderMnemonic.charAt(0));
        addLeaf.setMnemonic( addLeafMnemonic.charAt(0));
        addPart.setMnemonic(addPartMnemonic.charAt(0));
        uploadFile.setMnemonic(uploadFileMnemonic.charAt(0));

        saveDoc.setMnemonic(saveDocMnemonic.charAt(0));
        saveAll.setMnemonic(saveAllMnemonic.charAt(0));

        rename.setMnemonic(renameMnemonic.charAt(0));
        delete.setMnemonic(deleteMnemonic.charAt(0));

        search.setMnemonic(findMnemonic.charAt(0));
        searchNext.setMnemonic(findNextMnemonic.charAt(0));
        searchPrev.setMnemonic(findPrevMnemonic.charAt(0));
        searchTree.setMnemonic(findTreeMnemonic.charAt(0));

        undo.setMnemonic(undoMnemonic.charAt(0));
        redo.setMnemonic(redoMnemonic.charAt(0));

        copy.setMnemonic(copyMnemonic.charAt(0));
        cut.setMnemonic(cutMnemonic.charAt(0));
        paste.setMnemonic(pasteMnemonic.charAt(0));

        bold.setMnemonic(boldMnemonic.charAt(0));
        italic.setMnemonic(italicMnemonic.charAt(0));
        underline.setMnemonic(underlineMnemonic.charAt(0));

        createLink.setMnemonic(createLinkMnemonic.charAt(0));
        editLink.setMnemonic(editLinkMnemonic.charAt(0));
        deleteLink.setMnemonic(deleteLinkMnemonic.charAt(0));

        createImage.setMnemonic(createImageMnemonic.charAt(0));

        createTbl.setMnemonic(createTblMnemonic.charAt(0));
        createOrLst.setMnemonic(createOrLstMnemonic.charAt(0));
        createUnLst.setMnemonic(createUnLstMnemonic.charAt(0));

        settMenu.setMnemonic(settMenuMnemonic.charAt(0));

        help.setMnemonic(helpMnemonic.charAt(0));
        reg.setMnemonic(regMnemonic.charAt(0));
        about.setMnemonic(aboutMnemonic.charAt(0));
    }

    /**
     * Takes the project path from the clicked item's text, so it depends on the item text being
     * the full file path.
     */
    private class RecentListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) source;
                String recentFileName = item.getText();
                try {
                    // если файл существует
                    File recentFile = new File(recentFileName);
                    // A missing file is not reported to the user; its entry is removed from the
                    // recent list instead.
                    if (recentFile.exists()) {
                        Vector recentFileNames = BlazeProject.getInstance().getRecentFileNames();
                        // Inserting at index 0 puts the reopened path first, and this method does
                        // not remove its earlier copy: with a list of [a, b], reopening b yields
                        // [b, a, b] before setRecentFileNames receives it.
                        recentFileNames.insertElementAt(recentFileName, 0);
                        BlazeProject.getInstance().setRecentFileNames(recentFileNames);
                        BlazeProject.getInstance().openNewProject(recentFile);
                        // обновим дерево структуры
                        mainStarterBlaze.getBlazeMainFrame().reloadAction.actionPerformed(null);
                    } else {
                        // Dropping the stale path here means the rebuild at the end of this method
                        // no longer lists it.
                        BlazeProject.getInstance().removeRecentFileName(recentFileName);
                    }
                } catch (IOException ex) {
                    // Only an IOException triggers an error dialog; a SAXException from parsing
                    // the project is logged and nothing is shown to the user.
                    LOG.error("Error!");
                    JOptionPane.showMessageDialog(mainStarterBlaze.getBlazeMainFrame(),
                            new JLabel("Project file was not found."), "Error", JOptionPane.ERROR_MESSAGE);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Error opening recent file");
                    }
                    ;
                    LOG.error("Exeption message", ex);
                } catch (SAXException ex) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Error parsig recent file");
                    }
                    ;
                    LOG.error("Exeption message", ex);
                }
            }
            // Runs for every source type and after both catch blocks, so the submenu is rebuilt
            // even when opening failed.
            initRecentMenu();
        }
    }

    /**
     * Clears the submenu and adds one item per non-empty entry, in list order, each wrapping a
     * RecentAction for that path. Every element is cast to String, so the list must hold only
     * strings. With an empty list the submenu ends up with no items, and SubMenu.isEnabled then
     * reports it disabled.
     */
    public void initRecentMenu() {
        recents.removeAll();

        Vector recentFileNames = BlazeProject.getInstance().getRecentFileNames();
        for (int i = 0; i < recentFileNames.size(); i++) {
            String recentFile = (String) recentFileNames.elementAt(i);
            // Empty names are skipped, so a blank entry in the stored list never becomes a menu
            // item.
            if (!recentFile.equalsIgnoreCase("")) {
                BlazeMenuItem recent = new BlazeMenuItem(new RecentAction(this,recentFile));
                recents.add(recent);
            }
        }
    }


    /**
     * Carries one recent project path; the path is also the action name, so the menu shows the
     * full path.
     */
    private static class RecentAction extends AbstractAction {
        private String fileName;
        private final CMTopMenu topMenu;

        public RecentAction(CMTopMenu topMenu, String fileName) {
            this.topMenu = topMenu;
            this.fileName = fileName;
            putValue(Action.NAME, fileName);
        }

        /**
         *
         * @param e ActionEvent
         */
        public void actionPerformed( ActionEvent e ){
            try{
                // если файл существует
                File recentFile = new File(fileName);
                // The existence check happens before the save question, so a missing file is
                // removed from the list without prompting the user to save.
                if (recentFile.exists())  {
                  // Changed pages are saved into the current project before it is switched.
                  if (!mainStarterBlaze.getBlazeMainFrame().fireSaveOnExit()) return;
                  // Same reordering as in RecentListener: the path is put first and any earlier
                  // copy is left for setRecentFileNames to handle.
                  Vector recentFileNames = BlazeProject.getInstance().getRecentFileNames();
                  recentFileNames.insertElementAt(fileName, 0);
                  BlazeProject.getInstance().setRecentFileNames(recentFileNames);
                  // The project is opened before the reload, so the structure tree reloads from
                  // the newly opened project.
                  BlazeProject.getInstance().openNewProject(recentFile);
                  // обновим дерево структуры
                  mainStarterBlaze.getBlazeMainFrame().reloadAction.actionPerformed(null);
                } else {
                  BlazeProject.getInstance().removeRecentFileName(fileName);
                }
            }catch(IOException ex){
              // The dialog tells the user the file was not found, although the IOException may
              // come from any failure while opening the project.
              LOG.error("Error!");
              JOptionPane.showMessageDialog (mainStarterBlaze.getBlazeMainFrame()  , new JLabel("Project file was not found."), "Error",JOptionPane.ERROR_MESSAGE);
              if (LOG.isDebugEnabled()){LOG.debug("Error opening recent file");};
              LOG.error("Exeption message",ex);
            }catch(SAXException ex){
              if (LOG.isDebugEnabled()){LOG.debug("Error parsig recent file");};
              LOG.error("Exeption message",ex);
            }
            // Runs after every branch but a refused save question, including both catch blocks, so
            // the menu always shows the reordered or shortened list.
            topMenu.initRecentMenu();
        }

        /**
         * The currently open project is not offered again.
         * @return boolean
         */
        public boolean isEnabled() {
          // Compares case-insensitively with the open project's absolute path, so with "/x/a.prj"
          // open, an entry "/X/A.PRJ" is disabled too. Overriding isEnabled fires no property
          // change, so items pick up a new result when initRecentMenu rebuilds them after each
          // switch.
          return !(fileName.equalsIgnoreCase(BlazeProject.getInstance().getProjectFile().getAbsolutePath()));
        };
    }

    /**
     * Its actionPerformed body is empty, so firing it has no effect; it only supplies the align
     * group's name and descriptions and mirrors the align submenu's enabled state.
     */
    public static class AlignGroup extends AbstractAction{
        private final CMTopMenu topMenu;
        public AlignGroup(CMTopMenu topMenu){
            this.topMenu = topMenu;
            putValue(Action.NAME, AlignGroupName );
            putValue(Action.SHORT_DESCRIPTION,AlignGroupName );
            putValue(Action.LONG_DESCRIPTION,AlignGroupName );
        }
        public boolean isEnabled(){
           // Returns false while the owner's align submenu reference is null, rather than
           // dereferencing it.
           if (topMenu.alignMenu == null)return false;

           return  topMenu.alignMenu.isEnabled();
        };
        public void actionPerformed( ActionEvent e ){};
    };


    /**
     * Empties the recent list by storing a new empty vector, then rebuilds the submenu, which is
     * left with no items and so reports itself disabled.
     */
    public static class ClearRecentAct extends AbstractAction{
        private final CMTopMenu topMenu ;
        public ClearRecentAct(CMTopMenu topMenu){
            this.topMenu = topMenu;
            putValue(Action.NAME, ClearRecentFiles );
            putValue(Action.SHORT_DESCRIPTION,ClearRecentFiles );
            putValue(Action.LONG_DESCRIPTION,ClearRecentFiles );
        }
        public void actionPerformed( ActionEvent e ){
            LOG.info("Clearing recent files.");

          // A new vector is stored rather than clearing the existing one, so the list only changes
          // through setRecentFileNames.
          BlazeProject.getInstance().setRecentFileNames(new Vector<String>());
          topMenu.initRecentMenu();
        };


    };

    /**
     * A JMenu whose enabled state follows its action when one is set, and otherwise falls back to
     * the ordinary JMenu state.
     */
    private static class MMenu extends JMenu{

        private final CMTopMenu topMenu;

        public MMenu (CMTopMenu topMenu, String text){
            super(text);
            this.topMenu = topMenu;
        }
        public MMenu (CMTopMenu topMenu, Action action){
            super(action);
            this.topMenu = topMenu;
        }

        // keep the enabled state in sync with the action before painting
        protected void paintComponent( Graphics g ){
            // Pushes the computed state into the component before painting, so the drawn menu
            // matches the action even when the action changed without notifying the menu.
            setEnabled( isEnabled() );
            super.paintComponent( g );
        }
        /**
         *
         * @return boolean
         */
        public boolean isEnabled(){
            if (getAction()!= null){
             return getAction().isEnabled();
            };

            return super.isEnabled()  ;
        }
    }

    /**
     * Submenu used for recent projects and alignment; its enabled state is computed from the
     * actions of its items instead of being set by callers.
     */
    private static class SubMenu extends JMenu{

        private final CMTopMenu topMenu;

        public SubMenu (CMTopMenu topMenu, String text){
            super(text);
            this.topMenu = topMenu;
        }
        public SubMenu (CMTopMenu topMenu, Action action){
            super(action);
            this.topMenu = topMenu;
        }

      /**
       * Ignores the UI passed in and always installs a new BlazeMenuUI, so a look-and-feel update
       * still leaves this submenu with the Blaze look.
       */
      public void setUI(MenuItemUI ui){
        super.setUI(new BlazeMenuUI());
      }

        protected void paintComponent( Graphics g ){
            // Recomputing at paint time means a change in any child action shows up the next time
            // the submenu is drawn.
            setEnabled( isEnabled() );
            super.paintComponent( g );
        }
        /**
         * Enabled while at least one of its items has an enabled action.
         * @return boolean
         */
        public boolean isEnabled() {
            // Separators and other non-item components are skipped. getAction() is called on every
            // JMenuItem child, so each one must carry an action, as the items this class adds do.
            // One enabled action is enough to return true, and an empty submenu returns false.
            for (int i = 0; i < getMenuComponentCount(); i ++){
              if (getMenuComponent(i) instanceof JMenuItem){
                if(((JMenuItem)getMenuComponent(i)).getAction().isEnabled()) return true;
              }
            };
            return false;
        }
    }
}
