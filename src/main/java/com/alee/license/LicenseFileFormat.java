/*
 * Names of the license XML elements; LicenseReader reads only the key element's text and derives
 * the rest from the key.
 */
package com.alee.license;

public interface LicenseFileFormat {

    public static final String ELEM_LISENCE = "license";

    public static final String ELEM_REG_INFO = "registered";

    public static final String ELEM_PRODUCT = "product";

    public static final String ELEM_VERSION = "version";

    public static final String ELEM_KEY = "key";

    public static final String ELEM_DATE = "expiration";

}
