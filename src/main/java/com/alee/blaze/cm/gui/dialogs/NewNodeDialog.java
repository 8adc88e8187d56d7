/*
 * Builds a dialog that asks for a name for a new node. The constructor itself calls show(), so
 * with modal set, construction blocks until the dialog is hidden. After that the caller reads
 * getName and isConfirmed. OK is enabled only while the text field is non-empty, and it is the
 * root pane's default button.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewNodeDialog extends JDialog
{
    private static final String newNodeName = LanguageManager.getValue("cm.StructurePanel.dialogs.NewNodeDialog", "newNodeName");
    private static final String nameTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.NewNodeDialog", "nameTitle");
    private static final String OkButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.NewNodeDialog", "OkButtonName");
    private static final String CancelButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.NewNodeDialog", "CancelButtonName");
    private JPanel inputPanel;
    private JPanel buttonsPanel;
    /**
     * Holds the localized default name until OK copies the field text into it. Callers should
     * check isConfirmed before relying on this value.
     */
    private String nodeName;
    boolean isConfirmed;
    private JLabel lblInvitation;
    private JTextField fldName;
    private JButton btnOK;
    private JButton btnCancel;


    public NewNodeDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        inputPanel = new JPanel(new BorderLayout());
        buttonsPanel = new JPanel(new FlowLayout());
        nodeName = newNodeName;
        isConfirmed = false;
        lblInvitation = new JLabel(nameTitle);
        fldName = new JTextField(40);
        btnOK = new JButton(OkButtonName);
        btnCancel = new JButton(CancelButtonName);
        init();
        pack();
        // Centred horizontally on the frame, while the dialog's top edge is placed at the frame's
        // vertical midpoint.
        setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2);
        show();
    }

    private void init()
    {
        buttonsPanel.add(btnOK);
        buttonsPanel.add(btnCancel);
        inputPanel.add("North", lblInvitation);
        inputPanel.add("Center", fldName);
        inputPanel.add("South", buttonsPanel);
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the dialog. isConfirmed is never set true on this path, so it
                // stays false.
                setVisible(false);
            }
        });
        addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    isConfirmed = false;
                    setVisible(false);
                }
            }
        });
        fldName.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e)
            {
                // The check runs after every key release so that clearing the field disables OK
                // again.
                checkEmptiness();
            }
        });
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                nodeName = fldName.getText();
                isConfirmed = true;
                hide();
            }
        });
        getContentPane().add(inputPanel);
        getRootPane().setDefaultButton(btnOK);
        setResizable(false);
        // The initial check disables OK because the field starts empty.
        checkEmptiness();
    }

    final void checkEmptiness()
    {
        if(fldName.getText().equals(""))
            btnOK.setEnabled(false);
        else
            btnOK.setEnabled(true);
    }

    /**
     * This overrides Component.getName, so it returns the chosen node name instead of the
     * component's name.
     */
    public String getName()
    {
        return nodeName;
    }

    public boolean isConfirmed()
    {
        return isConfirmed;
    }
}
