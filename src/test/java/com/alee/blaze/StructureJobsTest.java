/*
 * Drives the structure panel the way a user would, and checks each result against main.xml and the
 * document files. NAME_ASCENDING makes the tests run as j07 to j20, and each builds on the
 * previous ones. The nodes Alpha, Beta, Gamma, Delta and notes.txt are created, then renamed,
 * moved or deleted. All tests share the panel and tree of one program start made in @BeforeClass.
 * Helpers find tree nodes by name and open menu or popup items until they are showing. Other
 * helpers reread main.xml on every lookup, so the assertions see what was written to disk.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.button;
import static com.alee.blaze.ProgramFixture.find;
import static com.alee.blaze.ProgramFixture.idle;
import static com.alee.blaze.ProgramFixture.later;
import static com.alee.blaze.ProgramFixture.onEdt;
import static com.alee.blaze.ProgramFixture.read;
import static com.alee.blaze.ProgramFixture.waitForDialog;
import static com.alee.blaze.ProgramFixture.waitFor;
import static com.alee.blaze.ProgramFixture.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.structure.CreateXMLTree;
import com.alee.blaze.cm.gui.structure.StructurePanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.SearchInTreeAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * J7-J18 on the default site, from the program's start: each step through the structure panel's
 * menus, popup, keys and dialogs, checked in main.xml and docs/ at once; the last test reads the
 * files back through the program's loader (as a restart does) and finds the tree as it was left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StructureJobsTest {

    private static ContentPanel cp;
    private static StructurePanel sp;
    private static JTree tree;

    @BeforeClass
    public static void startProgram() throws Exception {
        cp = ProgramFixture.start().getContentPanel();
        sp = cp.structurePanel;
        tree = sp.tree;
    }

    /** J8, J9 (Structure menu, NewNodeDialog), then J7: a double-click opens a document in a tab. */
    @Test
    public void j07AddTwoDocumentsAndAFolderAndOpenOne() throws Exception {
        addNode("Main", sp.addDocumentAction, "Add document", "Alpha");
        addNode("Main", sp.addDocumentAction, "Add document", "Beta");
        addNode("Main", sp.addFolderAction, "New folder", "Gamma");
        // Documents are stored as cleaf elements and folders as cnode elements.
        assertEquals("cleaf", element("Alpha").getTagName());
        assertEquals("cnode", element("Gamma").getTagName());
        assertEquals("Main", ((Element) element("Beta").getParentNode()).getAttribute("name"));
        // Each document has a file named after its src_id plus ".xml" in the documents folder.
        assertTrue(new File(LocaleStorage.getInstance().getDocumentsDir(), element("Alpha").getAttribute("src_id") + ".xml").isFile());

        select("Home");
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            // This is a synthetic click with clickCount 2, 5 px inside the row's bounds, which the
            // tree handles as a double-click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        idle();
        assertNotNull(find(cp.editPanel, JTabbedPane.class, t -> t.indexOfTab("Home") >= 0));
    }

    /** J10: new part with DialogPartProperties and its view structure chooser (DialogViewStructure). */
    @Test
    public void j10NewPartWithViewStructure() throws Exception {
        later(menuItem(sp.addPartAction)::doClick);
        Dialog dialog = waitForDialog("Part properties");
        // The first editable field is taken as the part name; fields that are not editable are
        // skipped.
        type(find(dialog, JTextField.class, JTextField::isEditable), "Delta");
        later(button(dialog, "...")::doClick);
        Dialog views = waitForDialog("Change view structure");
        // Index 0 picks the first view structure offered.
        onEdt(() -> find(views, JList.class, l -> true).setSelectedIndex(0));
        onEdt(() -> button(views, "OK").doClick());
        idle();
        onEdt(() -> button(dialog, "OK").doClick());
        idle();
        Element part = element("Delta");
        assertEquals("part", part.getTagName());
        Element index = (Element) part.getElementsByTagName("cleaf").item(0);
        // The part's first cleaf is its default page, so default_page must equal that element's
        // id.
        assertEquals(index.getAttribute("id"), part.getAttribute("default_page"));
        // The view rules file lies two levels above the documents folder and must name the new
        // part's id.
        String rules = read(new File(LocaleStorage.getInstance().getDocumentsDir(), "../../view/viewRules.xml"));
        assertTrue(rules, rules.contains("part=\"" + part.getAttribute("id") + "\""));
    }

    /** J11: F2 starts the cell editor; Enter writes the new name. An empty name keeps the old one. */
    @Test
    public void j11RenameInPlace() throws Exception {
        rename("Alpha", "Alpha2");
        assertEquals("cleaf", element("Alpha2").getTagName());
        rename("Alpha2", "");
        // An empty name changes nothing: the element keeps the name Alpha2, and so does the tree
        // label.
        assertNotNull(element("Alpha2"));
        assertEquals("Alpha2", onEdt(() -> tree.getLastSelectedPathComponent().toString()));
    }

    /** J13: Hidden and Visible from the popup menu. */
    @Test
    public void j13HideAndShow() throws Exception {
        select("Beta");
        click(popupItem(sp.unvisibleAction));
        // The visible attribute is written as "0" or "1".
        assertEquals("0", element("Beta").getAttribute("visible"));
        click(popupItem(sp.visibleAction));
        assertEquals("1", element("Beta").getAttribute("visible"));
    }

    /** J14: properties of a part (rename, default page) and of a document (a new attribute). */
    @Test
    public void j14PropertiesOfAPartAndOfADocument() throws Exception {
        select("Delta");
        later(popupItem(sp.propertiesAction)::doClick);
        Dialog dialog = waitForDialog("Part properties");
        type(find(dialog, JTextField.class, JTextField::isEditable), "Delta2");
        onEdt(() -> button(dialog, "OK").doClick());
        idle();
        assertEquals("part", element("Delta2").getTagName());
        // The site element is matched by tag name, since attribute is null. Its default_part must
        // still be Main's id after the rename.
        assertEquals(element("Main").getAttribute("id"), element(LocaleStorage.getInstance().getStructureSite(), "site", null).getAttribute("default_part"));

        select("Alpha2");
        later(popupItem(sp.propertiesAction)::doClick);
        Dialog attrs = waitForDialog("Attributes");
        // The add button is found by its tooltip, and the picker by its title "Attribute".
        later(find(attrs, AbstractButton.class, b -> "Add attribute".equals(b.getToolTipText()))::doClick);
        Dialog pick = waitForWindow(JDialog.class, d -> "Attribute".equals(d.getTitle()));
        onEdt(() -> find(pick, JList.class, l -> true).setSelectedValue("keywords", false));
        onEdt(() -> button(pick, "Add").doClick());
        idle();
        // The first text field of the Attributes dialog is taken as the value of the attribute
        // just added.
        onEdt(() -> find(attrs, JTextField.class, f -> true).setText("alpha words"));
        onEdt(() -> find(attrs, AbstractButton.class, b -> "Close".equals(b.getToolTipText())).doClick());
        idle();
        String doc = read(LocaleStorage.getInstance().getDocument(element("Alpha2").getAttribute("src_id")));
        // The value is written into the document file as a keywords element.
        assertTrue(doc, doc.contains("<keywords>alpha words</keywords>"));
    }

    /** J15: drag and drop through the tree's own drop target; a part may not go into a folder. */
    @Test
    public void j15MoveByDragAndDrop() throws Exception {
        drop("Beta", "Gamma");
        assertEquals("Gamma", ((Element) element("Beta").getParentNode()).getAttribute("name"));
        // After the move, the moved node stays selected.
        assertEquals("Beta", onEdt(() -> tree.getLastSelectedPathComponent().toString()));

        drop("Delta2", "Gamma");
        // Dropping a part on a folder is refused, so Delta2 remains a child of site.
        assertEquals("site", element("Delta2").getParentNode().getNodeName());
    }

    /** J16, J17: upload copies into files/<parent id>/; View file runs the associated program. */
    @Test
    public void j16UploadAFileAndViewItWithTheAssociatedProgram() throws Exception {
        File source = new File(ProgramFixture.root(), "notes.txt");
        Files.write(source.toPath(), "some notes".getBytes(StandardCharsets.UTF_8));
        select("Home");
        later(menuItem(sp.addFileAction)::doClick);
        // The chooser dialog is recognised by containing an AdvFileChooser.
        Dialog chooserDialog = waitForWindow(JDialog.class, d -> find(d, AdvFileChooser.class, c -> true) != null);
        AdvFileChooser chooser = find(chooserDialog, AdvFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(source);
            chooser.approveSelection();
        });
        // the upload opens the new file, not the page selected before it; .txt has no program yet
        String noProgram = LanguageManager.getValue("cm.EditPanel.dialogs.NoAssociationErrorDialog", "msg");
        JDialog message = waitForWindow(JDialog.class, d -> find(d, JOptionPane.class, o -> noProgram.equals(o.getMessage())) != null);
        // The message is dismissed with its first button.
        onEdt(() -> find(message, AbstractButton.class, b -> true).doClick());
        idle();
        Element file = element("notes.txt");
        assertEquals("file", file.getTagName());
        String mainId = element("Main").getAttribute("id");
        // Home was selected, yet the asserts expect Main's id both in src and in the copy's
        // folder.
        assertEquals(mainId + File.separator + "notes.txt", file.getAttribute("src"));
        File copy = new File(LocaleStorage.getInstance().getFilesDir(), mainId + "/notes.txt");
        assertEquals("some notes", read(copy));

        File record = new File(ProgramFixture.root(), "viewed.log");
        File viewer = new File(ProgramFixture.root(), "viewer.sh");
        // The viewer script writes its first argument to viewed.log. It needs /bin/sh, so this
        // step assumes a Unix-like system.
        Files.write(viewer.toPath(), ("#!/bin/sh\necho \"$1\" > " + record + "\n").getBytes(StandardCharsets.UTF_8));
        viewer.setExecutable(true);
        LocaleSettings.setValue("associations", "txt", viewer.getPath());
        select("notes.txt");
        // The View file button is found in the structure panel by identity of its action.
        onEdt(() -> find(sp, AbstractButton.class, b -> b.getAction() == cp.viewFileAction).doClick());
        waitFor(record::isFile);
        // The file can exist before echo has finished writing, so the test waits a little before
        // reading it.
        Thread.sleep(300);
        assertEquals(copy.getAbsolutePath(), read(record).trim());
    }

    /** J18: Alt+F opens the search line over the tree; typing selects the first match. */
    @Test
    public void j18FindInTree() throws Exception {
        select("Home");
        // Alt+F is sent as a key release with ALT_DOWN_MASK.
        onEdt(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                InputEvent.ALT_DOWN_MASK, KeyEvent.VK_F, 'f')));
        idle();
        // The search line is the showing text field whose parent is a SearchPanel in the layered
        // pane.
        JTextField line = onEdt(() -> find(tree.getRootPane().getLayeredPane(), JTextField.class,
                f -> f.isShowing() && f.getParent() instanceof SearchInTreeAction.SearchPanel));
        assertNotNull(line);
        type(line, "gam");
        // "gam" selects Gamma, so the match here ignores case.
        assertEquals("Gamma", onEdt(() -> tree.getLastSelectedPathComponent().toString()));
        type(line, "no such node");
        // Text with no match leaves the last selection unchanged.
        assertEquals("Gamma", onEdt(() -> tree.getLastSelectedPathComponent().toString()));
        onEdt(() -> line.dispatchEvent(new KeyEvent(line, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        // Escape hides the search line again.
        assertFalse(line.isShowing());
    }

    /**
     * J12: delete asks first and removes node and file, and a changed page that was open is not
     * saved back by Save all; a part's default page is refused.
     */
    @Test
    public void j19DeleteADocumentAndTheRefusalForADefaultPage() throws Exception {
        select("Beta");
        File doc = LocaleStorage.getInstance().getDocument(element("Beta").getAttribute("src_id"));
        // Beta is opened and changed before deletion, so that Save all is tested on a page that is
        // gone.
        onEdt(() -> cp.openDocumentAction.actionPerformed(new ActionEvent(tree, 0, "open_doc")));
        idle();
        BlazeEditorPane pane = find(cp.editPanel, BlazeEditorPane.class, BlazeEditorPane::isShowing);
        onEdt(() -> {
            pane.getDocument().insertString(0, "changed ", null);
            return null;
        });
        later(menuItem(sp.removeElementAction)::doClick);
        waitForDialog("Delete");
        onEdt(() -> Message.YES.doClick());
        idle();
        // the shared buttons keep no listener of the closed message
        assertEquals(0, onEdt(() -> Message.YES.getActionListeners().length + Message.NO.getActionListeners().length).intValue());
        assertNull(element("Beta"));
        // The delete removes the document file, and the Save all below must not write it back.
        assertFalse(doc.exists());
        onEdt(() -> cp.editPanel.saveAllDocumentsAction.actionPerformed(null));
        idle();
        assertFalse(doc.exists());

        select("Home");
        later(menuItem(sp.removeElementAction)::doClick);
        String refusal = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveErrorDialog", "msg");
        JDialog message = waitForWindow(JDialog.class, d -> find(d, JOptionPane.class, o -> refusal.equals(o.getMessage())) != null);
        onEdt(() -> find(message, AbstractButton.class, b -> true).doClick());
        idle();
        // Home is a part's default page, so deletion is refused and the element stays.
        assertNotNull(element("Home"));
    }

    /** After all changes the files, read again by the program's loader, give the same tree. */
    @Test
    public void j20TheFilesGiveTheTreeAsLeft() throws Exception {
        // The tree is rebuilt from the parsed main.xml, through the program's loader.
        Object reloaded = new CreateXMLTree().createJTree(
                LocaleStorage.getInstance().parseXMLFile(LocaleStorage.getInstance().getStructureSite()).getDocumentElement());
        String live = onEdt(() -> dump((TreeElementDefaultObj) tree.getModel().getRoot()));
        assertEquals(live, dump((TreeElementDefaultObj) reloaded));
        // "Gamma[" and "Delta2[" only match nodes that dump writes without a visibility mark.
        assertTrue(live, live.contains("Gamma[") && live.contains("Delta2[") && live.contains("notes.txt"));
    }

    // ------------------------------------------------------------------------------------------

    private static void addNode(String parent, Action action, String title, String name) throws Exception {
        select(parent);
        later(menuItem(action)::doClick);
        Dialog dialog = waitForDialog(title);
        // The first text field of the dialog receives the name.
        type(find(dialog, JTextField.class, f -> true), name);
        onEdt(() -> button(dialog, "OK").doClick());
        idle();
        assertNotNull(name, element(name));
    }

    private static void rename(String from, String to) throws Exception {
        select(from);
        // F2 is sent as a key press; the test then expects the tree to be editing.
        onEdt(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
        idle();
        assertTrue(onEdt(tree::isEditing));
        onEdt(() -> {
            // The editor is assumed to be a DefaultCellEditor over a JTextField. postActionEvent
            // commits the text the way Enter does.
            JTextField field = (JTextField) ((DefaultCellEditor) tree.getCellEditor()).getComponent();
            field.setText(to);
            field.postActionEvent();
        });
        idle();
        assertFalse(onEdt(tree::isEditing));
    }

    private static void drop(String dragged, String target) throws Exception {
        // The dragged node is whatever is selected when the drop arrives.
        select(dragged);
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(new TreePath(node(target).getPath()));
            DropTarget dt = tree.getDropTarget();
            // The drop goes straight to the tree's DropTarget at the centre of the target row,
            // without a real drag. For example, bounds x=20, y=36, w=60, h=18 give the point (50,
            // 45).
            dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(r.x + r.width / 2, r.y + r.height / 2),
                    DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
        });
        idle();
    }

    private static void click(AbstractButton b) throws Exception {
        onEdt(() -> b.doClick());
        idle();
    }

    private static void type(JTextField field, String text) throws Exception {
        onEdt(() -> {
            // setText fires no key event, so a synthetic release of 'a' lets listeners that react
            // to key releases see the new text.
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
        });
        idle();
    }

    private static void select(String name) throws Exception {
        onEdt(() -> {
            TreePath path = new TreePath(node(name).getPath());
            tree.setSelectionPath(path);
            // scrollPathToVisible also expands the parents, so getPathBounds later finds the row.
            tree.scrollPathToVisible(path);
        });
        idle();
    }

    private static TreeElementDefaultObj node(String name) {
        // This walks the live tree in preorder and returns the first node with that name. A name
        // not found throws AssertionError.
        Enumeration e = ((TreeElementDefaultObj) tree.getModel().getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            TreeElementDefaultObj n = (TreeElementDefaultObj) e.nextElement();
            if (name.equals(n.getName())) {
                return n;
            }
        }
        throw new AssertionError("no node " + name);
    }

    /** The menu bar item of the action, shown (its menu opened) so that it paints with the action's state. */
    private static JMenuItem menuItem(Action action) throws Exception {
        JMenuItem item = StartJobsTest.menuItem(cp.menu, action);
        // This assumes the item sits directly in a top-level menu, whose JMenu is the popup's
        // invoker.
        onEdt(() -> ((JMenu) ((JPopupMenu) item.getParent()).getInvoker()).doClick());
        return shown(item);
    }

    /** The item of the tree's popup menu, shown over the selected row as a right-click does. */
    private static JMenuItem popupItem(Action action) throws Exception {
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            // The popup opens just below the selected row, where a right-click would place it.
            sp.popup.show(tree, r.x, r.y + r.height);
        });
        return shown(find(sp.popup, JMenuItem.class, i -> i.getAction() == action));
    }

    private static JMenuItem shown(JMenuItem item) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // This polls every 50 ms for at most 5 s, until the item is showing and its model agrees
        // with it on enabled. The item is returned even on timeout.
        while (!onEdt(() -> item.isShowing() && item.getModel().isEnabled() == item.isEnabled()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        idle();
        return item;
    }

    /** The element of main.xml with this name, or null. */
    private static Element element(String name) throws Exception {
        return element(LocaleStorage.getInstance().getStructureSite(), name, "name");
    }

    private static Element element(File file, String value, String attribute) throws Exception {
        // The file is parsed afresh on each call, and getElementsByTagName("*") lists elements in
        // document order, so the first match wins.
        NodeList all = LocaleStorage.getInstance().parseXMLFile(file).getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            // A null attribute means the value is compared with the tag name instead.
            if (attribute == null ? e.getTagName().equals(value) : value.equals(e.getAttribute(attribute))) {
                return e;
            }
        }
        return null;
    }

    private static String dump(TreeElementDefaultObj node) {
        // A node with children a and b prints as "type name[a…,b…,]". Leaves add " +" or " -"
        // before the bracket, and each child is followed by a comma.
        StringBuilder b = new StringBuilder(node.getNodeName()).append(' ').append(node.getName());
        if (node instanceof TreeElementLeafObj) {
            b.append(((TreeElementLeafObj) node).isVisible() ? " +" : " -");
        }
        b.append('[');
        for (int i = 0; i < node.getChildCount(); i++) {
            b.append(dump((TreeElementDefaultObj) node.getChildAt(i))).append(',');
        }
        return b.append(']').toString();
    }

}
