/*
 * Parses a license XML stream, takes the trimmed text of the first key element and builds a Key
 * from it to get the expiration date and registration info. Readers are made through getInstance,
 * which registers each one in a shared table, so the static isActivated and areAllActivated checks
 * work from that table. A license counts as activated when its key names an accepted product and
 * version and its expiration date, if it has one, has not passed.
 */
package com.alee.license;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Activation manager
 */

public class LicenseReader implements LicenseFileFormat {
    static Hashtable licReaders = new Hashtable();

    private String regInfo;

    private Date expDate;

    private Key key;

    private Document doc;

    protected LicenseReader( InputStream is )
    {
        readLicense( is );
    }

    public static LicenseReader getInstance( InputStream licIS ) {
        LicenseReader licenseReader = new LicenseReader( licIS );
        // The reader is stored under the stream object itself, so isActivated finds it only when
        // given that same stream.
        licReaders.put( licIS, licenseReader );
        return licenseReader;
    }

    public static boolean isActivated( InputStream licIS ) {
        return ( (LicenseReader) licReaders.get( licIS ) ).isLicenseValid()
        && !( (LicenseReader) licReaders.get( licIS ) ).isLicenseExpired();
    }

    public static boolean areAllActivated() {
        Enumeration enumeration = licReaders.keys();
        InputStream licIS;
        // Returns true only when every registered reader is activated, stopping at the first one
        // that is not; an empty table gives true.
        do {
            if ( !enumeration.hasMoreElements() )
                return true;
            licIS = (InputStream) enumeration.nextElement();
        }
        while ( isActivated( licIS ) );
        return false;
    }

    public boolean isLicenseExpired() throws SecurityException {
        Date currentDate = null;
        if ( expDate == null ) { // unlimited license
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // The expiry date is parsed with no time of day, so the license counts as expired from the
        // start of that day onward.
        if ( currentDate.getTime() > expDate.getTime() )
            return true;
        else
            return false;
    }

    public boolean isLicenseValid()
    {
        return key.isValid();
    }

    private void readLicense( InputStream is )
    {
        try {
            DOMParser parser = new DOMParser();
            parser.parse( new InputSource( is ) );
            doc = parser.getDocument();
            key = new Key( doc.getElementsByTagName( ELEM_KEY ).item( 0 )
                    .getFirstChild().getNodeValue().trim() );
            expDate = key.getExpirationDate();
            regInfo = key.getRegInfo();
        }
        catch ( Exception e ) {
            System.out.print( "Cannot read license:"
                    + e.getMessage() );
        }
    }

    public boolean isLicenseExpirable() {
        return expDate != null;
    }

    public String getRegInfo() {
        return regInfo;
    }

    public Date getExpirationDate() {
        return expDate;
    }

}
