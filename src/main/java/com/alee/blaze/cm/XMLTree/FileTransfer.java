/*
 * Resolves the given name inside the JVM's temporary directory (java.io.tmpdir), and logs and
 * returns null if that throws.
 */
package com.alee.blaze.cm.XMLTree;

import java.io.File;

import org.apache.log4j.Category;

public class FileTransfer {

	private static final Category LOG = Category.getInstance(FileTransfer.class);

	public static File getFile(String path, String name) {
		try	{
			File tempDir = new File(System.getProperty("java.io.tmpdir"));
			return new File(tempDir, name);
		} catch(Exception e) {
			LOG.error("Exeption message", e);
			return null;
		}
	}
}
