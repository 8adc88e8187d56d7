/*
 * Decides whether the program runs licensed or in evaluation, installs a key the user enters, and
 * provides the modal dialog for entering it. checkLicense, getLicenseName and getExpirationDate
 * all read license.xml through readLicense and fall back to the evaluation start kept in the user
 * settings. Each reports its answer in its own form: a LicenseException type, a name, or a date
 * string. RegistryDialog's OK button calls checkKey, which writes license.xml only for a key that
 * matches the entered name. Every date goes through the same day-precision format, so times of day
 * never enter the day counts.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.mainStarterBlaze;
import com.alee.license.Key;
import com.alee.license.KeyUtils;
import com.alee.license.LicenseFileFormat;
import com.alee.license.LicenseReader;
import com.alee.tools.runtime.DeploymentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Licence check. An installed licence (license.xml in the conf root, read by LicenseReader) that is
 * valid and unexpired means licensed. Otherwise the program runs in evaluation for EVALUATION_DAYS
 * days from the first start, whose date is kept in the user settings (area "system", key
 * "blaze.evaluation.start", pattern dd.MM.yyyy). checkLicense always ends with a LicenseException
 * that tells the state.
 */
public class License implements LicenseFileFormat
{
    static final Category LOG = Category.getInstance( "com.alee.blaze.cm.gui.dialogs.License" );

    public static final int EVALUATION_DAYS = 30;

    /**
     * Together with EVALUATION_START, this names the user setting that holds the recorded first
     * start as formatted text.
     */
    private static final String SYSTEM = "system";
    private static final String EVALUATION_START = "blaze.evaluation.start";
    private static final String LICENSE_FILE = "license.xml";
    /**
     * One day in milliseconds, declared long so that EVALUATION_DAYS * DAY cannot overflow int
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String AREA = "cm.BlazeMainFrame.dialogs.RegistryDialog";

    private License()
    {
    }

    /**
     * @throws LicenseException always: type 5 licensed, 3 evaluation running (getDays left),
     *                          2 evaluation ended, 1 program files (licence or recorded start) not correct
     */
    public static void checkLicense() throws LicenseException
    {
        // A licence file that exists but is not valid raises type 1 from here. An expired licence
        // falls through to the evaluation check instead.
        LicenseReader reader = readLicense();
        if ( reader != null && !reader.isLicenseExpired() )
            throw new LicenseException( LicenseException.LICENSED );
        long start = evaluationStart();
        // Both values are local midnights, so rounding absorbs a day of 23 or 25 hours. For
        // example, a start of 01.03 checked on 11.03 gives used 10, which leaves 20 days.
        long used = Math.round( ( today() - start ) / (double) DAY );
        // A start later than today, such as a clock set back, counts as incorrect program files.
        if ( used < 0 )
            throw new LicenseException( LicenseException.NOT_CORRECT );
        // On day 30 or later the evaluation is over. Day 29 still reports 1 day left.
        if ( used >= EVALUATION_DAYS )
            throw new LicenseException( LicenseException.EVALUATION_END );
        throw new LicenseException( LicenseException.EVALUATION, (int) ( EVALUATION_DAYS - used ) );
    }

    /**
     * Checks a name and key entered by the user; a right key is installed as license.xml.
     *
     * @throws LicenseException (type 4) if the key does not belong to the name, is not valid or has expired
     * @throws IOException if the licence file cannot be written
     */
    public static void checkKey( String name, String key ) throws IOException, LicenseException
    {
        Key k = new Key( key.trim() );
        // Runtime failures from the key's accessors are also treated as a wrong key.
        try
        {
            // The name must match the registration info exactly after trimming. A key without an
            // expiration date never expires.
            if ( !name.trim().equals( k.getRegInfo() ) || !k.isValid()
                    || ( k.getExpirationDate() != null && k.getExpirationDate().before( new Date() ) ) )
                throw new LicenseException( LicenseException.WRONG_KEY );
        }
        catch ( RuntimeException e )
        {
            throw new LicenseException( LicenseException.WRONG_KEY );
        }
        XMLDocument doc = new XMLDocument();
        // The licence document holds the registration info, product, version, optional last day
        // and the key text, each as a text element under one root.
        Element lic = (Element) doc.appendChild( doc.createElement( ELEM_LISENCE ) );
        append( doc, lic, ELEM_REG_INFO, k.getRegInfo() );
        append( doc, lic, ELEM_PRODUCT, k.getProductName() );
        append( doc, lic, ELEM_VERSION, k.getProductVersion() );
        if ( k.getExpirationDate() != null )
            append( doc, lic, ELEM_DATE, format( k.getExpirationDate() ) );
        append( doc, lic, ELEM_KEY, k.toString() );
        // This replaces any licence file already installed. The stream is closed in the finally
        // block even when printing fails.
        OutputStream out = new FileOutputStream( licenseFile() );
        try
        {
            doc.print( out );
        }
        finally
        {
            out.close();
        }
    }

