/*
 * A modal OK and Cancel message dialog that is owned by the main frame and centred over it.
 * showDialog blocks until a button hides the dialog, then returns OK_PRESSED or CANCEL_PRESSED.
 */
package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmDialog extends JDialog {

    private static final String OK = LanguageManager.getValue("ConfirmDialog", "ok");

    private static final String CANCEL = LanguageManager.getValue("ConfirmDialog", "cancel");

    public static final int OK_PRESSED = 1;

    public static final int CANCEL_PRESSED = 2;

    /**
     * Starts as CANCEL_PRESSED, so closing the window by any other means before a button is
     * pressed reports cancel.
     */
    private int pressedBut = CANCEL_PRESSED;

    public ConfirmDialog(String title, String msg) {
        super(mainStarterBlaze.getBlazeMainFrame(), true);
        setTitle(title);
        getContentPane().setLayout(new BorderLayout());
        JPanel labelPanel = new JPanel(new FlowLayout(
                FlowLayout.CENTER));
        labelPanel.add(new JLabel(msg));
        JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton ok = new JButton(OK);
        JButton cancel = new JButton(CANCEL);
        butPanel.add(ok);
        butPanel.add(cancel);
        getContentPane().add(labelPanel, BorderLayout.CENTER);
        getContentPane().add(butPanel, BorderLayout.SOUTH);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressedBut = OK_PRESSED;
                hide();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressedBut = CANCEL_PRESSED;
                hide();
            }
        });
        // The dialog must be packed first so that getWidth and getHeight hold its real size for
        // the centring below.
        this.pack();
        // Centres the dialog on the frame: a frame at x 100 and 800 wide, with a dialog 200 wide,
        // gives 100 + (800 - 200) / 2 = 400.
        this.setLocation(mainStarterBlaze.getBlazeMainFrame().getX()
                         + (mainStarterBlaze.getBlazeMainFrame().getWidth() - getWidth()) / 2,
                         mainStarterBlaze.getBlazeMainFrame().getY()
                         + (mainStarterBlaze.getBlazeMainFrame().getHeight() - getHeight()) / 2);
    }

    public int showDialog() {
        // The dialog is modal, so show returns only after a button listener has called hide and
        // recorded its choice.
        show();
        return pressedBut;
    }

}
