package com.alee.license;

/**
 * License key utilities.
 */

public class KeyUtils {
    public static final int BYTE_SIZE = 256;
    public static final String ENCODING = "KOI8-R";
    public static final String DATE_PATTERN = "dd.MM.yyyy";

    /**
     * Adds index to each byte
     */
    public static void kasha( byte[] source ) {
        for ( int i = 0; i < source.length; i++ ){
            source[i] = (byte) ( ( source[i] + i ) % BYTE_SIZE );
        }
    }
    /**
    * reverse method to kasha()
    */
    public static void ashak( byte[] source ) {
        for ( int i = 0; i < source.length; i++ )
            if ( source[i] > i )
                source[i] -= i;
            else
                source[i] = (byte) ( source[i] + BYTE_SIZE - i );
    }

    /**
    * For each byte value of byte1 is added regInfo byte, which byte
    * index is relative to ratio (index of each byte in byte1 * regInfo.length /
    * key.length<br>
    * Stores result into byte1
    */
    public static void add( byte[] bytes1, byte[] bytes2 ) {
        for ( int i = 0; i < bytes1.length; i++ ) {
            byte jApprox = (byte) ( i * bytes2.length / bytes1.length );
            bytes1[i] = (byte) ( ( bytes1[i] + bytes2[jApprox] ) % BYTE_SIZE );
        }
    }
    /**
     * reverse method to add()
     */
    public static void sub( byte[] bytes1, byte[] bytes2 ) {
        for ( int i = 0; i < bytes1.length; i++ ) {
            byte jApprox = (byte) ( i * bytes2.length / bytes1.length );

            if ( bytes1[i] > bytes2[jApprox] )
                bytes1[i] -= bytes2[jApprox];
            else
                bytes1[i] = (byte) ( bytes1[i] + BYTE_SIZE - bytes2[jApprox] );
        }
    }

    /**
     * Inserts control byte in the specified key.<br>
     * - if source key length is less than 2 bytes, it will return it with no changes<br>
     * - put sum of all bytes (except control byte) at position 2 (3 byte) and
     * shift others
     */
    public static byte[] insertControlByte( byte[] bytes ) {
        if ( bytes.length < 2 )
            return bytes;
        int sum = 0;
        byte[] b = new byte[bytes.length + 1];
        for ( int i = 0; i < bytes.length; i++ )
            sum += bytes[i];
        sum = sum % BYTE_SIZE;
        System.arraycopy( bytes, 0, b, 0, 2 );
        b[2] = (byte) sum;
        System.arraycopy( bytes, 2, b, 3, bytes.length - 2 );
        return b;
    }

}
