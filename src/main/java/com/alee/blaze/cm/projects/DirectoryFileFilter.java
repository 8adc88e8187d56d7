package com.alee.blaze.cm.projects;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <code>DirectoryFileFilter</code>
 * used to filter directories in
 * file dialog.
 */
class DirectoryFileFilter extends FileFilter {

    private final ProjectDialog.ChooseProjectPathAction action;

    DirectoryFileFilter(ProjectDialog.ChooseProjectPathAction action)
    {
        this.action = action;
    }

    /**
     * @param f file to be checked.
     * @return true when given <code>File</code> is
     *          a directory
     */
    public boolean accept(File f) {
        // Only directories are accepted, so plain files, including .blz project files, are hidden
        // in the chooser.
        return f.isDirectory();
    }

    /**
     * @return "directories".
     */
    public String getDescription() {
        return "directories";
    }
}
