/*
 * A modal dialog that picks a site's index part from a combo box of the given parts, preselecting
 * the current one. After the constructor returns, press_ok and getDefPart report the choice.
 * Cancel only hides the dialog, leaving press_ok false and partNode null. Any exception during
 * construction is logged, not thrown, so the dialog may never appear.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class DialogSiteProperties extends JDialog {
    private static final Category LOG = Category.getInstance(DialogSiteProperties.class.getName());

    JPanel panel = new JPanel(new BorderLayout());
    JPanel but_panel = new JPanel();
    JPanel main_panel = new JPanel();

    JButton ok = new JButton("  OK  ");
    JButton cancel = new JButton("Cancel");
    JComboBox part;
    public boolean press_ok = false;
    TreeElementPartNodeObj partNode;

    public DialogSiteProperties(Frame frame, Vector parts, TreeElementPartNodeObj cur_part) {
        super(frame, "Site Properties", true);
        try {
            // The combo box has to exist before jbInit, which adds it to the panel.
            part = new JComboBox(parts);
            jbInit();
            // Preselection happens after layout and before pack, so the packed size reflects the
            // combo box's contents.
            setCurrentPart(parts, cur_part);
            pack();
            setResizable(false);
            // The dialog is centred over the owner frame; show then blocks until OK or Cancel
            // hides it.
            setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2, frame.getY() + (frame.getHeight() - getHeight()) / 2);
            show();
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
    }

    void jbInit() throws Exception {
        but_panel.add(ok);
        but_panel.add(cancel);

        main_panel.add(new JLabel("Index part: "));
        main_panel.add(part);

        TitledBorder border = BorderFactory.createTitledBorder("Properties");
        main_panel.setBorder(border);

        panel.add("Center", main_panel);
        panel.add("South", but_panel);

        getContentPane().add(panel);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressOK();
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    private void setCurrentPart(Vector part_v, TreeElementPartNodeObj p) {
        part.setSelectedItem(p);
    }

    private void pressOK() {
        // The cast assumes every item in the parts vector is a TreeElementPartNodeObj.
        partNode = (TreeElementPartNodeObj) part.getSelectedItem();
        press_ok = true;
        hide();
    }

    /**
     * This returns null unless OK was pressed.
     */
    public TreeElementPartNodeObj getDefPart() {
        return partNode;
    }
}
