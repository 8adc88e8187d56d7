/*
 * Runs the content editor, which is a tab pane holding one BlazeHTMLEditPanel for each open tree
 * leaf, with toolbars whose shared actions work on whichever tab is selected. The docs table maps
 * each open leaf to its panel, and open, save, close, rename and remove all consult it. To find a
 * panel's leaf, the code scans docs for a value identical to the panel. Opening a document
 * attaches caret and dirty listeners that repaint the panel and refresh the font, list and
 * alignment choosers, and a tab switch fires a ChangeDocumentEvent to registered listeners.
 * Clicked links are routed by prefix to another leaf, a file viewer, a browser or the registry's
 * mail command.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.HTMLEditor.BlazeHTMLDocument;
import com.alee.HTMLEditor.BlazeHTMLEditorKit;
import com.alee.HTMLEditor.DirtyEvent;
import com.alee.HTMLEditor.DirtyListener;
import com.alee.HTMLEditor.gui.AlignChooser;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.cm.BrowserStarter;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.edit.event.CaretPositionStateEvent;
import com.alee.blaze.cm.gui.edit.event.CaretPositionStateListener;
import com.alee.blaze.cm.gui.edit.event.GotoLinkEvent;
import com.alee.blaze.cm.gui.edit.event.GotoLinkListener;
import com.alee.blaze.cm.gui.event.ExitListener;
import com.alee.blaze.cm.gui.imagemanager.ImageManager;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.gui.structure.StoreDataException;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementFileObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.event.ChangeDocumentEvent;
import com.alee.blaze.cm.gui.structure.event.ChangeDocumentListener;
import com.alee.blaze.cm.gui.structure.event.RemoveElementEvent;
import com.alee.blaze.cm.gui.structure.event.RemoveElementListener;
import com.alee.blaze.cm.gui.structure.event.RenameElementEvent;
import com.alee.blaze.cm.gui.structure.event.RenameElementListener;
import com.alee.blaze.cm.htmlGenerator.HTMLGenerator;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeButton;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazePanel;
import com.alee.blaze.misc.BlazeToggleButton;
import com.alee.blaze.misc.BlazeToolbar;
import com.alee.tools.runtime.Trace;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Keymap;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;

import org.apache.log4j.Category;

/**
 * Panel withs static views for create CM content
 */

public class EditPanel extends BlazePanel implements ExitListener, GotoLinkListener, RenameElementListener, RemoveElementListener {
    /**
     * log4j category shared by the panel and all its nested actions for error, info and debug
     * output.
     */
    private final static Category LOG = Category.getInstance("com.alee.blaze.cm.gui.edit.EditPanel");

    /**
     * Localized title handed to the BlazePanel constructor.
     */
    private final static String EditPanelTitle = LanguageManager.getValue("cm.EditPanel.properties", "title");

    /**
     * Title and text of the save-changes prompt in closeCurrentDocument; the text is followed
     * directly by the document name and the suffix "' ?", with no separator added.
     */
    private final static String closeDocDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.SaveChangesDialog", "title");
    private final static String closeDocDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.SaveChangesDialog", "msg");

    /**
     * Shown by gotoLink when the registry lookup for a mail command yields null on Windows.
     */
    private final static String noInstalledMailClientDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.NoInstalledMailClientDialog", "title");
    private final static String noInstalledMailClientDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.NoInstalledMailClientDialog", "msg");

    /**
     * Shown by gotoLink when getEmailDefaultProgramPath throws UnsupportedOperationException,
     * which it does on any OS whose name does not start with "windows".
     */
    private final static String unsupportedOperationDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.UnsupportedOperationDialog", "title");
    private final static String unsupportedOperationDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.UnsupportedOperationDialog", "msg");

    private final static String previewErrorDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.PreviewErrorDialog", "title");
    private final static String previewErrorDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.PreviewErrorDialog", "msg");

    /**
     * Localized labels for the editing actions, all read from the cm.EditPanel.actions area; they
     * become NAME and description values of the actions below.
     */
    private static final String italicActionString = LanguageManager.getValue("cm.EditPanel.actions", "ItalicActionName");
    private static final String boldActionString = LanguageManager.getValue("cm.EditPanel.actions", "BoldActionName");
    private static final String underlineActionString = LanguageManager.getValue("cm.EditPanel.actions", "UnderlineActionName");
    public static final String pasteActionString = LanguageManager.getValue("cm.EditPanel.actions", "PasteActionName");
    public static final String cutActionString = LanguageManager.getValue("cm.EditPanel.actions", "CutActionName");
    public static final String copyActionString = LanguageManager.getValue("cm.EditPanel.actions", "CopyActionName");
    private static final String insertLinkActionString = LanguageManager.getValue("cm.EditPanel.actions", "InsertLinkActionName");
    private final static String editLinkActionString = LanguageManager.getValue("cm.EditPanel.actions", "EditLinkActionName");
    private final static String deleteLinkActionString = LanguageManager.getValue("cm.EditPanel.actions", "DeleteLinkActionName");
    private static final String insertOrderedListActionString = LanguageManager.getValue("cm.EditPanel.actions", "InsertOrderedListActionName");
    private static final String insertUnorderedListActionString = LanguageManager.getValue("cm.EditPanel.actions", "InsertUnorderedListActionName");
    private static final String insertTableActionString = LanguageManager.getValue("cm.EditPanel.actions", "InsertTableActionName");
    private static final String insertImageActionString = LanguageManager.getValue("cm.EditPanel.actions", "InsertImageActionName");

    /**
     * Labels for the tab-closing and saving actions; the Long variants go into LONG_DESCRIPTION
     * and SHORT_DESCRIPTION, so they appear as tooltips.
     */
    private static final String closeAllExceptCurrentActionString = LanguageManager.getValue("cm.EditPanel.actions", "CloseAllExceptCurrentActionName");
    private static final String closeAllExceptCurrentLongActionString = LanguageManager.getValue("cm.EditPanel.actions", "CloseAllExceptCurrentLongActionName");
    private static final String closeAllActionString = LanguageManager.getValue("cm.EditPanel.actions", "CloseAllActionName");
    private static final String closeAllLongActionString = LanguageManager.getValue("cm.EditPanel.actions", "CloseAllLongActionName");
    private static final String closeCurrentDocumentActionString = LanguageManager.getValue("cm.EditPanel.actions", "CloseCurrentDocActionName");
    private static final String saveAllActionString = LanguageManager.getValue("cm.EditPanel.actions", "SaveAllActionName");
    private static final String saveAllLongActionString = LanguageManager.getValue("cm.EditPanel.actions", "SaveAllLongActionName");
    private static final String saveDocumentActionString = LanguageManager.getValue("cm.EditPanel.actions", "SaveDocActionName");

    private static final String redoActionString = LanguageManager.getValue("cm.EditPanel.actions", "RedoActionName");
    private static final String undoActionString = LanguageManager.getValue("cm.EditPanel.actions", "UndoActionName");
    private static final String previewActionString = LanguageManager.getValue("cm.EditPanel.actions", "PreviewActionName");
    private static final String previewLongActionString = LanguageManager.getValue("cm.EditPanel.actions", "PreviewLongActionName");

    /**
     * Tooltips for the four alignment toggles, which show no text of their own.
     */
    private static final String leftName = LanguageManager.getValue("cm.EditPanel.actions", "Left");
    private static final String centerName = LanguageManager.getValue("cm.EditPanel.actions", "Center");
    private static final String rightName = LanguageManager.getValue("cm.EditPanel.actions", "Right");
    private static final String noneName = LanguageManager.getValue("cm.EditPanel.actions", "NoneAlign");
    private static final String fontSizeActionString = LanguageManager.getValue("cm.EditPanel.actions", "fontSizeAction");
    private static final String fontFamilyActionString = LanguageManager.getValue("cm.EditPanel.actions", "fontFamilyAction");
    private static final String fontColorActionString = LanguageManager.getValue("cm.EditPanel.actions", "fontColorAction");
    private static final String fontNormalActionString = LanguageManager.getValue("cm.EditPanel.actions", "fontNormalAction");

    /**
     * Chooser that collects the four alignment toggles; the same instance is handed to alignAction
     * so the action can read and refresh the selected alignment.
     */
    public AlignChooser alignGroup = new AlignChooser();
    public final BlazeHTMLEditorKit.AlignChangeAction alignAction = new BlazeHTMLEditorKit.AlignChangeAction(alignGroup);

