/*
 * Serialises DOM nodes like XMLDocumentWriter but on a single line: indentation never grows and
 * line ends are dropped, because the base class sends all output through these two overridden
 * hooks.
 */
package com.alee.tools.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class OneLineXMLDocumentWriter extends XMLDocumentWriter
{

    public OneLineXMLDocumentWriter( PrintWriter out ) {
        super(out);
    }

    public OneLineXMLDocumentWriter( OutputStream out ) throws UnsupportedEncodingException  {
        super(out);
    }

    public OneLineXMLDocumentWriter( OutputStream out, String enc ) throws UnsupportedEncodingException  {
        super(out, enc);
    }

    protected String increaseIndent(String indent) {
        return indent;
    }

    protected void println(String text) {
        super.print(text);
    }

}
