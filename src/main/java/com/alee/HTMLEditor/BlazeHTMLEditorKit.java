/*
 * Extends Swing's HTML editor kit with a document built on its own style sheet, a view factory for
 * paragraphs and images, and nested actions that edit text, links, lists and tables in a
 * BlazeEditorPane. install and deinstall hook one ComponentsController per kit into the pane's
 * caret, mouse, motion and key events. That controller keeps the selection from crossing table
 * cells, switches cursors and carries link attributes into typed text. Most actions read HTML
 * around the caret with getHTML, strip paragraph wrappers with removeFirstP and removeLastP, and
 * write the result back through setOuterHTML or the insert methods, between the document's
 * startCompoundEdit and endCompoundEdit calls. Every isEnabled override here requires the focused
 * component to be a BlazeEditorPane whose isActiveActions is true, plus its own caret condition.
 */
package com.alee.HTMLEditor;

import com.alee.HTMLEditor.dialogs.ColorPropertiesDialog;
import com.alee.HTMLEditor.dialogs.LinkPropertiesDialog;
import com.alee.HTMLEditor.dialogs.TablePropertiesDialog;
import com.alee.HTMLEditor.gui.AlignChangeable;
import com.alee.HTMLEditor.gui.FontFamilyChangeable;
import com.alee.HTMLEditor.gui.FontSizeChangeable;
import com.alee.HTMLEditor.gui.OrderedListTypeChangeable;
import com.alee.HTMLEditor.gui.UnorderedListTypeChangeable;
import com.alee.HTMLEditor.table.BlazeStyleSheet;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Each kit instance owns one view factory and one ComponentsController. Installing the same kit on
 * several panes registers that one controller on all of them, so its Ctrl and link flags are
 * shared across those panes.
 */
public class BlazeHTMLEditorKit extends HTMLEditorKit
{
    /**
     * Created once per kit and returned by every getViewFactory call, so a setReloadImage call on
     * it affects every view it creates afterwards, for any document this kit renders.
     */
    private ViewFactory blazeViewFactory = new BlazeViewFactory(this);

    static final String IMAGE_CACHE_PROPERTY = "imageCache";
    /**
     * The cursors are static so updateCursor can compare a pane's current cursor with them by
     * identity and skip setCursor when it already matches.
     */
    private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    private static Cursor linkCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    private static Cursor tableCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    /**
     * A single object listens to caret, mouse, mouse-motion and key events; install and deinstall
     * add and remove it in matching pairs.
     */
    private ComponentsController componentHandler = new ComponentsController();

    /**
     * Registers the controller for the four event kinds before HTMLEditorKit installs its own
     * listeners on the pane.
     */
    public void install (JEditorPane c)
    {
        c.addCaretListener(componentHandler);
        c.addMouseMotionListener(componentHandler);
        c.addMouseListener(componentHandler);
        c.addKeyListener(componentHandler);
        super.install(c);
    }

    /**
     * Removes the same four registrations that install made, then lets HTMLEditorKit undo its own
     * setup.
     */
    public void deinstall(JEditorPane c)
    {
        c.removeCaretListener(componentHandler);
        c.removeMouseListener(componentHandler);
        c.removeMouseMotionListener(componentHandler);
        c.removeKeyListener(componentHandler);
        super.deinstall(c);
    }


