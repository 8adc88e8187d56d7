/*
 * Runs an external program with one file path as its only argument on its own thread, then waits
 * for it to exit. Its output is read to the end and discarded before waitFor, so the child cannot
 * stall on a full pipe.
 */
package com.alee.blaze.cm.XMLTree;

import com.alee.blaze.cm.gui.ContentPanel;

import org.apache.log4j.Category;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ExecThread extends Thread {

	private static final Category LOG = Category.getInstance(ExecThread.class);

	String prog;
	String fil;
	Process p;

	public ExecThread(String prog, String fil, ContentPanel cp) {
		this.prog = prog;
		this.fil = fil;
	}

	public void run() {
		try {
			// prog and fil are passed as separate arguments, so spaces inside either are kept.
			ProcessBuilder pb = new ProcessBuilder(new String[] {prog, fil});
			// Merging standard error into standard output leaves one stream to drain instead of
			// two.
			pb.redirectErrorStream(true);
			p = pb.start();
		} catch(Exception e) {
			LOG.error("Exeption message", e);
			// Returning here keeps the finally block below from touching p, which is still null
			// when start fails.
			return;
		}
		try {
			InputStream in = p.getInputStream();
			byte[] buf = new byte[4096];
			while (in.read(buf) != -1) {
			}
			p.waitFor();
		} catch(Exception e) {
			LOG.error("Exeption message", e);
		} finally {
			close(p.getOutputStream());
			close(p.getInputStream());
			close(p.getErrorStream());
		}
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch(IOException e) {
			LOG.error("Exeption message", e);
		}
	}
}
