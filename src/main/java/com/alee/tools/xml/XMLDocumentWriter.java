/*
 * Turns a DOM node and everything under it into XML text on a PrintWriter. The public write starts
 * a recursive walk that switches on node type, escapes attribute values and text through fixup,
 * and indents each nesting level by two spaces. All output passes through print, println and
 * increaseIndent, which subclasses may override to change the layout. close flushes and closes the
 * writer, and nodeAsString returns the result as a string instead.
 */
package com.alee.tools.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLDocumentWriter {

	private PrintWriter out;
	
	/**
	 * The header names this encoding unless the stream was opened with another enc.
	 */
	private final static String encoding = "UTF-8";

	private String headerEncoding = encoding;
	
    private final static char apos = new Character( '\'' );

    public XMLDocumentWriter( PrintWriter out ) {
        this.out = out;
    }

    public XMLDocumentWriter( OutputStream out ) throws UnsupportedEncodingException {
        this( out, encoding);
    }

    public XMLDocumentWriter( OutputStream out, String enc ) throws UnsupportedEncodingException {
        // The writer has no auto-flush, so output may stay buffered until close() is called.
        this.out = new PrintWriter(new OutputStreamWriter(out, enc));
        this.headerEncoding = enc;
    }

    public void close() throws IOException {
        out.flush();
        // This also closes the underlying stream or writer.
        out.close();
    }

    public void write(Node node) {
        write(node, "");
    }


    private void write(Node node, String indent) {
        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE:
                Document doc = (Document)node;
                println(indent + "<?xml version=\"1.0\" encoding=\"" + headerEncoding + "\"?>");
                // Children of the document, such as the doctype, comments and the root element,
                // follow at the same indent.
                Node child = doc.getFirstChild();
                while (child != null) {
                    write(child, indent);
                    child = child.getNextSibling();
                }
                break;

            case Node.DOCUMENT_TYPE_NODE:
                DocumentType doctype = (DocumentType)node;
                // Only the doctype name is written; public and system identifiers and any internal
                // subset are left out.
                println("<!DOCTYPE " + doctype.getName() + ">");
                break;

            case Node.DOCUMENT_FRAGMENT_NODE:
                // Print children recursively
                Node kid = node.getFirstChild();
                while (kid != null) {
                    write(kid, indent);
                    kid = kid.getNextSibling();
                }
                break;

            case Node.ELEMENT_NODE:
                Element elt = (Element)node;
                print(indent + "<" + elt.getTagName());
                NamedNodeMap attrs = elt.getAttributes();
                for (int i=0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    if (attr.getNodeValue() != null) {
                        print(" " +
                            attr.getNodeName() + "=\"" + fixup(attr.getNodeValue()) + "\"");
                    }
                }
                // An element without children is closed in its start tag, as in <a/>.
                if (elt.getFirstChild() == null) {
                    println("/>");
                }
                else {
                    println(">");

                    // Children get one more level of indent: for <a><b/></a> the output is "<a>",
                    // then "  <b/>", then "</a>", each on its own line.
                    String newindent = increaseIndent(indent);

                    // Print children recursively
                    Node child2 = elt.getFirstChild();
                    while (child2 != null) {
                        write(child2, newindent);
                        child2 = child2.getNextSibling();
                    }

                    println(indent + "</" + elt.getTagName() + ">");
                }
                break;

            // Text children therefore also land on their own indented lines, which adds whitespace
            // to mixed content.
            case Node.TEXT_NODE:
            	Text textNode = (Text)node;
            	writeTextNode( textNode , indent);
            	break;
                
            case Node.CDATA_SECTION_NODE:
                // CDATA content is copied unescaped.
                CDATASection cdata= (CDATASection)node;
                println(indent + "<" +
                                  "!" + "[CDATA[" + cdata.getData() + "]]" +
                                  ">");
                break;

            case Node.ENTITY_REFERENCE_NODE:
                println(indent + "&" + node.getNodeName() + ";");
                break;

            case Node.COMMENT_NODE:
                Comment comment = (Comment)node;
                println(indent + "<!--" + comment.getData() + "-->");
                break;
                
            // Any other node type, such as a processing instruction, produces no output.
            default:
        }
    }

    protected void writeTextNode(Text textNode, String indent) {
        // Null data counts as empty text and is skipped.
        String text = textNode.getData() != null ? trimText(textNode.getData()) : null;
        // Only line breaks are stripped, so text "\n  " still prints as its two spaces after the
        // indent. Text made only of line breaks is dropped.
        if( text!= null && text.length()>0 ) {
            println(indent + fixup(text));
        }
    }

    private String trimText(String data) {
        StringBuffer res = new StringBuffer(data.length());
        char[] chars = data.toCharArray();
        for( int i=0; i<chars.length; i++ ) {
            // Removes line feed (10) and carriage return (13) characters; tabs and spaces stay.
            if( chars[i]!=10 && chars[i]!=13 ) {
                res.append(chars[i]);
            }
        }

        return res.toString();
    }

    protected String increaseIndent(String indent) {
        return indent + "  ";
    }

    protected void print(String s) {
        out.print(s);
    }

    /**
     * Lines end with the platform line separator.
     */
    protected void println(String s) {
        out.println(s);
    }


    /**
     * Escapes <, > and " so the result fits both text and double-quoted attributes; apostrophes
     * are left as they are.
     */
    private String fixup(String s) {
        StringBuffer sb = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if (ch == '<') {
                sb.append("&lt;");
            }
            else if (ch == '>') {
                sb.append("&gt;");
            }
            else if (ch == '&') {
                // An "&" followed by "#" is copied as is, so "&#65;" stays intact. Any other "&",
                // including a final one, becomes "&amp;": "a&b" gives "a&amp;b".
                if (s.length()-i != 1) {
                    if (s.charAt(i+1) == '#') {  // &#
                        sb.append("&");
                    }
                    else {
                        sb.append("&amp;");
                    }
                }
                else {
                    sb.append("&amp;");
                }
            }
            else if (ch == '"') {
                sb.append("&quot;");
            }
            else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static String nodeAsString(Node node) {
        StringWriter sw = new StringWriter();
        // A PrintWriter over a StringWriter passes text straight through, so the string is
        // complete without a flush.
        XMLDocumentWriter dw = new XMLDocumentWriter(new PrintWriter(sw));
        dw.write(node);
        return sw.toString();
    }

}
