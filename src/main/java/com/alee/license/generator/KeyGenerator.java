/*
 * Builds a license key as four Base64 parts joined by Key.SEPARATOR: the raw registration info,
 * then product name, version and expiration text, each of the last three passed with the
 * registration bytes through KeyUtils.add before encoding.
 */
package com.alee.license.generator;

import com.alee.license.Key;
import com.alee.license.KeyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.impl.xs.util.Base64;

public class KeyGenerator {
    /**
     * return key
     *
     * @param regInfo - registarate info
     * @param prodName - product name
     * @param prodVersion - product version
     * @param expDate - expiration date
     */
    public static Key generateKey(String regInfo,
                                  String prodName,
                                  String prodVersion,
                                  Date expDate) {

        DateFormat expDateFrm = new SimpleDateFormat("dd.MM.yyyy");

        String key = "";
        // regInfo must be non-null, because its bytes are reused by every following part.
        key += pack(regInfo.getBytes());
        key += Key.SEPARATOR;
        key += pack(packRegInfo(prodName, regInfo));
        key += Key.SEPARATOR;
        key += pack(packRegInfo(prodVersion, regInfo));
        key += Key.SEPARATOR;
        String expirationDate;
        // A missing expiration date becomes the literal text forever, so keys without a date still
        // have four parts.
        if (expDate == null) {
            expirationDate = "forever";
        } else {
            expirationDate = expDateFrm.format(expDate);

        }
        key += pack(packRegInfo(expirationDate, regInfo));
        return new Key(key);
    }

    private static byte[] packRegInfo(String prodName, String rInfo) {
        byte[] pn = prodName.getBytes();
        byte[] ri = rInfo.getBytes();
        KeyUtils.add(pn, ri);
        return pn;
    }

    private static String pack(byte[] data) {
        return new String(Base64.encode(data));
    }
}
