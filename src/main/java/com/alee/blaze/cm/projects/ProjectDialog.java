/*
 * Asks for the data of a new project in a modal dialog: the parent folder, the project name and
 * the names of its data, view and output folders, the last three filled in as "data", "view" and
 * "out". A single DocumentListener on all five fields re-runs checkEmptiness, so OK is enabled
 * only while every trimmed field has text. OK stores 1 in result and hides the dialog.
 * showDialog() resets result, blocks in setVisible(true) until the dialog is hidden and then
 * returns it. Cancel and the ESC binding from AdvDialog hide the dialog without touching result,
 * so they give 0. Callers read the getters after showDialog() returns.
 */
package com.alee.blaze.cm.projects;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.misc.AdvDialog;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.tools.runtime.DeploymentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>ProjectDialog</code>
 * asks for a new project: the folder it is made in, its name
 * and the names of its data, view and output folders.
 * showDialog() returns 1 when confirmed with OK, 0 otherwise.
 */
public class ProjectDialog extends AdvDialog {

    /**
     * Area key for every LanguageManager lookup of this dialog's own texts; the button captions
     * come from the shared "ConfirmDialog" area instead.
     */
    private static final String AREA = "cm.projects.ProjectDialog";

    private final JTextField pathField = new JTextField(30);
    private final JTextField nameField = new JTextField(30);
    private final JTextField dataField = new JTextField("data", 30);
    private final JTextField viewField = new JTextField("view", 30);
    private final JTextField outField = new JTextField("out", 30);
    private final JButton okButton = new JButton(LanguageManager.getValue("ConfirmDialog", "ok"));
    private final JButton cancelButton = new JButton(LanguageManager.getValue("ConfirmDialog", "cancel"));

    /**
     * 1 only after OK was pressed in the current showing; the listeners and showDialog() share it.
     */
    private int result = 0;

    public ProjectDialog(Frame owner)
    {
        // Modal, so the setVisible(true) in showDialog() does not return until OK, Cancel or ESC
        // hides the dialog.
        super(owner, true);
        setTitle(LanguageManager.getValue(AREA, "title"));
        // New projects are offered in MyProjects beside the configuration root, where Open project
        // starts as well.
        pathField.setText(new File(DeploymentFactory.getConfRoot().getAbsoluteFile().getParentFile(), "MyProjects").getAbsolutePath());

        JPanel fields = new JPanel(new GridBagLayout());
        // Only the path row gets a third column, the "..." button that opens the folder chooser.
        addRow(fields, 0, "path", pathField, new JButton(new ChooseProjectPathAction()));
        addRow(fields, 1, "name", nameField, null);
        addRow(fields, 2, "data", dataField, null);
        addRow(fields, 3, "view", viewField, null);
        addRow(fields, 4, "out", outField, null);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before hiding, because hiding ends the modal wait and showDialog() reads
                // result right after.
                result = 1;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Leaves result at the 0 that showDialog() stored.
                setVisible(false);
            }
        });

        // OK stays disabled while any field is empty.
        DocumentListener checker = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { checkEmptiness(); }
            public void removeUpdate(DocumentEvent e) { checkEmptiness(); }
            public void changedUpdate(DocumentEvent e) { checkEmptiness(); }
        };
        // Every field that checkEmptiness() tests is listed here, so any edit to any of them
        // re-checks OK.
        JTextField[] all = {pathField, nameField, dataField, viewField, outField};
        for (int i = 0; i < all.length; i++) {
            all[i].getDocument().addDocumentListener(checker);
        }
        // Needed once at build time: nameField starts empty, so OK starts disabled; without this
        // call OK would stay enabled until the first edit.
        checkEmptiness();

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    private void addRow(JPanel panel, int row, String key, JTextField field, JButton button)
    {
        // 2 pixels above and below each cell and 4 to the left and right.
        Insets insets = new Insets(2, 4, 2, 4);
        // The label column has weightx 0 and the field column weightx 1 with HORIZONTAL fill, so
        // widening the dialog stretches only the fields.
        panel.add(new JLabel(LanguageManager.getValue(AREA, key)),
                  new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel.add(field,
                  new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        if (button != null) {
            panel.add(button,
                      new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        }
    }

    private void checkEmptiness()
    {
        // Uses the trimmed getters, so a field holding only spaces counts as empty: "  " trims to
        // "" and OK turns off.
        okButton.setEnabled(getProjectPath().length() > 0 && getProjectName().length() > 0
                && getDataDir().length() > 0 && getViewDir().length() > 0 && getOutDir().length() > 0);
    }

    /**
     * Shows the modal dialog.
     * @return 1 when confirmed with OK, 0 when cancelled or closed.
     */
    public int showDialog()
    {
        // Reset so that a second showing, closed with Cancel or ESC, does not return the 1 left
        // over from an earlier OK.
        result = 0;
        setVisible(true);
        return result;
    }

    /**
     * @return folder in which the project file is made.
     */
    public String getProjectPath()
    {
        // The getters trim, so " MyProjects " is returned as "MyProjects".
        return pathField.getText().trim();
    }

    /**
     * @return project name, the project file's name without ".blz".
     */
    public String getProjectName()
    {
        return nameField.getText().trim();
    }

    public String getDataDir()
    {
        return dataField.getText().trim();
    }

    public String getViewDir()
    {
        return viewField.getText().trim();
    }

    public String getOutDir()
    {
        return outField.getText().trim();
    }

    /**
     * Chooses the project folder in a chooser that shows directories only.
     */
    class ChooseProjectPathAction extends AbstractAction {

        ChooseProjectPathAction()
        {
            // The button shows just "..."; its meaning is in the localized tooltip.
            putValue(Action.NAME, "...");
            putValue(Action.SHORT_DESCRIPTION, LanguageManager.getValue(AREA, "choose"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The chooser opens in the folder currently typed in the path field.
            AdvFileChooser chooser = new AdvFileChooser(new File(getProjectPath()));
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setFileFilter(new DirectoryFileFilter(this));
            if (chooser.showDialog(ProjectDialog.this, LanguageManager.getValue(AREA, "choose")) == JFileChooser.APPROVE_OPTION
                    && chooser.getSelectedFile() != null) {
                // The field changes only on approval with a selected folder; setting the text
                // fires the document listener, which re-checks OK.
                pathField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }
}
