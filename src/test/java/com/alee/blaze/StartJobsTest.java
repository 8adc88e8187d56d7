/*
 * Checks the program's start paths with JUnit, mixing child JVMs and one in-process start. The
 * @BeforeClass method runs the "exit" scenario in a child JVM and takes the folder from its ROOT
 * line. It then starts the program again in that folder, and most tests share the frame of that
 * second start. The broken-project and ended-evaluation tests each spawn their own JVM through run
 * and match its printed lines. The licence test drives License.checkLicense by rewriting the
 * recorded start and a licence file, and restores both afterwards.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.button;
import static com.alee.blaze.ProgramFixture.find;
import static com.alee.blaze.ProgramFixture.later;
import static com.alee.blaze.ProgramFixture.onEdt;
import static com.alee.blaze.ProgramFixture.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.dialogs.AboutDialog;
import com.alee.blaze.cm.gui.dialogs.License;
import com.alee.tools.runtime.DeploymentFactory;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J1-J3: a first start that ends with File > Exit (in a JVM of its own, StartJobsRun), a second start
 * in the same folder (here), a start whose recent project cannot be read (own JVM), Help > About and
 * Help > Registration, an ended evaluation (own JVM).
 */
public class StartJobsTest {

    /**
     * The child's whole output, ending with the "EXIT code" line that run appends.
     */
    private static String firstRun;
    /**
     * The folder of the first start, reused by the in-process second start.
     */
    private static File root;
    private static BlazeMainFrame frame;

    @BeforeClass
    public static void firstStartExitThenSecondStart() throws Exception {
        firstRun = run("exit");
        for (String line : firstRun.split("\n")) {
            if (line.startsWith("ROOT ")) {
                // substring(5) drops the "ROOT " prefix, and trim removes a trailing carriage
                // return or space.
                root = new File(line.substring(5).trim());
            }
        }
        frame = ProgramFixture.restart(root);
    }

    @Test
    public void exitAsksAboutChangedDocumentsAndSavesTheSettings() throws Exception {
        assertTrue(firstRun, firstRun.contains("ASKED"));
        // endsWith works because run always appends the exit line last; code 0 means the program
        // ended the JVM itself.
        assertTrue(firstRun, firstRun.endsWith("EXIT 0"));
        String settings = new String(Files.readAllBytes(new File(root, "home/.siterSettings.xml").toPath()), StandardCharsets.UTF_8);
        // Both keys must be written by the exit of the first run: the frame size and the
        // evaluation start.
        assertTrue(settings, settings.contains("blaze.frame.width") && settings.contains("blaze.evaluation.start"));
    }

    @Test
    public void secondStartShowsTheDefaultSiteWithReadableLabels() throws Exception {
        assertTrue(frame.isShowing());
        ContentPanel cp = frame.getContentPanel();
        assertTrue(onEdt(() -> cp.structurePanel.tree.isShowing() && cp.structurePanel.tree.getModel()
                .getChildCount(cp.structurePanel.tree.getModel().getRoot()) > 0));
        // A title containing "Error" is treated as a sign that a label was not found.
        assertFalse(frame.getTitle().contains("Error"));
        checkLabels(cp.menu);
    }

    @Test
    public void aRecentProjectFileThatCannotBeReadGivesTheDefaultSite() throws Exception {
        String out = run("broken");
        assertTrue(out, out.contains("BROKEN defaultSite.blz frame=true"));
    }

