/*
 * Modal progress dialog that starts the HTML generator on its own thread as soon as it is built,
 * then blocks in show() until hidden. A compiler listener copies the generator's maximum, position
 * and messages into the progress bar and label. When compilation ends, waitingClose decides
 * between two outcomes: either the dialog stays open with go-to-site and close buttons in place of
 * Cancel, or it hides itself. Cancel asks the generator to terminate and hides the dialog.
 * LogOutputStream collects written bytes and, on flush, appends them to the text pane through
 * printToLog.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.BrowserStarter;
import com.alee.blaze.cm.htmlGenerator.event.CompilerListener;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

import org.apache.log4j.Category;

/**
* This Form is the form for progress (Compilation) visual
*/
public class CompileSiteDialog extends JDialog {
    /**
     * Records exceptions thrown while starting the compile thread.
     */
    private static final Category LOG = Category.getInstance(CompileSiteDialog.class.getName());

    /**
     * The four labels are looked up once, at class load, from the Compiler dialog section of
     * LanguageManager.
     */
    private static final String title = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "title");
    private static final String cancelButtonName = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "cancelButtonName");
    private static final String gotoSiteButtonName = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "gotoSiteButtonName");
    private static final String closeButtonName = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "closeButtonName");

    /**
     * Text only grows: printToLog replaces it with the old text plus the new text.
     */
    private JTextPane logOut = new JTextPane();
    /**
     * Shows the generator's latest message and gets a fixed 400x20 preferred size in
     * getCompilingPane.
     */
    JLabel labelOut = new JLabel("   ");
    JProgressBar progresOut = new JProgressBar();

    private int JLABEL_WIDTH = 400;
    private int JLABEL_HEIGHT = 20;

    private Dimension labelSize = new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT);

    /**
     * The compile thread runs this generator, and Cancel and Stop call terminate on it.
     */
    private HTMLGenerator generator = HTMLGenerator.getInstance();
    /**
     * The Cancel button, made the default button, so Enter triggers OKAction.
     */
    private JButton OK;
    /**
     * gotoSite and close are built here but join buttonsPane only when compilation ends with
     * waitingClose set.
     */
    JButton gotoSite = new JButton(new GotoSiteAction(this));
    JButton close = new JButton(new CloseAction(this));
    JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    /**
     * When true, the dialog stays open after compilation; when false, it closes itself.
     */
    boolean waitingClose;

    /**
     * The order matters. init fills the content pane before pack, and centering needs the packed
     * size. Compilation must start before show, because show on a modal dialog blocks until hide.
     */
    public CompileSiteDialog(boolean waitingClose) {
        super(mainStarterBlaze.getBlazeMainFrame(), title, true);
        this.waitingClose = waitingClose;
        new LogOutputStream(this);
        init();
        this.pack();
        this.setResizable(false);
        // Centers the dialog over the main frame. Example: frame x=100, width 800, dialog width
        // 420 gives 100 + 400 - 210 = 290.
        this.setLocation(mainStarterBlaze.getBlazeMainFrame().getX() + mainStarterBlaze.getBlazeMainFrame().getWidth() / 2
                - this.getWidth() / 2,
                mainStarterBlaze.getBlazeMainFrame().getY() + mainStarterBlaze.getBlazeMainFrame().getHeight() / 2
                        - this.getHeight() / 2);
        // CompileAction ignores its event argument, so null is passed.
        new CompileAction(this).actionPerformed(null);
        this.show();
    }

    private void init() {
        this.getContentPane().add(getCompilingPane());
    }

    /**
     * Get Compiling JPanel for dialog.
     * 
     * @return Compiling JPanel
     */
    private JPanel getCompilingPane() {
        // The label sits north, the progress bar in the centre and the button row south.
        final JPanel mainPanel = new JPanel(new BorderLayout(3, 3));
        labelOut.setPreferredSize(labelSize);
        mainPanel.add(labelOut, BorderLayout.NORTH);
        final JPanel logPane = new JPanel(new BorderLayout(2, 2));
        mainPanel.add(logPane, BorderLayout.CENTER);
        logPane.add(progresOut, BorderLayout.CENTER);
        mainPanel.add(buttonsPane, BorderLayout.SOUTH);
        OK = new JButton(new OKAction(this));
        buttonsPane.add(OK);
        this.getRootPane().setDefaultButton(OK);
        return mainPanel;

    }

    public JPanel getLogWindow() {
        final JPanel mainPanel = new JPanel(new BorderLayout(3, 3));

        return mainPanel;
    }

    /**
    * Starts the compiler
    */
    public static class CompileAction extends AbstractAction {
        final CompileSiteDialog dialog;
        public CompileAction(final CompileSiteDialog dialog) {
            this.dialog = dialog;
            putValue(Action.NAME, "Compile");
            putValue(Action.SHORT_DESCRIPTION, "Compile");
            putValue(Action.LONG_DESCRIPTION, "Compile");
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // The generator runs on its own thread. The listener is registered before the
                // thread starts, so no event of this run is missed.
                final Thread th = new Thread(dialog.generator);
                dialog.generator.addCompilerListener(new CompilerListener() {
                    public void progresMaxUpdate(final int max) {
                        dialog.progresOut.setMaximum(max);
                    }

                    public void progresUpdate(final int pos) {
                        dialog.progresOut.setValue(pos);
                    }

                    public void msgUpdate(final String newMsg) {
                        dialog.labelOut.setText(newMsg);
                    }

                    public void compileEnded() {

                        if (dialog.waitingClose) {
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    dialog.buttonsPane.removeAll();
                                    dialog.buttonsPane.add(dialog.gotoSite);
                                    dialog.buttonsPane.add(dialog.close);
                                    // updateUI makes the replaced buttons repaint and lay out
                                    // again after removeAll and add.
                                    dialog.buttonsPane.updateUI();
                                }
                            });
                        } else {
                            // Queued on the event thread, so a compile that ends before the
                            // modal show() still closes the dialog once it is up.
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    dialog.hide();
                                }
                            });
                        }
                    }
                });
                th.start();
            } catch (Exception e1) {
                // If starting fails, the error is only logged and the dialog stays open with its
                // Cancel button.
                LOG.error("Exeption message", e1);
            }
        }
    }

    /**
    * Terminate the compiler
    */
    public static class StopAction extends AbstractAction {
        private final CompileSiteDialog dialog;
        public StopAction(final CompileSiteDialog dialog) {
            this.dialog = dialog;
            putValue(Action.NAME, "Stop");
            putValue(Action.SHORT_DESCRIPTION, "Stop");
            putValue(Action.LONG_DESCRIPTION, "Stop");
        }

        public void actionPerformed(ActionEvent e) {
            // Only asks the generator to stop; unlike OKAction, it leaves the dialog visible.
            dialog.generator.terminate();
        }
    }

    /**
    * Terminate the compiler and hide the form
    */
    public static class OKAction extends AbstractAction {
        private final CompileSiteDialog dialog;
        public OKAction(final CompileSiteDialog dialog) {
            this.dialog = dialog;
            putValue(Action.NAME, CompileSiteDialog.cancelButtonName);
            putValue(Action.SHORT_DESCRIPTION, CompileSiteDialog.cancelButtonName);
            putValue(Action.LONG_DESCRIPTION, CompileSiteDialog.cancelButtonName);
        }

        public void actionPerformed(ActionEvent e) {
            // Terminate comes before hide, so the generator is told to stop before the modal show
            // in the constructor returns.
            dialog.generator.terminate();
            dialog.hide();
        }
    }

    public static class GotoSiteAction extends AbstractAction {
        private final CompileSiteDialog dialog;
        public GotoSiteAction(final CompileSiteDialog dialog) {
            this.dialog = dialog;
            putValue(Action.NAME, CompileSiteDialog.gotoSiteButtonName);
            putValue(Action.SHORT_DESCRIPTION, CompileSiteDialog.gotoSiteButtonName);
            putValue(Action.LONG_DESCRIPTION, CompileSiteDialog.gotoSiteButtonName);
        }

        public void actionPerformed(ActionEvent e) {

            try {
                // Example: project path "/home/p" and out path "site" give the file
                // "/home/p/site/index.html", which toURL turns into
                // "file:/home/p/site/index.html".
                final String param = new File(BlazeProject.getInstance().getProjectPath()
                    + File.separator + BlazeProject.getInstance().getProjectOutPath() + "/index.html"
                ).toURL().toString();
                final String[] args = new String[1];
                args[0] = param;
                BrowserStarter.start(args);
            } catch (MalformedURLException e1) {
            }
            // Runs whether or not the URL could be built, so the dialog always closes.
            dialog.hide();
        }
    }

    public static class CloseAction extends AbstractAction {
        private final CompileSiteDialog dialog;
        public CloseAction(final CompileSiteDialog dialog) {
            this.dialog = dialog;
            putValue(Action.NAME, CompileSiteDialog.closeButtonName);
            putValue(Action.SHORT_DESCRIPTION, CompileSiteDialog.closeButtonName);
            putValue(Action.LONG_DESCRIPTION, CompileSiteDialog.closeButtonName);
        }

        public void actionPerformed(ActionEvent e) {
            dialog.hide();
        }
    }

    /**
     * Reads the whole current text and writes it back with the new text added at the end.
     */
    public void printToLog(String text) {
        String oldText = logOut.getText();
        logOut.setText(oldText + text);
    }

    /**
     * Buffers output in memory until flush, then hands it to the dialog's log pane.
     */
    private static class LogOutputStream extends OutputStream {
        private String out;
        private final CompileSiteDialog dialog;

        private LogOutputStream(CompileSiteDialog dialog) {
            this.dialog = dialog;
            this.out = new String();
        }

        public void write(int b) throws IOException {
            // Each byte becomes one char by a plain cast. For example, write(72) followed by
            // write(105) leaves "Hi" in the buffer.
            out = out + (char) b;
        }

        /**
         * Returns only the text written since the last flush.
         */
        public String toString() {
            return out;
        }

        public void flush() throws IOException {
            // Sends the buffered text to printToLog, then clears the buffer so the next flush does
            // not repeat it.
            dialog.printToLog(this.out);
            out = "";

        }
    }

}