    /**
     * @return the registered name of a valid, unexpired installed licence, else null
     */
    public static String getLicenseName()
    {
        // A licence file that exists but is invalid yields null here rather than an error.
        try
        {
            LicenseReader reader = readLicense();
            if ( reader != null && !reader.isLicenseExpired() ) return reader.getRegInfo();
        }
        catch ( LicenseException e )
        {
        }
        return null;
    }

    /**
     * @return the last day of the licence (null if it never expires), or without licence the end of
     *         the evaluation
     */
    public static String getExpirationDate()
    {
        try
        {
            LicenseReader reader = readLicense();
            if ( reader != null && !reader.isLicenseExpired() )
                return reader.getExpirationDate() == null ? null : format( reader.getExpirationDate() );
            // With no licence or an expired one, the result is the evaluation end. For example, a
            // start of 01.03 gives 31.03. The first call of any checker may record today as the
            // start.
            return format( new Date( evaluationStart() + EVALUATION_DAYS * DAY ) );
        }
        catch ( LicenseException e )
        {
            // An unreadable licence file or recorded start gives no date at all.
            return null;
        }
    }

    private static File licenseFile()
    {
        return new File( DeploymentFactory.getConfRoot(), LICENSE_FILE );
    }

    /** null without licence file; type 1 for a file that is not a valid licence. */
    private static LicenseReader readLicense() throws LicenseException
    {
        File file = licenseFile();
        // A missing file is not an error; it simply means running in evaluation.
        if ( !file.exists() ) return null;
        try
        {
            InputStream in = new FileInputStream( file );
            try
            {
                LicenseReader reader = LicenseReader.getInstance( in );
                // A licence that parses but has no registration info or fails validation falls
                // through to the type 1 exception below.
                if ( reader.getRegInfo() != null && reader.isLicenseValid() ) return reader;
            }
            finally
            {
                in.close();
            }
        }
        catch ( Exception e )
        {
            // Any read or parse failure is logged and then reported as type 1.
            LOG.error( "License file error", e );
        }
        throw new LicenseException( LicenseException.NOT_CORRECT );
    }

    /** The recorded first start (recorded now, at the first call); type 1 if unreadable. */
    private static long evaluationStart() throws LicenseException
    {
        String start;
        try
        {
            // If reading the setting fails, today is recorded and saved as the start, so the
            // evaluation begins on the first check.
            start = LocaleSettings.getValue( SYSTEM, EVALUATION_START );
        }
        catch ( SettingsException e )
        {
            start = format( new Date() );
            LocaleSettings.setValue( SYSTEM, EVALUATION_START, start );
            LocaleSettings.saveSettings();
        }
        try
        {
            // A stored value the format cannot parse makes the start unreadable, which is type 1.
            return dateFormat().parse( start ).getTime();
        }
        catch ( ParseException e )
        {
            throw new LicenseException( LicenseException.NOT_CORRECT );
        }
    }

    private static long today()
    {
        try
        {
            // Formatting and parsing back drops the time of day, so today and the start are
            // compared as whole days.
            return dateFormat().parse( format( new Date() ) ).getTime();
        }
        catch ( ParseException e )
        {
            throw new IllegalStateException( e.getMessage() );
        }
    }

    private static DateFormat dateFormat()
    {
        // A new format is made on every call because SimpleDateFormat keeps state while parsing
        // and cannot be shared between threads.
        DateFormat format = new SimpleDateFormat( KeyUtils.DATE_PATTERN );
        // A non-lenient parse rejects out-of-range fields, such as a 32nd day, instead of rolling
        // them into the next month.
        format.setLenient( false );
        return format;
    }

    private static String format( Date date )
    {
        return dateFormat().format( date );
    }

    private static void append( XMLDocument doc, Element parent, String name, String text )
    {
        // The element is appended to parent and then receives text as its only child.
        parent.appendChild( doc.createElement( name ) ).appendChild( doc.createTextNode( text ) );
    }

