/*
 * Trial notice window shown over the main frame, with a painted evaluation message above an image
 * and OK, Registry and GotoSite buttons under it. The constructor builds the layout, centers the
 * window on screen and shows it. It then polls the flag on the calling thread, so it returns only
 * after OK hides the window and clears the flag. A WaitingButton countdown, started from the event
 * queue, keeps OK disabled at first. MyPanel adds height above the image and paints the message
 * lines.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.mainStarterBlaze;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogLicense extends java.awt.Window {

    javax.swing.JPanel mainPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
    private boolean flag = true;
    private int daysLeft;

    public DialogLicense(int daysLeft) {
        super(mainStarterBlaze.getBlazeMainFrame());
        // Set before initDialog, which reads it.
        this.daysLeft = daysLeft;
        initDialog();
        pack();
        int x = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2;
        int y = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2;
        setLocation(x, y);
        setVisible(true);
        // block until the user presses OK
        while (flag) {
            // Must not run on the event thread, since the OK listener that ends this loop runs
            // there; the check happens every half second.
            try {
                java.lang.Thread.sleep(500);
            } catch (java.lang.InterruptedException e) {
            }
        }
    }

    private void initDialog() {
        final javax.swing.JButton ok = new javax.swing.JButton(com.alee.blaze.LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "OK"));
        final javax.swing.JButton registry = new javax.swing.JButton(com.alee.blaze.LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "Registry"));
        final javax.swing.JButton gotoSite = new javax.swing.JButton(com.alee.blaze.LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "GotoSite"));
        javax.swing.JPanel butPanel = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.RIGHT));

        butPanel.add(ok);
        butPanel.add(registry);
        butPanel.add(gotoSite);

        StringBuffer txt = new StringBuffer();
        txt.append("<html>");
        txt.append("This version is trial. You have ").append(daysLeft).append(" days for trying this programm.<br>");
        txt.append("You can registry. This dialog will closing in a few seconds </html>");

        MyPanel labelPanel = new MyPanel(this, new java.awt.BorderLayout());

        JLabel labelImg = new javax.swing.JLabel(com.alee.blaze.misc.BlazeImg.getImageIcon("cm/about.jpg"));
        labelPanel.add(labelImg, java.awt.BorderLayout.SOUTH);
        labelPanel.setBackground(java.awt.Color.white);
        mainPanel.add(labelPanel, java.awt.BorderLayout.CENTER);
        mainPanel.add(butPanel, java.awt.BorderLayout.SOUTH);
        mainPanel.setBorder(new javax.swing.border.LineBorder(java.awt.Color.black));
        add(mainPanel);

        // The countdown thread is started from the event queue, so OK is disabled when that queued
        // task runs, not while initDialog is still running.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new WaitingButton(ok).start();
            }
        });

        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Hides the window before clearing flag, so the window is already gone when the
                // constructor's loop ends.
                hide();
                flag = false;
            }
        });

        gotoSite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                String[] arg = new String[1];
                arg[0] = "http://www.vendor.example";
                com.alee.blaze.cm.BrowserStarter.start(arg);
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

    /**
     * Opens the registration dialog owned by the main frame.
     */
    final void registryDialog() {
        new License.RegistryDialog(mainStarterBlaze.getBlazeMainFrame());
    }

    /**
     * Disables the button in its constructor, on the thread that calls it, so the button is
     * disabled before start.
     */
    public static class WaitingButton extends Thread {
        int seconds = 5;
        private javax.swing.JButton but;
        String text = "";

        public WaitingButton(javax.swing.JButton but) {
            this.but = but;
            text = but.getText();
            but.setEnabled(false);
        }

        /**
         * With seconds at 5 the button shows "  5  " through "  1  ", one per second, and then
         * gets its text back and is enabled again.
         */
        public void run() {
            while (seconds > 0) {
                but.setText("  " + String.valueOf(seconds) + "  ");

                try {
                    sleep(1000);
                } catch (java.lang.InterruptedException e) {
                }
                seconds--;
            }
            but.setText(text);
            but.setEnabled(true);
        }
    }

    private static class MyPanel extends JPanel {
        private final DialogLicense dialog;


        public MyPanel(DialogLicense dialog, java.awt.LayoutManager layout) {
            super(layout);
            this.dialog = dialog;
        }

        /**
         * Adds 50 to what the image label needs, e.g. an image 200 high gives 250, and the extra
         * space lies above the image, where the message is painted.
         */
        public java.awt.Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            dim.height += 50;
            return dim;
        }

        /**
         * super.paint draws the image first, so the message strings are drawn on top of it.
         */
        public void paint(java.awt.Graphics g) {
            super.paint(g);
            g.setColor(Color.black);
            g.setFont(new Font("Arial", Font.BOLD, 12));
            g.drawString("Thank you for trying XML Siter!", 10, 18);
            g.setFont(new Font("Arial", Font.PLAIN, 12));
            g.drawString("This is a full functional evaluation version of XML Siter.", 10, 36);
            g.drawString("The evaluation version is provided to enable to try \"before you buy\".", 10, 49);
            g.drawString("If you wish to continue using XML Siter,", 10, 68);
            g.drawString("please purchase the full version by visiting our web site.", 10, 81);
        }
    }

    /**
     * Label with a fixed 10 by 50 preferred size that paints its own lines of trial text.
     */
    private static class MyLable extends javax.swing.JLabel {
        java.awt.Dimension size;
        private final DialogLicense dialog;

        public MyLable(DialogLicense dialog) {
            this.dialog = dialog;
            size = new java.awt.Dimension(10, 50);
        }

        public Dimension getPreferredSize() {
            return size;
        }

        /**
         * Does not call super.paint, so only these strings are drawn, with no background and no
         * label text.
         */
        public void paint(java.awt.Graphics g) {
            g.setColor(java.awt.Color.black);
            g.drawString("Thank you for trying XML Siter!", 10, 15);
            g.drawString("This is a full functional evaluation version of XML Siter.", 10, 40);
            g.drawString("The evaluation version is provided to enable you to \u201ctry before you buy\u201d.", 10, 50);
            g.drawString("If you wish to continue using XML Siter, please purchase the full version by visiting our web site", 10, 60);

        }
    }


}
