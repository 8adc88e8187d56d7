/*
 * Shows a window over the main frame that paints license or evaluation text above an image and has
 * a status line below it. The constructor builds the layout and centers the window on screen.
 * setMode then picks what MyPanel sizes and paints, and in the evaluation modes it adds the button
 * row. It shows the window and, in those modes, waits on the calling thread until OK or Close
 * clears the shared flag. In EVALUATION a WaitingButton thread keeps OK disabled for a countdown,
 * while setStatus and pressOK change the lower row.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.BrowserStarter;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHeadband extends java.awt.Window {

    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel subPanel = new JPanel(new BorderLayout());
    private JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 1));

    /**
     * Two spaces rather than empty text give the label a text height, so the status row has its
     * height before setStatus is first called.
     */
    private JLabel status = new JLabel("  ");

    /**
     * Cleared by pressOK or the Close button and polled by setMode; nothing sets it back to true,
     * so once a button has been pressed a later blocking call returns at once.
     */
    private boolean flag = true;

    private JButton ok = new JButton(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "OK"));
    private JButton close = new JButton(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "Close"));
    private JButton registry = new JButton(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "Registry"));
    private JButton gotoSite = new JButton(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "GotoSite"));

    /**
     * Mode values for setMode; the initial mode 0 matches none of them, so until setMode runs
     * MyPanel adds no height and paints no text.
     */
    public static int NORMAL = 1;
    public static int EVALUATION = 2;
    public static int EVALUATIONEND = 3;
    /**
     * Receives this while field initializers are still running; MyPanel only stores it and reads
     * mode later, when sizing or painting.
     */
    private MyPanel labelPanel = new MyPanel(this, new BorderLayout());
    private int mode = 0;

    public DialogHeadband() {
        super(mainStarterBlaze.getBlazeMainFrame());
        status.setForeground(Color.black);
        status.setFont(new Font("Arial", Font.PLAIN, 11));
        initDialog();

        Insets margin = new Insets(0, 4, 0, 4);
        registry.setMargin(margin);
        gotoSite.setMargin(margin);
        ok.setMargin(margin);
        close.setMargin(margin);

        // Packing first gives real width and height for centering, e.g. a 1920 wide screen and a
        // 400 wide window give x = 960 - 200 = 760.
        pack();
        int x = Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2;
        int y = Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2;
        setLocation(x, y);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The button row is only attached here, so in NORMAL mode the window has no buttons and
        // setMode returns right after showing it.
        if (mode == EVALUATION || mode == EVALUATIONEND) {
            subPanel.add(butPanel, BorderLayout.EAST);
        }
        if (mode == EVALUATIONEND) {
            butPanel.remove(ok);
            // Close goes in at index 0, taking the first place in the right-aligned row where OK
            // was.
            butPanel.add(close, 0);
        }
        // Packing after mode is set lets MyPanel's getPreferredSize add the mode's extra height.
        pack();
        repaint();
        setVisible(true);
        if (mode == EVALUATION) {
            new WaitingButton(ok).start();
        }
        // Must be called off the event thread, because the OK and Close listeners that clear flag
        // run on it; the loop checks every half second.
        if (mode == EVALUATION || mode == EVALUATIONEND) {
            // block until the user presses OK or Close
            while (flag) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * pack resizes the window so a longer status text is not cut off.
     */
    public void setStatus(String text) {
        status.setText(text);
        status.updateUI();
        pack();
    }


    /**
     * Close is left out of the row here; setMode inserts it only for EVALUATIONEND.
     */
    private void initDialog() {
        butPanel.add(ok);
        butPanel.add(registry);
        butPanel.add(gotoSite);

        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.add(status);
        subPanel.add(statusPanel, BorderLayout.CENTER);

        // The image sits in the south of a BorderLayout with nothing else in it, so any height
        // MyPanel adds lies above the image, where the text is painted.
        JLabel labelImg = new JLabel(BlazeImg.getImageIcon("cm/about.jpg"));
        labelPanel.add(labelImg, BorderLayout.SOUTH);
        labelPanel.setBackground(Color.white);
        mainPanel.add(labelPanel, BorderLayout.CENTER);
        mainPanel.add(subPanel, BorderLayout.SOUTH);
        mainPanel.setBorder(new javax.swing.border.LineBorder(Color.black));
        add(mainPanel);


        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                pressOK();
            }
        });

        close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                flag = false;
            }
        });

        gotoSite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                String[] arg = new String[1];
                arg[0] = "http://www.vendor.example";
                BrowserStarter.start(arg);
            }
        });

        registry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                registryDialog();
            }
        });

    }

    // window events are not passed on, so the dialog cannot be closed from the window frame
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            return;
    }

    private void registryDialog() {
        new License.RegistryDialog();
    }

    /**
     * Releases the wait in setMode and removes the buttons but does not hide the window, so the
     * status line stays visible.
     */
    public void pressOK() {
        flag = false;
        subPanel.remove(butPanel);
        subPanel.updateUI();
    }


    /**
     * Disables the button in its constructor, on the caller's thread, so it is already disabled
     * before start is called.
     */
    public static class WaitingButton extends Thread {
        int seconds = 7;
        private JButton but;
        String text = "";

        public WaitingButton(JButton but) {
            this.but = but;
            text = but.getText();
            but.setEnabled(false);
        }

        /**
         * With seconds at 7 the button shows " 7 " through " 1 ", one per second, and after about
         * seven seconds it gets its text back and is enabled again.
         */
        public void run() {
            while (seconds > 0) {
                but.setText(" " + String.valueOf(seconds) + " ");

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                seconds--;
            }
            but.setText(text);
            but.setEnabled(true);
        }
    }

    private static class MyPanel extends JPanel {
        private final DialogHeadband dialog;

        public MyPanel(DialogHeadband dialog, LayoutManager layout) {
            super(layout);
            this.dialog = dialog;
        }

        /**
         * For an image 200 pixels high the panel asks for 250 in EVALUATION and 230 in
         * EVALUATIONEND; other modes keep the height the image label needs.
         */
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            if (dialog.mode == EVALUATION)
                dim.height = BlazeImg.getImageIcon("cm/about.jpg").getIconHeight() + 50;
            else if (dialog.mode == EVALUATIONEND)
                dim.height = BlazeImg.getImageIcon("cm/about.jpg").getIconHeight() + 30;
            return dim;
        }

        /**
         * super.paint draws the image label first, so the strings are drawn over it; mode 0 draws
         * nothing extra.
         */
        public void paint(Graphics g) {
            super.paint(g);
            if (dialog.mode == EVALUATION)
                paintEvaluation(g);
            else if (dialog.mode == EVALUATIONEND)
                paintEvaluationEnd(g);
            else if (dialog.mode == NORMAL)
                paintLicensed(g);
        }

        private void paintLicensed(Graphics g) {
            g.setColor(Color.black);
            g.setFont(new Font("Arial", Font.BOLD, 12));
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "l1"), 10, 18);
            g.setFont(new Font("Arial", Font.BOLD, 12));
            StringBuffer txt = new StringBuffer();
            txt.append(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "l2"));
            // StringBuffer.append writes "null" if the license name is null.
            String name = License.getLicenseName();
            txt.append(name);
            g.drawString(txt.toString(), 10, 36);
        }

        private void paintEvaluation(Graphics g) {
            g.setColor(Color.black);
            g.setFont(new Font("Arial", Font.BOLD, 12));
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "ev1"), 10, 18);
            g.setFont(new Font("Arial", Font.PLAIN, 12));
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "ev2"), 10, 36);
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "ev3"), 10, 49);
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "ev4"), 10, 68);
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "ev5"), 10, 81);
        }

        private void paintEvaluationEnd(Graphics g) {
            g.setColor(Color.black);
            g.setFont(new Font("Arial", Font.BOLD, 12));
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "evalEndMsg"), 10, 18);
            g.setFont(new Font("Arial", Font.PLAIN, 12));
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "evalEndMsg2"), 10, 42);
            g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages", "evalEndMsg3"), 10, 55);
        }
    }


}
