/*
 * Provides find, find-next and find-previous for a Swing text component, using a reused options
 * dialog, match highlighting and a popup message near the caret. actionPerformed reads the
 * options, searchNextWord scans a cached, optionally lowercased copy of the scope text, and
 * indicate either marks the match or shows a not-found hint. SearchNextAction and SearchPrevAction
 * reuse the options and cached state through the shared SearchAction. A document listener and a
 * combined caret, key and mouse listener follow the last searched pane and drop the scope or the
 * cached text on edits and clicks.
 */
package com.alee.HTMLEditor.search;

import com.alee.HTMLEditor.dialogs.DefaultSearchTextDialog;
import com.alee.HTMLEditor.dialogs.SearchTextDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class SearchAction extends TextAction {

    /**
     * Created once by createSearchDialog and reused by every later search.
     */
    private SearchTextDialog dlg = null;

    /**
     * Stored in lowercase when caseOption is false, to match the lowercased text returned by
     * getText.
     */
    private String searchWord = "";
    private boolean wholeWord = false;
    private boolean caseOption = false;
    private boolean forwardSearch = true;
    private boolean globalScope = true;

    /**
     * These fields hold the scope bounds as document offsets. Search results are offsets into the
     * text between them, so selectionStart is added to turn a result back into a document offset.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private String documentStr = "";
    /**
     * While either flag is set, getText rereads the scope text instead of returning the cached
     * documentStr.
     */
    private boolean documentChanged = true;
    private boolean propertyChanged = true;

    /**
     * Set by indicate when the word occurs anywhere in the scope.
     */
    private boolean needSearchFromTop = false;
    private boolean needSearchFromBottom = false;
    /**
     * One-shot flags set after a wrap hint. With fromTop the next forward search starts at 0; with
     * fromBottom the next backward search starts at the end of the text. searchNextWord clears
     * both after each call.
     */
    private boolean fromTop = false;
    private boolean fromBottom = false;

    private SearchDirtyListener dirtyListener = null;
    private SearchPaneListener paneListener = null;

    /**
     * Tags for the match highlight and the scope highlight in scoped searches. They are kept so
     * the old highlights can be removed before new ones are added.
     */
    private Object highlight = null;
    private Object scopeHighlight = null;
    /**
     * Set when the search itself moves the caret, so the caret listener does not treat that move
     * as the user leaving a scoped search.
     */
    private boolean dontFireChangeCaret = false;

    private SearchNextAction searchNextAction = null;
    private SearchPrevAction searchPrevAction= null;

    /**
     * The pane that the listeners are attached to. initListeners replaces it when a different pane
     * is searched.
     */
    private JTextComponent currentPane = null;

    private JPopupMenu msg = new JPopupMenu();

    private JLabel msgLabel = new JLabel();

    public SearchAction(){
        super("find-text");
        msg.add(msgLabel);
        msg.setBackground(new Color(255, 255, 214));
    }

    public SearchTextDialog createSearchDialog(boolean selectedText) {
        // The root window becomes the dialog owner only when it is a Frame; otherwise the owner is
        // null. currentPane must already be set.
        Component root = SwingUtilities.getRoot(currentPane);
        Frame frame = null;
        if (root instanceof Frame)
            frame = (Frame)root;

        // On reuse the dialog is cast to DefaultSearchTextDialog, so dlg must be that type. Only
        // the flag telling it whether the pane has a selection is refreshed.
        if (dlg==null)
            dlg = new DefaultSearchTextDialog(frame, selectedText);
        else
            ((DefaultSearchTextDialog)dlg).setSelectedFlag(selectedText);
        return dlg;
    }

    public SearchNextAction createSearchNextAction(){
        // Created lazily and cached, so every caller shares one instance bound to this action.
        if (searchNextAction == null)
            searchNextAction = new SearchNextAction(this);
        return searchNextAction;
    }

    public SearchPrevAction createSearchPrevAction(){
        if (searchPrevAction == null)
            searchPrevAction = new SearchPrevAction(this);
        return searchPrevAction;
    }

    public KeyStroke getKeyStrokeForSearch(){
        // Ctrl+F opens the dialog. F3 and Shift+F3 repeat the search, and keyPressed compares key
        // presses against these strokes.
        return KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);
    }

    public KeyStroke getKeyStrokeForSearchNext(){
        return KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
    }

    public KeyStroke getKeyStrokeForSearchPrev(){
        return KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        JTextComponent pane = getTextComponent(e);
        if (pane==null) return;
        // Hides any message left over from the previous search.
        msg.setVisible(false);

        // Must run before createSearchDialog, which reads currentPane to find the owner frame.
        initListeners(pane);
        SearchTextDialog dlg = createSearchDialog(pane.getSelectionEnd() != pane.getSelectionStart());
        int  code = dlg.showDialog();
        // Options are taken only when showDialog returns FIND_OPTION.
        if (code == SearchTextDialog.FIND_OPTION){
            searchWord = dlg.getSearchWord();
            wholeWord = dlg.isWholeWord();
            caseOption = dlg.isCaseOption();
            forwardSearch = dlg.isForwardDir();
            globalScope = dlg.isGlobalScope();

            // Global scope covers the whole document. Otherwise the selection becomes the scope;
            // for example, a selection from 40 to 90 gives a 50-character text to search.
            selectionStart = globalScope?0: pane.getSelectionStart();
            selectionEnd = globalScope? pane.getDocument().getLength():pane.getSelectionEnd();

            if (!caseOption)
                searchWord = searchWord.toLowerCase();

            // Forces getText to reread, because the scope or the case option may have changed.
            propertyChanged = true;

            // The caret is made relative to the scope: caret 55 with scope start 40 gives 15. A
            // backward search from 0 starts lastIndexOf below zero, finds nothing and leads
            // indicate to offer a wrap.
            int startPos = dlg.fromCursorOrigin()?pane.getCaretPosition()-selectionStart:0;

            indicate(searchNextWord(startPos, forwardSearch), forwardSearch);
        }
    }

    /**
     * Going forward, returns the first match at or after startPos. Going backward, returns the
     * last match starting at or before startPos minus the word length minus 1. For a 3-letter word
     * and startPos 20, the backward search begins at 16, so the match starting at 17, which ends
     * at the caret after a find, is skipped. The result is an offset into the scope text, or -1.
     */
    private int searchNextWord(int startPos, boolean forwardSearch){
        String text = getText();
        int index = forwardSearch?text.indexOf(searchWord, fromTop?0:startPos):
                text.lastIndexOf(searchWord, fromBottom?text.length():startPos-searchWord.length()-1);
        fromTop = fromBottom = false;
        return index;
    }

    private void indicate(int index, boolean forward){

        // Probes the whole text for the first occurrence and the last; for a text of length 20 and
        // a 3-letter word, the backward probe starts at 20+1-3-1=17, the last possible start.
        // These probes also clear fromTop and fromBottom, which is harmless here because the main
        // search has already run.
        int indexFirstWord = searchNextWord(0, true);
        int indexLastWord = searchNextWord(getText().length() + 1, false);

        needSearchFromTop = indexFirstWord != -1;
        needSearchFromBottom = indexLastWord != -1;

        // A match is shown. If the word is absent from the scope, a plain not-found message
        // appears. Otherwise the wrap flag for the direction just searched is armed. The hint
        // names Find Next when that direction equals the dialog's direction and Find Previous
        // otherwise; for example, Find Previous after a forward dialog search reaches the last
        // branch with forward false.
        if (index > -1){
            indicateFound(index);
        }
        else if (!needSearchFromTop && !needSearchFromBottom) {
            indicateNotFound();
        }
        else if (needSearchFromTop && forward){
            if (forwardSearch) indicateNotFoundWithStartFromTop();
            else indicateNotFoundWithStartFromBottom();
            fromTop = true;
        }
        else if (needSearchFromBottom && !forward){
            if (forwardSearch) indicateNotFoundWithStartFromBottom();
            else indicateNotFoundWithStartFromTop();
            fromBottom = true;
        }
    }

    public boolean isEnabled() {
        // Enabled only while a text component has focus.
        return getFocusedComponent() instanceof JTextComponent;
    }

    private void initListeners(JTextComponent pane){
        // The listeners are created once. They are moved only when a new pane is searched, and are
        // removed from the old pane so edits there no longer reset this state.
        if (dirtyListener==null)
            dirtyListener = new SearchDirtyListener();

        if (paneListener==null)
            paneListener = new SearchPaneListener(this);

        if (pane !=null && !pane.equals(currentPane)){
            if (currentPane != null){
                currentPane.getDocument().removeDocumentListener(dirtyListener);

                currentPane.removeCaretListener(paneListener);
                currentPane.removeKeyListener(paneListener);
                currentPane.removeMouseListener(paneListener);
            }

            pane.getDocument().addDocumentListener(dirtyListener);

            pane.addMouseListener(paneListener);
            pane.addKeyListener(paneListener);
            pane.addCaretListener(paneListener);

            currentPane = pane;
            // Resets the scope after currentPane is set, because resetProperties reads its
            // document.
            resetProperties();
        }
    }

    private void resetProperties(){
        // Returns to global scope over the whole document and marks the cached text as stale.
        // Called for a new pane and on every document edit.
        documentChanged = true;

        globalScope = true;
        selectionStart = 0;
        selectionEnd = currentPane.getDocument().getLength();

        needSearchFromTop = false;
        needSearchFromTop = false;

        propertyChanged = true;
    }

    private String getText(){
        Document doc = currentPane.getDocument();
        if (documentChanged || propertyChanged){
                try{
                    // Reads from selectionStart for selectionEnd - selectionStart characters. On
                    // BadLocationException the old text is kept and the flags stay set, so the
                    // next call tries again.
                    documentStr = doc.getText(selectionStart, selectionEnd - selectionStart );
                    if (!caseOption)
                        documentStr = documentStr.toLowerCase();
                    documentChanged = false;
                    propertyChanged = false;
                }
                catch (BadLocationException e1){
                    e1.printStackTrace();
                }
        }

        return documentStr;
    }

    public String getSearchWord() {
        return searchWord;
    }

    /**
     * Inidicates that text neared such as searched for was found
     * @param index - position of the found text
     */
    protected void indicateFound(final int index){
        msg.setVisible(false);

        // In global scope the match is selected. invokeLater runs the selection after events
        // already queued, such as the focus change.
        if (globalScope) {
           currentPane.requestFocus();
           SwingUtilities.invokeLater(new Runnable(){
              public void run(){
                  currentPane.select(index, index+searchWord.length());
              }
           });
        }
        else{
            // In a scoped search, a selection would replace the user's scope, so the selection is
            // cleared and highlights are painted instead. The flag keeps select and setDot from
            // ending the search.
            dontFireChangeCaret = true;

            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                   currentPane.requestFocus();
                   currentPane.select(0, 0);
                  if (highlight!=null)
                      currentPane.getHighlighter().removeHighlight(highlight);
                  try{
                      // Turns the scope offset into a document offset: a scope starting at 100
                      // with index 5 gives 105.
                      int pos = index + selectionStart;
                      highlight = currentPane.getHighlighter().addHighlight(pos, pos+searchWord.length(),
                                new DefaultHighlighter.DefaultHighlightPainter(new Color(100, 206, 255)));
                      if (scopeHighlight!=null)
                          currentPane.getHighlighter().removeHighlight(scopeHighlight);
                      scopeHighlight = currentPane.getHighlighter().addHighlight(selectionStart, selectionEnd, DefaultHighlighter.DefaultPainter);
                      // Putting the caret at the end of the match makes the next forward search
                      // continue after it, and lets a backward search skip it.
                      currentPane.getCaret().setDot(pos+searchWord.length());
                  }
                  catch (BadLocationException e){
                        e.printStackTrace();
                  }
                }
            });
        }
    }

    /**
     * Indicates that sought text's not found
     * Override this method to change pane
     */
    protected void indicateNotFound(){
        viewMsg(getStringNotFound(getSearchWord()));
    }

    /**
     * Indicates that sought text's not found. Event given that search was starting from top
     * Override this method to change pane
     */
    protected void indicateNotFoundWithStartFromTop(){
        viewMsg(getStringNextNotFound(getSearchWord()));
    }

    protected void indicateNotFoundWithStartFromBottom(){
        viewMsg(getStringPrevNotFound(getSearchWord()));
    }

    protected String getStringNotFound(String searchWord){
        return new StringBuffer()
            .append("\"").append(searchWord).append("\" not found")
            .toString();
    }

    protected String getStringNextNotFound(String searchWord){
        return new StringBuffer()
            .append("\"").append(searchWord).append("\" not found. Press Find Next ")
            .toString();
    }

    protected String getStringPrevNotFound(String searchWord){
        return new StringBuffer()
            .append("\"").append(searchWord).append("\" not found. Press Find Previous ")
            .toString();
    }

    protected void viewMsg(String str){
        dontFireChangeCaret = true;

        try{
            // Places the popup 10 pixels to the right of and 20 below the top of the caret.
            Rectangle rectangle = currentPane.getUI().modelToView(currentPane, currentPane.getCaretPosition());
            int x = ((int) rectangle.getX()) + 10;
            int y = ((int) rectangle.getY()) + 20;

            msgLabel.setText(str);


            int xCoord = x+msg.getWidth();
            Point p = new Point(xCoord, y);
            SwingUtilities.convertPointToScreen(p, currentPane);
            // Finds how far the popup's right edge, using msg's current width, passes the screen
            // width. An edge at 1950 on a 1920-pixel screen moves x left by 30.
            int offset = (int)(p.getX() - (int) java.lang.Math.round(java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth()));

            if (offset > 0) x = x - offset;

            msg.show(currentPane, x, y);
        }
        catch (BadLocationException e){
            e.printStackTrace();
        }

    }

    /**
     * Repeats the last search from the caret in the dialog's direction, with the caret made
     * relative to the scope start. It is enabled only once a non-empty word has been set.
     */
    public static class SearchNextAction extends TextAction{
        private final SearchAction outer;

            public SearchNextAction(SearchAction outer){
                super("find-text-next");
                this.outer = outer;
            }

        public void actionPerformed(ActionEvent e){
            JTextComponent pane = getTextComponent(e);
            if (pane==null) return;
            outer.initListeners(pane);
            outer.indicate(outer.searchNextWord(pane.getCaretPosition() - outer.selectionStart, outer.forwardSearch), outer.forwardSearch);
        }

        public boolean isEnabled() {
            return (getFocusedComponent() instanceof JTextComponent) && !outer.searchWord.equals("");
        }
    }

    /**
     * Repeats the last search in the direction opposite to the dialog's, and passes that direction
     * to indicate so the wrap flag and the hint match it.
     */
    public static class SearchPrevAction extends TextAction{
            private final SearchAction outer;

            public SearchPrevAction(SearchAction outer){
                super("find-text-prev");
                this.outer = outer;
            }

        public void actionPerformed(ActionEvent e){
                JTextComponent pane = getTextComponent(e);
                if (pane==null) return;
                outer.initListeners(pane);
                outer.indicate(
                    outer.searchNextWord(pane.getCaretPosition()-outer.selectionStart, !outer.forwardSearch), !outer.forwardSearch);
        }

        public boolean isEnabled() {
            return (getFocusedComponent() instanceof JTextComponent) && !outer.searchWord.equals("");
        }
    }

    /**
     * Any insert, removal or attribute change returns the search to global scope, marks the cached
     * text as stale and hides the message.
     */
    private class SearchDirtyListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            documentChanged();
        }

        private void documentChanged(){
            resetProperties();
            msg.setVisible(false);
        }

        public void insertUpdate(DocumentEvent e) {
            documentChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            documentChanged();
        }
    }

    /**
     * In a scoped search, a mouse press, a click or a caret move not caused by the search ends the
     * scoped search; in global scope these only hide the message.
     */
    private static class SearchPaneListener extends MouseAdapter implements CaretListener, KeyListener{
        private final SearchAction outer;

        private SearchPaneListener(SearchAction outer){
            this.outer = outer;
        }

        public void mousePressed(MouseEvent e){
          super.mousePressed(e);
          if (!outer.globalScope)
              clearSearch();
          outer.msg.setVisible(false);
        }

        public void mouseClicked(MouseEvent e){
            super.mouseClicked(e);
            if (!outer.globalScope)
              clearSearch();
        }


        public void keyPressed(KeyEvent e){
            // Pressing F3 or Shift+F3 marks the caret move that follows as caused by the search.
            // Any other key clears the mark, so caret moves made by the user end a scoped search.
            if (KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()).equals(outer.getKeyStrokeForSearchNext()) ||
                KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()).equals(outer.getKeyStrokeForSearchPrev()))
                outer.dontFireChangeCaret = true;
            else
                outer.dontFireChangeCaret = false;
        }
        public void keyReleased(KeyEvent e){}
        public void keyTyped(KeyEvent e){}

        public void caretUpdate(CaretEvent e) {
            if (!outer.globalScope){
                if (!outer.dontFireChangeCaret)
                    clearSearch();
            }
            else
                outer.msg.setVisible(false);
        }

        private void clearSearch(){
            // Removes every highlight on the pane, not only the search's own highlights, and
            // returns to global scope.
            outer.currentPane.getHighlighter().removeAllHighlights();

            outer.documentStr = "";
            outer.globalScope = true;
            outer.msg.setVisible(false);
        }
    }
}
