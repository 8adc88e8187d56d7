/*
 * A modal message box that shows text with a chosen set of buttons and records which one closed
 * it. The constructor builds, centres and shows the dialog, and it blocks until the dialog is
 * hidden; afterwards getButton returns the pressed button, or null if none was pressed. The OK,
 * CANCEL, YES and NO buttons are static and shared by every instance. For that reason, init
 * attaches per-dialog listeners and the constructor removes them once the dialog closes. Escape is
 * handled by MessageKeyListener.
 */
package com.alee.blaze.cm.misc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class Message extends JDialog {
    private static final Category LOG = Category.getInstance(Message.class.getName());
    JPanel mainPanel = new JPanel(new BorderLayout());
    JPanel buttonsPanel = new JPanel(new FlowLayout());
    JLabel lblMessage = new JLabel();

    /**
     * null marks "no button pressed", which getButton returns when the dialog was closed without a
     * button.
     */
    public static final JButton UNDEFINED = null;
    public static final JButton OK = new JButton("  OK  ");
    public static final JButton CANCEL = new JButton("Cancel");
    public static final JButton YES = new JButton(" Yes ");
    public static final JButton NO = new JButton("  No  ");

    /**
     * Button-set codes read by getButtonsSet.
     */
    public static final int OK_ONLY = 0;
    public static final int OK_CANCEL = 1;
    public static final int YES_NO = 2;
    public static final int YES_NO_CANCEL = 3;

    JButton pressedButton = UNDEFINED;
    private final Hashtable buttonListeners = new Hashtable();


    public Message(Frame frame, String title, String message, int but, JButton defaultButton) {
        super(frame, title, true);
        // The screen size is used only to centre the dialog when no parent frame is given.
        int width = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getWidth());
        int height = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight());

        try {
            lblMessage.setText(message);
            init(but, defaultButton);
            pack();
            if (frame != null) {
                setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2 - getHeight() / 2);
            } else {
                setLocation(width / 2 - getWidth() / 2, height / 2 - getHeight() / 2);
            }
            // show blocks here because the dialog is modal, so the listener cleanup below runs
            // only after the user closes it.
            this.show();
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
        // The buttons are shared by every Message, so this one's listeners come off them once it
        // is closed.
        for (Enumeration e = buttonListeners.keys(); e.hasMoreElements();) {
            JButton button = (JButton) e.nextElement();
            button.removeActionListener((ActionListener) buttonListeners.get(button));
        }
    }

    public Message(String message, int but) {
        this(null, "Message", message, but, null);
    }

    /**
     * Lays out the label above the button row and adds the buttons of the chosen set. Each button
     * gets a listener that records it and hides the dialog.
     */
    void init(int but, JButton defaultButton) throws Exception {
        JPanel temp = new JPanel();
        temp.add(lblMessage);
        mainPanel.add(BorderLayout.CENTER, temp);
        mainPanel.add(BorderLayout.SOUTH, buttonsPanel);
        getContentPane().add(mainPanel);
        setResizable(false);

        Vector buttons = getButtonsSet(but);
        for (int i = 0; i < buttons.size(); i++) {
            final JButton button = (JButton) buttons.elementAt(i);
            buttonsPanel.add(button);
            // The default button is matched by identity and made the root pane's default, so Enter
            // presses it; a defaultButton outside the set is ignored.
            if (defaultButton == button) {
                getRootPane().setDefaultButton(button);
                button.requestFocus();
            }

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pressedButton = button;
                    setVisible(false);
                }
            };
            button.addActionListener(listener);
            // Each listener is stored under its button so that the constructor can later remove
            // exactly these listeners.
            buttonListeners.put(button, listener);
        }

        addKeyListener(new MessageKeyListener(this));
    }

    /**
     * Builds the buttons in display order: OK_CANCEL gives OK, Cancel; YES_NO_CANCEL gives Yes,
     * No, Cancel; an unknown code gives an empty row.
     */
    private Vector getButtonsSet(int but) {
        Vector buttons = new Vector();
        if (but == OK_ONLY || but == OK_CANCEL) {
            buttons.add(OK);
        }
        if (but == YES_NO || but == YES_NO_CANCEL) {
            buttons.add(YES);
            buttons.add(NO);
        }
        if (but == OK_CANCEL || but == YES_NO_CANCEL) {
            buttons.add(CANCEL);
        }
        return buttons;
    }

    public JButton getButton() {
        return pressedButton;
    }


}
