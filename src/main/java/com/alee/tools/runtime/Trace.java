/*
 * Output calls such as warning, write and writeInLine pass straight to the shared TracePrinter,
 * which applies its own debug flag and verbosity threshold. setOutput replaces the stream used by
 * all later output, and close closes whichever stream is current. Error dialogs go through
 * viewErrorMessage, which uses the stored parent component and can be switched off with
 * setViewMsg.
 */
package com.alee.tools.runtime;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Static front for one shared TracePrinter plus Swing error dialogs. Every setter changes state
 * for all callers.
 */
public abstract class Trace
{

    private final static Category LOG = Category.getInstance(Trace.class.getName());
    private static boolean viewMsg = true;
    private static Component parent;
    private static final TracePrinter tracePrinter = new TracePrinter();

    /**
     * Synchronized on the Trace class; the other forwarding methods are not.
     */
    public synchronized static void warning(int verbosity_level, String message_text) {
        tracePrinter.warning(verbosity_level, message_text);
    }

    public static boolean isDebug() {
        return tracePrinter.DEBUG;
    }

    public static void setDebug(boolean value) {
        tracePrinter.DEBUG = value;
    }


    public static int getVerbosityLevel() {
        return tracePrinter.VERBOSITY;
    }

    /**
     * Messages print only when their level is below this value.
     */
    public static void setVerbosityLevel(int verbosityLevel) {
        tracePrinter.VERBOSITY = verbosityLevel;
    }


    /**
     * verbosityLevel is not consulted. The text goes only to the log4j debug channel, never to the
     * TracePrinter stream.
     */
    public static void println( int verbosityLevel, String text ) {
        if( LOG.isDebugEnabled() ) {
            LOG.debug(text);
        }
    }

    public static void setParentComponent(Component new_parent) {
        parent = new_parent;
    }

    public static Component getParentComponent() {
        return parent;
    }

    public static void viewErrorMessage(){
        // Both shorter overloads end in the three-argument version, so setViewMsg(false) silences
        // all of them.
        viewErrorMessage("System error. Call to developers please");
    }

    public static void viewErrorMessage(String message){
        viewErrorMessage(message, "System.error");
    }

    public static void setViewMsg(boolean show){
        viewMsg = show;
    }

    public static void viewErrorMessage(String message, String title){
        if(viewMsg) {
            // Blocks until the user closes the modal dialog; with a null parent, Swing picks a
            // default frame.
            JOptionPane.showMessageDialog( parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void write( int verbosity_level, Node node) throws UnsupportedEncodingException {
        tracePrinter.write( verbosity_level, node);
    }


    public static void writeInLine( int verbosity_level, Node node) throws UnsupportedEncodingException {
        tracePrinter.writeInLine( verbosity_level, node);
    }




    //--------
    // output stream
    //--------

    public static void setOutput( FileOutputStream outputStream ) {
        // Auto-flush is on, so each println reaches the file at once. The previous stream is not
        // closed.
        PrintStream stream = new PrintStream( outputStream, true );
        tracePrinter.setStream( stream );
    }

    public static void close() {
        tracePrinter.close();
    }

}
