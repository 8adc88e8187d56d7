/*
 * Modal dialog that asks for a column count, a row count and a border size through three
 * DigitField inputs, bounded 1..100, 1..100 and 0..10. The constructor builds the layout, centers
 * the dialog on the parent frame and calls show(), which blocks because the dialog is modal, so by
 * the time construction returns the caller can read getAnswerType and the three size getters. OK
 * validates through getValues and closes only when no field came back as -1, while Cancel and
 * Escape close with answerType false.
 */
package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.blaze.LanguageManager;
import com.alee.tools.runtime.Trace;
import com.alee.util.gui.DigitField;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class InsertTableDialog extends JDialog
{
    private static final String OKString = LanguageManager.getValue( "cm.buttons", "OK" );
    private static final String CancelString = LanguageManager.getValue( "cm.buttons", "Cancel" );
    private static final String ColLabelString = LanguageManager.getValue( "cm.EditPanel.dialogs.InsertTableDialog", "NumberColumnLabel" );
    private static final String RowLabelString = LanguageManager.getValue( "cm.EditPanel.dialogs.InsertTableDialog", "NumberRowLabel" );
    private static final String BorderLabelString = LanguageManager.getValue( "cm.EditPanel.dialogs.InsertTableDialog", "BorderSizeLabel" );

    private JPanel centerPane = new JPanel( new GridLayout( 3, 1 ) );
    private JPanel rightPane = new JPanel( new VerticalFlowLayout() );
    private JButton buttonOK = new JButton( OKString );
    private JButton buttonCancel = new JButton( CancelString );
    private JPanel contentPane = new JPanel( new FlowLayout() );
    private DigitField colField;
    private DigitField rowField;
    private DigitField borderField;

    /**
     * All three stay 0 until OK is pressed; after a rejected OK any of them may hold -1, the
     * out-of-range marker from DigitField.getValue.
     */
    private int colSize = 0;
    private int rowSize = 0;
    private int borderSize = 0;

    /**
     * True only after OK with every value in range; false after Cancel, Escape or a rejected OK.
     * Package-private so the anonymous listeners and getAnswerType share it.
     */
    boolean answerType = false;

    public InsertTableDialog( String title )
    {
        // The third argument makes the dialog modal, which is what lets show() at the end of the
        // constructor block until hide() is called.
        super( ( Frame ) Trace.getParentComponent(), title, true );
        super.setResizable( false );

        // Escape is treated exactly like Cancel: no answer, dialog hidden.
        addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                {
                    answerType = false;
                    hide();
                }
            }
        } );

        // Used only for centering below, so the parent component must be a JFrame or this cast
        // throws.
        JFrame parent = ( JFrame ) Trace.getParentComponent();

        initAll();
        // pack() must come before setLocation so getWidth and getHeight already hold the packed
        // size used for centering.
        pack();
        getRootPane().setDefaultButton( buttonOK );
        // Offsets use the parent's position and size. An 800x600 parent at the origin and a
        // 400x200 dialog give (200, 200).
        setLocation( parent.getX() + parent.getWidth() / 2 - getWidth() / 2,
                     parent.getY() + parent.getHeight() / 2 - getHeight() / 2 );
        // Blocks here until OK, Cancel or Escape hides the dialog.
        show();
    }

    private void initAll()
    {
        JPanel sepPanel = new JPanel();
        // Arguments are minimum, maximum, left label and text columns; each field starts at its
        // minimum, so the dialog opens showing 1, 1 and 0.
        colField = new DigitField( 1, 100, ColLabelString, 8 );
        rowField = new DigitField( 1, 100, RowLabelString, 8 );
        borderField = new DigitField( 0, 10, BorderLabelString, 8 );
        contentPane.setLayout( new XYLayout() );
        sepPanel.setBorder( BorderFactory.createEtchedBorder() );
        sepPanel.setPreferredSize( new Dimension( 2, 100 ) );
        rightPane.add( buttonOK, null );
        rightPane.add( buttonCancel );
        contentPane.add( sepPanel, new XYConstraints( 294, 9, -1, -1 ) );
        centerPane.add( colField );
        centerPane.add( rowField );
        centerPane.add( borderField );
        contentPane.add( rightPane, new XYConstraints( 311, 4, -1, -1 ) );
        contentPane.add( centerPane, new XYConstraints( 12, 4, -1, -1 ) );
        // The panel is then made the content pane itself, so it becomes the dialog's root content.
        getContentPane().add( contentPane, null );
        setContentPane( contentPane );
        addButtonListeners();
    }

    public int getRowSize()
    {
        return rowSize;
    }

    public int getColSize()
    {
        return colSize;
    }

    public int getBorderSize()
    {
        return borderSize;
    }

    public boolean getAnswerType()
    {
        return answerType;
    }

    /**
     * Reads the fields in order and stops at the first that returns -1, so a later field keeps its
     * earlier value and at most one error dialog appears per press. With 150 typed for columns,
     * colSize becomes -1 and the row and border fields are not read.
     */
    private void getValues()
    {
        boolean errFlag = false;
        colSize = colField.getValue();
        if ( colSize == -1 )
        {
            errFlag = true;
        }

        if ( !errFlag )
        {
            rowSize = rowField.getValue();
            if ( rowSize == -1 )
            {
                errFlag = true;
            }

            if ( !errFlag )
            {
                borderSize = borderField.getValue();
            }
        }
    }

    private void addButtonListeners()
    {
        buttonOK.addActionListener( new ActionListener()
        {
            boolean faultCheck = false;

            public void actionPerformed( ActionEvent e )
            {
                // answerType is set true first and then cleared by any -1, so a stale value in an
                // unread field cannot make OK pass once an earlier field has failed.
                getValues();
                answerType = true;
                if ( colSize == -1 )
                    answerType = false;
                if ( rowSize == -1 )
                    answerType = false;
                if ( borderSize == -1 )
                    answerType = false;
                // On a failed check the dialog stays open so the user can correct the input.
                if ( answerType )
                    hide();
            }
        } );

        buttonCancel.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                answerType = false;
                hide();
            }
        } );
    }
}
