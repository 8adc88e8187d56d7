/*
 * Supplies the fixed character encoding name, UTF-8, to callers.
 */
package com.alee.blaze.cm.misc;


public class Encoding {

    public static String getEncoding() {
        return "UTF-8";
    }


}
