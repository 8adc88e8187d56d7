/*
 * Decides whether a product and version pair decoded from a license key is accepted: each known
 * product allows a fixed set of version strings, and any other product is refused.
 */
package com.alee.license;

/**
 * Class for products versions managing
 */

public class VersionManager {

    public static final String PRODUCT_BLAZE = "Blaze";

    public static final String VERSIONBLAZE_DEMO = "Demo";

    public static final String VERSIONBLAZE_CM_AS_TAMINO = "CM_AS_TAMINO";

    public static final String PRODUCT_XMLSITER = "XML Siter";

    public static final String VERSIONXMLSITER_1 = "v1.0";


    public static boolean isProductVersionValid( String product, String version )
    {
        if ( product.equals( PRODUCT_BLAZE ) ) {
            return version.equals( VERSIONBLAZE_DEMO )
            || version.equals( VERSIONBLAZE_CM_AS_TAMINO );
        }
        else if ( product.equals( PRODUCT_XMLSITER ) ) {
            return version.equals( VERSIONXMLSITER_1 );
        }
        else {
            return false;
        }
    }

}
