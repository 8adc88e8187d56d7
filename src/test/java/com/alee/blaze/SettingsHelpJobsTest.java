/*
 * Checks that user settings survive a restart and that help works, using a program setup made in
 * this class's own folder. The setup adds a second language file, derived from English with two
 * changed strings so the language in use can be seen. It also writes a shell script, record.sh,
 * that appends its arguments to record.log and stands in for the associated program and the
 * browser. Before any test runs, FirstStart runs in a child JVM to change the settings and exit.
 * This JVM then restarts the program in the same folder. Tests a–e run in name order against that
 * restart and share its frame.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.read;
import static com.alee.blaze.ProgramFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alee.blaze.cm.gui.CMTopMenu;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementFileObj;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J34 user settings and J35 help. A first start in a JVM of its own changes the settings and
 * exits; the start in this JVM is the restart that must show them. A second language file and a
 * recording "program" (it appends its arguments to record.log) live in the test's own folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsHelpJobsTest {

    /**
     * The class name that the first start's choice must leave in the settings file, even though
     * the restart cannot apply it.
     */
    private static final String WINDOWS_LF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    private static File root;
    private static File record;
    private static File log;
    private static BlazeMainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        root = ProgramFixture.prepare();
        String english = read(new File(root, "conf/lang/English.xml"));
        // Copies English.xml to Second.xml with only the Options menu title and the add-page help
        // text changed; test a finds "Optionen" in the menu bar and test d finds "Fuegt eine
        // Seite" in the help pane.
        Files.write(new File(root, "conf/lang/Second.xml").toPath(), english
                .replace("<item name=\"title\" value=\"Options\"/>", "<item name=\"title\" value=\"Optionen\"/>")
                .replace("Adds a new page", "Fuegt eine Seite").getBytes(StandardCharsets.UTF_8));
        record = new File(root, "record.sh");
        log = new File(root, "record.log");
        // Each run of the script appends one line holding all its arguments to record.log, so the
        // tests count lines or occurrences to learn how often a file was opened.
        Files.write(record.toPath(), ("#!/bin/sh\necho \"$@\" >> " + log + "\n").getBytes(StandardCharsets.UTF_8));
        record.setExecutable(true);

        File out = new File(root, "first-start.log");
        // Runs FirstStart with the same java and class path, so the child uses the same program
        // folder and user.home but keeps its own static state and Swing session. All of its output
        // goes to first-start.log.
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), FirstStart.class.getName(), root.getPath())
                .redirectErrorStream(true).redirectOutput(out).start();
        // The child is given up to 150 seconds; if it is still running, it is killed and its exit
        // value is then not 0, so the assertion below fails with the log as its message.
        if (!first.waitFor(150, TimeUnit.SECONDS)) {
            first.destroyForcibly().waitFor();
        }
        assertEquals(read(out), 0, first.exitValue());
        // The child prints the look and feel in use after restarting from the settings, so the log
        // proves the program kept working on the cross-platform one.
        assertTrue(read(out), read(out).contains("usable " + UIManager.getCrossPlatformLookAndFeelClassName()));
        // The restart reuses the prepared folder; ProgramFixture.restart sets user.home to its
        // home/ again so the child's settings file is read.
        frame = ProgramFixture.restart(root);
    }

    /**
     * The first start: Options > Settings, look and feel Windows (missing here), language Second,
     * association txt with the recording program; then the program must still work; File > Exit.
     */
    public static class FirstStart {
        /**
         * Any exit that reaches System.exit(2), whether after a thrown failure or a run that
         * returns, gives 2. The outer test asserts exit value 0, so only an exit made by the
         * program's own Exit during run's final sleep passes.
         */
        public static void main(String[] args) {
            try {
                run(args[0]);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            System.exit(2);
        }

        private static void run(String folder) throws Exception {
            // Assigns the outer class's static fields; this runs in the child JVM, so they are
            // that JVM's own copies.
            frame = ProgramFixture.restart(new File(folder));
            record = new File(folder, "record.sh");
            Dialog settings = openSettings();
            ProgramFixture.onEdt(() -> {
                // The combo boxes are found by an entry they list, "Windows" for the look-and-feel
                // list and "English" for the language list, and are then set to the new choice.
                combo(settings, "Windows").setSelectedItem("Windows");
                combo(settings, "English").setSelectedItem("Second");
            });
            Dialog add = openAddAssociation(settings);
            ProgramFixture.onEdt(() -> ProgramFixture.find(add, JTextField.class, JTextField::isEditable).setText("txt"));
            // The add dialog's browse button is the one with an icon; it opens a file chooser in
            // which record.sh is picked as the program.
            choose(() -> ProgramFixture.find(add, AbstractButton.class, b -> b.getIcon() != null).doClick(), record);
            ProgramFixture.onEdt(() -> ProgramFixture.button(add, ok()).doClick());
            ProgramFixture.later(() -> ProgramFixture.button(settings, ok()).doClick());
            // After the settings are confirmed, the program shows an option-pane dialog; its first
            // button is pressed to close it.
            Dialog restart = ProgramFixture.waitForWindow(Dialog.class, d -> ProgramFixture.find(d, JOptionPane.class, p -> true) != null);
            ProgramFixture.onEdt(() -> ProgramFixture.find(restart, AbstractButton.class, b -> true).doClick());

            Dialog again = openSettings();
            System.out.println("usable " + UIManager.getLookAndFeel().getClass().getName());
            ProgramFixture.onEdt(() -> ProgramFixture.button(again, LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "CancelButtonName")).doClick());
            ProgramFixture.later(() -> menuItem(LanguageManager.getValue("cm.BlazeMainFrame.actions", "ExitActionName")).doClick());
            // Waits for the Exit action to end the JVM; if the action does not exit within a
            // minute, main falls through to exit code 2.
            Thread.sleep(60000);
        }
    }

    /** J34: look and feel, language and associations chosen in the first start are kept. */
    @Test
    public void a_settingsAreKeptAcrossStarts() throws Exception {
        // The settings file the child wrote; it lives under home/ because user.home points there.
        String saved = read(new File(root, "home/.siterSettings.xml"));
        assertTrue(saved, saved.contains("value=\"" + WINDOWS_LF + "\""));
        assertTrue(saved, saved.contains("name=\"blaze.frame.language\" value=\"Second\""));
        assertTrue(saved, saved.contains("name=\"txt\" value=\"" + record.getAbsolutePath() + "\""));

        // The Windows look and feel cannot be set here: the restart runs on the cross-platform one.
        assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
        assertEquals("Second", LanguageManager.getCurrentFileName());
        // The Options menu carries the title from Second.xml, so the restart loaded that language
        // file.
        assertNotNull(ProgramFixture.find(frame.getContentPanel().menu, JMenu.class, m -> "Optionen".equals(m.getText())));

        Dialog settings = openSettings();
        ProgramFixture.onEdt(() -> {
            assertEquals("Second", combo(settings, "English").getSelectedItem());
            // The dialog lists Metal as the choice, which matches the look and feel actually in
            // use rather than the saved Windows entry.
            assertEquals("Metal", combo(settings, "Windows").getSelectedItem());
            assertNotNull(ProgramFixture.find(settings, JLabel.class, l -> ".txt".equals(l.getText())));
            assertNotNull(ProgramFixture.find(settings, JTextField.class, f -> record.getAbsolutePath().equals(f.getText())));
            ProgramFixture.button(settings, LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "CancelButtonName")).doClick();
        });
    }

    /** J34/J17: the chosen association opens a file uploaded into the site, at once and by View. */
    @Test
    public void b_viewFileUsesTheAssociation() throws Exception {
        File notes = new File(root, "notes.txt");
        Files.write(notes.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        ContentPanel cp = frame.getContentPanel();
        // Row 0 is selected first, so the upload targets the tree's root row.
        ProgramFixture.onEdt(() -> cp.structurePanel.tree.setSelectionRow(0));
        choose(() -> toolButton(cp.structurePanel, LanguageManager.getValue("cm.StructurePanel.actions", "UploadFileActionName")).doClick(), notes);
        waitFor(() -> cp.structurePanel.tree.getLastSelectedPathComponent() instanceof TreeElementFileObj);
        // The first log line comes from the upload itself, before View is used.
        waitFor(() -> log.exists() && read(log).contains("notes.txt"));
        ProgramFixture.onEdt(() -> toolButton(cp.structurePanel, LanguageManager.getValue("cm.EditPanel.actions", "ViewFileActionName")).doClick());
        // View adds a second line, so the wait is for exactly two lines in the log.
        waitFor(() -> read(log).trim().split("\n").length == 2);
        String[] lines = read(log).trim().split("\n");
        String line = lines[0];
        // The opened path is an existing file other than the original notes.txt, so it points at
        // the copy uploaded into the site; View must then open the same path.
        assertTrue(line, new File(line).isFile() && !line.equals(notes.getAbsolutePath()));
        assertEquals(line, lines[1]);
    }

    /** J35: Help > Help asks once for the browser, then opens help/index.html with it. */
    @Test
    public void c_helpOpensTheHelpIndexInTheBrowser() throws Exception {
        String index = new File(root, "help/index.html").getCanonicalPath();
        String help = LanguageManager.getValue("cm.ContentPanel.actions", "HelpActionName");
        ProgramFixture.later(() -> menuItem(help).doClick());
        Dialog ask = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.browserStarter.properties", "title"));
        AbstractButton ok = ProgramFixture.button(ask, LanguageManager.getValue("cm.browserStarter.buttons", "ok"));
        // OK stays disabled until a browser program has been chosen.
        assertFalse(ok.isEnabled());
        choose(() -> ProgramFixture.find(ask, AbstractButton.class, b -> b.getIcon() != null).doClick(), record);
        ProgramFixture.onEdt(() -> ok.doClick());
        waitFor(() -> log.exists() && read(log).contains(index));

        ProgramFixture.onEdt(() -> menuItem(help).doClick());
        // split with limit -1 keeps trailing empty strings, so three parts mean the index path
        // occurs exactly twice. The second Help click opens the browser without asking again.
        waitFor(() -> read(log).split(Pattern.quote(index), -1).length == 3);
    }

    /**
     * J35: with the context help pane shown, pointing at a button or a tree node shows its text
     * from the language file in use; the check box hides the pane (kept in the settings file).
     */
    @Test
    public void d_contextHelpPaneShowsHoverTexts() throws Exception {
        ContentPanel cp = frame.getContentPanel();
        assertTrue(CMTopMenu.helpshow.isSelected());
        assertTrue(ContentPanel.contexthelparea.isShowing());

        // The add-page button is found by its help string from Second.xml, which also confirms
        // that the help texts come from the language in use.
        BlazeButton addDocument = ProgramFixture.find(cp.structurePanel, BlazeButton.class, b -> b.getHelpString().contains("Fuegt eine Seite"));
        assertNotNull(addDocument);
        // A mouse-entered event is dispatched so that the button shows its help text in the pane.
        ProgramFixture.onEdt(() -> addDocument.dispatchEvent(new MouseEvent(addDocument, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false)));
        waitFor(() -> ContentPanel.contexthelparea.getText().contains("Fuegt eine Seite"));

        JTree tree = cp.structurePanel.tree;
        Rectangle row = ProgramFixture.onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            // There is no end test; the loop stops at the first row whose node is a
            // TreeElementLeafObj, so the expanded tree must hold such a row.
            for (int i = 0; ; i++) {
                if (tree.getPathForRow(i).getLastPathComponent().getClass().getSimpleName().equals("TreeElementLeafObj")) {
                    return tree.getRowBounds(i);
                }
            }
        });
        // Tags are stripped from the expected text here and from the pane's text below, and
        // whitespace is ignored on both sides, since the pane renders HTML.
        String text = LanguageManager.getValue("Help.Tree", "TreeElementLeafObj").replaceAll("<[^>]*>", "");
        // Points at the leaf row, 5 and 2 pixels inside its bounds, so the tree resolves the event
        // to that node.
        ProgramFixture.onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, row.x + 5, row.y + 2, 0, false)));
        waitFor(() -> ContentPanel.contexthelparea.getText().replaceAll("<[^>]*>|\\s+", "").contains(text.replaceAll("\\s+", "")));

        ProgramFixture.onEdt(() -> CMTopMenu.helpshow.doClick());
        assertFalse(ContentPanel.contexthelparea.isShowing());
        // Unchecking the box writes the setting to the file at once, before the box is checked
        // again below.
        assertTrue(read(new File(root, "home/.siterSettings.xml")).contains("name=\"blaze.frame.contextHelp\" value=\"false\""));
        ProgramFixture.onEdt(() -> CMTopMenu.helpshow.doClick());
        ProgramFixture.idle();
        assertTrue(ContentPanel.contexthelparea.isShowing());
    }

    /** J34: an association needs both an extension and a program; otherwise the editor stays open. */
    @Test
    public void e_incompleteAssociationIsRefused() throws Exception {
        Dialog settings = openSettings();
        Dialog add = openAddAssociation(settings);
        // Only the extension is typed and no program is chosen, so the association is incomplete.
        ProgramFixture.onEdt(() -> ProgramFixture.find(add, JTextField.class, JTextField::isEditable).setText("doc"));
        // OK opens a modal error dialog, so it is clicked through invokeLater.
        ProgramFixture.later(() -> ProgramFixture.button(add, ok()).doClick());
        Dialog error = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.ContentPanel.dialogs.InvalidAssociation", "title"));
        ProgramFixture.onEdt(() -> ProgramFixture.find(error, AbstractButton.class, b -> true).doClick());
        ProgramFixture.idle();
        assertTrue(add.isShowing());
        ProgramFixture.onEdt(() -> {
            ProgramFixture.button(add, LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "CancelButtonName")).doClick();
            ProgramFixture.button(settings, ok()).doClick();
        });
        ProgramFixture.idle();
        // The add dialog was cancelled and the settings dialog confirmed, so "doc" is not stored
        // and the saved "txt" entry is unchanged.
        assertNull(LocaleSettings.getValuesInArea("associations").get("doc"));
        assertEquals(record.getAbsolutePath(), LocaleSettings.getValue("associations", "txt"));
    }

    private static String ok() {
        return LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "OkButtonName");
    }

    /**
     * Opens Options > Settings and returns its dialog, found by the title taken from the current
     * language file.
     */
    private static Dialog openSettings() throws Exception {
        ProgramFixture.later(() -> menuItem(LanguageManager.getValue("cm.ContentPanel.actions", "SettingsActionName")).doClick());
        return ProgramFixture.waitForDialog(LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.properties", "title"));
    }

    /**
     * The Add button opens a modal dialog, so it is clicked later; the add dialog is then found by
     * its title.
     */
    private static Dialog openAddAssociation(Dialog settings) throws Exception {
        ProgramFixture.later(() -> ProgramFixture.button(settings, LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "AddButtonName")).doClick());
        return ProgramFixture.waitForDialog(LanguageManager.getValue("cm.ContentPanel.dialogs.AddAssociations.properties", "title"));
    }

    /** Runs the action that opens a file chooser, then picks the file in it as a user does. */
    private static void choose(Runnable opener, File file) throws Exception {
        ProgramFixture.later(opener);
        Dialog d = ProgramFixture.waitForWindow(Dialog.class, w -> ProgramFixture.find(w, AdvFileChooser.class, c -> true) != null);
        AdvFileChooser fc = ProgramFixture.find(d, AdvFileChooser.class, c -> true);
        ProgramFixture.onEdt(() -> {
            // The filter is switched to accept all files first, so that files such as record.sh
            // and notes.txt can be chosen whatever filter the chooser starts with.
            fc.setFileFilter(fc.getAcceptAllFileFilter());
            fc.setCurrentDirectory(file.getParentFile());
            fc.setSelectedFile(file);
            ProgramFixture.button(fc, fc.getUI().getApproveButtonText(fc)).doClick();
        });
        waitFor(() -> !d.isShowing());
    }

    /** The combo box below c that lists this item. */
    private static JComboBox<?> combo(Container c, Object item) {
        // The first combo box in tree order that lists the item; test a relies on "Windows" and
        // "English" each being listed by only one combo.
        return ProgramFixture.find(c, JComboBox.class, b -> ((JComboBox<?>) b).getModel() != null
                && indexOf((JComboBox<?>) b, item) >= 0);
    }

    private static int indexOf(JComboBox<?> b, Object item) {
        for (int i = 0; i < b.getItemCount(); i++) {
            if (item.equals(b.getItemAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static AbstractButton toolButton(Container c, String action) {
        // Buttons are matched by the NAME of their action rather than by their text, which fits
        // toolbar buttons that may show only an icon.
        return ProgramFixture.find(c, AbstractButton.class, b -> b.getAction() != null && action.equals(b.getAction().getValue(javax.swing.Action.NAME)));
    }

    private static JMenuItem menuItem(String text) {
        return ProgramFixture.menuItem(frame.getContentPanel().menu, text);
    }

}
