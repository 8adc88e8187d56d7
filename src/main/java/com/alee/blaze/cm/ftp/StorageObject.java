/*
 * Value object for one entry in the FTP lists, made of a primary key, a source file and a type.
 * equals and hashCode both use all three fields, and FtpStorageKeeper relies on them to find
 * duplicates. None of the three may be null, since each is dereferenced.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.cm.PrimaryKey;

public class StorageObject {
  /**
   * FtpStorageKeeper stores tree pages under PAGE_TYPE.
   */
  public static final String PAGE_TYPE = "page";
  public static final String IMAGE_TYPE = "image";
  public static final String FILE_TYPE = "file";

  private PrimaryKey pk;
  private String srcFile;
  private String type;

  public StorageObject(PrimaryKey pk, String srcFile, String type) {
    this.pk = pk;
    this.srcFile = srcFile;
    this.type = type;
  }

  public PrimaryKey getPrimaryKey() {
    return pk;
  }

  public String getSrcFile() {
    return srcFile;
  }

  public String getType() {
    return type;
  }

  public int hashCode() {
    return getPrimaryKey().hashCode() + getSrcFile().hashCode() + getType().hashCode();
  }

  public boolean equals(Object obj) {
    if(obj instanceof StorageObject) {
      StorageObject st = (StorageObject)obj;
      return (getPrimaryKey().equals(st.getPrimaryKey())) && (getSrcFile().equals(st.getSrcFile())) && (getType().equals(st.getType()));
    }else {
      return false;
    }
  }

}