    @Test
    public void aboutAndRegistrationOpenAndAWrongKeyIsRefused() throws Exception {
        ContentPanel cp = frame.getContentPanel();
        // The click is queued so this thread can wait for the About dialog.
        later(menuItem(cp.menu, cp.about)::doClick);
        AboutDialog about = waitForWindow(AboutDialog.class, d -> true);
        // No licence has been registered at this point, so no name is expected.
        assertEquals(null, License.getLicenseName());
        onEdt(() -> button(about, "OK").doClick());
        // closed by the window's close button, the scroller stops too, after its pass
        later(menuItem(cp.menu, cp.about)::doClick);
        AboutDialog closed = waitForWindow(AboutDialog.class, d -> d != about);
        onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        // This allows one pass of the scroller: 1000 ms plus 100 ms per pixel of label height. For
        // example, a 300 px label gives 31,000 ms.
        long pass = 1000 + 100L * closed.textLabel.getHeight();

        later(menuItem(cp.menu, cp.regAction)::doClick);
        License.RegistryDialog reg = waitForWindow(License.RegistryDialog.class, d -> true);
        AbstractButton ok = button(reg, LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "OK"));
        JTextField name = find(reg, JTextField.class, f -> true);
        JTextField key = find(reg, JTextField.class, f -> f != name);
        onEdt(() -> name.setText("Somebody"));
        // With only a name entered, OK stays disabled; it is enabled once the key field is filled
        // too.
        assertFalse(ok.isEnabled());
        onEdt(() -> key.setText("bm90IGEga2V5-AAAA-BBBB-CCCC"));
        assertTrue(ok.isEnabled());
        later(ok::doClick);
        String wrong = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.RegistryDialog", "wrongKey");
        // The refusal is recognised by an option pane whose message equals the localised wrongKey
        // text.
        JDialog message = waitForWindow(JDialog.class, d -> find(d, JOptionPane.class, o -> wrong.equals(o.getMessage())) != null);
        onEdt(() -> find(message, AbstractButton.class, b -> true).doClick());
        assertTrue(reg.isShowing());
        // A refused key must leave the registry dialog open and write no license.xml.
        assertFalse(new File(DeploymentFactory.getConfRoot(), "license.xml").exists());
        onEdt(() -> button(reg, LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "Close")).doClick());
        // This finds every live thread of the AboutDialog$Scroller class, one per opened About
        // dialog. Each must end within one pass plus 3 s.
        for (Thread scroller : Thread.getAllStackTraces().keySet()) {
            if (scroller.getClass().getName().equals(AboutDialog.class.getName() + "$Scroller")) {
                scroller.join(pass + 3000);
                assertFalse(scroller.isAlive());
            }
        }
    }

    @Test
    public void evaluationPastItsEndShowsTheEndedHeadbandAndCloses() throws Exception {
        String out = run("ended");
        // Both lines must hold: the headband showed without OK and without the main frame, and
        // Close ended the JVM with code 0.
        assertTrue(out, out.contains("ENDED ok=false frame=false") && out.endsWith("EXIT 0"));
    }

    /** The state follows the recorded first start (30 days) and the licence file; a broken one stops. */
    @Test
    public void licenceStateFollowsTheRecordedStartAndTheLicenceFile() throws Exception {
        // The start value recorded by the first run is kept, so it can be put back in the finally
        // block.
        String recorded = LocaleSettings.getValue("system", "blaze.evaluation.start");
        File licence = new File(DeploymentFactory.getConfRoot(), "license.xml");
        try {
            // A start 29 days back gives type 3 with 1 day left, and the restored start from the
            // first run gives 30 days. The remaining count is 30 minus the days elapsed.
            assertState(3, 1, daysAgo(29));
            assertState(2, 0, daysAgo(30));
            // A start 2 days in the future and the unparsable value "soon" both give type 1, as
            // does any start when a licence file exists.
            assertState(1, 0, daysAgo(-2));
            assertState(1, 0, "soon");
            Files.write(licence.toPath(), "<license><key>bm90-YQ==-Yg==-Yw==</key></license>".getBytes(StandardCharsets.UTF_8));
            assertState(1, 0, recorded);
        } finally {
            // This always runs, so a failing assertion cannot leave a licence file or a changed
            // start behind for later tests.
            licence.delete();
            LocaleSettings.setValue("system", "blaze.evaluation.start", recorded);
        }
        assertState(3, 30, recorded);
    }

    /**
     * checkLicense is expected to report every state by throwing LicenseException, so a normal
     * return fails with "no state". The start string serves as the message of both assertions.
     */
    private static void assertState(int type, int days, String start) {
        LocaleSettings.setValue("system", "blaze.evaluation.start", start);
        try {
            License.checkLicense();
            fail("no state");
        } catch (License.LicenseException e) {
            assertEquals(start, type, e.getType());
            assertEquals(start, days, e.getDays());
        }
    }

    private static String daysAgo(int days) {
        // 24L makes the product a long; a negative day count gives a date in the future.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
    }

    /**
     * Every top-level menu is walked, and through the overload below each of its items and
     * submenus.
     */
    private static void checkLabels(JMenuBar bar) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            checkLabels(bar.getMenu(i));
        }
    }

    private static void checkLabels(JMenuItem item) {
        // Each label must be present, non-empty and free of "Error".
        assertTrue("label " + item.getText(), item.getText() != null && !item.getText().isEmpty() && !item.getText().contains("Error"));
        if (item instanceof JMenu) {
            // Only JMenuItem children are checked, so separators are skipped.
            for (Component c : ((JMenu) item).getMenuComponents()) {
                if (c instanceof JMenuItem) {
                    checkLabels((JMenuItem) c);
                }
            }
        }
    }

    /** The menu item of the menu bar that runs the action. */
    static JMenuItem menuItem(JMenuBar bar, Action action) {
        // Items are matched by identity of their action; a missing item throws AssertionError
        // naming the action.
        JMenuItem item = ProgramFixture.menuItem(bar, x -> x.getAction() == action);
        if (item == null) {
            throw new AssertionError("no menu item for " + action.getValue(Action.NAME));
        }
        return item;
    }

    /** Runs StartJobsRun in a JVM of its own, in this folder; its output and a last line "EXIT code". */
    private static String run(String mode) throws Exception {
        File log = File.createTempFile("startjobs", ".log");
        // The child uses the same Java binary and classpath as this JVM.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), StartJobsRun.class.getName(), mode)
                .redirectErrorStream(true).redirectOutput(log).start();
        // The limit of 200 s is above the child's 150 s watchdog. After a forced kill, waitFor
        // lets exitValue return instead of throwing.
        if (!p.waitFor(200, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) + "\nEXIT " + p.exitValue();
    }
}
