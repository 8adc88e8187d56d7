/*
 * Keeps three lists of StorageObject entries (changed, saved and deleted documents) in
 * FtpSettings, and reads the FTP connection values from the same settings. Each add or remove
 * reads the stored array, builds a new array and writes it back through a setter that also saves
 * the settings, so every change is persisted at once. Duplicates are kept out with indexOf, which
 * relies on StorageObject.equals over primary key, source file and type. One shared instance comes
 * from getInstance. On a project change the settings are reset for the new project before init
 * runs.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.Visitor;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;

import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

public class FtpStorageKeeper implements ProjectChangeListener
{
   /**
    * Shared instance, created on the first getInstance call and reused afterwards.
    */
   private static FtpStorageKeeper hostKeeper = null;

   /**
    * Ftp tab in setup wnd
    */
   public static final String FTP_SETTINGS_AREA = "ftpSettings";
   /**
    * These keys and the two below are looked up inside the FTP_SETTINGS_AREA section by the
    * getters further down.
    */
   public static final String FTP_HOST          = "ftpHost";
   public static final String FTP_LOGIN         = "ftpLogin";
   public static final String FTP_PASS          = "ftpPass";
   public static final String FTP_REMEMBER_PASS = "ftpPassRemember";
   public static final String FTP_HTML_DIR      = "ftpHtmlDir";
   public static final String FTP_PASSIVE_MODE  = "ftpPassiveMode";


   private String hostWwwDir = File.separator + "www";
   private String graphicsDir = File.separator + "graphics";
   private String imagesDir = File.separator + "images";
   private String filesDir = File.separator + "files";
   /**
    * Names under which FtpSettings stores each list; every get/set pair below passes one of these
    * to getList or setList.
    */
   public static final String CHANGED_FILES_LIST = "changedFiles";
   public static final String SAVE_FILES_LIST = "savedFiles";
   public static final String DELETED_FILES_LIST = "deletedFiles";

   private Vector ftpHtmlNames = new Vector();
   private Vector ftpGraphicsNames = new Vector();
   private Vector ftpImagesNames = new Vector();
   private Vector ftpFileNames = new Vector();


   /**
    * Private, so instances come only from getInstance.
    */
   private FtpStorageKeeper()
   {
   }

   /**
    * Runs from projectChanged after FtpSettings has been set up for the new project.
    */
   private void init()
   {
     checkoutFtpDirectories();
   }

   public static FtpStorageKeeper getInstance()
   {
      if( hostKeeper == null ) {
         hostKeeper = new FtpStorageKeeper();
      }
      return hostKeeper;
   }

   public void checkoutFtpDirectories()
   {
   }

   public void uploadChangedFiles()
   {
   }

   public void addChangedDocument(PrimaryKey pk, String fileSrc, String type)
   {
     // The getter never returns null, so the lookup and append below also work when nothing is
     // stored yet.
     StorageObject changedObjs[] = getChangedDocumentsList();

     //Search in list and add if it not exist
     StorageObject storageObject = new StorageObject(pk, fileSrc, type);
     // A match needs equal pk, fileSrc and type; the same pk with another fileSrc is added as a
     // second entry.
     if(indexOf(changedObjs, storageObject) < 0) {
       // The new array is one element longer, and the setter saves the settings straight away.
       setChangedDocumentsList(appendToArray(changedObjs, storageObject));
     }
   }

   public void removeChangedDocument(StorageObject obj)
   {
     StorageObject changedObjs[] = getChangedDocumentsList();
     // When obj is absent the same array is written and saved again unchanged.
     setChangedDocumentsList(removeFromArrayIfExist(changedObjs, obj));
   }

   public StorageObject[] getChangedDocumentsList()
   {
      // Null when nothing is stored under this key yet; callers get an empty array instead.
      StorageObject[] out = FtpSettings.getInstance().getList(CHANGED_FILES_LIST);
      if(out == null) {
        return new StorageObject[]{};
      }
      return out;
   }

   public void setChangedDocumentsList(StorageObject[] changedDocuments)
   {
      // Saving right after setList means every add and remove in this class is persisted
      // immediately.
      FtpSettings.getInstance().setList(changedDocuments, CHANGED_FILES_LIST);
      FtpSettings.getInstance().saveSettings();
   }

   /**
    * The deleted entry is keyed by name, not by pk. The saved entry is then removed by pk and
    * type. The changed entry is removed by pk, fileSrc and type.
    */
   public void addDeletedDocument(String name, PrimaryKey pk, String fileSrc, String type)
   {
     StorageObject deletedDocs[] = getDeletedDocumentsList();

     //Search in list and add if it not exist
     StorageObject stObj = new StorageObject(new PrimaryKey(name), fileSrc, type);
     if(indexOf(deletedDocs, stObj) < 0) {
       setDeletedDocumentsList(appendToArray(deletedDocs, stObj));
     }
     // Each of these steps reads, rewrites and saves its own list, so one call saves the settings
     // up to three times.
     removeSavedDocument(pk, type);
     removeChangedDocument(new StorageObject(pk, fileSrc, type));
   }

   public void removeDeletedDocument(StorageObject obj)
   {
      StorageObject deletedDocs[] = getDeletedDocumentsList();
      setDeletedDocumentsList(removeFromArrayIfExist(deletedDocs, obj));
   }

   public StorageObject[] getDeletedDocumentsList()
   {
      StorageObject[] out = FtpSettings.getInstance().getList(DELETED_FILES_LIST);
      if(out == null) {
        return new StorageObject[]{};
      }
      return out;
   }

   public void setDeletedDocumentsList(StorageObject[] deletedDocumentList)
   {
      FtpSettings.getInstance().setList(deletedDocumentList, DELETED_FILES_LIST);
      FtpSettings.getInstance().saveSettings();
   }

   public void addSavedDocument(PrimaryKey pk, String type)
   {
     StorageObject savedDocs[] = getSavedDocumentsList();

     //Search in list and add if it not exist
     StorageObject stObj = new StorageObject(pk, "", type);
     if(indexOf(savedDocs, stObj) < 0) {
       setSavedDocumentsList(appendToArray(savedDocs, stObj));
     }
   }

   public void removeSavedDocument(PrimaryKey pk, String type)
   {
      StorageObject savedDocs[] = getSavedDocumentsList();
      setSavedDocumentsList(removeFromArrayIfExist(savedDocs, new StorageObject(pk, "", type)));
   }

   public StorageObject[] getSavedDocumentsList()
   {
      StorageObject[] out = FtpSettings.getInstance().getList(SAVE_FILES_LIST);
      if(out == null) {
        return new StorageObject[]{};
      }
      return out;
   }

   public void setSavedDocumentsList(StorageObject[] savedDocumentList)
   {
      FtpSettings.getInstance().setList(savedDocumentList, SAVE_FILES_LIST);
      FtpSettings.getInstance().saveSettings();
   }

   /**
    * Persists the current settings without changing any list.
    */
   public void saveInformation()
   {
      FtpSettings.getInstance().saveSettings();
   }

   public void projectChanged(BlazeProject blazeLightProject)
   {
     // The settings must be switched to the new project before init, so that init works on that
     // project's values.
     FtpSettings.getInstance().setupNewProject();
     init();
   }

   public String getFtpHost()
   {
      String out = "";

      // If the lookup throws SettingsException, the empty string set above is returned; the
      // getters below follow the same rule.
      try {
        out = FtpSettings.getInstance().getValue(FTP_SETTINGS_AREA, FTP_HOST);
      }catch( SettingsException e ) {
      }
      return out;
   }

   public String getFtpPass()
   {
      String out = "";

      try {
         out = FtpSettings.getInstance().getValue(FTP_SETTINGS_AREA, FTP_PASS);
      }catch( SettingsException e ) {
      }
      return out;
   }

   public String getFtpLogin()
   {
      String out = "";

      try {
         out = FtpSettings.getInstance().getValue(FTP_SETTINGS_AREA, FTP_LOGIN);
      }catch( SettingsException e ) {
      }
      return out;
   }

   public String getFtpHtmlDir()
   {
      String out = "";

      try {
         out = FtpSettings.getInstance().getValue(FTP_SETTINGS_AREA, FTP_HTML_DIR);
      }catch( SettingsException e ) {
      }
      return out;
   }

   public boolean getFtpPassRemember()
   {
      boolean out = false;
      try {
         String rememb = FtpSettings.getInstance().getValue(FTP_SETTINGS_AREA, FTP_REMEMBER_PASS);
         // Only "true" in any letter case gives true; any other value, or a SettingsException,
         // leaves false.
         if(rememb.equalsIgnoreCase("true")) {
           out = true;
         }
      }catch( SettingsException e ) {
      }
      return out;
   }

   public boolean isFileInSavedList(PrimaryKey pk, String type) {
     StorageObject savedDocs[] = getSavedDocumentsList();
     // indexOf returns -1 when nothing matches, so any index above -1 means the entry is present.
     return indexOf(savedDocs, new StorageObject(pk, "", type)) > -1;
   }

   public boolean isFileInChangedList(PrimaryKey pk, String fileSrc, String type) {
     StorageObject changedDocs[] = getChangedDocumentsList();
     return indexOf(changedDocs, new StorageObject(pk, fileSrc, type)) > -1;
   }

   /**
    * Keeps the matching elements in their original order; each element's type must be non-null,
    * since equals is called on it. For types page, image, page and type "page", the result has two
    * elements.
    */
   public StorageObject[] getStorageObjectsByType(StorageObject objs[], String type) {
     LinkedList list = new LinkedList();
     for(int i = 0; i < objs.length; i++) {
       StorageObject obj = objs[i];
       if(obj.getType().equals(type)) {
         list.add(obj);
       }
     }
     StorageObject[] out = new StorageObject[list.size()];
     for(int i = 0; i < list.size(); i++) {
       out[i] = (StorageObject)list.get(i);
     }
     return out;
   }

   /**
    * Linear scan that returns the first index whose element equals o, or -1 if none does.
    */
   public int indexOf(StorageObject objs[], StorageObject o) {
     for(int i = 0; i < objs.length; i++) {
       if(objs[i].equals(o)) {
         return i;
       }
     }
     return -1;
   }

   /**
    * Always returns a new array and leaves objs as it is; with a length of 2, the result has
    * length 3 and o at index 2.
    */
   public StorageObject[] appendToArray(StorageObject objs[], StorageObject o) {
     StorageObject dest[] = new StorageObject[objs.length + 1];
     System.arraycopy(objs, 0, dest, 0, objs.length);
     dest[objs.length] = o;
     return dest;
   }

   /**
    * Only the first matching element is removed.
    */
   public StorageObject[] removeFromArrayIfExist(StorageObject objs[], StorageObject o) {
     int index = indexOf(objs, o);
     if(index > -1) {
       StorageObject dest[] = new StorageObject[objs.length - 1];
       // For a length of 4 and an index of 1, this copies element 0, and the next copy moves
       // elements 2 and 3 into slots 1 and 2.
       System.arraycopy(objs, 0, dest, 0, index);
       // When the match is the last element nothing follows it, so the second copy is skipped.
       if(index < objs.length - 1) {
         System.arraycopy(objs, index + 1, dest, index, objs.length - index - 1);
       }
       return dest;
     } else {
       // When nothing matches, the same array is returned, not a copy.
       return objs;
     }
   }


  public void addTreeToSavedDocuments() {
    // Starts from the site tree's root node held by LoadCMData.
    TreeElementSiteNodeObj siteNodeObj = LoadCMData.getSiteNodeObj();
    addTreeToSavedDocuments(siteNodeObj);
  }

  public void addTreeToSavedDocuments(TreeElementDefaultObj rootObj) {
    // accept walks the tree and calls visit on the nodes; the visitor keeps the keys of leaf
    // nodes.
    AllPrimaryKeySearcher visitor = new AllPrimaryKeySearcher();
    rootObj.accept(visitor);
    Vector pks = visitor.getPks();
    for(int i = 0; i < pks.size(); i++) {
      PrimaryKey key = (PrimaryKey)pks.elementAt(i);
      // Each key is stored as a page with an empty source file; keys already saved are skipped,
      // but each new one triggers a separate save.
      addSavedDocument(key, StorageObject.PAGE_TYPE);
    }
  }

  /***
   *Visitor that collects primary keys of nodes of type 6
   */
  private class AllPrimaryKeySearcher extends Visitor
  {
    /**
     * Filled during the walk in visiting order.
     */
    private Vector pks = new Vector();

    /**
     * Only nodes whose node type equals CLEAF add their primary key.
     */
    public void visit(TreeElementDefaultObj treeObj) {
      if (treeObj.getTypeNode() == TreeElementDefaultObj.CLEAF) {
        pks.add(treeObj.getPrimaryKey());
      }
    }

    /**
     * Returns the live vector, not a copy.
     */
    public Vector getPks() {
      return pks;
    }
  }


};
