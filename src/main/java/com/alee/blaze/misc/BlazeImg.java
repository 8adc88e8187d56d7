/*
 * Loads an icon by prefixing the relative folder "images/" to the given name. If construction
 * throws, the exception is logged and null is returned.
 */
package com.alee.blaze.misc;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

public abstract class BlazeImg {
    private static final Category LOG=Category.getInstance(BlazeImg.class.getName());
    private static String images_path="images/";

    public static ImageIcon getImageIcon(String name) {
        ImageIcon img=null;
        try {
            img=new ImageIcon(images_path+name);
        } catch (Exception e) {
            LOG.error("Exeption message", e);
        }

        return img;
    }
}
