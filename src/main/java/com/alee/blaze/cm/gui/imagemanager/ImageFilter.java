/*
 * Swing file chooser filter that shows directories and files whose extension is gif, jpeg, jpg or
 * png after lowering its case; the description text comes from a LanguageManager lookup.
 */
package com.alee.blaze.cm.gui.imagemanager;

import com.alee.blaze.LanguageManager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Directories pass so the user can still browse into them.
        if (f.isDirectory()){
            return true;
        }
        return isImageFile(f);
    }

    @Override
    public String getDescription() {
        return LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "justImage");
    }

    public boolean isImageFile(File f){
        String ext = null;
        ext = getExt(f);
        if (ext != null) {
            // Only gif, jpeg, jpg and png pass, in any letter case.
            if (ext.equals("gif") ||
                    ext.equals("jpeg") ||
                    ext.equals("jpg") ||
                    ext.equals("png")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns null when the name has no dot, its last dot is the first character, or it ends with
     * a dot; "photo.PNG" gives "png", ".png" gives null.
     */
    private String getExt(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i>0 && i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }

        return ext;
    }

}
