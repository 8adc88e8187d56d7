/*
 * Builds and shows a modal dialog for table settings: an optional title, a border toggle with a
 * width field, and light, dark and background colours. The constructor assembles the three panels
 * through init and then calls show, which blocks until the OK or Cancel handler hides the dialog.
 * The caller therefore reads the public colour fields and applyBgChanges only after the
 * constructor returns. Each colour button opens a SelectColorDialog seeded with the current colour
 * and keeps the result only when that dialog reports okPressed. It then paints the matching
 * disabled text field as a swatch.
 */
package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.misc.BlazeImg;
import com.alee.tools.runtime.Trace;
import com.alee.util.gui.DigitField;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The labels and button texts below are read from LanguageManager once, when the class is loaded,
 * so a language switch made after that does not reach later dialogs.
 */
public class TablePropertiesDialog extends JDialog {
    //	multilanguage support
    private static final String OkButtonName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "OkButtonName");
    private static final String CancelButtonName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "CancelButtonName");

    private static final String cPropTextYes =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "PropCheckboxYesName");
    private static final String cPropTextNo =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "PropCheckboxNoName");

    private static final String BorderLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderLabelName");
    private static final String BorderWidthLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderWidthLabelName");
    private static final String BorderDarkColLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderDarkColorLabelName");
    private static final String BorderLightColLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderLightColorLabelName");
    private static final String BgColLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BGColorLabelName");

    private static final String TitlePanelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.panels", "TitlePanelName");
    private static final String PropPanelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.panels", "PropPanelName");

    /**
     * Public so the caller can read the chosen colours once the modal constructor returns; lColor
     * starts black, dColor mid grey and bgColor white, and these are the colours the swatches and
     * choosers show first.
     */
    public Color lColor = new Color(0x000000);
    public Color dColor = new Color(0x808080);
    public Color bgColor = Color.white;
    private JPanel title_panel = new JPanel();
    private JPanel prop_panel = new JPanel();
    private JPanel button_panel = new JPanel();
    private JButton bOK = new JButton(OkButtonName);
    private JButton bCancel = new JButton(CancelButtonName);
    /**
     * Starts unchecked, so the title field starts read-only until the box is ticked.
     */
    private JCheckBox cTitle = new JCheckBox("", false); //use title yes/no
    private JTextField tTitle = new JTextField("");
    private JCheckBox cProp = new JCheckBox(cPropTextYes, true);
    private JLabel lcProp = new JLabel(BorderLabelName);
    private DigitField tProp = new DigitField(1, 100, BorderWidthLabelName, 3);
    private JLabel lcolLabel = new JLabel(BorderLightColLabelName);
    private JLabel dcolLabel = new JLabel(BorderDarkColLabelName);
    private JLabel bgcolLabel = new JLabel(BgColLabelName);
    /**
     * The blank strings only give these fields a width; they are disabled and act as colour
     * swatches through their background.
     */
    private JTextField lcolText = new JTextField("             ");
    private JTextField dcolText = new JTextField("             ");
    private JTextField bgcolText = new JTextField("             ");
    private JButton blColor = new JButton(BlazeImg.getImageIcon("cm/browse2.gif"));
    private JButton bdColor = new JButton(BlazeImg.getImageIcon("cm/browse2.gif"));
    private JButton bbgColor = new JButton(BlazeImg.getImageIcon("cm/browse2.gif"));
    private JColorChooser colProp = new JColorChooser();
    /**
     * Turns true only when a background colour is confirmed with OK in its chooser, so the caller
     * can tell a chosen background from the untouched white default.
     */
    private boolean applyBgChanges = false;

    public TablePropertiesDialog(String title) {
        // Expects Trace.getParentComponent to yield a Frame (or null) because of the cast; the
        // true flag makes the dialog modal.
        super((Frame) Trace.getParentComponent(), title, true);
        colProp.setPreviewPanel(new JPanel(new BorderLayout(0, 0)));
        this.init();
        this.getContentPane().setLayout(new VerticalFlowLayout());
        this.getContentPane().add(title_panel);
        this.getContentPane().add(prop_panel);
        // Pressing Enter in the dialog fires OK, which only hides it.
        this.getRootPane().setDefaultButton(bOK);
        this.getContentPane().add(button_panel);
        setResizable(false);
        // Because the dialog is modal, this call does not return until a button handler calls
        // hide, so all chosen values are in place when the constructor finishes.
        show();
    }

    private void init() {
        // init runs once from the constructor, so each new dialog starts with no background change
        // recorded.
        applyBgChanges = false;

        //Title panel init
        title_panel.setBorder(new TitledBorder(TitlePanelName));
        title_panel.setLayout(new BorderLayout(5, 5));
        // Title text is editable only while the box is ticked; the call after this listener
        // mirrors the initial unchecked state.
        cTitle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                tTitle.setEditable(cTitle.isSelected());
            }
        });
        tTitle.setEditable(cTitle.isSelected());
        title_panel.add(tTitle, BorderLayout.CENTER);
        title_panel.add(cTitle, BorderLayout.EAST);

        //Property panel init
        prop_panel.setBorder(new TitledBorder(PropPanelName));
        prop_panel.setLayout(new VerticalFlowLayout());

        JSeparator horiz_separator = new JSeparator(JSeparator.HORIZONTAL);

        // A fixed size keeps the row from reflowing when the label swaps between the yes and no
        // texts.
        cProp.setPreferredSize(new Dimension(60, 20));
        // Unticking the border box disables the width field and the light and dark colour buttons
        // but leaves the background button enabled; the stored colours keep their values either
        // way.
        cProp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (cProp.isSelected()) {
                    cProp.setText(cPropTextYes);
                } else {
                    cProp.setText(cPropTextNo);
                }

                tProp.setEnabled(cProp.isSelected());
                blColor.setEnabled(cProp.isSelected());
                bdColor.setEnabled(cProp.isSelected());
            }
        });

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(lcProp);
        p.add(cProp);
        p.add(tProp);

        prop_panel.add(p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(lcolLabel);
        lcolText.setEnabled(false);
        lcolText.setBackground(lColor);
        p.add(lcolText);
        blColor.setMargin(new Insets(0, 0, 0, 0));
        blColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                SelectColorDialog dia = new SelectColorDialog((Frame) Trace.getParentComponent());
                // The returned color is taken only if okPressed, like the background handler.
                Color tempColor = dia.showColorDialog(lColor);
                if (dia.okPressed) {
                    lColor = tempColor;
                }
                // The swatch is repainted even after a cancel, where it simply shows the unchanged
                // colour.
                lcolText.setBackground(lColor);
            }
        });
        p.add(blColor);
        prop_panel.add(p);
        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(dcolLabel);
        dcolText.setEnabled(false);
        dcolText.setBackground(dColor);
        p.add(dcolText);

        bdColor.setMargin(new Insets(0, 0, 0, 0));
        bdColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                SelectColorDialog dia = new SelectColorDialog((Frame) Trace.getParentComponent());
                Color tempColor = dia.showColorDialog(dColor);
                if (dia.okPressed) {
                    dColor = tempColor;
                }
                dcolText.setBackground(dColor);
            }
        });
        p.add(bdColor);
        prop_panel.add(p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(bgcolLabel);
        bgcolText.setEnabled(false);
        bgcolText.setBackground(bgColor);
        p.add(bgcolText);
        bbgColor.setMargin(new Insets(0, 0, 0, 0));
        bbgColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                SelectColorDialog dia = new SelectColorDialog((Frame) Trace.getParentComponent());

                // Seeded with the current background, so cancelling leaves both bgColor and the
                // swatch as they were.
                Color tempColor = dia.showColorDialog(bgColor);

                //okPressed variable indicates whether you have pressed Ok button or Cancel
                if (dia.okPressed) {
                    applyBgChanges = true;
                    bgColor = tempColor;
                    bgcolText.setBackground(bgColor);
                }
            }
        });
        p.add(bbgColor);

        // At this point p holds the background row, so the separator sits between the border
        // colour rows and the background row.
        prop_panel.add(horiz_separator);
        prop_panel.add(p);

        //Button panel init
        button_panel.setLayout(new FlowLayout());
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Hiding ends the blocking show call in the constructor and hands control back to
                // whoever created the dialog.
                hide();
            }
        });
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Same effect as Cancel: the dialog is hidden and the fields keep whatever the
                // colour buttons last stored.
                hide();
            }
        });
        button_panel.add(bOK);
        button_panel.add(bCancel);
    } // End Init()
}
