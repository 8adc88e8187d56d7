/*
 * Starts the whole program once and uses its dialogs to test the menus editor and the image
 * manager, as a user would: pressing buttons, typing names, renaming in place and dropping tree
 * nodes. A dialog that blocks is opened through later, found by its localized title, and then
 * filled and confirmed on the event thread. After each step the test checks both the trees in
 * memory and what was saved to menu.xml, images.xml and the images folder.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.*;
import static org.junit.Assert.*;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.dialogs.SettingMenuTable;
import com.alee.blaze.cm.gui.imagemanager.ImageManager;
import com.alee.blaze.cm.gui.imagemanager.ImagePreview;
import com.alee.blaze.cm.gui.menu.MenuesTree;
import com.alee.blaze.cm.gui.structure.StructurePanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuObj;
import com.alee.blaze.cm.misc.Message;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J29 (menus editor) and J30 (image manager), driven from the program's start.
 */
public class MenuImageJobsTest {
    private static BlazeMainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = start();
    }

    private static String lang(String area, String key) {
        return LanguageManager.getValue(area, key);
    }

    /** Presses the button of the dialog's action with this class name. */
    private static void pressAction(Container c, String actionClass) {
        // Matches on the simple class name of the button's Action, so the dialog's action classes
        // need no visible text. Asserting that the button is enabled fails the test early instead
        // of clicking a dead button.
        AbstractButton b = find(c, AbstractButton.class,
                x -> x.getAction() != null && x.getAction().getClass().getSimpleName().equals(actionClass));
        assertTrue(actionClass + " enabled", b.isEnabled());
        later(b::doClick);
    }

    /** Types a name into the NewNodeDialog with this title and confirms it. */
    private static void typeName(String title, String name) throws Exception {
        Dialog d = waitForDialog(title);
        onEdt(() -> {
            JTextField f = find(d, JTextField.class, x -> true);
            f.setText(name);
            // setText sends no key events, so a KEY_RELEASED is dispatched afterwards as real
            // typing would, before OK is pressed.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            button(d, lang("cm.StructurePanel.dialogs.NewNodeDialog", "OkButtonName")).doClick();
        });
        idle();
    }

    /** Renames a node through the tree's in-place editor. */
    private static void rename(JTree tree, TreeNode node, String name) throws Exception {
        // startEditingAtPath places the tree's editor component inside the tree, where find picks
        // up its text field. stopEditing then commits the text as if Enter had been pressed.
        onEdt(() -> {
            TreePath p = new TreePath(((TreeElementDefaultObj) node).getPath());
            tree.setSelectionPath(p);
            tree.startEditingAtPath(p);
            find(tree, JTextComponent.class, x -> true).setText(name);
            tree.stopEditing();
        });
        idle();
    }

    /**
     * Drops the tree's selected node on the row of target: in its lower edge (drop before its next
     * row) when below, else onto its middle.
     */
    private static void drop(JTree tree, TreeNode target, boolean below) throws Exception {
        onEdt(() -> {
            // Example: a row at y=40 with height 20 gives a drop point at y=58 when below is true
            // (the row's lower edge) and at y=50 otherwise (its middle). The x is 5 pixels into
            // the row.
            Rectangle r = tree.getPathBounds(new TreePath(((TreeElementDefaultObj) target).getPath()));
            DropTarget dt = tree.getDropTarget();
            dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(r.x + 5, below ? r.y + r.height - 2 : r.y + r.height / 2),
                    DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
        });
        idle();
    }

    private static Dialog openMenuEditor(boolean fromToolbar) throws Exception {
        String name = lang("cm.ContentPanel.actions", "EditMenuActionName");
        // The toolbar button is told apart from the menu item because it is not a JMenuItem but
        // has the same EditMenuAction.
        AbstractButton b = fromToolbar
                ? find(frame, AbstractButton.class, x -> !(x instanceof JMenuItem) && x.getAction() instanceof ContentPanel.EditMenuAction)
                : menuItem(frame, name);
        later(b::doClick);
        return waitForDialog(lang("cm.StructurePanel.dialogs.EditMenuDialog.properties", "title"));
    }

    @Test
    public void menusAreBuiltEditedAndKept() throws Exception {
        Dialog dlg = openMenuEditor(false);
        MenuesTree tree = find(dlg, MenuesTree.class, x -> true);
        // Number of menus before the test, used later to check that exactly one menu was added and
        // kept.
        int menuCount = tree.getMenues().size();

        // new menu under the root; it is selected afterwards
        pressAction(dlg, "CreateNewMenuAction");
        typeName(lang("cm.StructurePanel.dialogs.EditMenuDialog.properties", "newMenuDialogTitle"), "Top menu");
        TreeElementMenuObj menu = (TreeElementMenuObj) tree.getMenues().lastElement();
        assertEquals("Top menu", menu.getName());
        assertSame(menu, tree.getLastSelectedPathComponent());

        // two pages of the site
        pressAction(dlg, "AddToMenuAction");
        Dialog add = waitForDialog(lang("cm.StructurePanel.dialogs.AddToMenuDialog", "title"));
        List<TreeElementLeafObj> pages = new ArrayList<>();
        onEdt(() -> {
            JTree site = find(add, JTree.class, JTree::isShowing);
            List<TreePath> paths = new ArrayList<>();
            // Takes the first two visible rows that are pages allowed in a menu and adds them to
            // the new menu together.
            for (int r = 0; r < site.getRowCount() && paths.size() < 2; r++) {
                Object n = site.getPathForRow(r).getLastPathComponent();
                if (n instanceof TreeElementLeafObj && ((TreeElementLeafObj) n).canBeAddedToMenu()) {
                    paths.add(site.getPathForRow(r));
                    pages.add((TreeElementLeafObj) n);
                }
            }
            site.setSelectionPaths(paths.toArray(new TreePath[0]));
            button(add, lang("cm.StructurePanel.dialogs.AddToMenuDialog", "addButtonName")).doClick();
        });
        idle();
        assertEquals(2, pages.size());
        assertEquals(2, menu.getChildCount());

        // a folder in the menu
        onEdt(() -> tree.setSelectionPath(new TreePath(menu.getPath())));
        pressAction(dlg, "AddFolderToMenuAction");
        typeName(lang("cm.StructurePanel.dialogs.EditMenuDialog.properties", "newFolderDialogTitle"), "Folder");
        assertEquals(3, menu.getChildCount());
        // The folder is the third child, after the two page entries added before it.
        TreeNode folder = menu.getChildAt(2);
        rename(tree, folder, "Renamed folder");
        rename(tree, menu, "Site menu");

        // reorder: the second page goes before the first one
        onEdt(() -> tree.setSelectionPath(new TreePath(((TreeElementDefaultObj) menu.getChildAt(1)).getPath())));
        drop(tree, menu, true);
        assertEquals(pages.get(1), ((TreeElementMenuLeafObj) menu.getChildAt(0)).getLinkDoc());

        // delete the first page's entry
        TreeElementMenuLeafObj gone = (TreeElementMenuLeafObj) menu.getChildAt(1);
        onEdt(() -> tree.setSelectionPath(new TreePath(gone.getPath())));
        pressAction(dlg, "DeleteAction");
        idle();
        assertEquals(2, menu.getChildCount());
        assertSame(menu, tree.getLastSelectedPathComponent());

        pressAction(dlg, "CloseAction");
        idle();
        assertFalse(dlg.isShowing());

        // reopened from the toolbar: same menus
        Dialog again = openMenuEditor(true);
        // Reopening gives the same MenuesTree instance, so the edits are still in memory.
        assertSame(tree, find(again, MenuesTree.class, x -> true));
        pressAction(again, "CloseAction");
        idle();

        // restart: menu.xml read again through the program's loader
        MenuesTree reread = new MenuesTree(LocaleStorage.getInstance().parseXMLFile(LocaleStorage.getInstance().getMenu()).getDocumentElement());
        assertEquals(menuCount + 1, reread.getMenues().size());
        TreeElementMenuObj kept = (TreeElementMenuObj) reread.getMenues().lastElement();
        assertEquals("Site menu", kept.getName());
        assertEquals(2, kept.getChildCount());
        assertEquals(pages.get(1), ((TreeElementMenuLeafObj) kept.getChildAt(0)).getLinkDoc());
        assertEquals("Renamed folder", kept.getChildAt(1).toString());

        // a part's properties offer the new menu
        StructurePanel structure = frame.getContentPanel().structurePanel;
        // Opens the properties of the part that holds the first page, through the structure tree's
        // popup menu.
        onEdt(() -> structure.tree.setSelectionPath(new TreePath(((TreeElementDefaultObj) pages.get(0).getParent()).getPath())));
        onEdt(() -> structure.getPopupMenu().show(structure.tree, 10, 10));
        idle();
        AbstractButton props = menuItem(structure.getPopupMenu(), lang("cm.StructurePanel.actions", "PropertiesActionName"));
        later(props::doClick);
        Dialog part = waitForDialog(lang("cm.StructurePanel.dialogs.DialogPartProperties.properties", "partPropertiesName"));
        // The menus column's editor is a combo box; its last item, at index menuCount, has to be
        // the same menu object that was made above.
        JComboBox menus = (JComboBox) ((DefaultCellEditor) find(part, SettingMenuTable.class, x -> true)
                .getColumnModel().getColumn(1).getCellEditor()).getComponent();
        assertEquals(menuCount + 1, menus.getItemCount());
        assertSame(menu, menus.getItemAt(menuCount));
        onEdt(() -> button(part, lang("cm.StructurePanel.dialogs.DialogPartProperties.buttons", "CancelButtonName")).doClick());
    }

    @Test
    public void menuDropRulesKeepMenusUnderTheRootAndEntriesInMenus() throws Exception {
        Dialog dlg = openMenuEditor(true);
        MenuesTree tree = find(dlg, MenuesTree.class, x -> true);
        TreeElementDefaultObj root = (TreeElementDefaultObj) tree.getModel().getRoot();
        TreeElementMenuObj main = (TreeElementMenuObj) root.getChildAt(0);
        // Row 0 is the root and row 1 the first menu, which is expanded so that its entries have
        // rows to select and drop onto.
        onEdt(() -> tree.expandRow(1));
        TreeNode page = main.getChildAt(0), other = main.getChildAt(1);
        // an entry neither onto the root nor onto another entry; a menu not into a menu
        onEdt(() -> tree.setSelectionPath(new TreePath(((TreeElementDefaultObj) page).getPath())));
        // An entry dropped onto the root and onto another entry stays as the first child of its
        // menu.
        drop(tree, root, false);
        drop(tree, other, false);
        assertSame(main, page.getParent());
        assertSame(page, main.getChildAt(0));
        pressAction(dlg, "CreateNewMenuAction");
        typeName(lang("cm.StructurePanel.dialogs.EditMenuDialog.properties", "newMenuDialogTitle"), "Spare");
        TreeNode spare = root.getLastChild();
        onEdt(() -> tree.setSelectionPath(new TreePath(main.getPath())));
        // A menu dropped onto another menu stays under the root.
        drop(tree, spare, false);
        assertSame(root, main.getParent());
        pressAction(dlg, "CloseAction");
        idle();
    }

    /** Image manager button by its tooltip. */
    private static void press(Dialog im, String tooltipKey) {
        String tip = lang("cm.EditPanel.specelements.image.ImageManager", tooltipKey);
        AbstractButton b = find(im, AbstractButton.class, x -> tip.equals(x.getToolTipText()));
        assertTrue(tooltipKey + " enabled", b.isEnabled());
        later(b::doClick);
    }

    private static TreeElementImgObj upload(Dialog im, File file) throws Exception {
        press(im, "uploadTooltip");
        // The chooser is searched for in any window, not only in a Dialog as in the FTP test.
        JFileChooser chooser = find(waitForWindow(java.awt.Window.class, w -> w != im && find(w, JFileChooser.class, x -> true) != null),
                JFileChooser.class, x -> true);
        onEdt(() -> chooser.setSelectedFile(file));
        idle();
        // the chooser shows a preview of the chosen image
        assertNotNull(((ImagePreview) chooser.getAccessory()).getIcon());
        onEdt(chooser::approveSelection);
        idle();
        JTree tree = find(im, JTree.class, x -> true);
        // After the upload, the new image is the selected node of the manager's tree.
        return onEdt(() -> (TreeElementImgObj) tree.getLastSelectedPathComponent());
    }

    @Test
    public void imagesAreUploadedEditedAndKept() throws Exception {
        File src = Files.createTempDirectory("imgs").toFile();
        File gif = new File(src, "small.gif");
        File jpg = new File(src, "wide.jpg");
        // Images of different sizes and formats, so the width and height read back can be checked:
        // 30 by 20 for the GIF and 200 by 40 for the JPEG.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
        ImageIO.write(new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpg);

        ImageManager manager = ImageManager.getInstance();
        // An array holds showDialog's result because the lambda cannot assign a local variable;
        // the value is read only after Insert has closed the dialog.
        boolean[] inserted = new boolean[1];
        later(() -> inserted[0] = manager.showDialog());
        Dialog im = waitForDialog(lang("cm.EditPanel.specelements.image.ImageManager", "IMtitle"));
        JTree tree = find(im, JTree.class, x -> true);
        TreeElementDefaultObj root = (TreeElementDefaultObj) tree.getModel().getRoot();
        File imagesDir = LocaleStorage.getInstance().getImagesDir();

        // one image at the root, one in a new folder
        onEdt(() -> tree.setSelectionRow(0));
        TreeElementImgObj small = upload(im, gif);
        assertEquals(30, small.getWidth());
        assertEquals(20, small.getHeight());
        assertTrue(new File(imagesDir, small.getSrc()).isFile());

        onEdt(() -> tree.setSelectionRow(0));
        press(im, "newFolderTooltip");
        typeName(lang("cm.EditPanel.specelements.image.ImageManager", "newImageFolderDialogTitle"), "Photos");
        // The new folder is added as the root's last child.
        TreeElementDefaultObj folder = (TreeElementDefaultObj) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Photos", folder.getName());
        onEdt(() -> tree.setSelectionPath(new TreePath(folder.getPath())));
        TreeElementImgObj wide = upload(im, jpg);
        assertSame(folder, wide.getParent());
        assertEquals(200, wide.getWidth());
        assertTrue(new File(imagesDir, wide.getSrc()).isFile());

        rename(tree, wide, "Banner");
        // an empty name is refused: the old one stays in the tree and in images.xml (saved below)
        rename(tree, wide, "");
        assertEquals("Banner", wide.getName());

        // drag the small image into the folder, after the banner
        onEdt(() -> tree.setSelectionPath(new TreePath(small.getPath())));
        // Dropped on the banner's lower edge, the small image moves into Photos after the banner.
        drop(tree, wide, true);
        assertSame(folder, small.getParent());

        // delete the small one
        onEdt(() -> tree.setSelectionPath(new TreePath(small.getPath())));
        press(im, "deleteTooltip");
        waitForDialog(lang("cm.EditPanel.specelements.image.ImageManager", "confirmDeleteDialogTitle"));
        // The confirm dialog's Yes is pressed through Message.YES, not found by its text.
        onEdt(() -> Message.YES.doClick());
        idle();
        // Deleting an image also deletes its file in the images folder.
        assertFalse(new File(imagesDir, small.getSrc()).exists());

        // insert hands the chosen image back
        onEdt(() -> tree.setSelectionPath(new TreePath(wide.getPath())));
        press(im, "insertTooltip");
        idle();
        // Insert ends showDialog with true, and the manager then reports the chosen image's src.
        assertTrue(inserted[0]);
        assertEquals(wide.getSrc(), manager.getSrc());

        // images.xml has to hold the renamed image, the new folder and the JPEG's width, and no
        // longer name the deleted image's file.
        String xml = new String(Files.readAllBytes(LocaleStorage.getInstance().getImages().toPath()), "UTF-8");
        assertTrue(xml.contains("name=\"Banner\"") && xml.contains("name=\"Photos\"") && xml.contains("width=\"200\""));
        assertFalse(xml.contains(small.getSrc()));
    }
}
