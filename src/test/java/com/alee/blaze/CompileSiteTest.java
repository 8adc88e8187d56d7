/*
 * Drives the running program through site compilation, Go to site and page preview on the tutorial
 * site, checking the HTML written to its out folder. The browser is a shell script that appends
 * the address it receives to browser.log, and browserGets waits for a new line there. The first
 * time a browser is needed the program asks for one; browserGets answers that dialog through
 * chooseBrowser. The tests run in name order and share state: a adds the page "Draft" and makes it
 * visible, b previews Home, and c changes the view rules and reopens the project, which would
 * disturb the earlier tests if it ran first.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.*;
import static org.junit.Assert.*;

import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J31 (File > Compile site, Go to site) and J28 (Preview page) on the default site, from the
 * program's start. The browser is a script in the test folder that records the address it gets.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompileSiteTest {
    /**
     * Static because the program is started once in startProgram and all tests share it and these
     * files.
     */
    private static BlazeMainFrame frame;
    private static File site;
    private static File out;
    private static File browser;
    private static File browserLog;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = start();
        site = new File(root(), "tutorial");
        out = new File(site, "out");
        browserLog = new File(root(), "browser.log");
        // a folder name with a space: the browser path must reach the system as one word
        browser = new File(root(), "my browser/browser.sh");
        // Creates the "my browser" folder, whose space tests that the path reaches the system as
        // one word.
        browser.getParentFile().mkdirs();
        // Each run of the script appends one line with its first argument, the address the program
        // passed.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + browserLog + "\n").getBytes());
        // Without the execute bit the program could not start the script.
        browser.setExecutable(true);
    }

    private static String lang(String area, String key) {
        return LanguageManager.getValue(area, key);
    }

    private static ContentPanel cp() {
        return frame.getContentPanel();
    }

    private static List<String> browserCalls() throws Exception {
        // No log file yet means the browser has not been called; the result is an empty list, not
        // an error.
        return browserLog.exists() ? Files.readAllLines(browserLog.toPath()) : Collections.emptyList();
    }

    /** Runs the action that starts the browser; answers the browser dialog (first time only). */
    private static String browserGets(Runnable action) throws Exception {
        // Lines already in the log are counted first, so only a line added after the action
        // counts, and the newest one is returned.
        int before = browserCalls().size();
        later(action);
        String title = lang("cm.browserStarter.properties", "title");
        // Polls for up to 20 seconds, every 200 ms, before failing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            List<String> calls = browserCalls();
            if (calls.size() > before) {
                return calls.get(calls.size() - 1);
            }
            // The browser dialog appears only while no browser is set; any showing dialog with its
            // title is answered on each pass.
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    chooseBrowser((Dialog) w);
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("the browser was not started");
    }

    /** The browser dialog: OK stays off until Browse has picked the program. */
    private static void chooseBrowser(Dialog d) throws Exception {
        AbstractButton ok = button(d, lang("cm.browserStarter.buttons", "ok"));
        // Asserts the rule that OK stays off before a program has been picked.
        assertFalse(ok.isEnabled());
        String tip = lang("cm.browserStarter.buttons", "browse");
        // The Browse button is found by its tooltip.
        AbstractButton browse = find(d, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
        later(browse::doClick);
        // Excludes d itself and waits for another dialog that contains a JFileChooser.
        Dialog chooserDialog = waitForWindow(Dialog.class, w -> w != d && find(w, JFileChooser.class, x -> true) != null);
        onEdt(() -> {
            JFileChooser fc = find(chooserDialog, JFileChooser.class, x -> true);
            fc.setSelectedFile(browser);
            fc.approveSelection();
        });
        idle();
        // After approval the dialog's text field must hold the script's absolute path.
        assertEquals(browser.getAbsolutePath(), find(d, JTextField.class, x -> true).getText());
        onEdt(() -> ok.doClick());
    }

    private static TreeElementDefaultObj node(String name) throws Exception {
        return onEdt(() -> {
            // Breadth-first from the model root; returns the first node with that name, or null
            // when none matches.
            Enumeration<?> all = ((TreeElementDefaultObj) cp().structurePanel.tree.getModel().getRoot()).breadthFirstEnumeration();
            while (all.hasMoreElements()) {
                TreeElementDefaultObj n = (TreeElementDefaultObj) all.nextElement();
                if (name.equals(n.getName())) {
                    return n;
                }
            }
            return null;
        });
    }

    private static void select(TreeElementDefaultObj n) throws Exception {
        // The selection path runs from the tree root down to n.
        onEdt(() -> cp().structurePanel.tree.setSelectionPath(new TreePath(n.getPath())));
    }

    /** Opens the page in an editor tab and replaces its text as a user types it. */
    private static JEditorPane edit(String page, String text) throws Exception {
        select(node(page));
        onEdt(() -> cp().openDocumentAction.actionPerformed(null));
        idle();
        JEditorPane pane = onEdt(() -> find(cp().editPanel.getCurrentEditPanel(), JEditorPane.class, x -> true));
        onEdt(() -> {
            // Replacing the selection edits the document as typing would; the text is not saved
            // here.
            pane.selectAll();
            pane.replaceSelection(text);
        });
        return pane;
    }

    /** File > Compile site; returns the compile dialog once it shows. */
    private static Dialog compile() throws Exception {
        String name = lang("cm.ContentPanel.actions", "GenerateSiteActionName");
        JMenuItem item = onEdt(() -> menuItem(frame, name));
        // Clicked through later rather than onEdt, because the click opens the compile dialog that
        // the test then waits for.
        later(item::doClick);
        return waitForDialog(lang("cm.BlazeMainFrame.dialogs.Compiler", "title"));
    }

    private static AbstractButton waitForButton(Dialog d, String text) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            AbstractButton b = onEdt(() -> button(d, text));
            // A button can exist before its dialog shows it, so it must also be showing.
            if (b != null && b.isShowing()) {
                return b;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void a_compileWritesVisiblePagesWithMenuAndIndex() throws Exception {
        // a new document is hidden until made visible
        TreeElementDefaultObj part = node("Main");
        select(part);
        // Run through later because the action opens the new-node dialog.
        later(() -> cp().structurePanel.addDocumentAction.actionPerformed(null));
        Dialog nd = waitForDialog(lang("cm.StructurePanel.actions", "AddLeafActionName"));
        onEdt(() -> {
            JTextField f = find(nd, JTextField.class, x -> true);
            f.setText("Draft");
            // setText sends no key events, so a key release of 't' is dispatched as if the name
            // had been typed.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_T, 't'));
            button(nd, lang("cm.StructurePanel.dialogs.NewNodeDialog", "OkButtonName")).doClick();
        });
        idle();
        TreeElementLeafObj draft = (TreeElementLeafObj) node("Draft");
        // A freshly added page starts hidden.
        assertFalse(draft.isVisible());

        edit("About", "Our own words about us");
        onEdt(() -> cp().editPanel.saveCurrentDocumentAction.actionPerformed(null));
        idle();

        Dialog d = compile();
        // The Go to site button appears in the compile dialog after compilation has finished, so
        // the files read next are complete.
        AbstractButton gotoSite = waitForButton(d, lang("cm.BlazeMainFrame.dialogs.Compiler", "gotoSiteButtonName"));
        // item_3 holds Home and item_4 holds About, as the title and text asserts show.
        String home = read(new File(out, "item_3.html"));
        String about = read(new File(out, "item_4.html"));
        assertTrue(about, about.contains("Our own words about us"));
        assertTrue(home, home.contains("Welcome to your new site."));
        for (String page : new String[]{home, about}) {
            assertTrue(page, page.contains("href=\"item_3.html\"") && page.contains("href=\"item_4.html\""));
            assertTrue(page, page.contains("simple_graphics/style.css"));
        }
        assertTrue(home, home.contains("<title>Home</title>"));
        // The hidden Draft page must not be written; its file name is its primary key plus
        // ".html".
        assertFalse(new File(out, draft.getPrimaryKey() + ".html").exists());
        // index.html must send the browser on to item_3.html, the Home page.
        assertTrue(read(new File(out, "index.html")).contains("url=item_3.html"));
        assertTrue(new File(out, "simple_graphics/style.css").exists());

        String url = browserGets(gotoSite::doClick);
        // Go to site passes the file URL of index.html and closes the compile dialog.
        assertEquals(new File(out, "index.html").toURI().toURL().toString(), url);
        assertFalse(d.isShowing());

        // made visible, the new page without a title compiles with a title that has text
        select(draft);
        onEdt(() -> cp().structurePanel.visibleAction.actionPerformed(null));
        Dialog again = compile();
        AbstractButton close = waitForButton(again, lang("cm.BlazeMainFrame.dialogs.Compiler", "closeButtonName"));
        onEdt(() -> close.doClick());
        String page = read(new File(out, draft.getPrimaryKey() + ".html"));
        // (?s) lets .* span lines; the title must contain at least one character that is not
        // whitespace.
        assertTrue(page, page.matches("(?s).*<title>[^<]*\\S[^<]*</title>.*"));
    }

    @Test
    public void b_previewWritesAndOpensThePage() throws Exception {
        edit("Home", "Preview of my own text");
        // Home was edited but not saved, so the assert on the page text shows that preview writes
        // what the editor holds.
        String url = browserGets(() -> cp().editPanel.previewPageAction.actionPerformed(null));
        File page = new File(out, "item_3.html");
        assertEquals(page.toURI().toURL().toString(), url);
        assertTrue(read(page).contains("Preview of my own text"));
    }

    @Test
    public void c_aPartNamingAMissingViewGivesTheTemplateError() throws Exception {
        // the part is ruled to a view structure that is not in the view folder
        File rules = new File(site, "view/viewRules.xml");
        // Adds a rule that gives part item_2 a view template, gone/page.xml, that does not exist
        // in the view folder.
        Files.write(rules.toPath(), read(rules).replace("</rules>",
                "<viewstructure template=\"gone/page.xml\"><if part=\"item_2\"/></viewstructure></rules>").getBytes());
        // The project is reopened so that the changed view rules are read.
        later(() -> cp().openProjectAct.actionPerformed(null));
        Dialog chooser = waitForWindow(Dialog.class, w -> find(w, JFileChooser.class, x -> true) != null);
        onEdt(() -> {
            JFileChooser fc = find(chooser, JFileChooser.class, x -> true);
            fc.setSelectedFile(new File(site, "defaultSite.blz"));
            fc.approveSelection();
        });
        idle();

        Dialog d = compile();
        // The expected message is the localized prefix followed directly by the missing template's
        // path.
        String expected = lang("cm.compile.errors", "TemplateNotFound") + "gone/page.xml";
        long end = System.currentTimeMillis() + 30000;
        JLabel label = null;
        // Polls up to 30 seconds for a label with exactly that text.
        while (System.currentTimeMillis() < end && label == null) {
            label = onEdt(() -> find(d, JLabel.class, x -> expected.equals(x.getText())));
            Thread.sleep(200);
        }
        assertNotNull("compile message " + expected, label);
        onEdt(() -> button(d, lang("cm.BlazeMainFrame.dialogs.Compiler", "cancelButtonName")).doClick());

        // Preview reports the same error and writes no page
        new File(out, "item_3.html").delete();
        edit("Home", "Not shown");
        later(() -> cp().editPanel.previewPageAction.actionPerformed(null));
        // The preview error is shown as a JOptionPane whose message names the missing template.
        Dialog err = waitForWindow(Dialog.class, w -> find(w, JOptionPane.class,
                p -> String.valueOf(p.getMessage()).contains("gone/page.xml")) != null);
        onEdt(() -> err.dispose());
        assertFalse(new File(out, "item_3.html").exists());
    }
}
