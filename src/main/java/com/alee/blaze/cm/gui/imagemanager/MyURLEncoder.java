/*
 * Percent-encodes one byte: letters, digits and - _ . * stay as their character, and any other
 * byte becomes % plus two lowercase hex digits.
 */
package com.alee.blaze.cm.gui.imagemanager;

/**
 * Encoder für einzelne Bytes im URL-Format.
 */
public class MyURLEncoder {

    public static String encode(Byte src){
        String ergebnis = "";
        int code = src.intValue();

        if ((code >= 97 && code <=122) || // a - z
                (code >= 65 && code <=90) || // A - Z
                (code >= 48 && code <=57) || // 0 - 9
                code == 45 || code == 95 || code == 46 || code == 42){

            byte tmp[] = new byte[1];
            tmp[0] = src;

            ergebnis += new String(tmp);  // keine Kodierung

        } else { // Kodierung erforderlich

            // Bytes are signed, so -128..-1 shift onto 128..255; -1 becomes 255, giving %ff.
            if (code < 0){
                code += 256;
            }
            // Pads to two hex digits, so 10 becomes %0a.
            if (code < 16){
                ergebnis += "%0" + Integer.toHexString(code);
            } else {
                ergebnis += "%" + Integer.toHexString(code);
            }
        }
        return ergebnis;
    }
}