    /**
     * Holds one BlazeHTMLEditPanel per open document; its selected component is what every
     * "current document" operation works on.
     */
    private JTabbedPane tab = new JTabbedPane();

    /**
     * Key is the TreeElementLeafObj, value its BlazeHTMLEditPanel; a leaf is open exactly while it
     * is a key here, and reverse lookups compare values by identity.
     */
    private Hashtable docs = new Hashtable();// TreeElementLeaf, BlazeHTMLEditPanel

    /**
     * Context menu shown on a popup trigger over the tab strip.
     */
    TabPopupMenu tabPopupMenu;
    /**
     * Context menu instance passed to every BlazeHTMLEditPanel created by openDocument, so all
     * documents share it.
     */
    public EditPanelPopup popupMenu;

    /**
     * ChangeDocumentListeners in registration order; fireChangeDocumentEvent notifies them in that
     * order.
     */
    private LinkedList changeDocListeners = new LinkedList();

    //actions
    public Action closeCurrentDocumentAction = new EditPanel.CloseCurrentDocumentAction(this);
    /**
     * Field initializers run before the constructor body, so these actions exist when initToolBar
     * wraps them in buttons; one instance of each serves every open document, and those given this
     * panel consult the selected tab when asked if they are enabled or performed.
     */
    public Action closeAllDocumentsAction = new EditPanel.CloseAllDocumentsAction(this);
    public Action closeAllExceptCurrentDocumentAction = new EditPanel.CloseAllExceptCurrentDocumentAction(this);
    public Action insertImageAction = new EditPanel.InsertImageAction(this);
    /**
     * Both list actions start with the same list.gif icon; initToolBar later replaces SMALL_ICON
     * with separate 24-pixel icons.
     */
    public Action insertOrderedListAction = new BlazeHTMLEditorKit.InsertOrderedListAction(insertOrderedListActionString, BlazeImg.getImageIcon("cm/list.gif"));
    public Action insertUnorderedListAction = new BlazeHTMLEditorKit.InsertUnorderedListAction(insertUnorderedListActionString, BlazeImg.getImageIcon("cm/list.gif"));
    public Action insertTableAction = new BlazeHTMLEditorKit.InsertTableAction(insertTableActionString, BlazeImg.getImageIcon("cm/table.gif"));
    public Action insertLinkAction = new BlazeHTMLEditorKit.CreateLinkAction(insertLinkActionString, BlazeImg.getImageIcon("cm/create_link.gif"));
    public Action editLinkAction = new BlazeHTMLEditorKit.EditLinkAction(editLinkActionString, BlazeImg.getImageIcon("cm/edit_link.gif"));
    public Action deleteLinkAction = new BlazeHTMLEditorKit.RemoveLinkAction(deleteLinkActionString, BlazeImg.getImageIcon("cm/delete_link.gif"));

    /**
     * These three stay null until initToolBar builds them around their chooser components; the
     * caret listener added in openDocument calls them, which works because the constructor runs
     * initToolBar before any document can be opened.
     */
    public BlazeHTMLEditorKit.FontAndFontSizeChangeAction fontAction;
    public BlazeHTMLEditorKit.ChangeOrderedListTypeAction changeOListTypeAction;
    public BlazeHTMLEditorKit.ChangeUnorderedListTypeAction changeUListTypeAction;
    public BlazeHTMLEditorKit.FontColorAction fontcolorAction = new BlazeHTMLEditorKit.FontColorAction(fontColorActionString, BlazeImg.getImageIcon("cm/text_color24.gif"));
    public BlazeHTMLEditorKit.FontNormalAction fontnormalAction = new BlazeHTMLEditorKit.FontNormalAction(fontNormalActionString, BlazeImg.getImageIcon("cm/text_normal.gif"));
    /**
     * The toolbar and menus use these two instances; updateKeymap binds separately created
     * instances of the same classes to the keyboard shortcuts.
     */
    public Action saveCurrentDocumentAction = new EditPanel.SaveCurrentDocumentAction(this);
    public Action saveAllDocumentsAction = new EditPanel.SaveAllDocumentsAction(this);
    public Action copyAction = new EditPanel.CopyAction();
    public Action cutAction = new EditPanel.CutAction();
    public Action pasteAction = new EditPanel.PasteAction();
    public Action boldAction = new EditPanel.BoldAction(this);
    public Action italicAction = new EditPanel.ItalicAction(this);
    public Action underlineAction = new EditPanel.UnderlineAction(this);

    public Action undoAction = new EditPanel.UndoAction();
    public Action redoAction = new EditPanel.RedoAction();
    /**
     * Table editing actions from BlazeHTMLEditorKit, each given a localized name and a toolbar
     * icon; initToolBar places them on the table toolbar.
     */
    public Action editTablePropAction = new BlazeHTMLEditorKit.EditTableProperties(
            LanguageManager.getValue("cm.EditPanel.actions", "EditTablePropertiesActionName"),
            BlazeImg.getImageIcon("cm/edit/ttTableProperties.gif"));
    public Action editCellColorAction = new BlazeHTMLEditorKit.CellColorAction(
            LanguageManager.getValue("cm.EditPanel.actions", "EditCellColorActionName"),
            BlazeImg.getImageIcon("cm/edit/ttCellColor.gif"));
    public Action addTableRowAction = new BlazeHTMLEditorKit.AddTableRowAction(
            LanguageManager.getValue("cm.EditPanel.actions", "AddTableRowActionName"),
            BlazeImg.getImageIcon("cm/edit/ttAddRow.gif"));
    public Action insertTableRowAction = new BlazeHTMLEditorKit.InsertTableRowAction(
            LanguageManager.getValue("cm.EditPanel.actions", "InsertTableRowActionName"),
            BlazeImg.getImageIcon("cm/edit/ttInsRowBefore.gif"));
    public Action removeTableRowAction = new BlazeHTMLEditorKit.RemoveTableRowAction(
            LanguageManager.getValue("cm.EditPanel.actions", "RemoveTableRowActionName"),
            BlazeImg.getImageIcon("cm/edit/ttRemoveRow.gif"));
    public Action addTableColumnAction = new BlazeHTMLEditorKit.AddTableColAction(
            LanguageManager.getValue("cm.EditPanel.actions", "AddTableColumnActionName"),
            BlazeImg.getImageIcon("cm/edit/ttAddColumn.gif"));
    public Action insertTableColumnAction = new BlazeHTMLEditorKit.InsertTableColAction(
            LanguageManager.getValue("cm.EditPanel.actions", "InsertTableColumnActionName"),
            BlazeImg.getImageIcon("cm/edit/ttInsColBefore.gif"));
    public Action removeTableColumnAction = new BlazeHTMLEditorKit.RemoveTableColAction(
            LanguageManager.getValue("cm.EditPanel.actions", "RemoveTableColumnActionName"),
            BlazeImg.getImageIcon("cm/edit/ttRemoveColumn.gif"));

    /**
     * Saves the current document, regenerates its HTML and opens the result in a browser.
     */
    public Action previewPageAction = new EditPanel.PreviewAction(this);

    //toolbars
    private static final String TOOLBAR_AREA = "toolbars";
    private static final String SAVETOOLBAR = "savePosition";
    private static final String COPYTOOLBAR = "copyPosition";
    private static final String TEXTTOOLBAR = "textPosition";
    private static final String ALIGNTOOLBAR = "alignPosition";
    private static final String IMGTOOLBAR = "imgPosition";
    private static final String TABLETOOLBAR = "tablePosition";
    private static final String LISTTOOLBAR = "listPosition";
    private static final String LINKTOOLBAR = "linkPosition";
    private static final String PREVIEWTOOLBAR = "previewPosition";

    /**
     * Nine toolbars filled in initToolBar and placed, in a fixed order, by loadPositionToolbar.
     */
    private JToolBar saveToolbar = new BlazeToolbar();
    private JToolBar copyToolbar = new BlazeToolbar();
    private JToolBar textToolbar = new BlazeToolbar();
    private JToolBar alignToolbar = new BlazeToolbar();
    private JToolBar imgToolbar = new BlazeToolbar();
    private JToolBar tableToolbar = new BlazeToolbar();
    private JToolBar listToolbar = new BlazeToolbar();
    private JToolBar linkToolbar = new BlazeToolbar();
    private JToolBar previewToolbar = new BlazeToolbar();

