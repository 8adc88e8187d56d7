/*
 * Modal Swing dialog that edits an HTML table's border, border colours, background, width, cell
 * padding and cell spacing. The constructor builds the components, then either loads values from a
 * given table element or applies defaults. The caller runs showDialog, which blocks until OK or
 * Cancel hides the dialog, and then reads the results through the getters. Chosen colours are kept
 * as the background colours of three disabled swatch text fields, and the colour getters read them
 * back from there. The width loaded from the element is kept so that grow() can report how much
 * the width changed.
 */
package com.alee.HTMLEditor.dialogs;

import com.alee.HTMLEditor.HTMLElementsUtil;
import com.alee.util.gui.DigitField;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.HTML;

public class DefaultTablePropertiesDialog extends JDialog implements TablePropertiesDialog
{
    private String OkButtonName = "OK";
    private String CancelButtonName = "Cancel";
    private String cPropTextYes = "Yes";
    private String cPropTextNo = "No";
    private String BorderLabelName = "Border";
    private String BorderWidthLabelName = "Border width";
    private String BorderDarkColLabelName = "Border dark color";
    private String BorderLightColLabelName = "Border light color";
    private String BgColLabelName = "Color";
    private String PropPanelName = "Properties";
    private String BgPanelName = "Background";
    private String TranspBGName = "Transparent";
    private String TITLE_STRING = "Table properties";
    private String WidthName = "Width";
    private String CellPaddingName = "CellPadding";
    private String CellSpacingName = "CellSpacing";
    private String WidthPanelName = "Width";
    private String PercentName = "Percent";
    /**
     * Width read from the element when the dialog opened. It stays 0 for a new table or one
     * without a width attribute, and grow() uses it as its base.
     */
    private int LastWidth;
    /**
     * Working colours for the light border, dark border and background. Each colour button
     * replaces one of them and paints it on its swatch, and initProperties overwrites them from
     * the element.
     */
    public Color lColor = Color.black;
    public Color dColor = Color.gray;
    public Color bgColor = Color.white;
    protected JButton bOK = new JButton();
    protected JButton bCancel = new JButton();
    protected JCheckBox cProp = new JCheckBox(getPropLabelYes(), true);
    protected JLabel lcProp = new JLabel();
    private JCheckBox cTitle = new JCheckBox("", false);
    private JTextField tTitle = new JTextField("");
    protected DigitField tProp = new DigitField(1, 100, 3);
    protected JLabel lcolLabel = new JLabel();
    protected JLabel dcolLabel = new JLabel();
    protected JLabel bgcolLabel = new JLabel();
    protected JLabel bgTransLabel = new JLabel();
    protected JLabel widthLabel = new JLabel();
    protected JLabel cellPaddingLabel = new JLabel();
    protected JLabel cellSpacingLabel = new JLabel();
    protected JLabel percentLabel = new JLabel();
    protected TitledBorder propTitledBorder = new TitledBorder(PropPanelName);
    protected TitledBorder bgTitledBorder = new TitledBorder(BgPanelName);
    protected TitledBorder widthBorder = new TitledBorder(WidthPanelName);
    /**
     * Swatches padded with spaces so that pack() gives them some width. They are disabled so they
     * only show a colour, and their backgrounds are what the colour getters return.
     */
    private JTextField lcolText = new JTextField("             ");
    private JTextField dcolText = new JTextField("             ");
    private JTextField bgcolText = new JTextField("             ");
    private DigitField width = new DigitField(1, 9999, 4);
    private DigitField cellPadding = new DigitField(0, 9999, 4);
    private DigitField cellSpacing = new DigitField(0, 9999, 4);
    protected JCheckBox percentCheckBox = new JCheckBox();
    private JCheckBox bgTransp = new JCheckBox(getPropLabelYes(), true);
    protected JButton blColor = new JButton();
    protected JButton bdColor = new JButton();
    protected JButton bbgColor = new JButton();
    private JColorChooser colProp = new JColorChooser();
    /**
     * True only when the loaded width ended with '%'. isPersentUpdate reads it.
     */
    private boolean percentOld;
    private JFrame frame;
    /**
     * Holds OK_OPTION or CANCEL_OPTION from the last button press, and stays 0 if the window is
     * closed some other way.
     */
    private int pressedButton;

