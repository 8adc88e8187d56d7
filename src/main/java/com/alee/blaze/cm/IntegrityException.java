/*
 * A checked exception that carries a message plus an array of document strings, stored as given.
 */
package com.alee.blaze.cm;

public class IntegrityException extends Exception {
	private String [] documents;
	
	public IntegrityException(String s, String [] doc) {
		super(s);
		setDocuments(doc);
	}

	public String[] getDocuments() {
		return documents;
	}

	private void setDocuments(String[] strings) {
		documents = strings;
	}
	
}
