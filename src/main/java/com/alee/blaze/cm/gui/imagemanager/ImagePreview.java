/*
 * Shows a thumbnail of the image file selected in a JFileChooser; it listens to the chooser and
 * clears the preview when the directory changes or a non-image is chosen.
 */
package com.alee.blaze.cm.gui.imagemanager;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Accessory of the upload chooser: a thumbnail (at most 90 pixels wide) of the selected image.
 */
public class ImagePreview extends JLabel implements PropertyChangeListener {
    private static final int MAX_WIDTH = 90;
    private final ImageFilter filter = new ImageFilter();

    public ImagePreview(JFileChooser fc) {
        // Width leaves 10 pixels around the widest thumbnail.
        setPreferredSize(new Dimension(MAX_WIDTH + 10, 50));
        setHorizontalAlignment(SwingConstants.CENTER);
        fc.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // A new directory invalidates the previous selection, so the old thumbnail is dropped.
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            setIcon(null);
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            File file = (File) e.getNewValue();
            ImageIcon icon = null;
            if (file != null && file.isFile() && filter.isImageFile(file)) {
                // ImageIcon waits until the image is loaded, so its width is known here.
                icon = new ImageIcon(file.getPath());
                // Wider images are scaled to 90 pixels, and the height of -1 keeps the aspect
                // ratio: a 300×200 image becomes 90×60.
                if (icon.getIconWidth() > MAX_WIDTH)
                    icon = new ImageIcon(icon.getImage().getScaledInstance(MAX_WIDTH, -1, Image.SCALE_DEFAULT));
            }
            // A null icon (no file, a directory or a non-image) clears the preview.
            setIcon(icon);
        }
    }
}
