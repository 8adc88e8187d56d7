package com.alee.blaze.cm;

/**
 * Exception is fired when content is not valid xml document
 */
public class XMLConvertException extends RuntimeException{
	/**
	 * Unchecked, so methods may throw it without declaring it.
	 */
	public XMLConvertException (){
		
	}
	
	public XMLConvertException (String msg){
		super(msg);
	}
}
