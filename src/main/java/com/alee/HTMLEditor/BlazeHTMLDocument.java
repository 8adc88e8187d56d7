/*
 * HTML document that bundles its changes into compound undo units and tracks a dirty flag for
 * listeners. Between startCompoundEdit and endCompoundEdit, every undoable edit the document fires
 * is absorbed into the current group, and the attribute methods add their own change records to
 * it. endCompoundEdit then delivers the whole group to undo listeners as one edit. setOuterHTML
 * and setInnerHTML open a group only when none is in progress, so they nest inside a caller's
 * group. Markup is read back through the writer classes, either for the whole document or for an
 * offset range.
 */
package com.alee.HTMLEditor;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class BlazeHTMLDocument extends HTMLDocument {
    /**
     * Group that collects edits; each startCompoundEdit replaces it, and it must exist before the
     * attribute edit methods are called.
     */
    private BlazeCompoundEdit compound;
    /**
     * While true, fireUndoableEditUpdate adds edits to compound instead of notifying listeners.
     */
    boolean editInProgress = false;
    private boolean dirty = false;
    private Vector dirtyListeners = new Vector();

    public BlazeHTMLDocument(StyleSheet styles) {
        super(styles);
    }

    public void setHTML(String htmlStr) throws BadLocationException, IOException {
        // Replaces the paragraph at offset 0 with the given markup, after self-closing tags are
        // expanded into open and close pairs.
        setOuterHTML(getParagraphElement(0), oneTagToPara(htmlStr));
    }

    /**
     * Rewrites each self-closing tag as an open tag plus a matching close tag, with the tag name
     * ending at the first space or at the slash; for example "<br/>" becomes "<br></br>" and "<img
     * src=x/>" becomes "<img src=x></img>".
     */
    private String oneTagToPara(String html) throws IOException {
        int pos = 0;
        while (true) {
            int posEnd = html.indexOf("/>", pos);
            if (posEnd == -1) {
                break;
            }
            int posBegin = html.lastIndexOf("<", posEnd);
            if (posBegin == -1) {
                // A '/>' with no '<' anywhere before it cannot be expanded, so the input is
                // rejected.
                throw new IOException("Description xml error: '/>' without '<' before.");
            }
            int nameTagEnd1 = html.indexOf(' ', posBegin);
            int nameTagEnd2 = html.indexOf("/>", posBegin);
            int nameTagEnd = (nameTagEnd1!=-1)?((nameTagEnd2!=-1)?Math.min(nameTagEnd1, nameTagEnd2):nameTagEnd1) : nameTagEnd2;
            String tagName = html.substring(posBegin + 1, nameTagEnd);
            html = html.substring(0, posEnd) + "></" + tagName + ">" + html.substring(posEnd + "/>".length());
            pos = posEnd;
        }
        return html;
    }

    private String replace(String html, String s1, String s2) {
        int pos = 0;
        while (true) {
            pos = html.indexOf(s1, pos);
            if (pos == -1) {
                break;
            }
            html = html.substring(0, pos) + s2 + html.substring(pos + s1.length());
            pos += s2.length();
        }
        return html;
    }

    public String getHTML() {
        return getHTML(false);
    }

    public String getHTML(boolean notp) {
        // Covers the whole document, from offset 0 through getLength().
        return getHTML(0, getLength(), notp);
    }

    protected String getHTML(int startOffset, int lenght, boolean notp) {
        // Any exception while writing is printed, and the caller gets an empty string instead of
        // the exception.
        try {
            return new BlazeHTMLWriter(this, startOffset, lenght).getSimpleHTML(notp);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Same as the range form of getHTML but uses BlazeHTMLLocalWriter, which writes br close tags
     * without the extra slash that BlazeHTMLWriter adds.
     */
    protected String getLocalHTML(int startOffset, int lenght, boolean notp) {
        try {
            return new BlazeHTMLLocalWriter(this, startOffset, lenght).getSimpleHTML(notp);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    String getNativeHTML() {
        // Writes the full document with the package's HTMLWriter; if writing fails, whatever
        // reached the buffer so far is returned.
        StringWriter sw = new StringWriter();
        try {
            HTMLWriter writer = new HTMLWriter(sw, this);
            writer.write();
        } catch (Exception e) {
        }

        return sw.toString();
    }

    public void editAttribute(Element element, Object name, Object value) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(name, value);
        editAttributes(element, attr);
    }

    public void editAttributes(Element element, AttributeSet attr) {
        // The single change record is gathered between start and end, so one call becomes one
        // undoable unit.
        startCompoundEdit();
        compoundEditAttributes(element, attr, false);
        endCompoundEdit();
    }

    public void removeAttribute(Element element, Object name) {
        // The write lock is held while the element's attribute set is changed in place and the
        // change is announced.
        writeLock();
        MutableAttributeSet attr = (MutableAttributeSet) element.getAttributes();

        AbstractDocument.DefaultDocumentEvent changes =
                new AbstractDocument.DefaultDocumentEvent(element.getStartOffset(),
                        element.getEndOffset() - element.getStartOffset(),
                        DocumentEvent.EventType.CHANGE);

        // The undo record is created before the removal so it captures the attributes as they
        // were.
        changes.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(element, attr, true));
        attr.removeAttribute(name);
        changes.end();
        fireChangedUpdate(changes);
        // Goes into the current group; this method neither starts nor ends one.
        compound.addEdit(changes);
        writeUnlock();
    }

    /**
     * Caller must hold the write lock and have started a compound edit. With isReplacing, every
     * existing attribute is cleared before the new ones are added; otherwise the new ones are
     * merged over the old.
     */
    public void compoundEditAttributesWithoutLock(Element element, AttributeSet attr, boolean isReplacing) {
        AbstractDocument.DefaultDocumentEvent changes =
                new AbstractDocument.DefaultDocumentEvent(element.getStartOffset(),
                        element.getEndOffset() - element.getStartOffset(),
                        DocumentEvent.EventType.CHANGE);
        // Built before the attributes change so that undo can restore the element's previous set.
        changes.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(element, attr, isReplacing));
        MutableAttributeSet elemAttr = (MutableAttributeSet) element.getAttributes();
        if (isReplacing)
            elemAttr.removeAttributes(elemAttr);
        elemAttr.addAttributes(attr);
        changes.end();
        // Listeners are told about a change covering the element's whole span, from its start to
        // its end offset.
        fireChangedUpdate(changes);
        compound.addEdit(changes);
    }

    public void compoundEditAttributes(Element element, AttributeSet attr, boolean isReplacing) {
        writeLock();
        compoundEditAttributesWithoutLock(element, attr, isReplacing);
        writeUnlock();
    }

    public void startCompoundEdit() {
        compound = new BlazeCompoundEdit();
        editInProgress = true;
    }

    public void setOuterHTML(Element elem, String htmlText) throws BadLocationException, IOException {
        boolean startedHere = false;
        // Opens a group only when no caller has one open, so a nested call adds to the outer group
        // instead of delivering its own.
        if (!editInProgress) {
            startCompoundEdit();
            startedHere = true;
        }
        try {
            super.setOuterHTML(elem, htmlText);
        } finally {
            if (startedHere) {
                endCompoundEdit();
            }
        }
    }

    public void setInnerHTML(Element elem, String htmlText) throws BadLocationException, IOException {
        boolean startedHere = false;
        // Same nesting rule as setOuterHTML.
        if (!editInProgress) {
            startCompoundEdit();
            startedHere = true;
        }
        try {
            super.setInnerHTML(elem, htmlText);
        } finally {
            if (startedHere) {
                endCompoundEdit();
            }
        }
    }

    public void endCompoundEdit() {
        // The flag must drop before firing; otherwise fireUndoableEditUpdate would add the
        // finished group to itself instead of passing it on to listeners.
        editInProgress = false;
        compound.end();
        fireUndoableEditUpdate(new UndoableEditEvent(this, compound));
    }

    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        // With no group yet, one is started here, which sets editInProgress; this edit is then
        // held in that group until endCompoundEdit instead of being passed on.
        if (compound == null) {
            startCompoundEdit();
        }

        if (!editInProgress)
            super.fireUndoableEditUpdate(e);
        else {
            compound.addEdit(e.getEdit());
        }
    }

    void obtainLock() {
        // Package access to the write lock lets callers wrap several
        // compoundEditAttributesWithoutLock calls in one lock.
        writeLock();
    }

    void releaseLock() {
        writeUnlock();
    }

    public AbstractDocument.Content getDocumentContent() {
        // Exposes the protected content store of AbstractDocument.
        return super.getContent();
    }

    //dirty methods
    public void addDirtyListener(DirtyListener listener) {
        dirtyListeners.add(listener);
    }

    public void removeDirtyListener(DirtyListener listener) {
        dirtyListeners.remove(listener);
    }

    protected void fireDirtyEvent(boolean newState) {
        // A new DirtyEvent is built for each listener, all carrying the same state.
        for (int i = 0; i < dirtyListeners.size(); i++) {
            DirtyListener dirtyListener = (DirtyListener) dirtyListeners.elementAt(i);
            dirtyListener.dirtyChanged(new DirtyEvent(this, newState));
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean newState) {
        // Listeners hear only of real changes; setting the same value twice fires once.
        if (dirty != newState) {
            dirty = newState;
            fireDirtyEvent(dirty);
        }
    }
}
