/*
 * Modal colour picker built around a JColorChooser whose preview area is replaced by a titled
 * panel holding one disabled text field. A change listener copies every chooser change into
 * init_color and onto that field. showColorDialog loads a starting colour, shows the dialog and
 * blocks until OK or Cancel hides it. OK stores the chooser's colour and sets okPressed, so the
 * call returns the new colour, while Cancel or closing the window returns the colour that was
 * passed in.
 */
package com.alee.HTMLEditor.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SelectColorDialog extends JDialog implements ColorPropertiesDialog
{
    private String okButtonName = "OK";
    private String cancelButtonName = "Cancel";
    private String title = "Title";
    private String previewPanelTitle = "Preview";

    JPanel button_panel = new JPanel();
    JPanel preview_panel = new JPanel();

    protected JButton bOK = new JButton();
    protected JButton bCancel = new JButton();
    protected TitledBorder previewTitle = new TitledBorder(previewPanelTitle);
    private JTextField previewColorText = new JTextField();
    /**
     * Reset to false on each showColorDialog call, and only pressOk sets it to true.
     */
    public boolean okPressed = false;
    JColorChooser col = new JColorChooser();

    /**
     * Current colour: it is set from the argument, then updated by the chooser listener and by
     * pressOk.
     */
    Color init_color;

    public SelectColorDialog(Frame frame)
    {
        super(frame, true);
        initLabels();
        getRootPane().setDefaultButton(bOK);
        okPressed = false;
        // Places the dialog 160 pixels left of the frame's horizontal centre and 100 pixels below
        // its top. The frame's bounds are read here, so the frame must not be null.
        setLocation(frame.getX() + frame.getWidth() / 2 - 160, frame.getY() + 100);

        getContentPane().setLayout(new BorderLayout(0, 0));

        previewColorText.setPreferredSize(new Dimension(140, 30));

        preview_panel.setLayout(new VerticalFlowLayout());
        preview_panel.setBorder(previewTitle);

        // Keeps the preview swatch in step with the chooser while the user picks.
        col.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                init_color = col.getColor();
                previewColorText.setBackground(init_color);
            }
        });

        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        previewColorText.setEnabled(false);
        p.add(previewColorText);
        preview_panel.add(p);

        button_panel.setLayout(new FlowLayout());

        button_panel.add(bOK);
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                pressOk();
                hide();
            }
        });

        button_panel.add(bCancel);
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                okPressed = false;
                hide();
            }

        });
        getContentPane().add(button_panel, BorderLayout.SOUTH);
        col.setPreviewPanel(preview_panel);
        getContentPane().add(col);

        pack();
    }

    protected void initLabels()
    {
        setTitle(title);
        bOK.setText(okButtonName);
        bCancel.setText(cancelButtonName);
        previewTitle.setTitle(previewPanelTitle);
    }

    /**
     * The parameter shadows the field: this.init_color is the picked colour, while plain
     * init_color is still the caller's value. Starting from black, choosing red and pressing OK
     * returns red, while Cancel returns black.
     */
    public Color showColorDialog(Color init_color)
    {
        this.init_color = init_color;
        okPressed = false;
        col.setColor(init_color);
        previewColorText.setBackground(init_color);
        show();
        if (okPressed)
            return this.init_color;
        else
            return init_color;
    }

    /**
     * Takes the chooser's colour at the moment OK is pressed and marks the result as accepted.
     */
    private void pressOk()
    {
        init_color = col.getColor();
        okPressed = true;
    }
}
