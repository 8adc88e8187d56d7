/*
 * Runs one start scenario of the program inside this child JVM and reports what it saw as plain
 * output lines for the parent test to read. The first argument picks the scenario: "exit",
 * "broken", or anything else for the ended evaluation. A daemon watchdog and a final wait give
 * each run a distinct exit code if it hangs. The outcomes are code 3 for a timeout and code 4 when
 * the program did not end the JVM itself; otherwise the code comes from the program or from
 * brokenRun's own exit.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.button;
import static com.alee.blaze.ProgramFixture.find;
import static com.alee.blaze.ProgramFixture.later;
import static com.alee.blaze.ProgramFixture.onEdt;
import static com.alee.blaze.ProgramFixture.waitForWindow;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.dialogs.DialogHeadband;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.cm.projects.BlazeProject;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JTree;

/**
 * Started by StartJobsTest in a JVM of its own, since these runs end in System.exit. "exit": a first
 * start, a change to a document, File > Exit, No to the save question. "broken": a first start whose
 * recent project file is not well-formed XML. "ended": a start whose recorded evaluation start lies
 * 31 days back; Close on the headband. Prints what it saw; the program ends the JVM.
 */
public final class StartJobsRun {

    public static void main(String[] args) throws Exception {
        // The watchdog is a daemon, so it never keeps the JVM alive on its own. If any wait below
        // hangs for 150 s, it prints TIMEOUT and ends the JVM with code 3.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(150000);
            } catch (InterruptedException e) {
            }
            System.out.println("TIMEOUT");
            System.exit(3);
        });
        watchdog.setDaemon(true);
        watchdog.start();
        // args must hold at least one element; any value other than "exit" or "broken" runs the
        // ended scenario.
        if (args[0].equals("exit")) {
            exitRun();
        } else if (args[0].equals("broken")) {
            brokenRun();
        } else {
            endedRun();
        }
        // Each scenario expects the program to call System.exit. Otherwise, after 60 s more this
        // prints STILL RUNNING and exits with 4, which the parent sees as "EXIT 4".
        Thread.sleep(60000);
        System.out.println("STILL RUNNING");
        System.exit(4);
    }

    private static void exitRun() throws Exception {
        BlazeMainFrame frame = ProgramFixture.start();
        // The parent reads this line to start the program a second time in the same folder.
        System.out.println("ROOT " + ProgramFixture.root().getAbsolutePath());
        ContentPanel cp = frame.getContentPanel();
        onEdt(() -> {
            JTree tree = cp.structurePanel.tree;
            // getRowCount is read again on each pass, so rows uncovered by an earlier expansion
            // are expanded too.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object node = tree.getPathForRow(i).getLastPathComponent();
                // The first leaf whose type is not FILE is a document, and it is opened through
                // the same action the menu uses.
                if (node instanceof TreeElementLeafObj && ((TreeElementLeafObj) node).getTypeNode() != TreeElementLeafObj.FILE) {
                    tree.setSelectionRow(i);
                    break;
                }
            }
            cp.openDocumentAction.actionPerformed(new ActionEvent(tree, 0, "open_doc"));
        });
        ProgramFixture.idle();
        BlazeEditorPane pane = find(cp.editPanel, BlazeEditorPane.class, p -> p.isShowing());
        onEdt(() -> {
            // The lambda returns null so that it can throw insertString's checked
            // BadLocationException. Offset 1 only needs to lie inside the existing text to mark
            // the document changed.
            pane.getDocument().insertString(1, "changed ", null);
            return null;
        });
        AbstractButton exit = StartJobsTest.menuItem(cp.menu, cp.exitAction);
        // The click is queued with later so this thread can go on to wait for the save question.
        // That dialog is recognised by holding the shared Message.NO button.
        later(exit::doClick);
        waitForWindow(Dialog.class, d -> find(d, AbstractButton.class, b -> b == Message.NO) != null);
        System.out.println("ASKED");
        // After No the program should exit without saving the document; the parent then expects
        // "EXIT 0".
        onEdt(() -> Message.NO.doClick());
    }

    private static void brokenRun() throws Exception {
        File root = ProgramFixture.prepare();
        File broken = new File(root, "broken.blz");
        // The data element's tag is never closed, so the file cannot be parsed as XML.
        Files.write(broken.toPath(), "<project><data path=\"data\"".getBytes(StandardCharsets.UTF_8));
        // The recent1 entry in the settings makes the program try this broken file at start.
        Files.write(new File(root, "home/.siterSettings.xml").toPath(), ("<properties>\n   <recentproject>\n"
                + "      <property name=\"recent1\" value=\"" + broken.getAbsolutePath() + "\"/>\n   </recentproject>\n</properties>\n")
                .getBytes(StandardCharsets.UTF_8));
        BlazeMainFrame frame = ProgramFixture.launch();
        System.out.println("BROKEN " + BlazeProject.getInstance().getProjectFile().getName() + " frame=" + frame.isShowing());
        // The program keeps running after falling back, so this run ends the JVM itself with code
        // 0.
        System.exit(0);
    }

    private static void endedRun() throws Exception {
        File root = ProgramFixture.prepare();
        // 31L * 24 * 3600 * 1000 = 2,678,400,000 ms, which is above Integer.MAX_VALUE. The long
        // literal keeps the product from overflowing.
        String start = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        Files.write(new File(root, "home/.siterSettings.xml").toPath(), ("<properties>\n   <system>\n"
                + "      <property name=\"blaze.evaluation.start\" value=\"" + start + "\"/>\n   </system>\n</properties>\n")
                .getBytes(StandardCharsets.UTF_8));
        // The program is started on its own thread so that this one can poll for the headband.
        new Thread(() -> mainStarterBlaze.main(new String[]{new File(root, "conf").getAbsolutePath()}), "main").start();
        long end = System.currentTimeMillis() + 90000;
        // This polls every 200 ms for at most 90 s until the headband exists and is showing. On
        // timeout the headband may still be null, and the steps below fail.
        while ((mainStarterBlaze.getHeadband() == null || !mainStarterBlaze.getHeadband().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        DialogHeadband headband = mainStarterBlaze.getHeadband();
        String close = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "Close");
        waitForWindow(DialogHeadband.class, w -> button(w, close) != null && button(w, close).isShowing());
        String ok = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "OK");
        // The parent expects "ok=false frame=false": only Close is offered, and the main frame is
        // not shown.
        System.out.println("ENDED ok=" + (button(headband, ok) != null && button(headband, ok).isShowing())
                + " frame=" + mainStarterBlaze.getBlazeMainFrame().isShowing());
        AbstractButton closeButton = button(headband, close);
        onEdt(() -> closeButton.doClick());
    }
}
