/*
 * Modal search prompt: the constructor lays out a text field, four option checkboxes and OK/Cancel
 * buttons, then shows itself, which blocks the caller until the dialog is hidden or disposed. OK
 * runs doOK, which validates the input and stores the typed text in result before hiding the
 * dialog; Cancel disposes it with result left null. After the constructor returns, the caller
 * reads the text through getResult. Within this class the checkbox states are read only by that
 * validation.
 */
package com.alee.blaze.cm.gui.search;

import com.alee.blaze.BlazeMainFrame;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SearchDialog extends JDialog {

    /**
     * Stays null unless OK passes validation, so a null from getResult means the user cancelled or
     * closed the dialog.
     */
    String result = null;
    BlazeMainFrame frame;
    JPanel main_panel = new JPanel(new BorderLayout());
    JPanel button_panel = new JPanel(new FlowLayout());
    JPanel text_panel = new JPanel(new BorderLayout());
    JPanel options_panel = new JPanel(new VerticalFlowLayout());

    JButton bOK = new JButton("OK");
    JButton bCancel = new JButton("Cancel");

    JLabel text_label = new JLabel("Text to find : ");

    JTextField text_field = new JTextField("");

    JCheckBox caseSens = new JCheckBox("Case sensitive", false);
    JCheckBox textSearch = new JCheckBox("Search in text", true);
    JCheckBox attrSearch = new JCheckBox("Search in attributes", false);
    JCheckBox treeSearch = new JCheckBox("Search in documents' names", false);

    public SearchDialog(BlazeMainFrame frame)
    {
        // The true flag makes the dialog modal, which is what lets show() at the end block until
        // the user finishes.
        super(frame, "Find text", true);
        this.frame = frame;

        getContentPane().setLayout(new BorderLayout(5, 5));
        //Options panel
        options_panel.setBorder(new TitledBorder("Options"));
        options_panel.add(caseSens, BorderLayout.CENTER);

        options_panel.add(textSearch, BorderLayout.CENTER);
        options_panel.add(attrSearch, BorderLayout.CENTER);
        options_panel.add(treeSearch, BorderLayout.CENTER);
        //Text panel
        text_panel.setBorder(new EmptyBorder(new Insets(7, 7, 7, 7)));
        text_panel.add(text_label, BorderLayout.WEST);

        text_panel.add(text_field, BorderLayout.CENTER);
        //Dialog panel
        main_panel.add(text_panel, BorderLayout.NORTH);
        main_panel.add(options_panel, BorderLayout.CENTER);

        //Button panel
        bCancel.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent ev) {
                                          dispose();
                                      }
                                  });

        bOK.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent ev) {
                                      doOK();
                                  }
                              });

        button_panel.add(bOK);
        button_panel.add(bCancel);

        getContentPane().add(main_panel, BorderLayout.CENTER);
        getContentPane().add(button_panel, BorderLayout.SOUTH);

        // pack sizes the dialog to its contents before it is positioned and shown.
        pack();
        // Puts the dialog's top-left corner 200 px left of and 150 px above the frame's centre;
        // for a frame at x=100 with width 800 the dialog's x is 100 + 400 - 200 = 300.
        setLocation(frame.getX() + frame.getWidth() / 2 - 200, frame.getY() + frame.getHeight() / 2 - 150);
        // Because the dialog is modal, this call returns only after doOK hides it or Cancel
        // disposes it, so constructing the dialog runs the whole interaction.
        show();
    }

    private void doOK() {
        // An empty field is reported first; only non-empty text reaches the check that at least
        // one of the three search-area boxes is ticked. Case sensitivity is not part of either
        // check.
        if (text_field.getText().length() <= 0)
            JOptionPane.showMessageDialog(frame, "The retrieval word isn't given", "Error", JOptionPane.ERROR_MESSAGE);
        else
            if ((textSearch.isSelected() == false) &&
                (attrSearch.isSelected() == false) &&
                (treeSearch.isSelected() == false))
                JOptionPane.showMessageDialog(frame, "The search area isn't given", "Error", JOptionPane.ERROR_MESSAGE);
            else {
                // The text is kept exactly as typed, without trimming, so a string of spaces
                // passes the length check.
                result = text_field.getText();
                // Reached only when both checks pass, so the dialog stays open after an error message.
                hide();
            }
    }

    public String getResult() {
        return result;
    }   
}
