/*
 * Drives project jobs through the running program as a user would: the menu bar, the new-project
 * dialog, the file chooser and the save question. The class start opens the first project and
 * records its structure tree as text. The tests then share that state in name order. Test a
 * creates the second project and tags its structure. Tests b and c switch between the two
 * projects. Test d depends on c having left the second project current. Tree text, the project
 * file, the content panel and the recent list are checked after each switch.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectDialog;
import com.alee.blaze.misc.AdvFileChooser;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J4 new project, J5 open project, J6 recent projects, from the program's start.
 * The tests run in name order: b and c reopen the projects a made.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectJobsTest {

    /**
     * The program's main frame, shared by all tests; its content panel is replaced on each project
     * switch, so tests read it again through getContentPanel.
     */
    private static BlazeMainFrame frame;
    /**
     * The .blz file that the fixture's first start opens; test b reopens it and d switches to it.
     */
    private static File first;
    private static File second;
    /**
     * The structure tree of the first project as treeText renders it; test a compares the new
     * project's tree against it.
     */
    private static String firstTree;

    @BeforeClass
    public static void start() throws Exception {
        frame = ProgramFixture.start();
        first = BlazeProject.getInstance().getProjectFile();
        assertNotNull(first);
        firstTree = treeText(frame);
    }

    /** J4: File > New project makes name.blz with its folders in a new folder and opens it. */
    @Test
    public void a_newProjectOpensWithItsOwnTree() throws Exception {
        // The folder does not exist yet and its name holds a space; the dialog is expected to
        // create it with the project's folders.
        File dir = new File(ProgramFixture.root(), "made/site two");
        ContentPanel before = frame.getContentPanel();
        second = new File(dir, "second.blz");
        // The menu item opens a modal dialog, so it is clicked through invokeLater; invokeAndWait
        // would block until the dialog closed.
        ProgramFixture.later(() -> menuItem(LanguageManager.getValue("cm.ContentPanel.actions", "NewProjectActionName")).doClick());
        Dialog dialog = ProgramFixture.waitForWindow(ProjectDialog.class, d -> true);
        ProgramFixture.onEdt(() -> {
            // The fields come back in component-tree order and are filled as folder, project name
            // and data folder, so the project lands at dir/second.blz with its data under
            // dir/content.
            List<JTextField> fields = textFields(dialog);
            fields.get(0).setText(dir.getAbsolutePath());
            fields.get(1).setText("second");
            fields.get(2).setText("content");
            ProgramFixture.button(dialog, LanguageManager.getValue("ConfirmDialog", "ok")).doClick();
        });
        // Both conditions are needed: the project file changes before the dialog is gone, and
        // later checks read the new frame state.
        waitFor(() -> second.equals(BlazeProject.getInstance().getProjectFile()) && !dialog.isShowing());
        ProgramFixture.idle();

        assertTrue(second.isFile());
        assertTrue(frame.getContentPanel() != before);
        assertTrue(new File(dir, "content/images").isDirectory());
        assertTrue(new File(dir, "view").isDirectory());
        assertTrue(new File(dir, "out").isDirectory());
        File mainXml = new File(dir, "content/main.xml");
        // The structure file follows from the data folder typed above: dir + "content" +
        // "main.xml".
        assertEquals(mainXml.getAbsoluteFile(), LocaleStorage.getInstance().getStructureSite().getAbsoluteFile());
        assertTrue(frame.getTitle().contains(second.getAbsolutePath()));
        assertEquals(second.getAbsolutePath(), BlazeProject.getInstance().getRecentFileNames().get(0));
        // The new project starts with the same tree as the first, so the two cannot be told apart
        // until the edit below.
        assertEquals(firstTree, treeText(frame));

        // Marks the new project's structure so that each tree shows whose it is.
        String xml = ProgramFixture.read(mainXml);
        // Prefixes the first name attribute, e.g. name="Site" becomes name="Second Site"; tests b
        // and c look for "Second " to tell which project's tree is shown.
        Files.write(mainXml.toPath(), xml.replaceFirst("name=\"", "name=\"Second ").getBytes(StandardCharsets.UTF_8));
    }

    /** J5: File > Open project refuses a file that is no .blz project and opens the first project. */
    @Test
    public void b_openProjectRefusesOtherFilesAndOpensTheFirst() throws Exception {
        File notes = new File(ProgramFixture.root(), "notes.txt");
        Files.write(notes.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        ContentPanel before = frame.getContentPanel();
        // notes.txt is not a .blz project, so the open must be refused: the current project and
        // the content panel both stay the same.
        chooseInOpenProject(notes);
        ProgramFixture.idle();
        assertEquals(second, BlazeProject.getInstance().getProjectFile());
        assertSame(before, frame.getContentPanel());

        chooseInOpenProject(first);
        // The switch is complete only when both the project file and the content panel have
        // changed.
        waitFor(() -> first.equals(BlazeProject.getInstance().getProjectFile()) && frame.getContentPanel() != before);
        ProgramFixture.idle();
        assertFalse(treeText(frame).contains("Second "));
        assertEquals(first.getAbsolutePath(), BlazeProject.getInstance().getRecentFileNames().get(0));
    }

    /**
     * J6: File > Recent lists both projects with the current one disabled; the entry of the second
     * reopens it from its saved, indented .blz file, with its own tree.
     */
    @Test
    public void c_recentReopensTheSavedProject() throws Exception {
        // A line break in the saved .blz file shows it was written indented rather than on one
        // line.
        assertTrue(ProgramFixture.read(second).contains("\n"));
        // The entry for the current project is disabled; c has not switched yet, so that is the
        // first project.
        assertFalse(menuItem(first.getAbsolutePath()).isEnabled());
        ProgramFixture.later(() -> menuItem(second.getAbsolutePath()).doClick());
        waitFor(() -> second.equals(BlazeProject.getInstance().getProjectFile()));
        ProgramFixture.idle();
        assertEquals("content", BlazeProject.getInstance().getProjectDataPath());
        assertTrue(treeText(frame).contains("Second "));
        assertTrue(menuItem(first.getAbsolutePath()).isEnabled());
        assertFalse(menuItem(second.getAbsolutePath()).isEnabled());
    }

    /**
     * J4-J6 with a changed page open: the save question comes before the switch. Cancel leaves the
     * project, its title and the recent list as they were; Yes saves the page into its own project.
     */
    @Test
    public void d_changedPageIsSavedIntoItsOwnProjectBeforeTheSwitch() throws Exception {
        // Opens the Home page of the second project. Rows are expanded first so that the node is
        // reachable. The open action is run directly on the event thread.
        ContentPanel cp = frame.getContentPanel();
        ProgramFixture.onEdt(() -> {
            JTree tree = cp.structurePanel.tree;
            for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++)
                if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Home")) tree.setSelectionRow(i);
            cp.openDocumentAction.actionPerformed(null);
        });
        ProgramFixture.idle();
        ProgramFixture.onEdt(() -> {
            BlazeEditorPane pane = cp.editPanel.getCurrentEditPanel().getPane();
            pane.select(0, 0);
            // Types "Own " at the start of the page as key-typed events, which marks the page as
            // changed; the save question depends on that.
            for (char c : "Own ".toCharArray()) pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        });
        List<String> recent = new ArrayList<>(BlazeProject.getInstance().getRecentFileNames());
        String title = frame.getTitle();

        // Cancel on the save question has to leave everything as it was captured just above.
        switchToFirstAnswering(Message.CANCEL);
        assertEquals(second, BlazeProject.getInstance().getProjectFile());
        assertEquals(title, frame.getTitle());
        assertEquals(recent, BlazeProject.getInstance().getRecentFileNames());
        assertSame(cp, frame.getContentPanel());

        switchToFirstAnswering(Message.YES);
        waitFor(() -> first.equals(BlazeProject.getInstance().getProjectFile()) && frame.getContentPanel() != cp);
        assertTrue(ProgramFixture.read(new File(second.getParentFile(), "content/docs/doc_1.xml")).contains("Own "));
        // After the switch, the structure site belongs to the first project, so this reads the
        // first project's doc_1.xml, which must not hold the text typed into the second.
        assertFalse(ProgramFixture.read(new File(LocaleStorage.getInstance().getStructureSite().getParentFile(), "docs/doc_1.xml")).contains("Own "));
    }

    /**
     * Clicks the recent entry of the first project, waits for the save question, and presses the
     * given answer button in it. The click goes through invokeLater because the question is modal.
     */
    private static void switchToFirstAnswering(AbstractButton answer) throws Exception {
        ProgramFixture.later(() -> menuItem(first.getAbsolutePath()).doClick());
        ProgramFixture.waitForDialog(LanguageManager.getValue("cm.EditPanel.dialogs.SaveChangesDialog", "title"));
        ProgramFixture.onEdt(() -> answer.doClick());
        ProgramFixture.idle();
    }

    private static void chooseInOpenProject(File file) throws Exception {
        ProgramFixture.later(() -> menuItem(LanguageManager.getValue("cm.ContentPanel.actions", "OpenProjectActionName")).doClick());
        // The chooser dialog is recognised by the AdvFileChooser inside it rather than by its
        // title.
        Dialog d = ProgramFixture.waitForWindow(Dialog.class, w -> ProgramFixture.find(w, AdvFileChooser.class, c -> true) != null);
        AdvFileChooser fc = ProgramFixture.find(d, AdvFileChooser.class, c -> true);
        ProgramFixture.onEdt(() -> {
            fc.setCurrentDirectory(file.getParentFile());
            fc.setSelectedFile(file);
            // The approve button is found by the text the chooser's UI gives it, so this works in
            // any language file.
            ProgramFixture.button(fc, fc.getUI().getApproveButtonText(fc)).doClick();
        });
        waitFor(() -> !d.isShowing());
    }

    /** The item with this text in the program's menu bar, submenus included. */
    private static JMenuItem menuItem(String text) {
        return ProgramFixture.menuItem(frame.getContentPanel().menu, text);
    }

    private static List<JTextField> textFields(Container c) {
        List<JTextField> out = new ArrayList<>();
        // The predicate adds every field it sees and returns false, because add returns true. As a
        // result find never stops early, and all text fields below c are collected in depth-first
        // order.
        ProgramFixture.find(c, JTextField.class, f -> !out.add(f));
        return out;
    }

    /** Names of all nodes of the structure tree shown now. */
    private static String treeText(BlazeMainFrame f) throws Exception {
        return ProgramFixture.onEdt(() -> {
            TreeModel m = f.getContentPanel().structurePanel.tree.getModel();
            StringBuilder sb = new StringBuilder();
            append(m, m.getRoot(), sb);
            return sb.toString();
        });
    }

    private static void append(TreeModel m, Object node, StringBuilder sb) {
        // Writes each node's toString followed by '|' in preorder, e.g. "Site|Home|Docs|" for a
        // root with two children.
        sb.append(node).append('|');
        for (int i = 0; i < m.getChildCount(node); i++) {
            append(m, m.getChild(node, i), sb);
        }
    }
}
