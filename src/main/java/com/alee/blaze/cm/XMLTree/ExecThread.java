package com.alee.blaze.cm.XMLTree;

import com.alee.blaze.cm.gui.ContentPanel;

import org.apache.log4j.Category;

/**
 * Runs prog with fil on a separate thread and waits there for the process to exit.
 */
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
			// Runtime.exec splits this string on whitespace, so a fil containing spaces becomes
			// several arguments.
			p = Runtime.getRuntime().exec(prog + " " + fil);
		} catch(Exception e) {
			LOG.error("Exeption message", e);
		}
		try {
			p.waitFor();
		} catch(Exception e) {
			LOG.error("Exeption message", e);
		}
	}
}
