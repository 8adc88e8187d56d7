/*
 * Bounded integer input made of a left label, a WholeNumberField and up/down buttons. Value caches
 * the last number read or written, and NORMAL_VALUE is the fallback restored when a step meets
 * input above the maximum. The buttons and the Up/Down arrow keys step through
 * checkMaxValueChanging and checkMinValueChanging, which first re-read the text field, so whatever
 * was typed becomes the base of each step. getValue checks the range [MIN_VALUE, MAX_VALUE]
 * inclusive and, when the value is outside it, shows a message dialog and returns -1. Each
 * constructor runs initAll before any setter, because the setters touch components built there,
 * and ends with init_digits.
 */
package com.alee.util.gui;

import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DigitField extends JPanel
{
    /**
     * These defaults, 0..1000, apply only when the no-argument constructor is used.
     */
    private int MIN_VALUE = 0;
    private int MAX_VALUE = 1000;

    /**
     * Fallback value, set by setValue and init_digits.
     */
    private int NORMAL_VALUE;
    private int Value;

    private JLabel digitFieldLabel;
    /**
     * Still null when initAll builds the label, so the label is empty until setLeftLabel runs.
     */
    private String digitFieldString = null;
    private WholeNumberField digit_field;
    private String MsgboxTitle = "Warning";
    private JPanel rightPanel = new JPanel( new GridLayout( 2, 1 ) );

    noFocusedButton upButton = new noFocusedButton();
    noFocusedButton downButton = new noFocusedButton();

    /**
     * Column count used by initAll to build the text field before setEditWidth can change it.
     */
    private int width = 10;

    private String downOn = "cm/edit/downOn.gif";
    private String downOff = "cm/edit/downOff.gif";
    private String upOn = "cm/edit/upOn.gif";
    private String upOff = "cm/edit/upOff.gif";

    /**
     * Scratch model that setPressedModel and setUnpressedModel create fresh on each call and that
     * is then installed on a button, so the two buttons are never given the same model instance.
     */
    DefaultButtonModel currentModel;

    public DigitField()
    {
        initAll();
        init_digits();
    }

    /**
     * init_digits runs after the bounds are set, so the field starts at the new minimum rather
     * than at 0.
     */
    public DigitField( final int MIN_VAL, final int MAX_VAL )
    {
        initAll();
        setMinValueSize( MIN_VAL );
        setMaxValueSize( MAX_VAL );
        init_digits();
    }

    public DigitField( final int MIN_VAL, final int MAX_VAL, final int ColumnsSize )
    {
        initAll();
        setMinValueSize( MIN_VAL );
        setMaxValueSize( MAX_VAL );
        setEditWidth( ColumnsSize );
        init_digits();
    }

    public DigitField( final int MIN_VAL, final int MAX_VAL, final String LeftLabel )
    {
        initAll();
        setMinValueSize( MIN_VAL );
        setMaxValueSize( MAX_VAL );
        setLeftLabel( LeftLabel );
        init_digits();
    }

    public DigitField( final int MIN_VAL, final int MAX_VAL, final String LeftLabel, final int ColumnsSize )
    {
        initAll();
        setMinValueSize( MIN_VAL );
        setMaxValueSize( MAX_VAL );
        setLeftLabel( LeftLabel );
        setEditWidth( ColumnsSize );
        init_digits();
    }

    public void setLeftLabel( String leftLabel )
    {
        digitFieldString = leftLabel;
        digitFieldLabel.setText( leftLabel );
    }

    public void setEditWidth( final int newWidth )
    {
        width = newWidth;
        digit_field.setColumns( width );
    }

    public void setMsgBoxTitle( final String newTitle )
    {
        MsgboxTitle = newTitle;
    }

    /**
     * Also caches the raw number in Value even when it is rejected. With bounds 1..100, 100 is
     * returned as it is, while 150 opens the warning and returns -1.
     */
    public int getValue()
    {
        Value = digit_field.getValue();
        if ( Value >= MIN_VALUE && Value <= MAX_VALUE )
        {
            return Value;
        }
        else
        {
            showInputError();
            return -1;
        }
    }

    /**
     * Not checked against the bounds, and it also becomes the new fallback value.
     */
    public void setValue( final int newValue )
    {
        Value = newValue;
        NORMAL_VALUE = Value;
        updateDigit();
    }

    /**
     * Changing a bound does not re-check the value already shown.
     */
    public void setMinValueSize( final int newMinValueSize )
    {
        MIN_VALUE = newMinValueSize;
    }

    public void setMaxValueSize( final int newMaxValueSize )
    {
        MAX_VALUE = newMaxValueSize;
    }

    public int getMinValueSize()
    {
        return MIN_VALUE;
    }

    public int getMaxValueSize()
    {
        return MAX_VALUE;
    }

    /**
     * Starts at the minimum, so a 0..10 field opens showing 0.
     */
    private void init_digits()
    {
        Value = MIN_VALUE;
        NORMAL_VALUE = Value;
        updateDigit();
    }

    private void initAll()
    {
        init_buttons();
        digitFieldLabel = new JLabel( digitFieldString );
        // Built from Value while it is still 0, before init_digits writes the real starting value.
        digit_field = new WholeNumberField( Value, width );
        digitFieldLabel.setLabelFor( digit_field );

        JPanel labelPane = new JPanel();
        labelPane.setLayout( new GridLayout( 0, 1 ) );
        labelPane.add( digitFieldLabel );

        JPanel fieldPane = new JPanel();
        fieldPane.setLayout( new GridLayout( 0, 1 ) );
        fieldPane.add( digit_field );

        // The up button sits above the down button in the 2x1 grid.
        rightPanel.add( upButton );
        rightPanel.add( downButton );

        JPanel contentPane = new JPanel();
        contentPane.setLayout( new BorderLayout() );
        contentPane.add( labelPane, BorderLayout.WEST );
        contentPane.add( fieldPane, BorderLayout.CENTER );
        contentPane.add( rightPanel, BorderLayout.EAST );
        add( contentPane );
        setListeners();
    }

    private void init_buttons()
    {
        upButton.setIcon( BlazeImg.getImageIcon( upOff ) );
        downButton.setIcon( BlazeImg.getImageIcon( downOff ) );
        upButton.setPressedIcon( BlazeImg.getImageIcon( upOn ) );
        downButton.setPressedIcon( BlazeImg.getImageIcon( downOn ) );
        upButton.setBorder( null );
        downButton.setBorder( null );
        upButton.setMargin( new Insets( 0, 3, 0, 3 ) );
        downButton.setMargin( new Insets( 0, 3, 0, 3 ) );
    }

    private void setListeners()
    {
        upButton.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent event )
            {
            }

            // Steps as soon as the mouse is pressed, because doClick fires the button's action
            // listeners.
            public void mousePressed( MouseEvent event )
            {
                upButton.doClick();
            }

            public void mouseReleased( MouseEvent event )
            {
            }
        } );

        downButton.addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent event )
            {
                downButton.doClick();
            }
        } );

        upButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                checkMaxValueChanging();
            }
        } );

        downButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                checkMinValueChanging();
            }
        } );

        digit_field.addKeyListener( new KeyAdapter()
        {

            public void keyPressed( KeyEvent e )
            {
                int code = e.getKeyCode();
                // Shows the matching button as pressed and steps, so the arrow keys mirror a mouse
                // press.
                if ( code == KeyEvent.VK_UP )
                {
                    setPressedModel();
                    upButton.setModel( currentModel );
                    checkMaxValueChanging();
                }

                if ( code == KeyEvent.VK_DOWN )
                {
                    setPressedModel();
                    downButton.setModel( currentModel );
                    checkMinValueChanging();
                }
            }

            public void keyReleased( KeyEvent e )
            {
                // On release the button gets an unpressed model and an empty border, so it is
                // drawn up again.
                int code = e.getKeyCode();
                if ( code == KeyEvent.VK_UP )
                {
                    setUnpressedModel();
                    upButton.setBorder( BorderFactory.createEmptyBorder() );
                    upButton.setModel( currentModel );
                }

                if ( code == KeyEvent.VK_DOWN )
                {
                    setUnpressedModel();
                    downButton.setBorder( BorderFactory.createEmptyBorder() );
                    downButton.setModel( currentModel );
                }
            }
        } );
    }

    /**
     * Steps up from the typed number. With bounds 1..100, 99 becomes 100 and 100 stays at 100,
     * while 150 typed over a cached 100 shows the warning and falls back to NORMAL_VALUE. A number
     * below the minimum still goes up by one, so 0 becomes 1.
     */
    final void checkMaxValueChanging()
    {
        int oldValue = Value;
        Value = digit_field.getValue();
        if ( Value <= MAX_VALUE )
        {
            if ( Value < MAX_VALUE )
            {
                Value += 1;
            }
        }
        else if ( oldValue < Value )
        {
            showInputError();
            Value = NORMAL_VALUE;
            digit_field.select( 0, digit_field.getText().length() );
        }
        updateDigit();
    }

    /**
     * Steps down only inside (MIN_VALUE, MAX_VALUE]. With bounds 1..100, 50 becomes 49 and 1 stays
     * at 1, while 150 typed over a cached 20 quietly falls back to NORMAL_VALUE with no warning. A
     * number below the minimum is written back unchanged.
     */
    final void checkMinValueChanging()
    {
        int oldValue = Value;
        Value = digit_field.getValue();
        if ( Value > MIN_VALUE && Value <= MAX_VALUE )
        {
            Value -= 1;
        }
        else if ( oldValue < Value )
        {
            Value = NORMAL_VALUE;
            digit_field.select( 0, digit_field.getText().length() );
        }
        updateDigit();
    }

    private void showInputError()
    {
        // Each button gets its own unpressed model before the modal dialog opens, so neither is
        // left drawn pressed.
        setUnpressedModel();
        // Each button gets its own unpressed model before the modal dialog opens, so neither one
        // is left drawn pressed.
        upButton.setModel( currentModel );
        setUnpressedModel();
        downButton.setModel( currentModel );

        // For bounds 1..100 the message reads "Digit must be between 1 and 100.".
        JOptionPane.showMessageDialog( this,
                new StringBuffer().append( "Digit must be between " ).append( MIN_VALUE ).
                        append( " and " ).append( MAX_VALUE ).append( "." ).toString(),
                MsgboxTitle, JOptionPane.INFORMATION_MESSAGE );
    }

    /**
     * An armed and pressed model draws the button pushed down while an arrow key is held.
     */
    final void setPressedModel()
    {
        currentModel = new DefaultButtonModel();
        currentModel.setArmed( true );
        currentModel.setPressed( true );
    }

    final void setUnpressedModel()
    {
        currentModel = new DefaultButtonModel();
        currentModel.setArmed( false );
        currentModel.setPressed( false );
    }

    /**
     * Writes Value back to the field, moves the caret to the start and takes focus again, so the
     * arrow-key listener on the text field keeps working after a button click.
     */
    private void updateDigit()
    {
        digit_field.setValue( Value );
        digit_field.setCaretPosition( 0 );
        digit_field.requestFocus();
    }

    /**
     * Reports itself as not focus-traversable, so keyboard focus traversal skips the arrow buttons
     * and stays on the text field.
     */
    static class noFocusedButton extends JButton
    {
        public void noFocusedButton()
        {
        }

        public boolean isFocusTraversable()
        {
            return false;
        }
    }
}