    /**
     * The state of the licence; getType() is one of the constants.
     */
    public static class LicenseException extends Exception
    {
        public static final int NOT_CORRECT = 1;
        public static final int EVALUATION_END = 2;
        public static final int EVALUATION = 3;
        public static final int WRONG_KEY = 4;
        public static final int LICENSED = 5;

        private final int type;
        /**
         * This is 0 for every type except EVALUATION.
         */
        private final int days;

        public LicenseException( int type )
        {
            this( type, 0 );
        }

        public LicenseException( int type, int days )
        {
            super( "License state " + type );
            this.type = type;
            this.days = days;
        }

        public int getType()
        {
            return type;
        }

        /** Days of evaluation left (type 3). */
        public int getDays()
        {
            return days;
        }
    }

    /**
     * Modal registration dialog: name and key; OK stays disabled until both are filled.
     */
    public static class RegistryDialog extends JDialog
    {
        JTextField name = new JTextField( 25 );
        JTextField key = new JTextField( 25 );

        public RegistryDialog()
        {
            // The dialog is modal and owned by the main frame, so showDialog blocks the caller
            // until the dialog is hidden.
            super( mainStarterBlaze.getBlazeMainFrame(), LanguageManager.getValue( AREA, "title" ), true );
            build();
            key.addCaretListener( new CaretListener()
            {
                public void caretUpdate( CaretEvent e )
                {
                    // This listener runs alongside the enabler that build adds to the same field.
                    System.out.println( "we4324" );
                }
            } );
            showDialog();
        }

        public RegistryDialog( Frame owner )
        {
            super( owner, LanguageManager.getValue( AREA, "title" ), true );
            build();
            showDialog();
        }

        /** Lays out the fields and buttons, OK disabled, and sets up their listeners. */
        private void build()
        {
            // OK is final because the enabler and the action listener both use it.
            final JButton ok = new JButton( LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.property.buttons", "OK" ) );
            JButton close = new JButton( LanguageManager.getValue( "cm.BlazeMainFrame.dialogs.property.buttons", "Close" ) );
            ok.setEnabled( false );
            JPanel fields = new JPanel( new GridLayout( 2, 2, 5, 5 ) );
            fields.setBorder( new EmptyBorder( 10, 10, 5, 10 ) );
            fields.add( new JLabel( LanguageManager.getValue( AREA, "name" ) ) );
            fields.add( name );
            fields.add( new JLabel( LanguageManager.getValue( AREA, "key" ) ) );
            fields.add( key );
            JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
            buttons.add( ok );
            buttons.add( close );
            getContentPane().add( fields, BorderLayout.CENTER );
            getContentPane().add( buttons, BorderLayout.SOUTH );
            // ENTER triggers OK only while it is enabled, that is, once both fields are filled.
            getRootPane().setDefaultButton( ok );
            ok.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    try
                    {
                        // rightKey runs only if checkKey raised nothing, and it hides the dialog.
                        // A wrong key leaves the dialog open for another try.
                        checkKey( name.getText(), key.getText() );
                        rightKey();
                    }
                    catch ( IOException e1 )
                    {
                        // A licence file that cannot be written is only logged; the dialog stays
                        // open without a message.
                        LOG.error( "Property error", e1 );
                    }
                    catch ( LicenseException e1 )
                    {
                        wrongKey();
                    }
                }
            } );
            close.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    hide();
                }
            } );
            // This runs on every edit or caret move. A field holding only spaces counts as filled
            // here, even though checkKey trims it.
            CaretListener enabler = new CaretListener()
            {
                public void caretUpdate( CaretEvent e )
                {
                    ok.setEnabled( !name.getText().equals( "" ) && !key.getText().equals( "" ) );
                }
            };
            name.addCaretListener( enabler );
            key.addCaretListener( enabler );
        }

        private void showDialog()
        {
            // Packing and positioning must happen before show, because a modal show does not
            // return until the dialog is hidden.
            pack();
            setLocationRelativeTo( getOwner() );
            show();
        }

        void rightKey()
        {
            // The message comes from the dialog's language area, and the dialog's own title is
            // reused.
            JOptionPane.showMessageDialog( this, LanguageManager.getValue( AREA, "rightKey" ),
                    getTitle(), JOptionPane.INFORMATION_MESSAGE );
            hide();
        }

        void wrongKey()
        {
            JOptionPane.showMessageDialog( this, LanguageManager.getValue( AREA, "wrongKey" ),
                    getTitle(), JOptionPane.ERROR_MESSAGE );
        }
    }
}
