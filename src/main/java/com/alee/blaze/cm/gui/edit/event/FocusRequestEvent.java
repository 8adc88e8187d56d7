/*
 * Event naming a document and an offset within it. The id is always 0 and the AWT argument null,
 * so the data is read only through the getters.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.awt.Event;

import javax.swing.text.Document;

public class FocusRequestEvent extends Event {

	private Document document;
	private int offset;	

	public FocusRequestEvent(Object target, Document doc, int offset) {
		super(target, 0, null);
		
		this.document = doc;
		this.offset = offset;
	}

	public Document getDocument() {
		return document;
	}

	public int getOffset() {
		return offset;
	}
	
}
