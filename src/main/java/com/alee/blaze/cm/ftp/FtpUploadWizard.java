/*
 * Modal dialog that lists the changed documents waiting for FTP upload, lets the user drop some of
 * them, and offers a choice between uploading only the changed files or the whole site. The files
 * panel fills its list from FtpStorageKeeper when it is built, and Remove takes entries off both
 * this list and the keeper. Both panels call back into updateButtons, so the Upload button follows
 * the current choice and the size of the list. The graphics checkbox belongs to the dialog, but
 * the options panel lays it out and switches it on and off.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Upload wizard of ContentPanel.FtpUploadAction: the files waiting for upload (some can be taken
 * off the list) and the upload options. showDialog gives 1 for Upload, 2 otherwise.
 */
public class FtpUploadWizard extends JDialog
{
    /**
     * Package-private so FtpUploadOptionsPanel can place it in its own row and enable it only for
     * the whole-site choice.
     */
    JCheckBox graphicsUpl = new JCheckBox("Upload site graphics");
    private JButton upload = new JButton("Upload");
    private FtpUploadViewUpdateFilesPanel filesPanel = new FtpUploadViewUpdateFilesPanel();
    private FtpUploadOptionsPanel optionsPanel;
    /**
     * Stays 2 unless the Upload handler runs; Cancel and closing the window (a JDialog hides on
     * close by default) leave it unchanged.
     */
    private int result = 2;

    public FtpUploadWizard()
    {
        super(mainStarterBlaze.getBlazeMainFrame(), "FTP upload", true);
        // Built in the constructor rather than as a field initializer because it needs this
        // dialog; graphicsUpl is already set by then, since field initializers run before the
        // constructor body.
        optionsPanel = new FtpUploadOptionsPanel(this);
        getContentPane().add(optionsPanel, BorderLayout.NORTH);
        getContentPane().add(filesPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton cancel = new JButton("Cancel");
        buttons.add(new HelpButton());
        buttons.add(upload);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        upload.addActionListener(e -> {
            result = 1;
            // Hiding the modal dialog lets the blocked show() call in showDialog return with the
            // new result.
            hide();
        });
        cancel.addActionListener(e -> hide());
        // Needs both panels, so it can only run after they exist; with the default changed-files
        // choice and an empty list, Upload starts disabled.
        updateButtons();
        pack();
        setLocationRelativeTo(mainStarterBlaze.getBlazeMainFrame());
    }

    public int showDialog()
    {
        // Blocks until the Upload or Cancel handler hides the dialog, because the dialog is modal.
        show();
        return result;
    }

    /** Upload is possible for the whole site, or when some changed file is listed. */
    void updateButtons()
    {
        upload.setEnabled(optionsPanel.all.isSelected() || filesPanel.list.getModel().getSize() > 0);
    }

    /** The changed files of FtpStorageKeeper; Remove takes the selected ones off that list. */
    static class FtpUploadViewUpdateFilesPanel extends JPanel
    {
        DefaultListModel model = new DefaultListModel();
        JList list = new JList(model);
        JButton remove = new JButton("Remove");

        FtpUploadViewUpdateFilesPanel()
        {
            super(new BorderLayout());
            // Read once, when the wizard is built; later changes in the keeper do not show up in
            // this list.
            StorageObject[] changed = FtpStorageKeeper.getInstance().getChangedDocumentsList();
            for(int i = 0; i < changed.length; i++) {
                model.addElement(changed[i]);
            }
            list.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
                    StorageObject obj = (StorageObject)value;
                    // Every model element is a StorageObject, so the cast holds; each row shows
                    // the type, a colon and the source file.
                    return super.getListCellRendererComponent(l, obj.getType() + ": " + obj.getSrcFile(), index, sel, focus);
                }
            });
            remove.setEnabled(false);
            add(new JScrollPane(list), BorderLayout.CENTER);
            add(remove, BorderLayout.SOUTH);

            list.addListSelectionListener(new ListSelectionListener() {
                // Remove is enabled only while a list entry is selected.
                public void valueChanged(ListSelectionEvent e)
                {
                    remove.setEnabled(list.getSelectedValue() != null);
                }
            });
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The index is read before removal so the selection can stay at the same
                    // position afterwards.
                    int selectedIndex = list.getSelectedIndex();

                    Object selectedValues[] = list.getSelectedValues();
                    StorageObject[] objs = new StorageObject[selectedValues.length];
                    // Copies the selection into a typed array before any element is removed, so
                    // the loop does not depend on the list's selection while the model shrinks.
                    System.arraycopy(selectedValues, 0, objs, 0, selectedValues.length);
                    for(int i = 0; i < objs.length; i++) {
                        removeStorageObject(objs[i]);
                    }

                    //Set new selected item
                    if(selectedIndex < list.getModel().getSize()) {
                        // With three entries, removing index 0 leaves 0 below the new size 2, so
                        // index 0 stays selected; removing the last one (index 2) fails the test
                        // and selects index 1, the new last entry.
                        list.setSelectedIndex(selectedIndex);
                    }else {
                        //Is last
                        list.setSelectedIndex(list.getModel().getSize() - 1);
                    }

                    //change button state
                    remove.setEnabled( list.getModel().getSize() > 0 );
                    // The panel finds its dialog through the component tree and gets null when it
                    // is not inside a wizard; updateButtons then disables Upload if the list has
                    // just become empty under the changed-files choice.
                    FtpUploadWizard wizard = (FtpUploadWizard)SwingUtilities.getAncestorOfClass(FtpUploadWizard.class, remove);
                    if(wizard != null) {
                        wizard.updateButtons();
                    }
                }
            });
        }

        void removeStorageObject(StorageObject obj)
        {
            // removeElement drops the first entry equal to obj; the keeper is told as well, so the
            // document leaves the shared changed list and not only this view.
            model.removeElement(obj);
            FtpStorageKeeper.getInstance().removeChangedDocument(obj);
        }
    }

    /** Changed files only, or the whole site; site graphics can be chosen for the whole site. */
    static class FtpUploadOptionsPanel extends JPanel
    {
        final FtpUploadWizard wizard;
        /**
         * Selected by default, which matches the graphics checkbox starting disabled below.
         */
        JRadioButton changed = new JRadioButton("Upload changed files", true);
        JRadioButton all = new JRadioButton("Upload the whole site");

        FtpUploadOptionsPanel(final FtpUploadWizard wizard)
        {
            super(new FlowLayout(FlowLayout.LEFT));
            this.wizard = wizard;
            // The group keeps exactly one of the two choices selected.
            ButtonGroup group = new ButtonGroup();
            group.add(changed);
            group.add(all);
            add(changed);
            add(all);
            add(wizard.graphicsUpl);
            wizard.graphicsUpl.setEnabled(false);
            all.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Upload can become enabled here even when the file list is empty, since the
                    // whole site is uploaded.
                    wizard.updateButtons();
                    // enable the graphics upload option
                    wizard.graphicsUpl.setEnabled( true );
                }
            });
            changed.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // disable the graphics upload option
                    wizard.graphicsUpl.setEnabled( false );
                    wizard.updateButtons();
                }
            });
        }
    }

    /** Opens the program's help. */
    static class HelpButton extends JButton
    {
        HelpButton()
        {
            super("Help");
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e)
                {
                    // show help
                    viewHelp();
                }
            });
        }

        void viewHelp()
        {
            new ContentPanel.HelpAction(null).actionPerformed(null);
        }
    }
}
