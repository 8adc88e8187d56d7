/*
 * Reads a license key string made of parts joined by a separator. The first part is Base64
 * registration info. After it come the product name, the product version (everything up to the
 * last separator) and the expiration. Each of these is Base64-decoded and then reversed with
 * KeyUtils.sub using the registration info bytes. Validity depends only on whether VersionManager
 * accepts the product and version pair; expiration is checked separately.
 */
package com.alee.license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.impl.xs.util.Base64;

public class Key {
    private String key;

    public static String SEPARATOR = "-";

    public Key( String key ) {
        this.key = key;
    }

    public boolean isValid() {
        return VersionManager
                .isProductVersionValid( getProductName(), getProductVersion() );
    }

    public Date getExpirationDate() {
        try {
            String mixed = key.substring( key.lastIndexOf( SEPARATOR ) + 1 );
            String date = unpackByRegInfo( mixed );
            // The value forever means no expiry and gives null. Otherwise the text must parse as
            // two-digit day, month and four-digit year joined by dots, or a SecurityException is
            // thrown.
            if ( date.equals( "forever" ) )
                return null;
            else {
                DateFormat format = new SimpleDateFormat( "dd.MM.yyyy" );
                return format.parse( date );
            }
        }
        catch ( ParseException e ) {
            throw new SecurityException( "Invalid key format." );
        }
    }

    public String getProductName() {
        String mixed = key.substring( key.indexOf( SEPARATOR ) + 1,
                key.indexOf( SEPARATOR, key.indexOf( SEPARATOR ) + 1 ) );
        return unpackByRegInfo( mixed );
    }

    public String getProductVersion() {
        String mixed = key.substring( key.indexOf( SEPARATOR,
                key.indexOf( SEPARATOR ) + 1 ) + 1, key.lastIndexOf( SEPARATOR ) );
        return unpackByRegInfo( mixed );
    }

    private String unpackByRegInfo( String mixed ) {
        // Each field is unmixed in place with the registration info as key bytes, so KeyUtils.sub
        // must stay the inverse of the mixing used to build keys.
        byte[] s = Base64.decode( mixed.getBytes() );
        KeyUtils.sub( s, extractRegInfo().getBytes() );
        return new String( s );
    }

    public String getRegInfo() {
        String supposed = extractRegInfo();
        return supposed;
    }

    private String extractRegInfo() {
        // The text before the first separator, once decoded, is both the registration info and the
        // key for every other field.
        String mixed = key.substring( 0, key.indexOf( SEPARATOR ) );
        return new String( Base64.decode( mixed.getBytes() ) );
    }

    public String toString() {
        return key;
    }
}
