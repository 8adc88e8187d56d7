/*
 * Modal color picker built around a JColorChooser whose preview area is replaced by a disabled
 * text field used as a color swatch. showColorDialog seeds the chooser with a starting color,
 * blocks in show() and returns init_color. A selection listener rewrites init_color on every
 * change, so the returned color is the last one picked even after Cancel, and okPressed is what
 * tells the caller whether OK closed the dialog.
 */
package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.blaze.LanguageManager;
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

public class SelectColorDialog extends JDialog
{
    private static final String okButtonName = LanguageManager.getValue( "cm.EditPanel.dialogs.SelectColorDialog", "okButtonName" );
    private static final String cancelButtonName = LanguageManager.getValue( "cm.EditPanel.dialogs.SelectColorDialog", "cancelButtonName" );
    private static final String title = LanguageManager.getValue( "cm.EditPanel.dialogs.SelectColorDialog", "title" );
    private static final String previewPanelTitle = LanguageManager.getValue( "cm.EditPanel.dialogs.SelectColorDialog", "previewPanelTitle" );

    JPanel button_panel = new JPanel();
    JPanel preview_panel = new JPanel();

    JButton bOK = new JButton( okButtonName );
    JButton bCancel = new JButton( cancelButtonName );

    JTextField previewColorText = new JTextField();

    /**
     * Written only by the OK and Cancel buttons and by the constructor, so callers should read it
     * right after showColorDialog returns.
     */
    public boolean okPressed = false;
    JColorChooser col = new JColorChooser();

    /**
     * The current pick, written by showColorDialog, by the selection listener and by pressOk.
     */
    Color init_color;

    public SelectColorDialog( Frame frame )
    {
        super( frame, title, true );
        getRootPane().setDefaultButton( bOK );
        okPressed = false;
        // Places the dialog 160 pixels left of the frame's horizontal center and 100 below its top
        // edge, so an 800-wide frame at (0, 0) puts it at (240, 100). The frame must not be null.
        setLocation( frame.getX() + frame.getWidth() / 2 - 160, frame.getY() + 100 );
        getContentPane().setLayout( new BorderLayout( 0, 0 ) );

        previewColorText.setPreferredSize( new Dimension( 140, 30 ) );

        preview_panel.setLayout( new VerticalFlowLayout() );
        preview_panel.setBorder( new TitledBorder( previewPanelTitle ) );

        // Keeps init_color and the swatch in step with the chooser while the dialog is open.
        col.getSelectionModel().addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                init_color = col.getColor();
                previewColorText.setBackground( init_color );
            }
        } );

        JPanel p = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        // Disabled so nothing can be typed; only its background is used.
        previewColorText.setEnabled( false );

        p.add( previewColorText );
        preview_panel.add( p );

        button_panel.setLayout( new FlowLayout() );
        button_panel.add( bOK );

        bOK.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                pressOk();
                hide();
            }
        } );

        button_panel.add( bCancel );

        bCancel.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                okPressed = false;
                hide();
            }
        } );

        getContentPane().add( button_panel, BorderLayout.SOUTH );

        // Swaps the chooser's own preview area for preview_panel.
        col.setPreviewPanel( preview_panel );
        getContentPane().add( col );

        pack();
    }

    public Color showColorDialog( Color init_color )
    {
        this.init_color = init_color;
        // Seeding the chooser may fire the selection listener, which then writes the same color
        // back to init_color.
        col.setColor( init_color );
        previewColorText.setBackground( init_color );
        // Blocks until OK or Cancel hides the dialog.
        show();
        return this.init_color;
    }

    /**
     * Reads the chooser once more before marking OK, although the selection listener has already
     * been tracking the same color.
     */
    private void pressOk()
    {
        init_color = col.getColor();
        okPressed = true;
    }

}