    /**
     * Every new document gets its own BlazeStyleSheet with the kit's shared sheet linked in
     * through addStyleSheet, so the shared rules apply while rules added by the document stay in
     * its own sheet.
     */
    public Document createDefaultDocument()
    {
        StyleSheet styles = getStyleSheet();
        StyleSheet ss = new BlazeStyleSheet();

        ss.addStyleSheet(styles);

        BlazeHTMLDocument doc = new BlazeHTMLDocument(ss);
        doc.setParser(getParser());
        // When content is loaded asynchronously, the loading thread runs at priority 4, and the
        // token threshold makes the reader pass parsed content to the document in batches of 100
        // tokens.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }


    /**
     * "delete-previous" and "delete-next" are the names of DefaultEditorKit's backward and forward
     * delete actions. Once getActions merges these in, they replace the defaults that the
     * Backspace and Delete bindings look up by name.
     */
    private static final Action[] defaultActions = {
        new BlazeDeletePrevCharAction(),
        new BlazeDeleteNextCharAction()
    };

    /**
     * augmentList keeps the second list's action when two names collide, which is how the two
     * delete actions override the inherited ones.
     */
    public Action[] getActions() {
       return TextAction.augmentList(super.getActions(), defaultActions);
     }

    public ViewFactory getViewFactory()
    {
        return blazeViewFactory;
    }

    /**
     * Backspace handling that checks, in order, for a table just before the caret, a cell start, a
     * list item start and a block just after a list, before falling back to deleting one
     * character.
     */
    static class BlazeDeletePrevCharAction  extends TextAction {

        BlazeDeletePrevCharAction() {
            super("delete-previous");
        }

        /**
         * Only an editable BlazeEditorPane is handled; for any other component the event does
         * nothing, not even the default deletion. A BadLocationException from any step ends the
         * action silently.
         */
        public void actionPerformed(ActionEvent e) {

            JTextComponent target = getTextComponent(e);
            boolean beep = false;

            if ((target != null) && (target.isEditable()) && (target instanceof BlazeEditorPane)) {
                try {
                    BlazeEditorPane pane = (BlazeEditorPane) target;
                    BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                    Caret caret = target.getCaret();
                    int dot = caret.getDot();
                    int mark = caret.getMark();
                    // A selection is deleted as a whole, whichever direction it was made in.
                    if (dot != mark) {
                        doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
                    } else if (dot > 0) {

                        // With the caret at a paragraph's start, dot - 1 is the previous
                        // paragraph's newline, so prevElement is the block just before the caret's
                        // paragraph; otherwise both lookups return the same paragraph.
                        HTMLDocument.BlockElement element = (HTMLDocument.BlockElement) doc.getParagraphElement(dot);
                        HTMLDocument.BlockElement prevElement = (HTMLDocument.BlockElement) doc.getParagraphElement(dot - 1);
                        // The table is looked up from the previous paragraph, and the list and
                        // item from both paragraphs. This lets the cases below tell whether the
                        // caret sits just after a table, at an item's start or just after a list.
                        HTMLDocument.BlockElement tableElement = HTMLElementsUtil.getTableElement(prevElement);
                        HTMLDocument.BlockElement listElement = HTMLElementsUtil.getListElement(element);
                        HTMLDocument.BlockElement prevListElement = HTMLElementsUtil.getListElement(prevElement);
                        HTMLDocument.BlockElement li = HTMLElementsUtil.getLIElement(element);
                        HTMLDocument.BlockElement prevLI = HTMLElementsUtil.getLIElement(prevElement);

                        boolean delete =  true;
                        // When the previous paragraph belongs to a table that ends exactly at the
                        // caret, Backspace removes the whole table instead of its last character.
                        // Example: a table spanning offsets 12 to 40 with the caret at 40 is
                        // removed.
                        if (tableElement != null && tableElement.getEndOffset() == dot) {
                            HTMLElementsUtil.removeFromDocument(doc, tableElement);
                            delete = false;
                        } else if (dot == element.getStartOffset() && HTMLElementsUtil.isTagElement(element.getParentElement(), HTML.Tag.TD) && element.getParentElement().getElement(0).equals(element) ) {
                            // Caret at the start of the first paragraph in a cell: nothing is
                            // deleted and the pane beeps, so cell content never merges with what
                            // comes before it.
                            delete = false;
                            beep = true;
                        }
                        else if (listElement != null && li != null && li.getStartOffset() == dot) {


                            // Caret at the start of a list item: the item's content is merged into
                            // the block before it and the item disappears.
                            int startOffset = li.getStartOffset();
                            doc.startCompoundEdit();

                            // Length of the item's text without its closing newline. Example: an
                            // item from 10 to 16 gives 5, covering offsets 10 to 14.
                            int lenght = li.getEndOffset() - startOffset - 1;
                            String str = doc.getHTML(startOffset, lenght, false);
                            // For the list's first item, its text and newline are removed, and its
                            // HTML, stripped of the outer paragraph tags, is appended to the
                            // paragraph before the list. Failures in this pair are swallowed.
                            if (listElement.getElement(0).equals(li)) {
                                try {
                                    doc.remove(startOffset, lenght + 1);// to delete  '\n'
                                    doc.insertBeforeEnd(prevElement, removeFirstP(removeLastP(str)));
                                } catch (Exception e1) {
                                }
                            }
                            else {
                                // For a later item, its content is appended to the last paragraph
                                // of the preceding item, found at dot - 1, and the item element is
                                // removed.
                                String html = pane.getHTML(li.getStartOffset(), lenght);
                                html = removeFirstP(removeLastP(html));
                                Element prevLIP = doc.getParagraphElement(dot - 1);
                                HTMLElementsUtil.removeFromDocument(doc, li);
                                try {
                                    doc.insertBeforeEnd(prevLIP,html);
                                } catch (Exception e1) {
                                }

                            }
                            doc.endCompoundEdit();
                            // startOffset - 1 was the newline of the preceding paragraph, which is
                            // where the merged text now begins.
                            target.setCaretPosition(startOffset - 1);

                            delete = false;
                            beep = false;
                        }
                        else if (prevListElement != null && !prevListElement.equals(listElement)) {
                            // Caret at the start of a block that follows a different list, or that
                            // follows a list while being outside any list: the block's content is
                            // appended to that list's last item. Without an enclosing item in the
                            // previous block, neither a deletion nor a beep happens.
                            if (prevLI != null) {
                                // The block's HTML without its closing newline, unwrapped from its
                                // paragraph tags so it can be joined into the item's paragraph.
                                String htmlText = doc.getHTML(element.getStartOffset(), element.getEndOffset() - element.getStartOffset()-1, false);
                                htmlText = removeFirstP(htmlText);
                                htmlText = removeLastP(htmlText);

                                // Taken before the edit; liEndOffset - 1 is the end of the item's
                                // old text, where the appended content starts.
                                int liEndOffset = prevLI.getEndOffset();
                                try {
                                    doc.startCompoundEdit();
                                    // The document's final paragraph ends one past getLength, at
                                    // the implicit last newline, which can't be removed, so one
                                    // character fewer is deleted. Example: length 50 and a
                                    // paragraph from 44 to 51 removes offsets 44 to 49.
                                    boolean isLastP = element.getEndOffset() - 1 == doc.getLength();
                                    doc.remove(element.getStartOffset(), element.getEndOffset() - element.getStartOffset() - (isLastP?1:0));
                                    // prevElement is the list's last paragraph here, so the
                                    // content lands at the end of the last item.
                                    doc.insertBeforeEnd(prevElement, htmlText);
                                    doc.endCompoundEdit();
                                    pane.setCaretPosition(liEndOffset - 1);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            delete = false;
                            beep = false;
                        }

                        // None of the special cases applied, so the single character before the
                        // caret is deleted.
                        if (delete) {
                            doc.remove(dot - 1, 1);
                        }
                    }
                } catch (BadLocationException bl) {
                }
            }
            // Only the cell-start case sets beep.
            if (beep) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Delete-key handling. It removes a following table whole, stops at a cell's end, joins the
     * next paragraph into a list item, or pulls a list's first item into the paragraph before the
     * list, and otherwise deletes one character. It acts on any editable component and casts its
     * document to BlazeHTMLDocument.
     */
    static class BlazeDeleteNextCharAction extends TextAction {

        BlazeDeleteNextCharAction() {
            super("delete-next");
        }

        public void actionPerformed(ActionEvent e) {

            JTextComponent target = getTextComponent(e);
            boolean beep = false;
            boolean delete = true;

            if ((target != null) && (target.isEditable())) {
                try {
                    BlazeHTMLDocument doc = (BlazeHTMLDocument)target.getDocument();
                    Caret caret = target.getCaret();
                    int dot = caret.getDot();
                    int mark = caret.getMark();
                    if (dot != mark) {
                        doc.remove(Math.min(dot, mark), Math.abs(dot - mark));
                        beep = false;
                    } else if (dot < doc.getLength()) {
                        HTMLDocument.BlockElement element   = (HTMLDocument.BlockElement)doc.getParagraphElement(dot    );
                        // With the caret on its paragraph's newline, dot + 1 lies in the next
                        // paragraph, so nextElement is the following block; otherwise it is the
                        // caret's own paragraph.
                        HTMLDocument.BlockElement nextElement   = (HTMLDocument.BlockElement)doc.getParagraphElement(dot + 1);
                        HTMLDocument.BlockElement parent    = (HTMLDocument.BlockElement)element.getParentElement();
                        HTMLDocument.BlockElement listElement  = HTMLElementsUtil.getListElement(element);
                        HTMLDocument.BlockElement nextListElement  = HTMLElementsUtil.getListElement(nextElement);
                        // If the child of the caret paragraph's parent that holds dot + 1 is a
                        // table, that table is removed whole.
                        if (HTMLElementsUtil.isTagElement(parent.getElement(parent.getElementIndex(dot + 1)), HTML.Tag.TABLE)) {
                            HTMLElementsUtil.removeFromDocument(doc, parent.getElement(parent.getElementIndex(dot + 1)));
                            delete = false;
                            beep = false;
                        }
                        else if (dot == element.getEndOffset()-1 && HTMLElementsUtil.isTagElement(element.getParentElement(), HTML.Tag.TD) && element.getParentElement().getElement(element.getParentElement().getElementCount() - 1).equals(element) ) {
                            // Caret at the end of the last paragraph in a cell: nothing is deleted
                            // and the pane beeps.
                            delete = false;
                            beep = true;
                        }
                        else if (listElement != null) {
                            // The next paragraph is joined into the item only when the caret sits
                            // on the item's closing newline; elsewhere in an item, delete stays
                            // true and one character is removed.
                            HTMLDocument.BlockElement li  = HTMLElementsUtil.getLIElement(element);
                            if (li != null && li.getEndOffset() == dot+1) {
                                // HTML of the next paragraph's text, without its newline.
                                String str = doc.getHTML(nextElement.getStartOffset(), nextElement.getEndOffset() - nextElement.getStartOffset() - 1, false);

                                // The document's last paragraph ends past getLength, and its final
                                // newline can't be removed, so that newline is excluded. Example:
                                // length 30 and a next paragraph from 25 to 31 removes offsets 25
                                // to 29.
                                int offset = nextElement.getEndOffset() > doc.getLength() ? 1 : 0;

                                // If nothing would be removed, the action only beeps.
                                if (nextElement.getEndOffset() - nextElement.getStartOffset() - offset > 0 ) {
                                    try {
                                        doc.startCompoundEdit();
                                        doc.remove(nextElement.getStartOffset(), nextElement.getEndOffset() - nextElement.getStartOffset() - offset);
                                        doc.insertBeforeEnd(element, removeFirstP(removeLastP(str)));
                                        doc.endCompoundEdit();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The caret returns to its original offset, which is now just
                                    // before the joined text.
                                    target.setCaretPosition(dot);
                                    beep = false;
                                }
                                else
                                    beep = true;
                                delete = false;
                            }
                        }
                        else if (nextListElement != null) {
                            // Caret outside any list with a list item right after it: the item's
                            // first paragraph, newline included, moves into the caret's paragraph.
                            // If no item encloses that paragraph, nothing changes and nothing
                            // beeps.
                            HTMLDocument.BlockElement li  = HTMLElementsUtil.getLIElement(nextElement);
                            if (li!=null)  {
                                String str = doc.getHTML(nextElement.getStartOffset(), nextElement.getEndOffset() - nextElement.getStartOffset() - 1, false);
                                try {
                                    doc.startCompoundEdit();
                                    doc.remove(nextElement.getStartOffset(), nextElement.getEndOffset() - nextElement.getStartOffset());
                                    doc.insertBeforeEnd(element, removeFirstP(removeLastP(str)));
                                    doc.endCompoundEdit();
                                } catch (BadLocationException e1) {
                                } catch (IOException e1) {
                                }
                                target.setCaretPosition(dot);

                            }
                            delete = false;
                        }
                        // Default case: remove the one character after the caret.
                        if (delete)
                            doc.remove(dot , 1);
                    }
                } catch (BadLocationException bl) {
                }
            }

            if (beep) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }



    /**
     * Picks a view per element: p elements get a BlazeParagraphView, img elements get an ImageView
     * given the update flag, and all other elements get HTMLFactory's default view.
     */
    public static class BlazeViewFactory extends HTMLFactory
    {
        private boolean update;
        private final BlazeHTMLEditorKit editorKit;

        public BlazeViewFactory(BlazeHTMLEditorKit editorKit)
        {
            this.editorKit = editorKit;
            update = false;
        }
        /**
         * The flag is read only when a view is created, so it affects only image views built after
         * this call.
         */
        public void setReloadImage(boolean update)
        {
            this.update = update;
        }


        public View create(Element elem)
        {
            if (HTMLElementsUtil.isTagElement(elem, HTML.Tag.P)) {
                return new BlazeParagraphView(elem);
            } else if (HTMLElementsUtil.isTagElement(elem, HTML.Tag.IMG)) {
                return new ImageView(elem, update);
            } else {
                return super.create(elem);
            }
        }

    }


    /**
     * Undo driven by the pane's own undo manager. It runs only for a BlazeEditorPane and returns
     * focus to the pane after undoing.
     */
    public static class UndoAction extends TextAction
    {
        public UndoAction(String visualName, ImageIcon icon)
        {
            super("undo");

            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!(getTextComponent(e) instanceof BlazeEditorPane))
                return;

            BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(e);
            BlazeUndoManager undoManager = pane.getUndomanager();
            if (undoManager.canUndo()) {
                undoManager.undo();
                pane.requestFocus();
            }
        }

        /**
         * The enabled state follows the focused component, not the event source, and needs both an
         * undoable edit and active actions.
         */
        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane) focusedComponent;
                return  pane.getUndomanager().canUndo() && pane.isActiveActions();
            }
            return false;
        }
    }

    /**
     * Counterpart of UndoAction for redo, with the same focus and enabling rules.
     */
    public static class RedoAction extends TextAction
    {
        public RedoAction(String visualName, ImageIcon icon)
        {
            super("redo");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!(getTextComponent(e) instanceof BlazeEditorPane))
                return;
            BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(e);
            BlazeUndoManager undoManager = pane.getUndomanager();
            if (undoManager.canRedo()) {
                undoManager.redo();
                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane) {
                    BlazeEditorPane pane = (BlazeEditorPane) focusedComponent;
                    return  pane.getUndomanager().canRedo() && pane.isActiveActions();
            }
            return false;
        }

    }

    public static class CutAction extends DefaultEditorKit.CutAction
    {
        /**
         * Setting NAME replaces the action name that the DefaultEditorKit superclass assigned.
         */
        public CutAction(String visualName, ImageIcon icon)
        {
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!(getTextComponent(e) instanceof BlazeEditorPane))
                return;
            BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(e);
            try {
                int startPos = pane.getSelectionStart();
                int endPos = pane.getSelectionEnd();

                // The StyledSelection carries the HTML for styled pastes into this editor and the
                // plain text for other targets; it is also registered as the clipboard owner.
                StyledSelection selection = new StyledSelection(pane.getHTML(startPos, endPos - startPos), pane.getText(startPos, endPos - startPos));
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                cb.setContents(selection, selection);
                // Removal comes after the clipboard is set, so a failure while reading the range
                // leaves the text in place.
                pane.getDocument().remove(startPos, endPos - startPos);
            } catch (BadLocationException e1) {
            }
            pane.requestFocus();
        }

        /**
         * Enabled only with a non-empty selection and active actions.
         */
        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane) {
                return (
                        focusedComponent.getCaret().getDot()!=focusedComponent.getCaret().getMark() &&
                                ((BlazeEditorPane) focusedComponent).isActiveActions()
                );
            }
            return false;
        }
    }

    /**
     * Copy that puts the selection's HTML, taken from the document with getHTML(..., false), and
     * its plain text on the system clipboard.
     */
    public static class CopyAction extends DefaultEditorKit.CopyAction
    {
        public CopyAction(String visualName, ImageIcon icon)
        {
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!(getTextComponent(e) instanceof BlazeEditorPane))
                return;
            try {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(e);
                int startPos = pane.getSelectionStart();
                int endPos = pane.getSelectionEnd();

                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                String htmlStr = doc.getHTML(startPos, endPos - startPos, false);
                StyledSelection selection = new StyledSelection(htmlStr, pane.getText(startPos, endPos - startPos));

                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                cb.setContents(selection, selection);
                pane.requestFocus();
            } catch (BadLocationException e1) {
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane) {
                return (
                        focusedComponent.getCaret().getDot()!=focusedComponent.getCaret().getMark() &&
                                ((BlazeEditorPane) focusedComponent).isActiveActions()
                );
            }
            return false;
        }
    }

    /**
     * Paste that splices styled HTML from the clipboard into the caret's paragraph; any other
     * clipboard content goes to the default paste.
     */
    public static class PasteAction extends DefaultEditorKit.PasteAction
    {
        public PasteAction(String visualName, ImageIcon icon)
        {
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }


        public void actionPerformed(ActionEvent e)
        {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable trans = cb.getContents(this);

            // The styled path is taken only when the clipboard offers StyledSelection's flavour
            // and the target is a BlazeEditorPane.
            if (trans.isDataFlavorSupported(StyledSelection.styleTextFlavor) && getTextComponent(e) instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(e);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                if (doc == null)
                    return;
                try {
                    String html = (String) trans.getTransferData(StyledSelection.styleTextFlavor);


                    // Looked up before the selection is removed; its parent, the paragraph, is the
                    // element rebuilt below.
                    Element element = doc.getCharacterElement(pane.getCaretPosition());




                    // A selection is removed first, so the pasted content replaces it.
                    if (pane.getSelectionStart() != pane.getSelectionEnd()) {
                        doc.remove(pane.getSelectionStart(), pane.getSelectionEnd() - pane.getSelectionStart());
                    }
                    doc.startCompoundEdit();
                    if (pane.getCaret().getDot()!=pane.getCaret().getMark()) {
                        doc.remove(pane.getSelectionStart(), pane.getSelectionEnd() - pane.getSelectionStart());
                    }
                    // The caret is later moved forward by the growth in length. Example: length
                    // 100 and caret 40, with a paste adding 12 characters, leaves the caret at 52.
                    int old_lenght = doc.getLength();
                    int caretPos = pane.getCaretPosition();
                    Element parent = element.getParentElement();
                    // HTML from the paragraph's start up to the caret.
                    String htmlLeft = pane.getHTML(parent.getStartOffset(), pane.getCaretPosition() - parent.getStartOffset());
                    String htmlRight = "";
                    // Caret on the paragraph's closing newline: nothing lies to its right.
                    if (caretPos - parent.getEndOffset() == -1)
                        htmlRight = "";
                    else {
                        // The right part runs to the paragraph's end, not the caret run's, so no
                        // later run or character is lost.
                        htmlRight = pane.getHTML (pane.getCaretPosition(), parent.getEndOffset() - pane.getCaretPosition() - 1);
                    }
                    // After stripping, the left part keeps the paragraph's opening tag, the right
                    // part keeps its closing tag, and the pasted fragment loses its own closing
                    // tag. The fragment keeps its opening tag only when the left part is empty.
                    // Example: "<p>ab" + "xy" + "cd</p>" forms one paragraph.
                    htmlLeft = removeLastP (htmlLeft);
                    htmlRight = removeFirstP(htmlRight);
                    if (htmlLeft.length()>0)
                        html = removeFirstP(html);
                    html = removeLastP(html);

                    BlazeHTMLEditorKit kit = (BlazeHTMLEditorKit) pane.getEditorKit();
                    // Drops every input attribute the kit collected for typing at the old caret
                    // position before the paragraph is rewritten.
                    kit.getInputAttributes().removeAttributes(kit.getInputAttributes());

                    try {
                        // The finally pairs endCompoundEdit with the start even when setOuterHTML
                        // throws; any exception is printed and the caret isn't moved.
                        doc.setOuterHTML(parent, new StringBuffer().append(htmlLeft).append(html).append(htmlRight).toString());
                    } finally {
                        doc.endCompoundEdit();
                    }
                    pane.setCaretPosition(doc.getLength() - old_lenght + caretPos);

                    pane.requestFocus();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                super.actionPerformed(e);
            }
        }


        /**
         * Enabled whenever the clipboard has any content; the flavour is checked only when
         * pasting.
         */
        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane) {
                Clipboard clipboard = focusedComponent.getToolkit().getSystemClipboard();
                if (clipboard != null) {
                    Transferable content = clipboard.getContents(this);
                    return content != null && ((BlazeEditorPane) focusedComponent).isActiveActions();
                }
            }
            return false;
        }
    }

    /**
     * Applies a CSS text-align to the selected paragraphs and shows the current alignment in an
     * AlignChangeable chooser.
     */
    public static class AlignChangeAction extends StyledEditorKit.StyledTextAction
    {
        private AlignChangeable align;

        public AlignChangeAction(AlignChangeable align)
        {
            super("align select");
            this.align = align;
        }

        /**
         * The action command names the alignment, with "left" when it is absent.
         * setParagraphAttributes with replace false merges it into each paragraph the selection
         * touches.
         */
        public void actionPerformed(ActionEvent e)
        {
            JEditorPane editor = getEditor(e);
            if (editor instanceof BlazeEditorPane) {
                String selectAlign = "left";
                if (e.getActionCommand() != null)
                    selectAlign = e.getActionCommand();

                BlazeHTMLDocument doc = (BlazeHTMLDocument) getStyledDocument(editor);
                SimpleAttributeSet attr = new SimpleAttributeSet();
                doc.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.TEXT_ALIGN, selectAlign);
                setParagraphAttributes(editor, attr, false);
                editor.requestFocus();
            }
        }

        /**
         * Shows the first selected paragraph's alignment, or "left" if none is set. It then marks
         * the chooser undefined if any later paragraph in the selection differs from that first
         * one.
         */
        public void updateChoosers()
        {
            JTextComponent textComponent = getFocusedComponent();
            if (textComponent instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane) textComponent;
                int startPos = pane.getSelectionStart();
                int endPos = pane.getSelectionEnd();
                Element parag = ((StyledDocument) pane.getDocument()).getParagraphElement(startPos);
                AttributeSet tempAttr = parag.getAttributes();
                String tempAlign = "left";
                if (tempAttr.isDefined(CSS.Attribute.TEXT_ALIGN))
                    tempAlign = tempAttr.getAttribute(CSS.Attribute.TEXT_ALIGN).toString();
                align.setAlign(tempAlign);

                String currAlign = "left";
                // Each pass jumps i to the paragraph's last offset, so the loop's increment lands
                // on the next paragraph. Example: paragraphs 0 to 10 left and 10 to 20 centered,
                // selection 3 to 15: the first read gives left, and the pass at 10 finds center
                // and calls setUndefAlign.
                for (int i = parag.getEndOffset(); i < endPos; i++) {
                    Element para = ((StyledDocument) pane.getDocument()).getParagraphElement(i);
                    AttributeSet attr = para.getAttributes();
                    i = para.getEndOffset() - 1;
                    currAlign = "left";
                    if (attr.isDefined(CSS.Attribute.TEXT_ALIGN))
                        currAlign = attr.getAttribute(CSS.Attribute.TEXT_ALIGN).toString();
                    if (!currAlign.equals(tempAlign))
                        align.setUndefAlign();
                }
            }
        }

        /**
         * Alignment is disabled while the caret is inside a list item.
         */
        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane) {
                BlazeEditorPane blazePane = (BlazeEditorPane) pane;
                Element li = ((StyledDocument) blazePane.getDocument()).getCharacterElement(blazePane.getCaretPosition());
                return HTMLElementsUtil.getLIElement(li) == null && blazePane.isActiveActions();
            }
            return false;
        }
    }

    /**
     * Opens a colour dialog seeded with the foreground of the run at the caret, and applies the
     * chosen colour to the selection as a CSS color.
     */
    public static class FontColorAction extends StyledEditorKit.StyledTextAction
    {
        public FontColorAction(String name, ImageIcon icon)
        {
            super("font color update");
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.SHORT_DESCRIPTION, name);
            putValue(Action.LONG_DESCRIPTION, name);
        }

        public void actionPerformed(ActionEvent e)
        {
            JEditorPane editor = getEditor(e);
            if (editor instanceof BlazeEditorPane) {

                  BlazeEditorPane pane = (BlazeEditorPane) editor;
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                AttributeSet chAttr = doc.getCharacterElement(pane.getCaretPosition()).getAttributes();
                ColorPropertiesDialog colorDialog = pane.createColorPropertiesDialog();
                Color chColor = StyleConstants.getForeground(chAttr);
                if (chColor == null)
                    chColor = Color.black;
                Color selectColor = colorDialog.showColorDialog(chColor);
                SimpleAttributeSet attr = new SimpleAttributeSet();
                ((BlazeHTMLDocument) editor.getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.COLOR, HTMLElementsUtil.getHTMLColorString(selectColor));
                // With replace false the colour is merged into the selected runs' existing
                // attributes.
                setCharacterAttributes(editor, attr, false);



                pane.repaint();
                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
                return ((BlazeEditorPane) pane).isActiveActions();
            return false;
        }
    }

    /**
     * Applies either a font family or a font size from two chooser components, and reads the
     * selection's font back into them.
     */
    public static class FontAndFontSizeChangeAction extends StyledEditorKit.StyledTextAction
    {
        private FontSizeChangeable fontSize;
        private FontFamilyChangeable fontFamily;

        public FontAndFontSizeChangeAction(FontSizeChangeable fontSize, FontFamilyChangeable fontFamily)
        {
            super("font update");
            this.fontSize = fontSize;
            this.fontFamily = fontFamily;
        }

        public void actionPerformed(ActionEvent e)
        {

            int selectedFontSize = fontSize.getFontSize();
            JEditorPane editor = getEditor(e);
            if (editor instanceof BlazeEditorPane) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                // The event source decides which chooser changed: a family chooser sets
                // font-family, and a size chooser sets font-size to the chooser's integer value.
                // In any other case the attribute set stays empty and nothing changes.
                if (e.getSource() instanceof FontFamilyChangeable && fontFamily.getFontFamily() != null) {
                    ((BlazeHTMLDocument) editor.getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.FONT_FAMILY, fontFamily.getFontFamily());
                }
                else if  (e.getSource() instanceof FontSizeChangeable && fontSize.isFontSizeDefined()) {
                    ((BlazeHTMLDocument) editor.getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.FONT_SIZE, String.valueOf(selectedFontSize));
                }
                setCharacterAttributes(editor, attr, false);
                // Moving the caret to the selection's end collapses the selection.
                editor.setCaretPosition(editor.getSelectionEnd());
                editor.requestFocus();
            }
        }

        /**
         * Without a selection, the character before the caret is read, or the first character at
         * offset 0. With a selection, each further character is compared with the first, and any
         * difference marks that chooser undefined. Example: selection 5 to 8 reads offset 5, then
         * checks 6 and 7.
         */
        public void updateChoosers()
        {
            JTextComponent textComponent = getFocusedComponent();
            if (textComponent instanceof JTextPane) {
                int startPos = textComponent.getSelectionStart();
                int endPos = textComponent.getSelectionEnd();
                if (startPos==endPos && startPos!=0)
                    startPos-=1;
                AttributeSet tempAttr = ((StyledDocument) textComponent.getDocument()).getCharacterElement(startPos).getAttributes();
                String tempFontFamily = getFontFamily(tempAttr);
                int tempFontSize = StyleConstants.getFontSize(tempAttr);
                fontFamily.setFontFamily(tempFontFamily);
                fontSize.setFontSize(tempFontSize);
                for (int i = startPos + 1; i < endPos; i++) {
                    AttributeSet attr = ((StyledDocument) textComponent.getDocument()).getCharacterElement(i).getAttributes();
                    if (!getFontFamily(attr).equals(tempFontFamily))
                        fontFamily.setUndefFontFamily();
                    if (StyleConstants.getFontSize(attr) != tempFontSize)
                        fontSize.setUndefFontSize();
                }
            }
        }

        /**
         * A run without a family attribute counts as "Arial", so an unset family and an explicit
         * Arial compare equal.
         */
        private String getFontFamily (AttributeSet   tempAttr)
        {
            String tempFontFamily = (String) tempAttr.getAttribute(StyleConstants.FontFamily);
            if (tempFontFamily==null)
                tempFontFamily = "Arial";
            return tempFontFamily;
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
                return ((BlazeEditorPane) pane).isActiveActions();
            return false;
        }
    }

    /**
     * Strips colour, size, family, weight, style and decoration from every run in the selection,
     * both as CSS attributes and as font, b, i and u tags.
     */
    public static class FontNormalAction extends StyledEditorKit.StyledTextAction
    {
        public FontNormalAction(String name, ImageIcon icon)
        {
            super("font color update");
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.SHORT_DESCRIPTION, name);
            putValue(Action.LONG_DESCRIPTION, name);
        }

        public void actionPerformed(ActionEvent e)
        {
            JEditorPane editor = getEditor(e);
            if (editor != null) {
                int selStart = editor.getSelectionStart();
                int selEnd = editor.getSelectionEnd();

                if (selStart != selEnd) {
                    BlazeHTMLDocument doc = (BlazeHTMLDocument) getStyledDocument(editor);
                    doc.startCompoundEdit();
                    // The loop visits runs, not characters: each pass jumps i to the run's last
                    // offset, and max and min clip the first and last runs to the selection.
                    // Example: selection 5 to 12 over runs 3 to 8 and 8 to 15 edits 5 to 8, then 8
                    // to 12.
                    for (int i = selStart; i<selEnd; i++) {


                        Element element = doc.getCharacterElement(i);
                        SimpleAttributeSet attrs = new SimpleAttributeSet(element.getAttributes());
                        attrs.removeAttribute(CSS.Attribute.COLOR);
                        attrs.removeAttribute(CSS.Attribute.FONT_SIZE);
                        attrs.removeAttribute(CSS.Attribute.FONT_FAMILY);
                        attrs.removeAttribute(CSS.Attribute.FONT_WEIGHT);
                        attrs.removeAttribute(CSS.Attribute.FONT_STYLE);
                        attrs.removeAttribute(CSS.Attribute.TEXT_DECORATION);
                        attrs.removeAttribute(HTML.Tag.FONT);
                        attrs.removeAttribute(HTML.Tag.B);
                        attrs.removeAttribute(HTML.Tag.I);
                        attrs.removeAttribute(HTML.Tag.U);

                        int offset = Math.max(i,element.getStartOffset());
                        int lenght = Math.min (selEnd, element.getEndOffset()) - offset;
                        // With replace true, the range's attributes are swapped for the pruned
                        // copy, which is how the removals take effect.
                        doc.setCharacterAttributes(offset, lenght, attrs, true);
                        i = element.getEndOffset() - 1;
                    }
                    doc.endCompoundEdit();

                    editor.requestFocus();
                }
            }
        }

        /**
         * Needs selected text in addition to active actions.
         */
        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
                return ((BlazeEditorPane) pane).isActiveActions() && pane.getSelectedText()!=null;
            return false;
        }
    }

   /**
    * Turns the selection, or the caret's paragraph, into a bulleted list. The tags passed to
    * InsertHTMLTextAction are kept, but actionPerformed here inserts the list itself and reads
    * only addTag.
    */
   public static class InsertUnorderedListAction extends InsertHTMLTextAction
   {
       final static String htmlDefault = "<ul><li><p></p></ul><p></p>";

       public InsertUnorderedListAction(String visualName, ImageIcon icon)
       {
           super("InsertList",
                   InsertUnorderedListAction.htmlDefault, HTML.Tag.TD, HTML.Tag.UL, HTML.Tag.BODY, HTML.Tag.UL);
           putValue(Action.NAME, visualName);
           putValue(Action.SMALL_ICON, icon);
           putValue(Action.SHORT_DESCRIPTION, visualName);
           putValue(Action.LONG_DESCRIPTION, visualName);
       }

       public void actionPerformed(ActionEvent ae)
       {
           JTextComponent textComponent = getFocusedComponent();
           if (textComponent instanceof BlazeEditorPane) {
               BlazeEditorPane pane = (BlazeEditorPane) textComponent;
               int selSt = pane.getSelectionStart();
               int selEn = pane.getSelectionEnd();
               BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
               // Without a selection, a paragraph that holds text becomes the list's only item
               // instead of being replaced by an empty list.
               Element para = doc.getParagraphElement(selSt);
               // A length above 1 means the paragraph holds text besides its newline. Example: a
               // paragraph from 20 to 26 with the caret at 22 makes the selection 20 to 25.
               if (selSt == selEn && para.getEndOffset() - para.getStartOffset() > 1) {
                   selSt = para.getStartOffset();
                   selEn = para.getEndOffset() - 1;
               }
               doc.startCompoundEdit();
               String shtml;
               if (selSt != selEn) {
                   // Each string from getSelectionAsHTML becomes one list item wrapped in its own
                   // p, and an empty paragraph follows the list.
                   Vector  htmlRow = HTMLElementsUtil.getSelectionAsHTML(doc, selSt, selEn);
                   shtml = "<ul>";
                   for (int i = 0; i<htmlRow.size(); i++) {
                       String s = (String) htmlRow.elementAt(i);
                       shtml = new StringBuffer().append(shtml).append("<li><p>").append(s).append("</p></li>").toString();

                   }
                   shtml = new StringBuffer().append(shtml).append("</ul><p></p>").toString();
                   try {
                       // A failed removal is only printed; the list is still inserted.
                       doc.remove(selSt, selEn - selSt);
                   } catch (BadLocationException e) {
                       e.printStackTrace();
                   }
                   try {
                       // The selection is removed first. Then the new list replaces the paragraph
                       // now at the caret when that is empty.
                       Element p = doc.getParagraphElement(pane.getCaretPosition());
                       // Text left in the paragraph stays, and the list follows it.
                       if (p.getEndOffset() - p.getStartOffset() > 1)
                           doc.insertAfterEnd(p, shtml);
                       else
                           doc.setOuterHTML(p, shtml);
                   } catch (BadLocationException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
               else {
                   // With nothing to convert, the empty paragraph at the caret is replaced by the
                   // default list.
                   shtml = htmlDefault;
                   try {
                       doc.setOuterHTML(doc.getParagraphElement(pane.getCaretPosition()), shtml);
                   } catch (BadLocationException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }

               // With the UL addTag set in the constructor, the caret goes to selEn, an offset
               // measured before the rewrite.
               if (addTag.equals(HTML.Tag.P))
                   pane.setCaretPosition(selEn-1);
               else
                   pane.setCaretPosition(selEn);
               // The compound edit ends only after the caret has been placed.
               doc.endCompoundEdit();

               pane.requestFocus();
           }
       }

       public boolean isEnabled()
       {
           JTextComponent pane = getFocusedComponent();
           if (pane instanceof BlazeEditorPane)
               return ((BlazeEditorPane) pane).isActiveActions();
           return false;
       }


   }

    /**
     * Numbered-list counterpart of InsertUnorderedListAction, with the same steps and ol markup.
     */
    public static class InsertOrderedListAction extends InsertHTMLTextAction
    {
        final static String htmlDefault = "<ol><li><p></p></li></ol><p></p>";

        public InsertOrderedListAction(String visualName, ImageIcon icon)
        {
            super("InsertList",
                    InsertOrderedListAction.htmlDefault, HTML.Tag.TD, HTML.Tag.OL, HTML.Tag.BODY, HTML.Tag.OL);
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            JTextComponent textComponent = getFocusedComponent();
            if (textComponent instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane) textComponent;
                int selSt = pane.getSelectionStart();
                int selEn = pane.getSelectionEnd();
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                // Without a selection, a paragraph that holds text becomes the list's only item
                // instead of being replaced by an empty list.
                Element para = doc.getParagraphElement(selSt);
                if (selSt == selEn && para.getEndOffset() - para.getStartOffset() > 1) {
                    selSt = para.getStartOffset();
                    selEn = para.getEndOffset() - 1;
                }
                doc.startCompoundEdit();
                String shtml;
                if (selSt != selEn) {
                    Vector htmlRow = HTMLElementsUtil.getSelectionAsHTML(doc, selSt, selEn);
                    shtml = "<ol>";
                    for (int i = 0; i<htmlRow.size(); i++) {
                        String s = (String) htmlRow.elementAt(i);
                        shtml = new StringBuffer().append(shtml).append("<li><p>").append(s).append("</p></li>").toString();
                    }
                    shtml = new StringBuffer().append(shtml).append("</ol><p></p>").toString();
                    try {
                        doc.remove(selSt, selEn - selSt);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    try {
                        Element p = doc.getParagraphElement(pane.getCaretPosition());
                        // Text left in the paragraph stays, and the list follows it.
                        if (p.getEndOffset() - p.getStartOffset() > 1)
                            doc.insertAfterEnd(p, shtml);
                        else
                            doc.setOuterHTML(p, shtml);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    shtml = htmlDefault;
                    try {
                        doc.setOuterHTML(doc.getParagraphElement(pane.getCaretPosition()), shtml);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (addTag.equals(HTML.Tag.P))
                    pane.setCaretPosition(selEn-1);
                else
                    pane.setCaretPosition(selEn);
                doc.endCompoundEdit();

                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
                return ((BlazeEditorPane) pane).isActiveActions();
            return false;
        }
    }


    /**
     * Adds an empty item after the caret's list item. The caret then moves to the old item's new
     * end, which is the new item's start; insertion failures are swallowed.
     */
    public static class AddListRowAction extends HTMLTextAction
    {
        public AddListRowAction(String visualName, ImageIcon icon)
        {
            super("addListRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent ae)
        {
            JTextComponent textComponent = getTextComponent(ae);
            if (textComponent instanceof BlazeEditorPane && (textComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) textComponent.getDocument();
                Element li = HTMLElementsUtil.getLIElement(doc.getCharacterElement(textComponent.getCaretPosition()));
                if (li != null) {
                    try {
                        doc.insertAfterEnd(li, "<li></li>");
                        textComponent.setCaretPosition(li.getEndOffset());
                    } catch (BadLocationException e) {
                    } catch (IOException e) {
                    }
                }
                textComponent.requestFocus();

            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getLIElement (doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null  && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }


    /**
     * Inserts an empty item before the caret's list item and leaves the caret where it was.
     */
    public static class InsertListRowAction extends HTMLTextAction
    {
        public InsertListRowAction(String visualName, ImageIcon icon)
        {
            super("insertListRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent ae)
        {
            JTextComponent textComponent = getTextComponent(ae);
            if (textComponent instanceof BlazeEditorPane && (textComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) textComponent.getDocument();
                Element li = HTMLElementsUtil.getLIElement(doc.getCharacterElement(textComponent.getCaretPosition()));
                if (li != null) {
                    try {
                        doc.insertBeforeStart(li, "<li></li>");
                    } catch (BadLocationException e) {
                    } catch (IOException e) {
                    }
                }
                textComponent.requestFocus();

            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getLIElement (doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null  && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Deletes the whole list item that holds the caret.
     */
    public static class RemoveListRowAction extends HTMLTextAction
    {
        public RemoveListRowAction(String visualName, ImageIcon icon)
        {
            super("removeListRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent ae)
        {
            JTextComponent textComponent = getTextComponent(ae);
            if (textComponent instanceof BlazeEditorPane && (textComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) textComponent.getDocument();
                Element li = HTMLElementsUtil.getLIElement(doc.getCharacterElement(textComponent.getCaretPosition()));
                if (li != null)
                    HTMLElementsUtil.removeFromDocument(doc, li);
                textComponent.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getLIElement (doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null  && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Sets the HTML type attribute of the numbered list around the caret from an
     * OrderedListTypeChangeable chooser.
     */
    public static class ChangeOrderedListTypeAction extends TextAction
    {
        private OrderedListTypeChangeable listTypeChooser;

        public ChangeOrderedListTypeAction(OrderedListTypeChangeable listTypeChooser)
        {
            super("change-orderedListType");
            this.listTypeChooser = listTypeChooser;
        }


        public void actionPerformed(ActionEvent e)
        {
            JTextComponent pane = getTextComponent(e);
            if (pane instanceof BlazeEditorPane) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                Element listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                String type  = listTypeChooser.getListType();
                // A null type, a type outside olTypes, or a list that isn't ol leaves the document
                // unchanged.
                if (type != null) {
                    if (HTMLElementsUtil.isTagElement(listElement, HTML.Tag.OL) && Arrays.asList(OrderedListTypeChangeable.olTypes).contains(type))
                        doc.editAttribute(listElement, HTML.Attribute.TYPE, type);
                }

            }
        }

        /**
         * Runs only while enabled, which guarantees an ol at the caret; the chooser shows the
         * list's type, or its default when none is set.
         */
        public void updateChooser()
        {
            if (isEnabled()) {
                BlazeEditorPane pane = (BlazeEditorPane) getFocusedComponent();
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();

                HTMLDocument.BlockElement listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (listElement.isDefined(HTML.Attribute.TYPE))
                    listTypeChooser.setListType(listElement.getAttribute(HTML.Attribute.TYPE).toString());
                else
                    listTypeChooser.setDefaultListType();
            }
        }

        public boolean isEnabled() {

            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
            {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                HTMLDocument.BlockElement listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                return listElement!=null  && HTMLElementsUtil.isTagElement(listElement, HTML.Tag.OL) && ((BlazeEditorPane) pane).isActiveActions();
            }
            return false;
        }
    }


     /**
      * Bulleted-list counterpart of ChangeOrderedListTypeAction, keyed to ul lists and ulTypes.
      */
     public static class ChangeUnorderedListTypeAction extends TextAction
     {
         private UnorderedListTypeChangeable listTypeChooser;

         public ChangeUnorderedListTypeAction(UnorderedListTypeChangeable listTypeChooser)
         {
             super("change-unorderedListType");
             this.listTypeChooser = listTypeChooser;
         }


         public void actionPerformed(ActionEvent e)
         {
             JTextComponent pane = getTextComponent(e);
             if (pane instanceof BlazeEditorPane) {
                 BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                 Element listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                 String type  = listTypeChooser.getListType();
                 SimpleAttributeSet attr = new SimpleAttributeSet();
                 doc.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, type);
                 if (type != null) {
                     // Only a non-null type found in ulTypes, on a ul list, changes the document.
                     if (HTMLElementsUtil.isTagElement(listElement, HTML.Tag.UL) && Arrays.asList(UnorderedListTypeChangeable.ulTypes).contains(type))
                         doc.editAttribute(listElement, HTML.Attribute.TYPE, type);
                 }
             }
         }

         public void updateChooser()
         {
             if (isEnabled()) {
                 BlazeEditorPane pane = (BlazeEditorPane) getFocusedComponent();
                 BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();

                 HTMLDocument.BlockElement listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                 if (listElement.isDefined(HTML.Attribute.TYPE))
                     listTypeChooser.setListType(listElement.getAttribute(HTML.Attribute.TYPE).toString());
                 else
                     listTypeChooser.setDefaultListType();
             }
         }

         public boolean isEnabled() {

             JTextComponent pane = getFocusedComponent();
             if (pane instanceof BlazeEditorPane)
             {
                 BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                 HTMLDocument.BlockElement listElement = HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition()));
                 return listElement!=null  && HTMLElementsUtil.isTagElement(listElement, HTML.Tag.UL) && ((BlazeEditorPane) pane).isActiveActions();
             }
             return false;
         }
     }


    /**
     * Inserts a table, built from the selection's rows or from a default two-cell table, through
     * InsertHTMLTextAction, unless the caret is in a list.
     */
    public static class InsertTableAction extends InsertHTMLTextAction {

        final static String htmlDefault = "<p></p><table border=1 width=100% cellspacing=0 cellpadding=0><tr><td><p></p></td><td><p></p></td></tr></table>";

        public InsertTableAction(String visualName, ImageIcon icon)
        {
            // The inherited insertion uses TD as the parent tag, with P as the first tag added,
            // when the caret is in a cell, and BODY with TABLE otherwise.
            super("InsertTable",
                    InsertTableAction.htmlDefault, HTML.Tag.TD, HTML.Tag.P, HTML.Tag.BODY, HTML.Tag.TABLE);
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            JTextComponent textComponent = getFocusedComponent();
            if (textComponent instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane) textComponent;
                int selSt = pane.getSelectionStart();
                int selEn = pane.getSelectionEnd();
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();


                // Returning here, before startCompoundEdit, leaves no unmatched start.
                if (HTMLElementsUtil.getListElement(doc.getCharacterElement(pane.getCaretPosition())) != null)
                    return;

                doc.startCompoundEdit();

                // the inherited html field is what super.actionPerformed inserts
                if (selSt != selEn) {
                    // Builds one single-cell row per string from getSelectionAsHTML. Both branches
                    // assign html, so each call sets it afresh.
                    Vector htmlRow = HTMLElementsUtil.getSelectionAsHTML(doc, selSt, selEn);
                    html = "<p></p><table border=1 width=100%>";

                    for (int i = 0; i<htmlRow.size(); i++) {
                        String s = (String) htmlRow.elementAt(i);
                        html = new StringBuffer().append(html).append("<tr><td>").append(s).append("</td></tr>").toString();
                    }

                    html = new StringBuffer().append(html).append("</table>").toString();


                    try {
                        // The selection is removed before the inherited action inserts at the
                        // caret.
                        doc.remove(selSt, selEn - selSt);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    html = htmlDefault;
                }

                super.actionPerformed(ae);
                doc.endCompoundEdit();


                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane)
                if (HTMLElementsUtil.getListElement(((BlazeHTMLDocument) pane.getDocument()).getCharacterElement(pane.getCaretPosition())) == null)
                    return ((BlazeEditorPane) pane).isActiveActions();
            return false;
        }
    }

    /**
     * Opens the table dialog and applies its settings to the table and to every cell in its tr
     * rows.
     */
    public static class EditTableProperties extends HTMLTextAction
    {
        public EditTableProperties(String visualName, ImageIcon icon)
        {
            super("editTableProperties");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                int caretPosition = pane.getCaretPosition();
                Element element = doc.getCharacterElement(caretPosition);
                HTMLDocument.BlockElement tableElement = HTMLElementsUtil.getTableElement(element);

                if (tableElement != null) {

                    TablePropertiesDialog dlg = pane.createTablePropertiesDialog(tableElement);
                    // Changes are applied only when the dialog returns OK_OPTION. Any other return leaves
                    // the table untouched.
                    if (dlg.showDialog() == TablePropertiesDialog.OK_OPTION ) {
                        // The dialog's values, merged with the table's current attributes, replace
                        // the table's attributes.
                        AttributeSet newAttr = HTMLElementsUtil.getAttributeSetByTableProperties(dlg, tableElement.getAttributes());
                        doc.startCompoundEdit();
                        doc.compoundEditAttributes(tableElement, newAttr, true);
                        boolean firstTR = true;
                        // Only tr children are visited, and every cell in them gets the dialog's
                        // background, or loses bgcolor when the dialog says transparent.
                        for (int r = 0; r<tableElement.getElementCount(); r++) {
                            if (HTMLElementsUtil.isTagElement(tableElement.getElement(r), HTML.Tag.TR)) {
                                HTMLDocument.BlockElement tr = (HTMLDocument.BlockElement)tableElement.getElement(r);

                                for (int c = 0; c<tr.getElementCount(); c++)  {
                                    SimpleAttributeSet attr = new SimpleAttributeSet(tr.getElement(c).getAttributes());

                                    if (dlg.isBGTransparent())
                                        attr.removeAttribute(HTML.Attribute.BGCOLOR);
                                    else
                                        attr.addAttribute(HTML.Attribute.BGCOLOR, HTMLElementsUtil.getHTMLColorString(dlg.getBGColor()));


                                    // A cell width is rescaled only when the cell has one and the
                                    // dialog is either not in percent mode or asks for a percent
                                    // update.
                                    if (tr.getElement(c).getAttributes().isDefined(HTML.Attribute.WIDTH) && (!dlg.isPersent() || dlg.isPersentUpdate()))
                                    {
                                        String str = new String((String)attr.getAttribute(HTML.Attribute.WIDTH));
                                        int value;
                                        // A trailing % is stripped before parsing, and the scaled
                                        // value is truncated to int and written with or without %
                                        // according to the dialog's mode. Example: "40%" with grow
                                        // 1.5 in percent mode becomes "60%", and "33" with grow
                                        // 1.5 in pixel mode becomes "49".
                                        if (str.substring(str.length()-1).equals("%"))
                                           value = Integer.parseInt(str.substring(0,str.length()-1));
                                        else
                                           value = Integer.parseInt(str);
                                        if (dlg.isPersent())
                                            attr.addAttribute(HTML.Attribute.WIDTH, new StringBuffer().append((int)(value*dlg.grow())).append("%").toString());
                                        else
                                            attr.addAttribute(HTML.Attribute.WIDTH, String.valueOf((int)(value*dlg.grow())));
                                    }

                                    doc.compoundEditAttributes(tr.getElement(c), attr, true);
                                }
                            }
                        }
                        doc.endCompoundEdit();
                        // updateUI rebuilds the pane's UI so the table is drawn with its new
                        // attributes.
                        pane.updateUI();
                    }
                }
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Lets the user pick a background for the cell at the caret, seeded with its bgcolor or with
     * white.
     */
    public static class CellColorAction extends HTMLTextAction
    {
        public CellColorAction(String visualName, ImageIcon icon)
        {
            super("cellColor");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent e)
        {
            // Works on the focused component, not the event's source.
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {

                BlazeEditorPane pane = (BlazeEditorPane)focusedComponent;
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();

                Element td = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (td != null) {
                    Color oldColor = Color.white;
                    if (((HTMLDocument.BlockElement) td).isDefined(HTML.Attribute.BGCOLOR))
                        oldColor = HTMLElementsUtil.getColorByHTMLString((String) ((HTMLDocument.BlockElement)td).getAttribute(HTML.Attribute.BGCOLOR));

                    Color selectColor = pane.createColorPropertiesDialog().showColorDialog(oldColor);
                    doc.editAttribute(td, HTML.Attribute.BGCOLOR, HTMLElementsUtil.getHTMLColorString(selectColor ));

                }
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTDElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Appends a new row after the caret's row, with as many empty cells. Each cell carries the
     * table's bgcolor and the width of the cell in the same column of the caret's row.
     */
    public static class AddTableRowAction extends HTMLTextAction
    {
        public AddTableRowAction(String visualName, ImageIcon icon)
        {
            super("addTableRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                Element td = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (td != null) {
                    try {
                        HTMLDocument.BlockElement table = HTMLElementsUtil.getTableElement(td);


                        // The table colour is turned into a Color here and back into an HTML
                        // string for each cell.
                        Color bgcolor = null;
                        if (table.isDefined(HTML.Attribute.BGCOLOR))
                            bgcolor = HTMLElementsUtil.getColorByHTMLString((String)table.getAttribute(HTML.Attribute.BGCOLOR));


                        String htmlText = "<tr>";
                        Element tr = td.getParentElement();
                        // Example: a row whose cells have widths 30% and 70%, in a table without
                        // bgcolor, yields "<tr><td width=30%><p></p></td><td
                        // width=70%><p></p></td></tr>".
                        for (int i = 0; i<tr.getElementCount(); i++) {
                            htmlText = new StringBuffer().append(htmlText).append("<td").toString();
                            if (bgcolor!=null)
                                htmlText = new StringBuffer().append(htmlText).append(" bgcolor=").append(HTMLElementsUtil.getHTMLColorString(bgcolor)).toString();
                            if (tr.getElement(i).getAttributes().isDefined(HTML.Attribute.WIDTH)) {
                                String width = (String)tr.getElement(i).getAttributes().getAttribute(HTML.Attribute.WIDTH);
                                htmlText = new StringBuffer().append(htmlText).append(" width=").append(width).toString();
                            }
                            htmlText = new StringBuffer().append(htmlText).append("><p></p></td>").toString();
                        }
                        htmlText = new StringBuffer().append(htmlText).append("</tr>").toString();

                        // Insertion failures are swallowed, and focus still returns to the pane.
                        doc.insertAfterEnd(tr, htmlText);
                    } catch (BadLocationException e) {
                    } catch (IOException e) {
                    }
                }
                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Builds the same row as AddTableRowAction but inserts it before the caret's row.
     */
    public static class InsertTableRowAction extends HTMLTextAction
    {
        public InsertTableRowAction(String visualName, ImageIcon icon)
        {
            super("insertTableRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                Element td = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));

                if (td != null) {
                    try {
                        Element tr = td.getParentElement();

                        HTMLDocument.BlockElement table = HTMLElementsUtil.getTableElement(td);
                        Color bgcolor = null;
                        if (table.isDefined(HTML.Attribute.BGCOLOR))
                            bgcolor = HTMLElementsUtil.getColorByHTMLString((String)table.getAttribute(HTML.Attribute.BGCOLOR));


                        String htmlText = "<tr>";
                        for (int i = 0; i<tr.getElementCount(); i++) {
                            htmlText = new StringBuffer().append(htmlText).append("<td").toString();
                            if (bgcolor!=null)
                                htmlText = new StringBuffer().append(htmlText).append(" bgcolor=").append(HTMLElementsUtil.getHTMLColorString(bgcolor)).toString();
                            if (tr.getElement(i).getAttributes().isDefined(HTML.Attribute.WIDTH)) {
                                String width = (String)tr.getElement(i).getAttributes().getAttribute(HTML.Attribute.WIDTH);
                                htmlText = new StringBuffer().append(htmlText).append(" width=").append(width).toString();
                            }
                            htmlText = new StringBuffer().append(htmlText).append("><p></p></td>").toString();
                        }
                        htmlText = new StringBuffer().append(htmlText).append("</tr>").toString();

                        doc.insertBeforeStart(tr, htmlText);
                    } catch (BadLocationException e) {
                    } catch (IOException e) {
                    }
                }

                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Removes the whole row that holds the caret's cell.
     */
    public static class RemoveTableRowAction extends HTMLTextAction
    {
        public RemoveTableRowAction(String visualName, ImageIcon icon)
        {
            super("removeTableRow");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                Element td = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (td != null)
                    HTMLElementsUtil.removeFromDocument(doc, td.getParentElement());
                pane.requestFocus();

            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Adds a column to the right of the caret's column: in every tr, an empty cell goes after the
     * cell at the caret cell's index.
     */
    public static class AddTableColAction extends HTMLTextAction
    {
        public AddTableColAction(String visualName, ImageIcon icon)
        {
            super("addTableCol");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();

                HTMLDocument.BlockElement currentTD = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (currentTD != null) {


                    // The cell's index among its row's children; the table is taken as the row's
                    // parent.
                    int currentTDindex = ((HTMLDocument.BlockElement)currentTD.getParentElement()).getIndex(currentTD);
                    HTMLDocument.BlockElement table = (HTMLDocument.BlockElement)currentTD.getParentElement().getParentElement();

                    doc.startCompoundEdit();
                    for (int i = 0; i<table.getElementCount(); i++) {
                        if (HTMLElementsUtil.isTagElement(table.getElement(i), HTML.Tag.TR)) {
                            Element td = table.getElement(i).getElement(currentTDindex);
                            try {
                                String htmlStr = "<td";
                                // The table's bgcolor string is copied as it stands.
                                if (table.isDefined(HTML.Attribute.BGCOLOR))
                                    htmlStr = new StringBuffer().append(htmlStr).append(" bgcolor=").append((String)table.getAttribute(HTML.Attribute.BGCOLOR)).toString();
                                htmlStr = new StringBuffer().append(htmlStr).append("><p></p></td>").toString();
                                doc.insertAfterEnd(td, htmlStr);
                            } catch (BadLocationException e) {
                            } catch (IOException e) {
                            }
                        }
                    }
                    doc.endCompoundEdit();
                }

                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Same as AddTableColAction, but the new cell goes before the cell at the caret's index, to
     * the left of the caret's column.
     */
    public static class InsertTableColAction extends HTMLTextAction
    {
        public InsertTableColAction(String visualName, ImageIcon icon)
        {
            super("addTableCol");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();


                HTMLDocument.BlockElement currentTD = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));
                if (currentTD != null) {
                    int currentTDindex = ((HTMLDocument.BlockElement)currentTD.getParentElement()).getIndex(currentTD);
                    HTMLDocument.BlockElement table = (HTMLDocument.BlockElement)currentTD.getParentElement().getParentElement();
                    doc.startCompoundEdit();
                    for (int i = 0; i<table.getElementCount(); i++) {
                        if (HTMLElementsUtil.isTagElement(table.getElement(i), HTML.Tag.TR)) {
                            Element td = table.getElement(i).getElement(currentTDindex);
                            try {
                                String htmlStr = "<td";
                                if (table.isDefined(HTML.Attribute.BGCOLOR))
                                    htmlStr = new StringBuffer().append(htmlStr).append(" bgcolor=").append((String)table.getAttribute(HTML.Attribute.BGCOLOR)).toString();
                                htmlStr = new StringBuffer().append(htmlStr).append("><p></p></td>").toString();
                                doc.insertBeforeStart(td, htmlStr);
                            } catch (BadLocationException e) {
                            } catch (IOException e) {
                            }
                        }
                    }
                    doc.endCompoundEdit();
                }

                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();
                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

     /**
      * Removes the caret's column from every row, or the whole table when the caret's row has only
      * one cell.
      */
     public static class RemoveTableColAction extends HTMLTextAction
      {
        public RemoveTableColAction(String visualName, ImageIcon icon)
        {
            super("removeTableCol");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                HTMLDocument.BlockElement currentTD = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getCaretPosition()));

                if (currentTD != null) {
                    Element table = currentTD.getParentElement().getParentElement();
                    if (currentTD.getParentElement().getElementCount()!=1) {
                        pane.getCaretPosition();
                        doc.startCompoundEdit();

                        int currentTDindex = ((HTMLDocument.BlockElement)currentTD.getParentElement()).getIndex(currentTD);
                        boolean isLastTD;
                        // Last-column status is taken from the caret's row and applied to every
                        // row.
                        if (currentTDindex == currentTD.getParentElement().getElementCount() - 1)  // delete last td
                            isLastTD = true;
                        else
                            isLastTD = false;

                        for (int i = 0; i<table.getElementCount(); i++) {

                            if (HTMLElementsUtil.isTagElement(table.getElement(i), HTML.Tag.TR)) {

                                // copy the previous cell's content into the current cell before the previous one is removed
                                if (isLastTD) {
                                    int start = table.getElement(i).getElement(currentTDindex - 1).getStartOffset();
                                    // The cell's length without its closing newline. Example: with
                                    // three columns and the caret in index 2, each row's column 1
                                    // content overwrites column 2 and column 1 is removed, leaving
                                    // column 0 and the old column 1.
                                    int lenght = table.getElement(i).getElement(currentTDindex - 1).getEndOffset() - start - 1;
                                    String temp = doc.getHTML(start, lenght, false);
                                    try {
                                        doc.setInnerHTML(table.getElement(i).getElement(currentTDindex), temp);
                                    } catch (BadLocationException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Removing a cell's range joins it with the next cell, so the current cell is
                                // removed by its own range; the last one, which would join the next row, is
                                // replaced by its left neighbour's copy above and that neighbour removed.
                                HTMLElementsUtil.removeFromDocument(doc, table.getElement(i).getElement(isLastTD ? currentTDindex - 1 : currentTDindex));
                            }
                        }

                        doc.endCompoundEdit();
                        pane.setCaretPosition(currentTD.getEndOffset() - 1);
                    } else
                     HTMLElementsUtil.removeFromDocument(doc, table);
                }

               pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent focusedComponent = getFocusedComponent();
            if (focusedComponent instanceof BlazeEditorPane && (focusedComponent.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) focusedComponent.getDocument();


                return HTMLElementsUtil.getTableElement(doc.getCharacterElement(focusedComponent.getCaretPosition()))!=null && ((BlazeEditorPane) focusedComponent).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Wraps the selection in an a element with the href from the link dialog by rebuilding the
     * paragraph that holds the selection.
     */
    public static class CreateLinkAction extends HTMLTextAction
    {
        public CreateLinkAction(String visualName, ImageIcon icon)
        {
            super("createLink");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                LinkPropertiesDialog dlg = pane.createLinkPropertiesDialog(null);

                if (dlg.showDialog() == LinkPropertiesDialog.OK_OPTION) {
                    int startPos = pane.getSelectionStart();
                    int endPos = pane.getSelectionEnd();

                    doc.startCompoundEdit();

                    // The paragraph is split at the selection bounds into start-to-selection, the
                    // selection, and selection-to-newline. This relies on both bounds lying in
                    // this one paragraph, which isEnabled requires.
                    Element p = doc.getParagraphElement(startPos);
                    String leftHtml = pane.getHTML(p.getStartOffset(), startPos - p.getStartOffset());
                    String centerHtml = pane.getHTML(startPos, endPos - startPos);
                    String rightHtml = pane.getHTML(endPos, p.getEndOffset() - endPos - 1);

                    // The centre loses both p tags, the left part its closing tag and the right
                    // part its opening tag, so the pieces rejoin into one paragraph. Example:
                    // "<p>hello " + "<a href=\"x\">world</a>" + "</p>".
                    centerHtml = removeFirstP (removeLastP(centerHtml));

                    leftHtml = removeLastP(leftHtml);
                    rightHtml = removeFirstP(rightHtml);
                    try {
                        // The href goes between the quotes exactly as the dialog returns it.
                        doc.setOuterHTML(p, new StringBuffer().append(leftHtml).append("<a href=\"").append(dlg.getHref()).append("\">").append(centerHtml).append("</a>").append(rightHtml).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    doc.endCompoundEdit();
                    pane.setCaretPosition(endPos);
                 }

                 pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane && (pane.getDocument() instanceof BlazeHTMLDocument)) {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                // Enabled for a non-empty selection that lies within one paragraph and contains no
                // linked character.
                return ( pane.getCaret().getDot()!=pane.getCaret().getMark() &&
                        doc.getParagraphElement(pane.getSelectionStart()).equals(doc.getParagraphElement(pane.getSelectionEnd())) &&
                        !selectHasLink((BlazeEditorPane)pane,doc)) && ((BlazeEditorPane)pane).isActiveActions();
            }
            return false;
        }

        /**
         * Checks every selected offset for an a tag attribute, which is how HTMLDocument marks
         * linked text.
         */
        private boolean selectHasLink(BlazeEditorPane pane, BlazeHTMLDocument doc) {
            for (int i = pane.getSelectionStart(); i<pane.getSelectionEnd() ; i++) {

                if (((AbstractDocument.LeafElement) doc.getCharacterElement(i)).isDefined(HTML.Tag.A))
                    return true;

            }
            return false;
        }
    }

    public static class EditLinkAction extends HTMLTextAction
    {
        public EditLinkAction(String visualName, ImageIcon icon)
        {
            super("editLink");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                final BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                AbstractDocument.LeafElement element = (AbstractDocument.LeafElement)doc.getCharacterElement(pane.getCaretPosition());

                // The dialog is seeded with the leaf at the caret, and on OK the new href is
                // written into that leaf's a attribute.
                LinkPropertiesDialog dlg = pane.createLinkPropertiesDialog(element);
                if (dlg.showDialog() == LinkPropertiesDialog.OK_OPTION) {

                    String href = dlg.getHref();

                    SimpleAttributeSet attr = new SimpleAttributeSet();
                    attr.addAttribute(HTML.Attribute.HREF, href);
                    doc.editAttribute(element, HTML.Tag.A, attr);
                }
                // Deferred to the event queue, so the selection collapses to the caret after this
                // handler has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        pane.select(pane.getCaretPosition(), pane.getCaretPosition());
                    }
                });

                pane.requestFocus();
            }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane && (pane.getDocument() instanceof BlazeHTMLDocument))
            {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                AbstractDocument.LeafElement element = (AbstractDocument.LeafElement)doc.getCharacterElement(pane.getCaretPosition());

                return element!=null && element.isDefined(HTML.Tag.A)  && ((BlazeEditorPane)pane).isActiveActions();
            }
            return false;
        }

    }

    /**
     * Only the run under the caret loses its a attribute; a link spread over runs with different
     * styles keeps its other runs linked.
     */
    public static class RemoveLinkAction extends HTMLTextAction
    {
        public RemoveLinkAction(String visualName, ImageIcon icon)
        {
            super("removeLink");
            putValue(Action.NAME, visualName);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LONG_DESCRIPTION, visualName);
            putValue(Action.SHORT_DESCRIPTION, visualName);
        }

        public void actionPerformed(ActionEvent ae)
        {
            if (getTextComponent(ae) instanceof BlazeEditorPane && (getTextComponent(ae).getDocument() instanceof BlazeHTMLDocument)) {
                BlazeEditorPane pane = (BlazeEditorPane) getTextComponent(ae);
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();

                Element element = doc.getCharacterElement(pane.getCaretPosition());
                MutableAttributeSet attr = new SimpleAttributeSet(element.getAttributes());
                attr.removeAttribute(HTML.Tag.A);

                doc.startCompoundEdit();
                // With replace true, the run's attributes are swapped for the copy without a.
                doc.compoundEditAttributes(element, attr, true);
                // Removing a from the input attributes keeps text typed next at the caret from
                // being linked.
                getStyledEditorKit(pane).getInputAttributes().removeAttribute(HTML.Tag.A);
                doc.endCompoundEdit();

                pane.requestFocus();

           }
        }

        public boolean isEnabled()
        {
            JTextComponent pane = getFocusedComponent();
            if (pane instanceof BlazeEditorPane && (pane.getDocument() instanceof BlazeHTMLDocument))
            {
                BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
                AbstractDocument.LeafElement element = (AbstractDocument.LeafElement)doc.getCharacterElement(pane.getCaretPosition());

                return element!=null && element.isDefined(HTML.Tag.A) && ((BlazeEditorPane)pane).isActiveActions();
            }
            return false;
        }
    }

    /**
     * Bold toggle that first focuses the pane; the cast assumes the event's component is a
     * BlazeEditorPane.
     */
    public static class BlazeBoldAction extends StyledEditorKit.BoldAction
    {
        BlazeBoldAction()
        {
        }

        public void actionPerformed(ActionEvent ae)
        {
            BlazeEditorPane pane = (BlazeEditorPane)getTextComponent(ae);
            pane.requestFocus();
            super.actionPerformed(ae);
        }
    }

    /**
     * Underline toggle with the same focus step and cast as BlazeBoldAction.
     */
    public static class BlazeUnderlineAction extends StyledEditorKit.UnderlineAction
    {
        BlazeUnderlineAction()
        {
        }

        public void actionPerformed(ActionEvent ae)
        {
            BlazeEditorPane pane = (BlazeEditorPane)getTextComponent(ae);
            pane.requestFocus();
            super.actionPerformed(ae);
        }
    }

    /**
     * Italic toggle with the same focus step and cast as BlazeBoldAction.
     */
    public static class BlazeItalicAction extends StyledEditorKit.ItalicAction
    {
        BlazeItalicAction()
        {
        }
        public void actionPerformed(ActionEvent ae)
        {
            BlazeEditorPane pane = (BlazeEditorPane)getTextComponent(ae);
            pane.requestFocus();
            super.actionPerformed(ae);
        }
    }

    /**
     * One instance receives caret, mouse, motion and key events from every pane the kit is
     * installed on, and its flags hold the last pointer and Ctrl state between events.
     */
    public  static class ComponentsController extends MouseAdapter implements CaretListener, KeyListener,  MouseMotionListener
    {
        /**
         * Set while isTableSelection moves the caret, so the caretUpdate that those moves fire
         * doesn't clamp again.
         */
        private boolean caretChanging = false;
        private boolean mouseOnLink = false;
        private boolean mouseOnTable = false;
        private boolean ctrlDown = false;

        public ComponentsController ()  {
        }

        public void mouseMoved(MouseEvent e)
        {
            if (e.getSource() instanceof BlazeEditorPane) {
                BlazeEditorPane editor = (BlazeEditorPane)e.getSource();
                // Records whether the pane reports a link under the pointer, then refreshes the
                // cursor.
                mouseOnLink = editor.isLink(e.getPoint());
                updateCursor(editor);

            }
         }


        public void mouseClicked(MouseEvent e)
        {
            // Ctrl+click on a link fires an ACTIVATED hyperlink event with the link's href, so
            // links can be followed while the pane is editable. The link and Ctrl state come from
            // the last mouse move and the last key event.
            if (mouseOnLink && ctrlDown && e.getSource() instanceof BlazeEditorPane) {
                BlazeEditorPane pane = (BlazeEditorPane)e.getSource();
                AbstractDocument.LeafElement link  = (AbstractDocument.LeafElement)pane.getElementByPoint(e.getPoint());
                String pseudoUrl = (String)((AttributeSet) link.getAttribute(HTML.Tag.A)).getAttribute (HTML.Attribute.HREF);

                pane.fireHyperlinkUpdate(new PseudoHyperlinkEvent(pane,HyperlinkEvent.EventType.ACTIVATED,pseudoUrl));
            }
        }

        public void mouseDragged(MouseEvent e)
        {
           JEditorPane editor = (JEditorPane)e.getSource();
           // Dragging applies the table clamp again on each move.
           isTableSelection(editor);
        }


        /**
         * The order sets the precedence: crosshair over a table unless a link is active, the hand
         * when Ctrl is down over a link, and the text cursor otherwise.
         */
        private void updateCursor(JEditorPane editor)
        {
            if (mouseOnTable && !isLink()) {
                if (editor.getCursor() != tableCursor)
                    editor.setCursor(tableCursor);
                return;
            }
            else if (isLink()) {
                if (editor.getCursor() != linkCursor)
                    editor.setCursor(linkCursor);
                return;
            }
            else if (!isLink()) {
                if (editor.getCursor() != defaultCursor)
                    editor.setCursor(defaultCursor);
                return;
            }
        }

        private boolean isLink()
        {
            // The hand cursor and link activation need both the pointer over a link and Ctrl held.
            return mouseOnLink && ctrlDown;
        }



        public void caretUpdate(CaretEvent e)
        {
            JEditorPane editor = (JEditorPane)e.getSource();
            // Every caret move except those made by the clamp itself runs the clamp, and link
            // input attributes are refreshed on every move.
            if (!caretChanging)
                isTableSelection(editor);
            checkLink(editor);
        }

        private void checkLink(JEditorPane pane)
        {
            if (!(pane.getDocument() instanceof HTMLDocument)) {
                return;
            }

            HTMLDocument doc = (HTMLDocument) pane.getDocument();
            // Looks at the character before the caret, since that is the one typed text follows.
            Element element = doc.getCharacterElement(pane.getCaretPosition() - 1);



            if (((AbstractDocument.LeafElement) element).isDefined(HTML.Tag.A)) {
                MutableAttributeSet inputAttributes = ((HTMLEditorKit) pane.getEditorKit()).getInputAttributes();

                // At the end of a link run, typing stops being linked; inside it, the run's a
                // attribute is copied into the input attributes. Example: link text from 10 to 13,
                // with the caret at 13 ending the link and the caret at 12 continuing it.
                if (element.getEndOffset() == pane.getCaretPosition()) {
                    inputAttributes.removeAttribute(HTML.Tag.A);
                }
                else {
                    inputAttributes.addAttribute(HTML.Tag.A, element.getAttributes().getAttribute(HTML.Tag.A));
                }
            }
        }

        /**
         * Keeps a selection from spanning a table border or two cells. The mark stays put, the dot
         * is pulled back to the edge of the region that holds the mark, and true is returned when
         * the dot moved.
         */
        private boolean isTableSelection(JEditorPane pane)
        {
            DefaultCaret c = (DefaultCaret)pane.getCaret();
            BlazeHTMLDocument doc = (BlazeHTMLDocument) pane.getDocument();
            int dot = c.getDot();
            int mark = c.getMark();
            Element td1  = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getSelectionStart()));
            Element td2  = HTMLElementsUtil.getTDElement(doc.getCharacterElement(pane.getSelectionEnd()));
            int moveDotPos = mark;

            if ((td1==null && td2 ==null) || (td1 != null && td2 != null && td2.equals(td1)))
                return false;
            // Start outside and end inside a table. Going forward, with the mark outside, the dot
            // stops just before the table; going backward, with the mark inside, it goes to the
            // table's start. Example: mark 5 and a drag to 30, in a table starting at 20, leaves
            // the dot at 19.
            if (td1==null && td2 != null) {

                if (dot>mark)
                    moveDotPos = HTMLElementsUtil.getTableElement(td2).getStartOffset() - 1;
                else
                    moveDotPos = HTMLElementsUtil.getTableElement(td2).getStartOffset();
            }
            else if (td1 != null && td2 ==null) {
                // Start inside and end outside a table. Going forward, with the mark inside, the
                // dot stops at the table's last offset; going backward, with the mark outside, it
                // goes to the table's end.
                if (dot>mark)
                    moveDotPos = HTMLElementsUtil.getTableElement(td1).getEndOffset() - 1;
                else
                    moveDotPos = HTMLElementsUtil.getTableElement(td1).getEndOffset();
            }
            else if (td1 != null && td2 != null && !td2.equals(td1)) {
                // Two different cells: the dot is pulled to the end of the mark's cell going
                // forward, or to the start of the mark's cell going backward.
                if (dot>mark)
                    moveDotPos = td1.getEndOffset() - 1;
                else
                    moveDotPos = td2.getStartOffset();
            }
            // setDot(mark) followed by moveDot keeps the mark as the anchor while placing the
            // clamped dot. Both calls fire caret events, hence the flag.
            caretChanging = true;
            c.setDot(mark);
            c.moveDot(moveDotPos);
            caretChanging = false;

            return true;
        }

        public void keyPressed(KeyEvent e)
        {
            BlazeEditorPane editor  = (BlazeEditorPane)e.getSource();
            BlazeHTMLDocument doc = (BlazeHTMLDocument)editor.getDocument();

            int caretPosition = editor.getCaretPosition();

            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if  (!e.isShiftDown())  {
                    // Enter without Shift inside a list splits or ends the item, and the event is
                    // consumed so the default newline action doesn't also run.
                    if (HTMLElementsUtil.getListElement(doc.getCharacterElement(caretPosition)) != null)
                    {
                            Element li = HTMLElementsUtil.getLIElement(doc.getCharacterElement(caretPosition));
                            if (li != null) {
                                // Item with text: the HTML from the caret to the item's end moves
                                // into a new item after it, and the caret goes to the old item's
                                // end, which is the new item's start. Example: item "abcdef" from
                                // 10 to 17 with the caret at 13 moves "def" to a new item and puts
                                // the caret at 14.
                                if (li.getEndOffset() - li.getStartOffset() -1 != 0) {
                                    try {

                                        String str = doc.getHTML(caretPosition, li.getEndOffset() - caretPosition - 1, true);
                                        doc.remove(caretPosition, li.getEndOffset() - caretPosition - 1);
                                        doc.insertAfterEnd(li, new StringBuffer().append("<li><p>").append(str).append("</p></li>").toString());
                                        editor.setCaretPosition(li.getEndOffset());
                                    } catch (BadLocationException ex) {
                                        ex.printStackTrace();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                else {
                                    // Empty item: its lone newline is deleted and the caret goes
                                    // to the list's end offset, so Enter on an empty item leaves
                                    // the list.
                                    HTMLDocument.BlockElement list = (HTMLDocument.BlockElement)li.getParentElement();
                                    doc.startCompoundEdit();
                                    try {
                                        doc.remove(li.getStartOffset(), 1);
                                    } catch (BadLocationException e1) {
                                        e1.printStackTrace();
                                    }
                                    doc.endCompoundEdit();
                                    editor.setCaretPosition(list.getEndOffset());

                                }
                            }
                            // The event is consumed for any caret inside a list, even when no item
                            // is found.
                            e.consume();

                    }
                }
                else {
                    // Shift+Enter inserts a line break at the caret inside the paragraph instead
                    // of starting a new paragraph.
                    try {
                        Element liP = doc.getParagraphElement(caretPosition);
                        HTMLElementsUtil.insertBetween(doc, liP, caretPosition, "<br></br>");

                        if (liP.getName().equals(HTML.Tag.LI))
                            editor.setCaretPosition(caretPosition+1);
                        else
                            editor.setCaretPosition(caretPosition);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Set when Ctrl itself is pressed or held with another key, and the cursor is
            // refreshed so the hand appears as soon as Ctrl goes down over a link.
            ctrlDown = (e.getKeyCode() == KeyEvent.VK_CONTROL) || (e.isControlDown());
            updateCursor(editor);
         }

        public void keyTyped(KeyEvent e)
        {
        }


        public void keyReleased(KeyEvent e)
        {
            // Releasing Ctrl clears the flag, while releasing another key with Ctrl still held
            // keeps it set.
            ctrlDown = (e.isControlDown() && (e.getKeyCode() != KeyEvent.VK_CONTROL ));
            updateCursor((JEditorPane)e.getSource());
        }
    }

    /**
     * Drops everything up to and including the first p start tag. Example: "<p style=x>ab</p>"
     * gives "ab</p>".
     */
    static String removeFirstP (String src)
    {
        return removeFirstTag(HTML.Tag.P, src);
    }

    /**
     * Searches for "<" followed by the tag name, then for the next ">". Without a tag match, the
     * search for ">" starts at 0, so text up to the first ">" anywhere is dropped. With no ">" at
     * all, indexEND is -1 and the whole string is returned.
     */
    private static String removeFirstTag (HTML.Tag tag, String src)
    {
        String START = "<";
        String END = ">";
        String tagName = new StringBuffer().append(START).append( tag.toString()).toString();
        int indexTag = src.indexOf(tagName);
        int indexEND = src.indexOf(END,indexTag);
        return src.substring(indexEND+1);

    }
   /**
    * Example: "<p>ab</p>" gives "<p>ab", and applying removeFirstP afterwards leaves "ab".
    */
   static String removeLastP (String src)
   {
       return removeLastTag(HTML.Tag.P, src);
   }

    // cuts the string at the last occurrence of the closing tag
    private static String removeLastTag (HTML.Tag tag, String src)
    {
        String tagName = new StringBuffer().append("</").append(tag.toString()).append(">").toString();
        int lastIndex = 0;
        int indexTag = 0;
        int fromIndex=0;
        // Each pass searches from one tag length past the previous match and stops when indexOf
        // returns -1, leaving indexTag on the last match. Example: "<p>ab</p>" has "</p>" at 5,
        // the next search from 9 fails, and the result is "<p>ab". With no match at all, indexTag
        // stays 0 and the result is empty.
        while (lastIndex > -1 ) {
            indexTag =  lastIndex;
            lastIndex = src.indexOf(tagName, lastIndex + fromIndex);
            fromIndex = tagName.length();
        }
        return src.substring(0, indexTag);
    }

  
}
