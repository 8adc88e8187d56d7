/*
 * Limits the project chooser to directories, so the user can browse, and to files whose FileUtil
 * extension equals "blz" exactly.
 */
package com.alee.blaze.cm.gui;

import com.alee.blaze.cm.misc.FileUtil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ProjectFileFilter extends FileFilter
{
  private final ContentPanel.OpenProjectAction openProjectAction;

  ProjectFileFilter( final ContentPanel.OpenProjectAction openProjectAction )
  {
    this.openProjectAction = openProjectAction;
  }

  public boolean accept( File f )
  {
    String ext = FileUtil.getExtension( f );

    return f.isDirectory() || ext != null && ext.equals( "blz" );
  }

  public String getDescription()
  {
    return "XML Siter project (.blz)";
  }
}