    public DefaultTablePropertiesDialog(JFrame frame, javax.swing.text.html.HTMLDocument.BlockElement tableElement)
    {
        // Modal dialog, so showDialog blocks until a button hides it.
        super(frame, true);

        this.frame = frame;

        colProp.setPreviewPanel(new JPanel(new BorderLayout(0, 0)));

        // Labels are set first and values are loaded after the layout, so pack() below measures
        // the final texts, such as the Yes/No check-box labels.
        initLabels();
        init();
        if (tableElement == null) {
            initDefaultProperties();
        } else {
            initProperties(tableElement);
        }

        pack();

        if (frame != null) {
            // Centres the dialog on the owner frame: a frame at x=100 with width 800 and a dialog
            // of width 400 gives x = 100 + 400 - 200 = 300. A null frame leaves the default
            // location.
            setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2 - getHeight() / 2);
        }

        setResizable(false);
        getRootPane().setDefaultButton(bOK);
    }

    /**
     * Copies the label strings into the components and title borders. The browse icons are loaded
     * from a file path relative to the working directory.
     */
    protected void initLabels()
    {
        setTitle(TITLE_STRING);
        bOK.setText(OkButtonName);
        bCancel.setText(CancelButtonName);
        lcProp.setText(BorderLabelName);
        tProp.setMsgBoxTitle(BorderWidthLabelName);
        lcolLabel.setText(BorderLightColLabelName);
        dcolLabel.setText(BorderDarkColLabelName);
        bgcolLabel.setText(BgColLabelName);
        bgTransLabel.setText(TranspBGName);
        widthLabel.setText(WidthName);
        percentLabel.setText(PercentName);
        cellPaddingLabel.setText(CellPaddingName);
        cellSpacingLabel.setText(CellSpacingName);
        percentCheckBox.setText(PercentName);
        propTitledBorder.setTitle(PropPanelName);
        bgTitledBorder.setTitle(BgPanelName);
        blColor.setIcon(new ImageIcon("images/browse2.gif"));
        bdColor.setIcon(new ImageIcon("images/browse2.gif"));
        bbgColor.setIcon(new ImageIcon("images/browse2.gif"));
    }

    /**
     * Attribute values are cast to String and numeric ones go through Integer.parseInt, so a
     * non-numeric border, width, cellpadding or cellspacing makes the constructor throw
     * NumberFormatException.
     */
    private void initProperties(javax.swing.text.html.HTMLDocument.BlockElement tableElement)
    {
        if (tableElement.isDefined(BORDERCOLORDARK))
            dColor = HTMLElementsUtil.getColorByHTMLString((String) tableElement.getAttribute(BORDERCOLORDARK));

        if (tableElement.isDefined(BORDERCOLORLIGHT))
            lColor = HTMLElementsUtil.getColorByHTMLString((String) tableElement.getAttribute(BORDERCOLORLIGHT));

        // An empty bgcolor counts as no background: the transparent box stays checked and the
        // colour button is disabled, while bgColor keeps white for the swatch.
        if (tableElement.isDefined(HTML.Attribute.BGCOLOR) && !tableElement.getAttribute(HTML.Attribute.BGCOLOR).equals("")) {
            bgColor = HTMLElementsUtil.getColorByHTMLString((String) tableElement.getAttribute(HTML.Attribute.BGCOLOR));
            bgTransp.setSelected(false);
            bgTransp.setText(getPropLabelNo());
        } else {
            bbgColor.setEnabled(false);
            bgTransp.setSelected(true);
        }
        lcolText.setBackground(lColor);
        dcolText.setBackground(dColor);
        bgcolText.setBackground(bgColor);

        // A border counts only when its value is above 0 and the element has no noborder
        // attribute. Otherwise the check box is cleared and the width field and both border colour
        // buttons are disabled, the same state the cProp listener produces.
        if (tableElement.isDefined(HTML.Attribute.BORDER) && Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.BORDER)) > 0
            && !tableElement.isDefined("noborder")) {
            tProp.setValue(Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.BORDER)));
            cProp.setSelected(true);
        } else {
            tProp.setEnabled(false);
            blColor.setEnabled(false);
            bdColor.setEnabled(false);
            cProp.setSelected(false);
            cProp.setText(getPropLabelNo());
        }

        if (tableElement.isDefined(HTML.Attribute.WIDTH)) {
            String str = new String((String) tableElement.getAttribute(HTML.Attribute.WIDTH));
            // A trailing '%' marks a percent width: '50%' checks the percent box, sets percentOld
            // and puts 50 in the field, while '400' clears the box and puts 400.
            if (str.substring(str.length() - 1).equals("%")) {
                percentCheckBox.setSelected(true);
                percentOld = true;
                width.setValue(Integer.parseInt(str.substring(0, str.length() - 1)));
            } else {
                percentCheckBox.setSelected(false);
                width.setValue(Integer.parseInt(str));
            }
            // Read back from the field, so LastWidth matches what the field actually holds.
            LastWidth = width.getValue();
        }

        // Padding and spacing are copied only when above 0. A value of 0 leaves the field at its
        // initial value.
        if (tableElement.isDefined(HTML.Attribute.CELLPADDING)
            && Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.CELLPADDING)) > 0) {
            cellPadding.setValue(Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.CELLPADDING)));
        }

        if (tableElement.isDefined(HTML.Attribute.CELLSPACING)
            && Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.CELLSPACING)) > 0) {
            cellSpacing.setValue(Integer.parseInt((String) tableElement.getAttribute(HTML.Attribute.CELLSPACING)));
        }
    }

    /**
     * Defaults for a new table: the border is on with width 1, and the swatches show the colours
     * from the field initialisers.
     */
    private void initDefaultProperties()
    {
        cTitle.setSelected(false);
        tTitle.setEditable(false);
        lcolText.setBackground(lColor);
        dcolText.setBackground(dColor);
        bgcolText.setBackground(bgColor);
        cProp.setSelected(true);
        tProp.setValue(1);
    }

    protected String getPropLabelYes()
    {
        return cPropTextYes;
    }

    protected String getPropLabelNo()
    {
        return cPropTextNo;
    }

    /**
     * Builds three titled panels (border, background, width) and a button row, stacks them
     * vertically in the content pane, and wires each check box and colour button to its listener.
     */
    private void init()
    {
        JPanel prop_panel = new JPanel();
        JPanel bg_panel = new JPanel();
        JPanel width_panel = new JPanel();
        JPanel button_panel = new JPanel(new FlowLayout());

        prop_panel.setBorder(propTitledBorder);
        prop_panel.setLayout(new VerticalFlowLayout());

        bg_panel.setBorder(bgTitledBorder);

        width_panel.setBorder(widthBorder);
        cProp.setPreferredSize(new Dimension(60, 20));
        // Keeps the Yes/No text, and the enabled state of the border width field and both border
        // colour buttons, in step with the check box.
        cProp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                if (cProp.isSelected()) {
                    cProp.setText(getPropLabelYes());
                } else {
                    cProp.setText(getPropLabelNo());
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
        p.add(lcolText);
        blColor.setMargin(new Insets(0, 0, 0, 0));
        // Each press creates a fresh colour dialog through createColorPropertiesDialog. The
        // returned colour is stored in the field and painted on the swatch, which is where
        // getBorderColorLight reads it.
        blColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                ColorPropertiesDialog dia = createColorPropertiesDialog();
                lColor = dia.showColorDialog(lColor);
                lcolText.setBackground(lColor);
            }
        });
        p.add(blColor);
        prop_panel.add(p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(dcolLabel);
        dcolText.setEnabled(false);
        p.add(dcolText);
        bdColor.setMargin(new Insets(0, 0, 0, 0));
        bdColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                ColorPropertiesDialog dia = createColorPropertiesDialog();
                dColor = dia.showColorDialog(dColor);
                dcolText.setBackground(dColor);
            }
        });
        p.add(bdColor);
        prop_panel.add(p);

        bg_panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        bg_panel.add(bgTransLabel);
        bg_panel.add(bgTransp);
        bg_panel.add(bgcolLabel);
        bgcolText.setEnabled(false);
        bg_panel.add(bgcolText);
        bbgColor.setMargin(new Insets(0, 0, 0, 0));
        bbgColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                ColorPropertiesDialog dia = createColorPropertiesDialog();
                bgColor = dia.showColorDialog(bgColor);
                bgcolText.setBackground(bgColor);
            }
        });

        // The grid fills row by row: width, its field and the percent box; padding, its field and
        // a blank filler label; then spacing and its field, which leaves the last cell empty.
        width_panel.setLayout(new GridLayout(3, 3));
        width_panel.add(widthLabel);
        width_panel.add(width);
        width_panel.add(percentCheckBox);

        width_panel.add(cellPaddingLabel);
        width_panel.add(cellPadding);
        width_panel.add(new JLabel());

        width_panel.add(cellSpacingLabel);
        width_panel.add(cellSpacing);

        bgTransp.setPreferredSize(new Dimension(60, 20));
        // Checked means transparent, so the background colour button is enabled only when the box
        // is cleared.
        bgTransp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                if (bgTransp.isSelected()) {
                    bgTransp.setText(getPropLabelYes());
                } else {
                    bgTransp.setText(getPropLabelNo());
                }
                bbgColor.setEnabled(!bgTransp.isSelected());
            }
        });
        bg_panel.add(bbgColor);
        button_panel.add(bOK);
        button_panel.add(bCancel);

        getContentPane().setLayout(new VerticalFlowLayout());
        getContentPane().add(prop_panel);
        getContentPane().add(bg_panel);
        getContentPane().add(width_panel);
        getContentPane().add(button_panel);

        initButtonsListeners();
    }

    /**
     * Factory for the colour picker used by all three colour buttons. A subclass can override it
     * to return a different ColorPropertiesDialog.
     */
    protected ColorPropertiesDialog createColorPropertiesDialog()
    {
        return new SelectColorDialog(frame);
    }

    /**
     * show() blocks because the dialog is modal, so pressedButton is read only after OK or Cancel
     * has hidden it.
     */
    public int showDialog()
    {
        super.show();
        return pressedButton;
    }

    private void initButtonsListeners()
    {
        // Each button records its code before hide(), so showDialog sees that code once show()
        // returns.
        bOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                pressedButton = OK_OPTION;
                hide();
            }
        });

        bCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                pressedButton = CANCEL_OPTION;
                hide();
            }
        });
    }

    public boolean hasBorder()
    {
        return cProp.isSelected();
    }

    public int getBorderWidth()
    {
        return tProp.getValue();
    }

    /**
     * Returns the swatch colour even when the background is transparent, so callers should also
     * check isBGTransparent.
     */
    public Color getBGColor()
    {
        return bgcolText.getBackground();
    }

    public Color getBorderColorDark()
    {
        return dcolText.getBackground();
    }

    public Color getBorderColorLight()
    {
        return lcolText.getBackground();
    }

    public boolean isBGTransparent()
    {
        return bgTransp.isSelected();
    }

    public boolean isPersent()
    {
        return percentCheckBox.isSelected();
    }

    /**
     * percentOld is set only when the loaded width already ended with '%', so a false result means
     * the width was a percent value before and still is.
     */
    public boolean isPersentUpdate()
    {
        // Returns false only when percent is selected and percentOld is true.
        if (percentCheckBox.isSelected() && percentOld) {
            return false;
        } else
            return true;

    }

    /**
     * Adds '%' when the percent box is checked: 50 becomes '50%', otherwise it becomes '50'.
     */
    public String getTableWidth()
    {
        if (percentCheckBox.isSelected())
            return new StringBuffer().append(width.getValue()).append("%").toString();
        else
            return String.valueOf(width.getValue());
    }

    public int getCellPadding()
    {
        return cellPadding.getValue();
    }

    public int getCellSpacing()
    {
        return cellSpacing.getValue();
    }

    /**
     * Width ratio based on LastWidth: a loaded width of 400 changed to 600 gives 600/400 = 1.5 in
     * the second branch. When LastWidth is 0, the float division gives a non-finite result instead
     * of throwing.
     */
    public float grow()
    {
        float f;
        if (!isPersent() && !isPersentUpdate())
            f = ((float) LastWidth / (float) width.getValue());
        else
            f = ((float) width.getValue() / (float) LastWidth);
        return f;
    }
}
