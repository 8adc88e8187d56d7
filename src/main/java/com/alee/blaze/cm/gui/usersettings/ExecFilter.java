/*
 * Swing file-chooser filter that always shows directories, so the user can browse into them, and
 * shows only those files whose extension from FileUtil.getExtension equals one of the four listed
 * entries.
 */
package com.alee.blaze.cm.gui.usersettings;

import com.alee.blaze.cm.misc.FileUtil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExecFilter extends FileFilter {

	String []extens = {"exe", "bat", "com", "cmd"};
	
    public boolean accept(File f) {
      if (f.isDirectory()) {
          return true;
      }

      return isProgramFile(f);
    }

    public String getDescription() {
      return "Programs";
    }


    /**
     * A null extension gives false, and so does any extension that differs from every entry, even
     * by letter case alone, because equals is used.
     */
    public boolean isProgramFile(File f) {
      String extension = FileUtil.getExtension(f);
      
      if (extension != null) {
      	for (int i=0; i<extens.length; i++) {
      		if (extension.equals(extens[i])) {
      			return true;
      		}
      	}
      	
      	return false;
      }
        
      return false;
    }
  
}
