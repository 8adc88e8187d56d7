/*
 * Modal dialog that reports an IntegrityException with its message and two buttons, OK and More...
 * More... adds a line naming the documents the exception lists. The constructor builds the panels,
 * packs, centers over the owner if there is one and shows the dialog, which keeps the constructor
 * waiting until OK hides it. showMoreInfo moves the same message and button panels and adds the
 * document list under them.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.cm.IntegrityException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogIntegrityError extends JDialog {
    private IntegrityException ie;
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel messagePanel = new JPanel();
    private JPanel buttonsPanel = new JPanel(new FlowLayout());
    private JButton btnOk;
    private JButton btnMore;

    public DialogIntegrityError(Frame owner, IntegrityException ie) {
        super(owner, true);
        this.ie = ie;
        init();
        pack();
        // With a null owner the dialog keeps its default location.
        if (owner != null) {
            setLocation(owner.getX() + (owner.getWidth() / 2) - (getWidth() / 2), owner.getY() + (owner.getHeight() / 2) - (getHeight() / 2));
        }
        show();
    }

    private void init() {
        btnOk = new JButton("OK");
        btnMore = new JButton("More...");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hide();
            }
        });
        btnMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMoreInfo();
            }
        });


        messagePanel.add(new JLabel(ie.getMessage()));
        buttonsPanel.add(btnMore);
        buttonsPanel.add(btnOk);

        mainPanel.add(BorderLayout.CENTER, messagePanel);
        mainPanel.add(BorderLayout.SOUTH, buttonsPanel);

        getContentPane().add(mainPanel);
        setResizable(false);
        // Makes Enter press OK.
        getRootPane().setDefaultButton(btnOk);

    }

    private void showMoreInfo() {
        JPanel additionalPanel = new JPanel();
        String docsText = "The documents are: ";
        // Documents {"a", "b"} give "The documents are: 'a', 'b'."; an empty array leaves "The
        // documents are: " with no period.
        for (int i = 0; i < ie.getDocuments().length; i++) {
            String docName = ie.getDocuments()[i];
            docsText += "\'" + docName + "\'";
            if (i < ie.getDocuments().length - 1) {
                docsText += ", ";
            } else {
                docsText += ".";
            }
        }
        additionalPanel.add(new JLabel(docsText));
        // The same message and button panels are put back in new places: message on top, buttons
        // in the middle, list at the bottom.
        mainPanel.removeAll();
        mainPanel.add(BorderLayout.NORTH, messagePanel);
        mainPanel.add(BorderLayout.CENTER, buttonsPanel);
        mainPanel.add(BorderLayout.SOUTH, additionalPanel);
        // Disabling More... keeps a second click from building the list again.
        btnMore.setEnabled(false);
        getRootPane().setDefaultButton(btnOk);
        // Packs again so the window grows to fit the added list line.
        pack();
    }
}
