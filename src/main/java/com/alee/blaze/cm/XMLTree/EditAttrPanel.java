/*
 * A Swing panel that, when constructed, empties itself and sets a BorderLayout, logging any
 * exception from that setup instead of throwing it. getNewType returns the fixed string "default".
 */
package com.alee.blaze.cm.XMLTree;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class EditAttrPanel extends JPanel {
    private static final Category LOG = Category.getInstance(EditAttrPanel.class);

    JPanel pan = new JPanel();
    BorderLayout borlay = new BorderLayout();
    JComboBox cb = new JComboBox();


    public EditAttrPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
			LOG.error("Exeption message", ex);
        }
    }

    /**
     * removeAll runs before setLayout, so calling this again starts from an empty panel.
     */
    private void jbInit() throws Exception {
        this.removeAll();
        this.setLayout(borlay);
    }


    public void SelectType(Vector all_type, String type, Vector attr) {

    }

    public String getNewType() {
        return "default";
    }

    public void clear() {
    }
}
