/*
 * Writes timestamped trace lines and XML node dumps to a replaceable PrintStream, which is
 * standard error by default. Every output method first checks the DEBUG flag. All except
 * printException also drop anything whose level is not below VERBOSITY, so with the default of 9
 * only levels 0 to 8 appear.
 */
package com.alee.tools.runtime;

import com.alee.tools.xml.OneLineXMLDocumentWriter;
import com.alee.tools.xml.XMLDocumentWriter;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class TracePrinter
{

    TracePrinter(){
        super();
    }

    public boolean DEBUG = true;
    public int VERBOSITY = 9;
    private PrintStream stream = System.err;
    private final String time_pattern = "[ dd MMM yy HH:mm:ss ] ";
    /**
     * The pattern yields a bracketed day, month, year and time prefix, with month names in the
     * default locale.
     */
    private final SimpleDateFormat dateformatter = new SimpleDateFormat(time_pattern);


    // Prints message if debug output is enabled
    public void msg(int verbosity_level, String message_text) {
        if ( ! DEBUG) return;
        if ( verbosity_level >= VERBOSITY) return;
        this.stream.print(timestamp());
        this.stream.print("[" +verbosity_level+"] ");
        // Indents the text by one space per level: msg(2, "x") prints the timestamp, "[2] ", two
        // spaces, then "x".
        for( int i=0; i<verbosity_level; i++ ) {
            this.stream.print( " " );
        }
        this.stream.println(message_text);
        this.stream.flush();
    }


    // Prints message if debug output is enabled
    public void warning(int verbosity_level, String message_text) {
        if ( ! DEBUG) return;
        if ( verbosity_level >= VERBOSITY) return;
        this.stream.print(timestamp());
        this.stream.print("[" +verbosity_level+"] ");
        this.stream.print(" Warning !!! ");
        this.stream.println(message_text);
        this.stream.flush();
    }


    public void printException(Throwable exception) {
        if ( ! DEBUG) return;
        msg( VERBOSITY , "\n");
        // The stack trace is printed whenever DEBUG is true, whatever the verbosity.
        exception.printStackTrace(this.stream);
    }

    public String timestamp(){
        return dateformatter.format(new Date(System.currentTimeMillis())).toString();
    }

    public void write(int verbosity_level, Node node) throws UnsupportedEncodingException {
        if ( ! DEBUG) return;
        if ( verbosity_level >= VERBOSITY) return;

        XMLDocumentWriter dw = new XMLDocumentWriter(this.stream);
        dw.write(node);

    }

    public void writeInLine(int verbosity_level, Node node) throws UnsupportedEncodingException {
        if ( ! DEBUG) return;
        if ( verbosity_level >= VERBOSITY) return;

        // Uses the one-line writer, so the whole node appears on a single line.
        OneLineXMLDocumentWriter dw = new OneLineXMLDocumentWriter(this.stream,"UTF-8");
        dw.write(node);

    }

    //--------
    // stream setter
    //--------

    public void setStream( PrintStream stream ) {
        // The old stream is neither flushed nor closed.
        this.stream = stream;
    }

    //--------
    // close stream
    //--------

    public void close() {
        this.stream.close();
    }

}
