package com.alee.blaze.cm.gui.imagemanager;

import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.misc.BlazeImg;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * Marks image files in the upload chooser with the image icon; other files keep the look and
 * feel's view.
 */
public class ImageFileView extends FileView {
    private final Icon imageIcon = BlazeImg.getImageIcon("cm/image16.gif");
    private final ImageFilter filter = new ImageFilter();

    public String getTypeDescription(File f) {
        return f.isFile() && filter.isImageFile(f) ? FileUtil.getExtension(f).toUpperCase() + " image" : null;
    }

    public Icon getIcon(File f) {
        return f.isFile() && filter.isImageFile(f) ? imageIcon : null;
    }
}
