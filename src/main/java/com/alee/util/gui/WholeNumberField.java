/*
 * Text field for a whole number: its document keeps only the digit characters of each insert,
 * setValue writes an int through a US-style formatter, and getValue parses the text back, giving
 * -1 when it cannot.
 */
package com.alee.util.gui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField
{
    private NumberFormat integerFormatter;

    public WholeNumberField()
    {
        this( 0, 0 );
    }

    public WholeNumberField( int value, int columns )
    {
        super( columns );
        integerFormatter = NumberFormat.getNumberInstance( Locale.US );
        integerFormatter.setParseIntegerOnly( true );
        setValue( value );
    }

    public int getValue()
    {
        int retVal = -1;
        try
        {
            Number parsed = integerFormatter.parse( getText() );
            // Holds only when the number fits an int: "3000000000" parses to a Long whose intValue
            // wraps, so the check fails and -1 is returned.
            if ( parsed.longValue() == parsed.intValue() )
            {
                retVal = parsed.intValue();
            }
        }
        catch ( ParseException e )
        {
            // Unparsable text leaves the result at -1
        }
        return retVal;
    }

    public void setValue( int value )
    {
        // The US format adds grouping commas, so 12345 becomes "12,345", but setText inserts
        // through WholeNumberDocument, which drops the comma and leaves "12345".
        setText( integerFormatter.format( value ) );
    }

    /**
     * JTextField's constructor calls this, so every insert, setValue's included, passes the digit
     * filter.
     */
    protected Document createDefaultModel()
    {
        return new WholeNumberDocument();
    }

    private static class WholeNumberDocument extends PlainDocument
    {
        public void insertString( int offs, String text, AttributeSet attributes ) throws BadLocationException
        {
            char[] source = text.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            for ( int i = 0; i < result.length; i++ )
            {
                if ( Character.isDigit( source[ i ] ) )
                {
                    result[ j++ ] = source[ i ];
                }
            }
            super.insertString( offs, new String( result, 0, j ), attributes );
        }
    }
}
