/*
 * Image properties dialog built on the HTML editor's default image dialog, owned by the main frame
 * and centered over it. It declares fields for the image, alignment, spacing, size and
 * border-color controls, and for the image path behind getPath and setPath.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.HTMLEditor.dialogs.DefaultImagePropertiesDialog;
import com.alee.blaze.cm.gui.imagemanager.ImageManager;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeButton;
import com.alee.util.gui.DigitField;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogImagePropeties extends DefaultImagePropertiesDialog {
    private JLabel img;
    private JComboBox align;
    private DigitField vspace;
    private JCheckBox border;
    private DigitField hspace;
    private DigitField width;
    private JTextField borderColorText;
    private DigitField height;
    private JFrame frame = mainStarterBlaze.getBlazeMainFrame();
    private Color borderColor;
    private JButton colorChooseButton;
    private ImageManager imInstance;
    private BlazeButton viewImage;
    private JLabel imgLabel;

    private String path;

    public DialogImagePropeties() {
        super(mainStarterBlaze.getBlazeMainFrame(), null, null);
        // Both setup calls run before pack so that its size takes in whatever they add.
        initDialog();
        initProperties();
        pack();
        // Centers over the main frame; a frame at x 100 and 800 wide and a dialog 300 wide give x
        // = 100 + (800 - 300) / 2 = 350.
        setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2, frame.getY() + (frame.getHeight() - getHeight()) / 2);
        show();
    }

    private void initDialog() {
    }

    private void initPropertiesComponents(JPanel propPanel) {
    }

    protected void initProperties() {
    }

    private void saveProperties() {
    }

    protected void initToolBar(JPanel butPanel) {
    }

    private String getPath() {
        return path;
    }

    private void setPath(String src) {
        path = src;
    }
}
