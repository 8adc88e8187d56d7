/*
 * Holds search fields with defaults: the default locale, startingIndex "1" and pageNumber "10".
 */
package com.alee.blaze.cm.htmlGenerator;

import java.util.Locale;

public class SearchBean {
    private Locale locale = Locale.getDefault();
    private String startingIndex = "1";
    private String pageNumber = "10";

    String pathToSrc = null;

}