    /**
     * The popup menus are created before initToolBar and before any tab is added, because
     * openDocument hands popupMenu to each new editor panel.
     */
    public EditPanel() {
        super(EditPanelTitle, true, "North");

        popupMenu = new EditPanelPopup(this);
        tabPopupMenu = new TabPopupMenu(this);

        initToolBar();

        // The tab pane is added to the panel body, then wired for its context menu and for
        // selection changes.
        tab.setBackground(new Color(153, 153, 153));
        addToPanel(tab);
        // The popup is shown on both press and release because, depending on the platform,
        // isPopupTrigger is true for only one of the two events.
        tab.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // The location is adjusted so the menu stays on screen; see
                    // computePopupLocation.
                    Point displayPoint = computePopupLocation(e, e.getComponent(), tabPopupMenu);
                    int x = (int) displayPoint.getX();
                    int y = (int) displayPoint.getY();
                    tabPopupMenu.show(e.getComponent(), x, y);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    Point displayPoint = computePopupLocation(e, e.getComponent(), tabPopupMenu);
                    int x = (int) displayPoint.getX();
                    int y = (int) displayPoint.getY();
                    tabPopupMenu.show(e.getComponent(), x, y);
                }
            }
        });

        // Runs on every selection change, including when a tab is removed. When the last tab
        // closes, the selected component is null, no docs value equals null, so the lookup returns
        // null and no ChangeDocumentEvent fires, but the controls still repaint.
        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TreeElementLeafObj elem = getTreeElementForDocument(((BlazeHTMLEditPanel) tab.getSelectedComponent()));
                if (elem != null) {
                    fireChangeDocumentEvent(new ChangeDocumentEvent(elem, 0));
                }

                updateControls();
            }
        });
    }

    /**
     * Converts the mouse point to screen coordinates, moves the menu left by its width if it would
     * reach the right screen edge and up by its height if it would reach the bottom, then converts
     * back to the component's coordinates for JPopupMenu.show.
     */
    final Point computePopupLocation(MouseEvent event, Component comp, JPopupMenu popup) {
        Dimension psz = popup.getSize();
        Dimension ssz = Toolkit.getDefaultToolkit().getScreenSize();
        Point result = new Point(event.getX(), event.getY());
        SwingUtilities.convertPointToScreen(result, comp);
        // A menu that has never been shown reports a zero size, so an estimate is used instead:
        // with 4 items the height is 4*22+5 = 93 and the width is 180.
        if (psz.width == 0 || psz.height == 0) {
            int items = popup.getSubElements().length;
            psz.height = items * 22 + 5;
            psz.width = 180;
        }
        // Example: on a 1280-wide screen, a click at screen x 1200 with width 180 gives 1380 >=
        // 1280, so x becomes 1020 and the menu opens to the left of the pointer.
        if (result.x + psz.width >= ssz.width) {
            result.x -= psz.width;
        }
        if (result.y + psz.height >= ssz.height) {
            result.y -= psz.height;
        }
        SwingUtilities.convertPointFromScreen(result, comp);
        return result;
    }

    /**
     * Builds a button for each action, gives each a help key for HelpContextManager, clears the
     * button texts so only icons show, sorts the buttons into the nine toolbars, and finally lays
     * the toolbars out through loadPositionToolbar.
     */
    private void initToolBar() {
        BlazeButton save = new BlazeButton(saveCurrentDocumentAction);
        save.setHelp("Help.Panel", "saveCurrentDocumen");
        BlazeButton saveAll = new BlazeButton(saveAllDocumentsAction);
        saveAll.setHelp("Help.Panel", "saveAllDocuments");
        BlazeButton undo = new BlazeButton(undoAction);
        undo.setHelp("Help.Panel", "undo");
        BlazeButton redo = new BlazeButton(redoAction);
        redo.setHelp("Help.Panel", "redo");
        BlazeButton copy = new BlazeButton(copyAction);
        copy.setHelp("Help.Panel", "copy");
        BlazeButton cut = new BlazeButton(cutAction);
        cut.setHelp("Help.Panel", "cut");
        BlazeButton paste = new BlazeButton(pasteAction);
        paste.setHelp("Help.Panel", "paste");
        BlazeButton bold = new BlazeButton(boldAction);
        bold.setHelp("Help.Panel", "bold");
        BlazeButton italic = new BlazeButton(italicAction);
        italic.setHelp("Help.Panel", "italic");
        BlazeButton underline = new BlazeButton(underlineAction);
        underline.setHelp("Help.Panel", "underline");
        BlazeButton fontColor = new BlazeButton(fontcolorAction);
        fontColor.setHelp("Help.Panel", "fontColor");
        BlazeButton fontNormal = new BlazeButton(fontnormalAction);
        fontNormal.setHelp("Help.Panel", "fontNormal");
        // The font choosers are not plain buttons, so they refresh the help context themselves:
        // the family chooser on every mouse move and the size chooser when the mouse enters it.
        final BlazeFontFamilyChooser fontFamily = new BlazeFontFamilyChooser();
        fontFamily.setHelp("Help.Panel", "fontFamily");
        fontFamily.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                HelpContextManager.getInstance().updateHelp(fontFamily);
            }
        });
        final BlazeFontSizeChooser fontSize = new BlazeFontSizeChooser();
        fontSize.setHelp("Help.Panel", "fontSize");
        fontSize.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                HelpContextManager.getInstance().updateHelp(fontSize);
            }
        });
        // One FontAndFontSizeChangeAction receives both choosers and becomes the action of each,
        // so a change in either goes through the same object; openDocument later asks it to
        // updateChoosers whenever the caret moves.
        fontAction = new BlazeHTMLEditorKit.FontAndFontSizeChangeAction(fontSize, fontFamily);
        fontFamily.setAction(fontAction);
        fontSize.setAction(fontAction);
        fontFamily.setToolTipText(fontFamilyActionString);
        fontSize.setToolTipText(fontSizeActionString);
        // Each list-type chooser is paired with its own change action in the same way, and
        // openDocument's caret listener calls updateChooser on both.
        BlazeOrderedListTypeChooser oListType = new BlazeOrderedListTypeChooser();
        changeOListTypeAction = new BlazeHTMLEditorKit.ChangeOrderedListTypeAction(oListType);
        oListType.setAction(changeOListTypeAction);
        BlazeUnorderedListTypeChooser uListType = new BlazeUnorderedListTypeChooser();
        changeUListTypeAction = new BlazeHTMLEditorKit.ChangeUnorderedListTypeAction(uListType);
        uListType.setAction(changeUListTypeAction);

        BlazeButton img = new BlazeButton(insertImageAction);
        img.setHelp("Help.Panel", "insertImage");
        BlazeButton orderedList = new BlazeButton(insertOrderedListAction);
        orderedList.setHelp("Help.Panel", "insertOrderedList");
        BlazeButton unorderedList = new BlazeButton(insertUnorderedListAction);
        unorderedList.setHelp("Help.Panel", "insertUnorderedList");
        // The new icons are set after the buttons were built from these actions; a Swing button
        // bound to an Action follows later SMALL_ICON changes, so the list buttons show the
        // 24-pixel icons.
        insertOrderedListAction.putValue(Action.SMALL_ICON, BlazeImg.getImageIcon("cm/list2_24.gif"));
        insertUnorderedListAction.putValue(Action.SMALL_ICON, BlazeImg.getImageIcon("cm/list1_24.gif"));

        BlazeButton table = new BlazeButton(insertTableAction);
        table.setHelp("Help.Panel", "insertTable");
        BlazeButton editTableProp = new BlazeButton(editTablePropAction);
        editTableProp.setHelp("Help.Panel", "editTableProp");
        BlazeButton cellColor = new BlazeButton(editCellColorAction);
        cellColor.setHelp("Help.Panel", "editCellColor");
        BlazeButton addTableRow = new BlazeButton(addTableRowAction);
        addTableRow.setHelp("Help.Panel", "addTableRow");
        BlazeButton insertTableRow = new BlazeButton(insertTableRowAction);
        insertTableRow.setHelp("Help.Panel", "insertTableRow");
        BlazeButton removeTableRow = new BlazeButton(removeTableRowAction);
        removeTableRow.setHelp("Help.Panel", "removeTableRow");
        BlazeButton addTableColumn = new BlazeButton(addTableColumnAction);
        addTableColumn.setHelp("Help.Panel", "addTableColumn");
        BlazeButton insertTableColumn = new BlazeButton(insertTableColumnAction);
        insertTableColumn.setHelp("Help.Panel", "insertTableColumn");
        BlazeButton removeTableColumn = new BlazeButton(removeTableColumnAction);
        removeTableColumn.setHelp("Help.Panel", "removeTableColumn");

        // All four toggles share alignAction. The action command set on each ("left", "center",
        // "right", "none") tells the shared action which alignment the pressed toggle stands for.
        BlazeToggleButton leftAlign = new BlazeToggleButton(alignAction);
        leftAlign.setHelp("Help.Panel", "leftAlign");
        BlazeToggleButton rightAlign = new BlazeToggleButton(alignAction);
        rightAlign.setHelp("Help.Panel", "rightAlign");
        BlazeToggleButton centerAlign = new BlazeToggleButton(alignAction);
        centerAlign.setHelp("Help.Panel", "centerAlign");
        BlazeToggleButton noneAlign = new BlazeToggleButton(alignAction);
        noneAlign.setHelp("Help.Panel", "noneAlign");
        // Without this, each toggle would show the shared action's NAME, which is the same for all
        // four.
        leftAlign.setText("");
        rightAlign.setText("");
        centerAlign.setText("");
        noneAlign.setText("");
        leftAlign.setToolTipText(leftName);
        rightAlign.setToolTipText(rightName);
        centerAlign.setToolTipText(centerName);
        noneAlign.setToolTipText(noneName);
        leftAlign.setIcon(BlazeImg.getImageIcon("cm/left.gif"));
        leftAlign.setActionCommand("left");
        rightAlign.setIcon(BlazeImg.getImageIcon("cm/right.gif"));
        rightAlign.setActionCommand("right");
        centerAlign.setIcon(BlazeImg.getImageIcon("cm/center.gif"));
        centerAlign.setActionCommand("center");
        noneAlign.setIcon(BlazeImg.getImageIcon("cm/none.gif"));
        noneAlign.setActionCommand("none");
        // Added to alignGroup in the order left, center, right, none, which is also their order on
        // the toolbar.
        alignGroup.add(leftAlign);
        alignGroup.add(centerAlign);
        alignGroup.add(rightAlign);
        alignGroup.add(noneAlign);

        BlazeButton createLink = new BlazeButton(insertLinkAction);
        createLink.setHelp("Help.Panel", "createLink");
        BlazeButton editLink = new BlazeButton(editLinkAction);
        editLink.setHelp("Help.Panel", "editLink");
        BlazeButton deleteLink = new BlazeButton(deleteLinkAction);
        deleteLink.setHelp("Help.Panel", "deleteLink");


        BlazeButton viewPage = new BlazeButton(previewPageAction);
        viewPage.setHelp("Help.Panel", "previewPage");

        // Clearing the text leaves icon-only buttons; the action descriptions still supply the
        // tooltips.
        save.setText("");
        saveAll.setText("");
        undo.setText("");
        redo.setText("");
        cut.setText("");
        copy.setText("");
        paste.setText("");
        bold.setText("");
        italic.setText("");
        underline.setText("");
        img.setText("");
        orderedList.setText("");
        unorderedList.setText("");
        table.setText("");
        editTableProp.setText("");
        cellColor.setText("");
        addTableRow.setText("");
        insertTableRow.setText("");
        removeTableRow.setText("");
        addTableColumn.setText("");
        insertTableColumn.setText("");
        removeTableColumn.setText("");
        createLink.setText("");
        editLink.setText("");
        deleteLink.setText("");
        viewPage.setText("");
        fontColor.setText("");
        fontNormal.setText("");

        // The toolbar contents are grouped here: save, clipboard and undo, text style, alignment,
        // image, table, list, link, and preview.
        saveToolbar.add(save);
        saveToolbar.add(saveAll);
        copyToolbar.add(undo);
        copyToolbar.add(redo);
        copyToolbar.add(cut);
        copyToolbar.add(copy);
        copyToolbar.add(paste);
        textToolbar.add(bold);
        textToolbar.add(bold);
        textToolbar.add(italic);
        textToolbar.add(underline);
        textToolbar.add(fontFamily);
        textToolbar.add(fontSize);
        textToolbar.add(fontColor);
        textToolbar.add(fontNormal);
        alignToolbar.add(leftAlign);
        alignToolbar.add(centerAlign);
        alignToolbar.add(rightAlign);
        alignToolbar.add(noneAlign);
        imgToolbar.add(img);
        tableToolbar.add(table);
        tableToolbar.add(editTableProp);
        tableToolbar.add(addTableRow);
        tableToolbar.add(insertTableRow);
        tableToolbar.add(addTableColumn);
        tableToolbar.add(insertTableColumn);
        tableToolbar.add(removeTableRow);
        tableToolbar.add(removeTableColumn);
        tableToolbar.add(cellColor);
        listToolbar.add(orderedList);
        listToolbar.add(oListType);
        listToolbar.add(unorderedList);
        listToolbar.add(uListType);
        linkToolbar.add(createLink);
        linkToolbar.add(editLink);
        linkToolbar.add(deleteLink);
        previewToolbar.add(viewPage);

        // Called last so every toolbar is already filled when it is placed in the tool panel.
        loadPositionToolbar();
    }

    /**
     * Creates a panel only for a leaf that is not yet open. The steps are: reset its undo history
     * and dirty flag, add it as a tab titled by the leaf's toString, record it in docs, bind the
     * keyboard shortcuts and attach the listeners. Reopening a leaf that is already open only
     * selects its tab.
     */
    public void openDocument(TreeElementLeafObj treeObj) {
        if (!docs.containsKey(treeObj)) {
            final BlazeHTMLEditPanel blazeEditorPanel = new BlazeHTMLEditPanel(treeObj, popupMenu);
            // The dirty flag is cleared before the dirty listener is attached, so the reset does
            // not trigger a repaint through that listener.
            initDocument(blazeEditorPanel);
            tab.addTab(treeObj.toString(), blazeEditorPanel);
            docs.put(treeObj, blazeEditorPanel);
            updateKeymap(blazeEditorPanel.getPane().getKeymap());

            // A caret move repaints the controls, and a separate caret listener below refreshes
            // the font, list-type and alignment choosers to match the text at the caret.
            blazeEditorPanel.addCaretPositionStateListener(new CaretPositionStateListener() {
                public void caretPositionStateChanged(CaretPositionStateEvent e) {
                    updateControls();
                }
            });
            // Links followed inside the document come back to gotoLink on this panel.
            blazeEditorPanel.addGotoLinkListener(this);
            ((BlazeHTMLDocument) blazeEditorPanel.getPane().getDocument()).addDirtyListener(new DirtyListener() {
                public void dirtyChanged(DirtyEvent e) {
                    updateControls();
                }
            });
            blazeEditorPanel.addCaretPositionStateListener(new CaretPositionStateListener() {
                public void caretPositionStateChanged(CaretPositionStateEvent e) {
                    fontAction.updateChoosers();
                    changeOListTypeAction.updateChooser();
                    changeUListTypeAction.updateChooser();
                    alignAction.updateChoosers();
                }
            });
        }
        setSelectedTabByTreeObj(treeObj);
        updateControls();
    }

    /**
     * Does nothing for a leaf that has no open tab.
     */
    public void setSelectedTabByTreeObj(TreeElementLeafObj treeObj) {
        if (docs.containsKey(treeObj)) {
            Component c = (Component) docs.get(treeObj);
            tab.setSelectedComponent(c);
        }
    }

    /**
     * Adds shortcuts to the pane's keymap: Ctrl+S saves the current document, Ctrl+Shift+S saves
     * all, Ctrl+F4 closes the current tab, Ctrl+L inserts a link, Ctrl+Insert copies, Shift+Delete
     * cuts and Shift+Insert pastes.
     */
    private void updateKeymap(Keymap keymap) {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
        keymap.addActionForKeyStroke
                (key, new SaveCurrentDocumentAction(this));

        // The masks are separate bits, so the sum CTRL_MASK + SHIFT_MASK = 2 + 1 = 3 is the same
        // as OR-ing them.
        key = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK);
        keymap.addActionForKeyStroke
                (key, new SaveAllDocumentsAction(this));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK);
        keymap.addActionForKeyStroke
                (key, new CloseCurrentDocumentAction(this));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK);
        keymap.addActionForKeyStroke
                (key, insertLinkAction);

        key = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK);
        keymap.addActionForKeyStroke
                (key, copyAction);

        // Event.SHIFT_MASK has the same value (1) as KeyEvent.SHIFT_MASK, so the keystroke is
        // Shift+Delete.
        key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Event.SHIFT_MASK);
        keymap.addActionForKeyStroke
                (key, cutAction);

        key = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Event.SHIFT_MASK);
        keymap.addActionForKeyStroke
                (key, pasteAction);
    }

    /**
     * Makes the current content the clean baseline, with an empty undo history and no dirty flag;
     * used when a document opens and after each successful save.
     */
    private void initDocument(BlazeHTMLEditPanel editPanel) {
        editPanel.discardAllEdits();
        editPanel.setDirty(false);
    }

    /**
     * Closes the selected tab and returns true, or returns false with the tab left open when the
     * user cancels the prompt or saving fails. If the document is dirty, YES saves it first and NO
     * discards the changes; any other answer aborts. With no tabs, it only repaints and returns
     * true.
     */
    private boolean closeCurrentDocument() {
        if (tab.getTabCount() > 0) {
            BlazeHTMLEditPanel blazeEditPanel = getCurrentEditPanel();
            Enumeration enumeration = docs.keys();
            while (enumeration.hasMoreElements()) {
                TreeElementLeafObj leaf = (TreeElementLeafObj) enumeration.nextElement();
                // The selected panel's leaf is found by scanning docs for an identical value.
                if (docs.get(leaf) == tab.getSelectedComponent()) {
                    if (blazeEditPanel.isDirty()) {
                        String docName = leaf.getName();
                        Message msg = new Message((Frame) Trace.getParentComponent(),
                                closeDocDialogTitle, closeDocDialogMsg + docName + "' ?", Message.YES_NO_CANCEL, Message.YES);
                        if (msg.getButton() == Message.YES) {
                            try {
                                saveCurrentDocument();
                            } catch (StoreDataException e) {
                                LOG.error("Exeption message", e);
                                Trace.viewErrorMessage(e.toString(), "Storing error");
                                return false;
                            }
                        } else if (msg.getButton() != Message.NO) {
                            return false;
                        }
                    }
                    // Removes the leaf from docs and clears the content stored on it before the
                    // tab itself is removed.
                    docs.remove(leaf);
                    leaf.setDocumentContent(null);
                    break;
                }
            }
            // The selected tab is removed even if no docs entry matched it.
            tab.remove(tab.getSelectedComponent());
        }
        updateControls();
        return true;
    }

    /**
     * Saves only the selected document and only if it is dirty: the pane's HTML is written through
     * the leaf, the leaf's key is registered with FtpStorageKeeper as a "page", and the baseline
     * is reset. If saveDocument throws, the last two steps are skipped and the document stays
     * dirty. With no tab selected, no docs value matches, so nothing happens.
     */
    public void saveCurrentDocument() throws StoreDataException {
        BlazeHTMLEditPanel blazeEditPanel = getCurrentEditPanel();
        Enumeration enumeration = docs.keys();
        while (enumeration.hasMoreElements()) {
            TreeElementLeafObj leaf = (TreeElementLeafObj) enumeration.nextElement();
            if (docs.get(leaf) == tab.getSelectedComponent()) {
                if (blazeEditPanel.isDirty()) {
                    leaf.saveDocument(blazeEditPanel.getPane().getHTML());
                    FtpStorageKeeper.getInstance().addSavedDocument(leaf.getPrimaryKey(), "page");
                    initDocument(blazeEditPanel);
                }
                break;
            }
        }
    }

    /**
     * Closes the selected tab repeatedly until none are left, stopping and returning false at the
     * first document the user refuses to close or that fails to save; the tabs closed before it
     * stay closed.
     */
    private boolean closeAll() {
        while (tab.getComponentCount() != 0) {
            if (!closeCurrentDocument()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects and closes every tab except the one that was current when called. Example with tabs
     * A, B, C and B current: i=0 closes A, and i-- makes the next pass look at index 0 again,
     * which is now B and is skipped; i=1 then closes C. A refusal returns false and leaves the
     * refused tab selected.
     */
    private boolean closeAllExceptCurrent() {
        Component current = tab.getSelectedComponent();
        for (int i = 0; i < tab.getComponentCount(); i++) {
            if (!tab.getComponentAt(i).equals(current)) {
                tab.setSelectedIndex(i);
                if (!closeCurrentDocument()) {
                    return false;
                }
                // Removing a tab shifts the later tabs one index left, so the same index must be
                // checked again.
                i--;
            }
        }
        updateControls();
        return true;
    }

    /**
     * Saves every dirty open document, in docs enumeration order, using the same steps as
     * saveCurrentDocument. The first StoreDataException stops the loop: documents already saved
     * stay saved, and the rest stay dirty.
     */
    private void saveAll() throws StoreDataException {
        Enumeration enumeration = docs.keys();
        while (enumeration.hasMoreElements()) {
            TreeElementLeafObj leaf = (TreeElementLeafObj) enumeration.nextElement();
            BlazeHTMLEditPanel documentEditPanel = (BlazeHTMLEditPanel) docs.get(leaf);
            if (documentEditPanel.isDirty()) {
                leaf.saveDocument(documentEditPanel.getPane().getHTML());
                FtpStorageKeeper.getInstance().addSavedDocument(leaf.getPrimaryKey(), "page");
                initDocument(documentEditPanel);
            }
        }
    }

    /**
     * Returns null when no tab is selected; callers across the nested actions rely on this to
     * decide whether they are enabled.
     */
    public BlazeHTMLEditPanel getCurrentEditPanel() {
        if (tab == null) {
            return null;
        }

        return (BlazeHTMLEditPanel) tab.getSelectedComponent();
    }

    /**
     * Linear scan of docs for a value identical to panel; returns null when nothing matches, which
     * includes a null panel because docs never holds null values.
     */
    private TreeElementLeafObj getTreeElementForDocument(BlazeHTMLEditPanel panel) {
        Enumeration enumeration = docs.keys();
        TreeElementLeafObj leaf;
        do {
            if (!enumeration.hasMoreElements()) {
                return null;
            }
            leaf = (TreeElementLeafObj) enumeration.nextElement();
        } while (docs.get(leaf) != panel);
        return leaf;
    }

    /**
     * Exit hook that closes every document through closeAll, so any cancelled or failed save on
     * exit returns false.
     */
    public boolean saveOnExit() {
        savePositionToolbar();
        return closeAll();
    }

    private void savePositionToolbar() {
    }

    /**
     * Empties the inherited tool panel first, so calling this again does not duplicate toolbars,
     * then adds the nine toolbars in a fixed order.
     */
    private void loadPositionToolbar() {
        toolPanel.removeAll();

        addToolButton(saveToolbar);
        addToolButton(copyToolbar);
        addToolButton(textToolbar);
        addToolButton(alignToolbar);
        addToolButton(imgToolbar);
        addToolButton(tableToolbar);
        addToolButton(listToolbar);
        addToolButton(linkToolbar);
        addToolButton(previewToolbar);
    }

    /**
     * Only repaints this panel; every state change in the editor routes through here.
     */
    void updateControls() {
        super.repaint();
    }

    public void gotoLink(GotoLinkEvent e) {
        String href = e.getLink();
        if (href.regionMatches(0, "blaze://", 0, "blaze://".length())) {
            PrimaryKey pk = new PrimaryKey(href.substring("blaze://".length()));

            TreeElementDefaultObj obj = LoadCMData.getSiteNodeObj().findNodeByPK(pk);
            // Only leaf nodes are opened here; a key that resolves to any other node type, or to
            // nothing, is ignored.
            if (obj instanceof TreeElementLeafObj) {
                openDocument((TreeElementLeafObj) obj);
            }
        } else if (href.regionMatches(0, "blazeFile://", 0, "blazeFile://".length())) {
            PrimaryKey pk = new PrimaryKey(href.substring("blazeFile://".length()));
            TreeElementDefaultObj obj = LoadCMData.getSiteNodeObj().findNodeByPK(pk);
            if (obj instanceof TreeElementFileObj) {
                mainStarterBlaze.getBlazeMainFrame().getContentPanel().viewFileAction.viewFile((TreeElementFileObj) obj);
            }
        } else if (href.regionMatches(0, "http://", 0, "http://".length())) {
            String[] args = {href};
            BrowserStarter.start(args);
        } else if (href.regionMatches(0, "mailto:", 0, "mailto:".length())) {
            // Reads the mail command from the registry; a non-Windows OS and a missing command
            // each produce their own error dialog and stop here.
            String startString = null;
            try {
                startString = getEmailDefaultProgramPath();
            } catch (UnsupportedOperationException e1) {
                Trace.viewErrorMessage(unsupportedOperationDialogMsg, unsupportedOperationDialogTitle);
                return;
            }
            if (startString == null) {
                Trace.viewErrorMessage(noInstalledMailClientDialogMsg, noInstalledMailClientDialogTitle);
                return;
            }
            // The registry value is a command template; it is split into arguments, and the
            // encoded link replaces its first "%1".
            String[] command = buildMailCommand(startString, href);
            if (LOG.isDebugEnabled()) {
                LOG.debug(startString + " : " + href);
            }
            try {
                // exec with an argument array starts the program directly, without a shell; a
                // launch failure is only logged.
                Runtime.getRuntime().exec(command);
            } catch (IOException e1) {
                LOG.error("Exeption message", e1);
            }
        }
    }

    /**
     * Splits template on whitespace, except inside double quotes, which are removed but still
     * start a token. It then replaces the first "%1" with the encoded link, in only one argument.
     * Example: template "C:\Prog\mail.exe" /m "%1" and href "mailto:a b" give [C:\Prog\mail.exe,
     * /m, mailto:a%20b]. Without a "%1", the link is not passed at all.
     */
    private static String[] buildMailCommand(String template, String href) {
        String link = encodeMailLink(href);
        LinkedList args = new LinkedList();
        StringBuffer current = new StringBuffer();
        boolean quoted = false;
        boolean inToken = false;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                inToken = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inToken) {
                    args.add(current.toString());
                    current.setLength(0);
                    inToken = false;
                }
            } else {
                current.append(c);
                inToken = true;
            }
        }
        if (inToken) {
            args.add(current.toString());
        }
        String[] result = new String[args.size()];
        boolean replaced = false;
        for (int i = 0; i < result.length; i++) {
            String arg = (String) args.get(i);
            int pos = arg.indexOf("%1");
            // The replaced flag limits the substitution to the first argument that contains "%1";
            // later occurrences are kept literally.
            if (!replaced && pos >= 0) {
                arg = arg.substring(0, pos) + link + arg.substring(pos + 2);
                replaced = true;
            }
            result[i] = arg;
        }
        return result;
    }

    /**
     * Percent-encodes characters up to and including space, the double quote and DEL as two
     * uppercase hex digits; every other character, including '%' and non-ASCII, is copied
     * unchanged. Example: space gives "%20", tab (9) gives hex "9", padded to "%09", '"' gives
     * "%22" and DEL gives "%7F".
     */
    private static String encodeMailLink(String href) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < href.length(); i++) {
            char c = href.charAt(i);
            if (c <= ' ' || c == '"' || c == 127) {
                String hex = Integer.toHexString(c).toUpperCase();
                sb.append('%');
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Opens the current document's source file in an external program. An extension match in the
     * "associations" locale settings is tried first, then a program found in the Windows registry;
     * if neither is found or the launch fails, an error dialog is shown. Enabled only when the
     * current tab's leaf is a TreeElementFileObj.
     */
    public static class ViewFileAction extends AbstractAction {
        private final EditPanel editPanel;

        public ViewFileAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, previewActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, previewActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, previewActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/view_file24.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.getCurrentEditPanel() != null) {

                TreeElementDefaultObj treeObj = editPanel.getTreeElementForDocument(editPanel.getCurrentEditPanel());
                String name = treeObj.toString();//get here filename
                // The extension comes from the leaf's toString treated as a file name.
                String needExtention = FileUtil.getExtension(new File(name));
                String desc = treeObj.toString();

                desc = desc.replace(' ', '+');

                // Linear search for an association key equal to the extension; the comparison is
                // case-sensitive.
                Hashtable associations = LocaleSettings.getValuesInArea("associations");
                Enumeration knownExtentions = associations.keys();
                String knownExt = null;
                boolean assFound = false;
                while (knownExtentions.hasMoreElements()) {
                    knownExt = knownExtentions.nextElement().toString();
                    if (knownExt.equals(needExtention)) {
                        assFound = true;
                        break;
                    }
                }
                //check to OS
                try {
                    // The source file is resolved under the LocaleStorage files directory; a
                    // FileNotFoundException anywhere in this block is only logged, with no dialog.
                    File loadedFile = new File(LocaleStorage.getInstance().getFilesDir(),
                            ((TreeElementFileObj) treeObj).getSrcFile());

                    String absolutePath = loadedFile.getAbsolutePath();
                    // Windows gets the program and the path joined into one command line, so the
                    // path is quoted there.
                    if (isWindows()) {
                        absolutePath = "\"" + absolutePath + "\"";
                    }
                    if (assFound) {
                        try {
                            // The associated value is used as the program and the file path as its
                            // single argument; a launch failure shows the preview error dialog.
                            Runtime.getRuntime().exec(new String[] {associations.get(knownExt).toString(), absolutePath});
                            return;
                        } catch (IOException e1) {
                            Trace.viewErrorMessage(previewActionString, previewLongActionString);
                            return;
                        }
                    }
                    // Registry fallback, which returns null outside Windows.
                    String progr = getBatchProgram(needExtention);
                    if (progr != null) {
                        try {
                            Runtime.getRuntime().exec(new String[] {progr, absolutePath});
                            return;
                        } catch (IOException e1) {
                            Trace.viewErrorMessage(previewActionString, previewLongActionString);
                            return;
                        }
                    }

                    // Reached when neither an association nor a registry program exists.
                    Trace.viewErrorMessage(previewActionString, previewLongActionString);

                } catch (FileNotFoundException ex) {
                    LOG.error("Exeption message", ex);
                }
            }
        }

        public boolean isEnabled() {
            return (editPanel.getCurrentEditPanel() != null) && editPanel.getTreeElementForDocument(editPanel.getCurrentEditPanel()) instanceof TreeElementFileObj;
        }

        /**
         * On Windows, reads the default value of HKCR\.ext to get a class name, then the default
         * value of HKCR\<class>\shell\open\command. Only the program part of that command is kept:
         * a quoted value keeps its first quoted segment, re-wrapped in quotes, and an unquoted one
         * is cut at the first space. Example: "C:\App\view.exe" "%1" gives "C:\App\view.exe".
         * Returns null outside Windows.
         */
        private String getBatchProgram(String extension) {

            if (isWindows()) {
                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("windows found");
                    }
                    RegistryKey reg_key = Registry.openSubkey(Registry.getTopLevelKey(Registry.HKEY_CLASSES_ROOT.getName()), "." + extension, 4);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue());
                    }
                    String key = reg_key.getDefaultValue();
                    reg_key = Registry.openSubkey(Registry.getTopLevelKey(Registry.HKEY_CLASSES_ROOT.getName()), key, 4);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue());
                    }
                    RegistryKey program_key = reg_key.openSubKey("shell").openSubKey("open").openSubKey("command");
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("reg_key=" + program_key.getFullName() + ":" + program_key.getDefaultValue());
                    }
                    String value = program_key.getDefaultValue();
                    StringTokenizer stok;
                    if (value.startsWith("\"")) {
                        stok = new StringTokenizer(value, "\"");
                        value = "\"" + stok.nextToken() + "\"";
                    } else {
                        stok = new StringTokenizer(value, " ");
                        value = stok.nextToken();
                    }
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Value:" + value);
                    }
                    return value;

                } catch (Exception ex) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Exception during search extension handler in registry.");
                    }
                    LOG.error("Exeption message", ex);
                    try {
                        RegistryKey reg_key = Registry.openSubkey(Registry.getTopLevelKey(Registry.HKEY_LOCAL_MACHINE.getName()), "software", 4);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("reg_key=" + reg_key.getFullName() + ":" + reg_key.getDefaultValue());
                        }
                        RegistryKey program_key = reg_key.openSubKey("Microsoft").openSubKey("Windows").openSubKey("CurrentVersion").openSubKey("Extensions");
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("reg_key=" + program_key.getFullName() + ":" + program_key.getDefaultValue());
                        }
                        String value = program_key.getStringValue("." + extension);
                        LOG.info(value);
                        StringTokenizer stok;
                        if (value.startsWith("\"")) {
                            stok = new StringTokenizer(value, "\"");
                            value = "\"" + stok.nextToken() + "\"";
                        } else {
                            stok = new StringTokenizer(value, " ");
                            value = stok.nextToken();
                        }
                        LOG.info(value);
                        return value;

                    } catch (Exception ex1) {
                        LOG.error("Exeption message", ex1);
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Windows is detected by the os.name property starting with "windows", ignoring case.
         */
        private boolean isWindows() {
            String os = System.getProperty("os.name");
            boolean isWindows = false;
            if (os.toLowerCase().startsWith("windows")) {
                isWindows = true;
            }

            return isWindows;
        }
    }

    /**
     * On Windows, returns the raw default value of HKLM
     * SOFTWARE\Classes\mailto\shell\open\command, which buildMailCommand later splits, or null on
     * any registry error. Any other OS throws UnsupportedOperationException, which gotoLink turns
     * into a dialog.
     */
    private String getEmailDefaultProgramPath() {
        String os = System.getProperty("os.name");
        if (os.toLowerCase().startsWith("windows")) {
            try {
                RegistryKey reg_key = Registry.openSubkey(Registry.getTopLevelKey(Registry.HKEY_LOCAL_MACHINE.getName()), "SOFTWARE", 4);
                reg_key = reg_key.openSubKey("Classes").openSubKey("mailto").openSubKey("shell").openSubKey("open").openSubKey("command");
                return reg_key.getDefaultValue();
            } catch (Exception ex) {
                LOG.error("Exeption message", ex);
                return null;
            }
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Retitles the tab of an open document with the element's new name; an element that is not
     * open is ignored.
     */
    public void renameElement(RenameElementEvent e) {
        TreeElementDefaultObj obj = e.getElement();
        BlazeHTMLEditPanel documentEditPanel = (BlazeHTMLEditPanel) docs.get(obj);
        if (documentEditPanel == null) {
            return;
        }

        // The position among the tab pane's children is used as the tab index for setTitleAt.
        Component[] arr = tab.getComponents();
        for (int i = 0; i < arr.length; i++) {
            Component component = arr[i];
            if (component == documentEditPanel) {
                tab.setTitleAt(i, obj.getName());
                break;
            }
        }
    }

    /**
     * Drops the element's document and tab without a save prompt, so unsaved edits to a removed
     * element are discarded; an element that is not open is ignored.
     */
    public void removeElement(RemoveElementEvent e) {
        TreeElementDefaultObj obj = e.getElement();
        BlazeHTMLEditPanel documentEditPanel = (BlazeHTMLEditPanel) docs.get(obj);
        if (documentEditPanel == null) {
            return;
        }
        docs.remove(obj);
        Component[] arr = tab.getComponents();
        for (int i = 0; i < arr.length; i++) {
            Component component = arr[i];
            if (component == documentEditPanel) {
                tab.remove(i);
                break;
            }
        }
        updateControls();
    }

    public void addChangeDocumentListener(ChangeDocumentListener listener) {
        changeDocListeners.add(listener);
    }

    public void removeChangeDocumentListener(ChangeDocumentListener listener) {
        changeDocListeners.remove(listener);
    }

    /**
     * Calls documentChanged on each listener in registration order, on the caller's thread.
     */
    public void fireChangeDocumentEvent(ChangeDocumentEvent event) {
        for (int i = 0; i < changeDocListeners.size(); i++) {
            ChangeDocumentListener changeDocumentListener = (ChangeDocumentListener) changeDocListeners.get(i);
            changeDocumentListener.documentChanged(event);
        }
    }

    /**
     * Saves the current document if dirty, regenerates HTML for its primary key, and opens
     * <projectPath>/<outPath>/<key>.html as a file URL in a browser; for key 42 the page is
     * "42.html". Any exception, including a failed save, is shown and logged, and no browser
     * starts.
     */
    public static class PreviewAction extends AbstractAction {
        private final EditPanel editPanel;

        public PreviewAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, previewActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, previewLongActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, previewLongActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/view.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.getCurrentEditPanel() != null) {
                try {
                    editPanel.saveCurrentDocument();
                    HTMLGenerator.getInstance().generate(editPanel.getTreeElementForDocument(editPanel.getCurrentEditPanel()).getPrimaryKey());

                    String src = editPanel.getTreeElementForDocument(editPanel.getCurrentEditPanel()).getPrimaryKey().toString() +
                            ".html";

                    String param = new File(BlazeProject.getInstance().getProjectPath() +
                            File.separator + BlazeProject.getInstance().getProjectOutPath() +
                            File.separator + src).toURL().toString();

                    String[] args = {param};
                    BrowserStarter.start(args);
                } catch (Exception ex) {
                    Trace.viewErrorMessage(ex.getMessage(), "error");
                    LOG.error("Exception on preview page. ", ex);
                }

            }
        }

        /**
         * Enabled whenever a tab is selected.
         */
        public boolean isEnabled() {
            if (editPanel.getCurrentEditPanel() == null) {
                return false;
            } else {
                if (editPanel.getCurrentEditPanel() != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Supplies only the label and icon; the undo behaviour is inherited from
     * BlazeHTMLEditorKit.UndoAction, as redo is from RedoAction below.
     */
    public static class UndoAction extends BlazeHTMLEditorKit.UndoAction {
        public UndoAction() {
            super(undoActionString, BlazeImg.getImageIcon("cm/Undo24.gif"));
            putValue(AbstractAction.LONG_DESCRIPTION, undoActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, undoActionString);
        }
    }

    public static class RedoAction extends BlazeHTMLEditorKit.RedoAction {
        public RedoAction() {
            super(redoActionString, BlazeImg.getImageIcon("cm/redo24.gif"));
            putValue(AbstractAction.LONG_DESCRIPTION, redoActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, redoActionString);
        }
    }

    /**
     * Saves the selected document, reports a StoreDataException in a dialog, then repaints and
     * returns keyboard focus to the editor pane. Enabled only while the selected document is
     * dirty.
     */
    public static class SaveCurrentDocumentAction extends AbstractAction {
        private final EditPanel editPanel;

        public SaveCurrentDocumentAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, saveDocumentActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, saveDocumentActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, saveDocumentActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/Save24.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                editPanel.saveCurrentDocument();
            } catch (StoreDataException e1) {
                LOG.error("Exeption message", e1);
                Trace.viewErrorMessage(e1.toString(), "Storing error");
            }
            editPanel.updateControls();
            if (editPanel.getCurrentEditPanel() != null) {
                editPanel.getCurrentEditPanel().getPane().requestFocus();
            }
        }

        public boolean isEnabled() {
            if (editPanel.getCurrentEditPanel() == null) {
                return false;
            } else {
                return editPanel.getCurrentEditPanel().isDirty();
            }
        }
    }

    /**
     * Saves every dirty open document and returns focus to the current pane. Enabled while at
     * least one open document is dirty; with no documents open it is disabled.
     */
    public static class SaveAllDocumentsAction extends AbstractAction {
        private final EditPanel editPanel;

        public SaveAllDocumentsAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, saveAllActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, saveAllLongActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, saveAllLongActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/SaveAll24.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                editPanel.saveAll();
            } catch (StoreDataException e1) {
                LOG.error("Exeption message", e1);
                Trace.viewErrorMessage(e1.toString(), "Storing error");
            }
            editPanel.updateControls();
            if (editPanel.getCurrentEditPanel() != null && editPanel.getCurrentEditPanel().getPane() != null) {
                editPanel.getCurrentEditPanel().getPane().requestFocus();
            }
        }

        public boolean isEnabled() {
            // Reads the outer panel's private docs directly, which a nested class may do, and
            // stops at the first dirty panel.
            Enumeration enumeration = editPanel.docs.elements();
            BlazeHTMLEditPanel blazeEditPanel;
            do {
                if (!enumeration.hasMoreElements()) {
                    return false;
                }
                blazeEditPanel = (BlazeHTMLEditPanel) enumeration.nextElement();
            } while (!blazeEditPanel.isDirty());
            return true;
        }
    }

    /**
     * Closes the selected tab, keeping it open if the user cancels or saving fails; enabled
     * whenever a tab is selected.
     */
    public static class CloseCurrentDocumentAction extends AbstractAction {
        private final EditPanel editPanel;

        public CloseCurrentDocumentAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, closeCurrentDocumentActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, closeCurrentDocumentActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, closeCurrentDocumentActionString);
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.closeCurrentDocument()) {
                editPanel.updateControls();
            }
        }

        public boolean isEnabled() {
            return editPanel.getCurrentEditPanel() != null;
        }
    }

    /**
     * Closes every tab through closeAll, stopping at the first refusal; enabled whenever a tab is
     * selected.
     */
    public static class CloseAllDocumentsAction extends AbstractAction {
        private final EditPanel editPanel;

        public CloseAllDocumentsAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, closeAllActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, closeAllLongActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, closeAllLongActionString);
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.closeAll()) {
                editPanel.updateControls();
            }
        }

        public boolean isEnabled() {
            return editPanel.getCurrentEditPanel() != null;
        }
    }

    public static class InsertTableAction extends BlazeHTMLEditorKit.InsertTableAction {
        private final EditPanel editPanel;

        public InsertTableAction(EditPanel editPanel) {
            super(underlineActionString, BlazeImg.getImageIcon("cm/table.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, underlineActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, underlineActionString);
        }
    }

    /**
     * Label and icon only; list insertion itself comes from
     * BlazeHTMLEditorKit.InsertOrderedListAction.
     */
    public static class InsertOrderedListAction extends BlazeHTMLEditorKit.InsertOrderedListAction {
        private final EditPanel editPanel;

        public InsertOrderedListAction(EditPanel editPanel) {
            super(insertOrderedListActionString, BlazeImg.getImageIcon("cm/list.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, insertOrderedListActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, insertOrderedListActionString);
        }
    }

    /**
     * Closes every tab but the selected one; enabled whenever a tab is selected.
     */
    public static class CloseAllExceptCurrentDocumentAction extends AbstractAction {
        private final EditPanel editPanel;

        public CloseAllExceptCurrentDocumentAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, closeAllExceptCurrentActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, closeAllExceptCurrentLongActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, closeAllExceptCurrentLongActionString);
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.closeAllExceptCurrent()) {
                editPanel.updateControls();
            }
        }

        public boolean isEnabled() {
            return editPanel.getCurrentEditPanel() != null;
        }
    }

    public static class InsertUnorderedListAction extends BlazeHTMLEditorKit.InsertUnorderedListAction {
        private final EditPanel editPanel;

        public InsertUnorderedListAction(EditPanel editPanel) {
            super(insertUnorderedListActionString, BlazeImg.getImageIcon("cm/list.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, insertUnorderedListActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, insertUnorderedListActionString);
        }
    }

    /**
     * Label and a 24-pixel icon only; link creation itself comes from
     * BlazeHTMLEditorKit.CreateLinkAction.
     */
    public static class InsertLinkAction extends BlazeHTMLEditorKit.CreateLinkAction {
        private final EditPanel editPanel;

        public InsertLinkAction(EditPanel editPanel) {
            super(insertLinkActionString, BlazeImg.getImageIcon("cm/insert_link24.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, insertLinkActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, insertLinkActionString);
        }
    }

    /**
     * Shows the ImageManager dialog and, if it is confirmed, inserts the chosen image at the caret
     * of the current pane. Enabled only when a tab is selected and the last focused text component
     * is a BlazeHTMLEditPanel.HTMLEditorPane.
     */
    public static class InsertImageAction extends TextAction {
        private final EditPanel editPanel;

        public InsertImageAction(EditPanel editPanel) {
            super("insert-image");
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, insertImageActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, insertImageActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, insertImageActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/image.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            if (editPanel.getCurrentEditPanel() != null) {
                BlazeEditorPane pane = editPanel.getCurrentEditPanel().getPane();
                ImageManager imageManager = ImageManager.getInstance();
                if (imageManager.showDialog()) {
                    try {
                        // The pane's document base is set to the project data directory before the
                        // relative path "images/<src>" is inserted; any failure here is logged and
                        // shown.
                        pane.setDocumentBase(new File(BlazeProject.getInstance().getProjectPath() + File.separator + BlazeProject.getInstance().getProjectDataPath()).toURL());
                        pane.insertImage("images/" + imageManager.getSrc(), pane.getCaretPosition());
                    } catch (Exception e1) {
                        LOG.error("Exeption message", e1);
                        Trace.viewErrorMessage(e1.getMessage());
                    }
                }
            }
        }

        public boolean isEnabled() {
            return editPanel.getCurrentEditPanel() != null && (getFocusedComponent() instanceof BlazeHTMLEditPanel.HTMLEditorPane);
        }
    }

    /**
     * Label and icon only; link editing and removal, in the class below, come from
     * BlazeHTMLEditorKit.
     */
    public static class EditLinkAction extends BlazeHTMLEditorKit.EditLinkAction {
        private final EditPanel editPanel;

        public EditLinkAction(EditPanel editPanel) {
            super(editLinkActionString, BlazeImg.getImageIcon("cm/edit_link.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, editLinkActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, editLinkActionString);
        }
    }

    public static class DeleteLinkAction extends BlazeHTMLEditorKit.RemoveLinkAction {
        private final EditPanel editPanel;

        public DeleteLinkAction(EditPanel editPanel) {
            super(deleteLinkActionString, BlazeImg.getImageIcon("cm/delete_link.gif"));
            this.editPanel = editPanel;
            putValue(AbstractAction.LONG_DESCRIPTION, deleteLinkActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, deleteLinkActionString);
        }
    }

    /**
     * The clipboard actions set only their labels and icons; the behaviour is inherited from
     * BlazeHTMLEditorKit.
     */
    public static class CopyAction extends BlazeHTMLEditorKit.CopyAction {
        public CopyAction() {
            super(copyActionString, BlazeImg.getImageIcon("cm/Copy24.gif"));
            putValue(AbstractAction.LONG_DESCRIPTION, copyActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, copyActionString);
        }
    }

    public static class CutAction extends BlazeHTMLEditorKit.CutAction {
        public CutAction() {
            super(cutActionString, BlazeImg.getImageIcon("cm/Cut24.gif"));
            putValue(AbstractAction.LONG_DESCRIPTION, cutActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, cutActionString);
        }
    }

    public static class PasteAction extends BlazeHTMLEditorKit.PasteAction {
        public PasteAction() {
            super(pasteActionString, BlazeImg.getImageIcon("cm/Paste24.gif"));
            putValue(AbstractAction.LONG_DESCRIPTION, pasteActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, pasteActionString);
        }
    }

    /**
     * The inherited StyledEditorKit behaviour toggles bold on the editor the event comes from. The
     * action is enabled only when the current document has selected text, and italic and underline
     * below follow the same rule.
     */
    public static class BoldAction extends StyledEditorKit.BoldAction {
        private final EditPanel editPanel;

        public BoldAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, boldActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, boldActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, boldActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/Bold24.gif"));
        }

        public boolean isEnabled() {
            if (editPanel.getCurrentEditPanel() == null) {
                return false;
            } else {
                return editPanel.getCurrentEditPanel().isTextSelected();
            }
        }
    }

    public static class ItalicAction extends StyledEditorKit.ItalicAction {
        private final EditPanel editPanel;

        public ItalicAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, italicActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, italicActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, italicActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/Italic24.gif"));
        }

        public boolean isEnabled() {
            if (editPanel.getCurrentEditPanel() == null) {
                return false;
            } else {
                return editPanel.getCurrentEditPanel().isTextSelected();
            }
        }
    }

    public static class UnderlineAction extends StyledEditorKit.UnderlineAction {
        private final EditPanel editPanel;

        public UnderlineAction(EditPanel editPanel) {
            this.editPanel = editPanel;
            putValue(AbstractAction.NAME, underlineActionString);
            putValue(AbstractAction.LONG_DESCRIPTION, underlineActionString);
            putValue(AbstractAction.SHORT_DESCRIPTION, underlineActionString);
            putValue(AbstractAction.SMALL_ICON, BlazeImg.getImageIcon("cm/Underline24.gif"));
        }

        /**
         * After underline is applied, the selection highlight on the current pane is shown again.
         */
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            editPanel.getCurrentEditPanel().getPane().getCaret().setSelectionVisible(true);
        }

        public boolean isEnabled() {
            if (editPanel.getCurrentEditPanel() == null) {
                return false;
            } else {
                return editPanel.getCurrentEditPanel().isTextSelected();
            }
        }
    }

    /**
     * Walks the component tree depth-first, children before parents, and tells each container
     * whose layout is a LayoutManager2 to drop its cached layout data. Plain LayoutManager layouts
     * and non-container components are left alone.
     */
    public static void invalidateLayout(Component comp) {
        if ((comp instanceof Container)) {
            Container container = (Container) comp;
            for (int i = 0; i < container.getComponentCount(); i++) {
                invalidateLayout(container.getComponent(i));
            }
            LayoutManager layout = container.getLayout();
            if ((layout instanceof LayoutManager2)) {
                LayoutManager2 manager2 = (LayoutManager2) layout;
                manager2.invalidateLayout(container);
            }
        }
    }


}
