/*
 * Provides a Swing text pane for editing HTML held in a BlazeHTMLDocument through a
 * BlazeHTMLEditorKit. Every undoable edit goes to a BlazeUndoManager and marks the document dirty.
 * The selection is saved as document Positions when focus leaves and restored when it returns.
 * Hovering over an image shows a short-lived popup button that opens an image properties dialog.
 * Right-clicking a table shows a multi-thumb slider popup whose thumbs rewrite the WIDTH attribute
 * of each cell. The constructor's order matters: the document must be installed before undoManager
 * exists, and the undo listener is added afterwards.
 */
package com.alee.HTMLEditor;

import com.alee.HTMLEditor.dialogs.ColorPropertiesDialog;
import com.alee.HTMLEditor.dialogs.DefaultImagePropertiesDialog;
import com.alee.HTMLEditor.dialogs.DefaultLinkPropertiesDialog;
import com.alee.HTMLEditor.dialogs.DefaultTablePropertiesDialog;
import com.alee.HTMLEditor.dialogs.ImagePropertiesDialog;
import com.alee.HTMLEditor.dialogs.LinkPropertiesDialog;
import com.alee.HTMLEditor.dialogs.SelectColorDialog;
import com.alee.HTMLEditor.dialogs.TablePropertiesDialog;
import com.alee.HTMLEditor.gui.AdvSlider;
import com.alee.HTMLEditor.search.SearchAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.Position;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Editor pane that is also its own undoable-edit listener; undoableEditHappened forwards each edit
 * to undoManager.
 */
public class BlazeEditorPane extends JTextPane implements UndoableEditListener {
    /**
     * Document that the helper methods work on; setDocument keeps it in step whenever a
     * BlazeHTMLDocument is installed, and any other Document type leaves it pointing at the
     * previous one.
     */
    private BlazeHTMLDocument doc;
    private BlazeHTMLEditorKit kit = new BlazeHTMLEditorKit();
    private JFrame frame;
    protected BlazeUndoManager undoManager;
    // pentru focus pierdut pe txt
    private Position selectionStart = null;
    /**
     * Positions rather than ints, so the saved range moves with text inserted or removed while
     * another component, such as a search field, has focus.
     */
    private Position selectionEnd = null;

    /**
     * Flag changed only through setActiveActions and read through isActiveActions.
     */
    private boolean activeActions = true;
    /**
     * Static, so every pane in the JVM shares one SearchAction, created lazily by
     * createSearchAction.
     */
    private static SearchAction searchAction = null;

    public BlazeEditorPane(JFrame frame) {
        super();
        this.frame = frame;
        // The document is created from this pane's kit so that it is a BlazeHTMLDocument before
        // setDocument runs.
        doc = (BlazeHTMLDocument) kit.createDefaultDocument();
        setEditorKit(kit);
        // setEditorKit already installed the kit's own document; this replaces it with doc.
        // undoManager is still null here, so setDocument adds no listener; the
        // addUndoableEditListener call below adds it.
        // Creating undoManager before this call would register the pane twice.
        setDocument(doc);
        updateKeymap();
        this.setHighlighter(new BlazeHighlighter(this)); // we need to override highlighter because default highlighter draw highlighted text even when focus owner is other component
        // e.g. JTextFeild from search dialog
        undoManager = new BlazeUndoManager(this);
        doc.addUndoableEditListener(this);
        addFocusListener(new FocusListener() {
            // restauram selectia salvata la pierderea focusului
            public void focusGained(FocusEvent e) {
                // Restores only a non-empty saved range; a plain caret position is not restored.
                if (selectionStart != null && selectionEnd != null && selectionStart.getOffset() != selectionEnd.getOffset()) {
                    select(selectionStart.getOffset(), selectionEnd.getOffset());
                }
            }

            public void focusLost(FocusEvent e) {
                try {
                    // Records the selection at the moment focus leaves; a collapsed selection
                    // gives two equal offsets, which focusGained ignores.
                    selectionStart = doc.createPosition(getSelectionStart());
                    selectionEnd = doc.createPosition(getSelectionEnd());
                }
                catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            }

        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Each mouse move over an image creates and shows a new button popup; it is
                // skipped while a table width popup is on screen.
                if (isImageElement(e.getPoint()) && (tableProp == null || tableProp != null && !tableProp.isVisible())) { // paint button but only if no "widths dialog" are visible
                    paintImagePropertiesButton(e.getPoint());
                }
            }
        });
        addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                // The modifiers must equal BUTTON3_MASK exactly, so a right-click with Shift or
                // Ctrl held does not open the table popup; the event is consumed so other
                // listeners treat it as handled.
                if (e.getModifiers() == InputEvent.BUTTON3_MASK && isTableElement(e.getPoint())) { // right button click on table! popup Table width adjuster
                    paintTableProperties(e.getPoint());
                    e.consume();
                }
            }
        });
    }

    /**
     * Drops any HTMLEditorKit.LinkController, including the one the kit tries to add when it is
     * installed, so the kit's own link click and hover handling never runs on this pane.
     */
    public synchronized void addMouseListener(MouseListener l) {
        if (l instanceof HTMLEditorKit.LinkController) { // nu vrem sa adaugam LinkController
            return;
        }
        super.addMouseListener(l);
    }

    /**
     * Same filter for motion listeners, because the LinkController is registered as both kinds of
     * listener.
     */
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        if (l instanceof HTMLEditorKit.LinkController) { // nu vrem sa adaugam LinkController
            return;
        }
        super.addMouseMotionListener(l);
    }

    /**
     * Shows the button just below and right of the view rectangle at the element's end offset,
     * then hides it after 5000 ms with a one-shot timer. If the offset cannot be mapped, no button
     * appears.
     */
    protected void paintImagePropertiesButton(Point p) {
        try {
            final ImagePropertiesButton imgProp = new ImagePropertiesButton(this, getElementByPoint(p));
            Rectangle rectangle = getUI().modelToView(this, getElementByPoint(p).getEndOffset());
            imgProp.show(this, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
            Timer t = new Timer(5000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    imgProp.setVisible(false);
                }
            });
            t.setRepeats(false);
            t.start();
        }
        catch (BadLocationException e) {
        }
    }

    /**
     * setam baza pentru imagini !
     */
    public void setDocumentBase(URL url) {
        // The base URL is what insertImage and the image dialog use to resolve relative src paths.
        doc.setBase(url);
    }

    /**
     * Calls super first so the pane shows the new document. The undo history is cleared and the
     * pane re-registered only once undoManager exists, which is never the case during
     * construction.
     */
    public void setDocument(Document doc) {
        super.setDocument(doc);
        if (doc instanceof BlazeHTMLDocument) {
            this.doc = (BlazeHTMLDocument) doc;
            if (undoManager != null) {
                undoManager.discardAllEdits();
                this.doc.addUndoableEditListener(this);
            }
        }
    }

    /**
     * Overridable factory hooks; each default dialog is owned by the frame passed to the
     * constructor.
     */
    protected TablePropertiesDialog createTablePropertiesDialog(HTMLDocument.BlockElement tableElement) {
        return new DefaultTablePropertiesDialog(frame, tableElement);
    }

    protected ColorPropertiesDialog createColorPropertiesDialog() {
        return new SelectColorDialog(frame);
    }

    protected ImagePropertiesDialog createImagePropertiesDialog(AbstractDocument.LeafElement imageElement) {
        // The image dialog also receives the document base so it can resolve relative image paths.
        return new DefaultImagePropertiesDialog(frame, doc.getBase(), imageElement);
    }

    protected LinkPropertiesDialog createLinkPropertiesDialog(AbstractDocument.LeafElement linkElement) {
        return new DefaultLinkPropertiesDialog(frame, linkElement);
    }

    /**
     * Called for each undoable change to the current document; it records the edit and sets the
     * document's dirty flag.
     */
    public void undoableEditHappened(UndoableEditEvent e) { // se apeleaza de fiecare data cind documentul sufera modificari
        undoManager.addEdit(e.getEdit());
        ((BlazeHTMLDocument) getDocument()).setDirty(true);
    }

    /**
     * stergem tot content
     */
    public void clear() throws BadLocationException {
        // Removes every character from offset 0 to the current length, leaving an empty document.
        doc.remove(0, doc.getLength());
    }

    /**
     * Setam html content
     */
    public void setHTML(String htmlStr) throws BadLocationException, IOException {
        doc.setHTML(htmlStr);
    }

    /**
     * @return HTML content
     */
    public String getHTML() {
        return doc.getHTML(false);
    }

    /**
     * Return native html document
     */
    String getNativeHTML(){
        return doc.getNativeHTML();
    }

    /**
     * Obtinem HTML din portiunea data a continutului
     */
    public String getHTML(int startPos, int lenght) {
        // Returns the HTML for the range that starts at startPos and spans lenght characters of
        // the model.
        return doc.getHTML(startPos, lenght, false);
    }

    /**
     * updatam hot keys
     */
    protected void updateKeymap() {
        // Adds shortcuts to the pane's keymap: Ctrl+C/X/V clipboard, Ctrl+B/I/U styles, Ctrl+Z
        // undo and Ctrl+Shift+Z redo, Ctrl+L and Ctrl+Shift+L to create and remove links,
        // Ctrl+Alt+U/O/T for lists and tables. The search keys come from the shared SearchAction.
        Keymap keymap = getKeymap();
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.CopyAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.CutAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.PasteAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new StyledEditorKit.BoldAction());

        key = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new StyledEditorKit.ItalicAction());

        key = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new StyledEditorKit.UnderlineAction());

        key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.UndoAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.RedoAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.CreateLinkAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.RemoveLinkAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK + InputEvent.ALT_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.InsertUnorderedListAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK + InputEvent.ALT_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.InsertOrderedListAction(null, null));

        key = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK + InputEvent.ALT_MASK);
        keymap.addActionForKeyStroke(key, new BlazeHTMLEditorKit.InsertTableAction(null, null));

        // Each createSearchAction call returns the same shared instance, so the search, next and
        // previous bindings all share one SearchAction.
        keymap.addActionForKeyStroke(createSearchAction().getKeyStrokeForSearch(), createSearchAction());

        keymap.addActionForKeyStroke(createSearchAction().getKeyStrokeForSearchNext(), createSearchAction().createSearchNextAction());
        keymap.addActionForKeyStroke(createSearchAction().getKeyStrokeForSearchPrev(), createSearchAction().createSearchPrevAction());
    }

    public BlazeUndoManager getUndomanager() {
        return undoManager;
    }

    /**
     * Obtinem elementul de la punctul dat
     */
    public Element getElementByPoint(Point p) {
        // viewToModel gives the nearest model offset, so a point beyond the text still maps to a
        // nearby character. getCharacterElement then gives the leaf holding that character.
        int offset = getUI().viewToModel(this, p);
        return doc.getCharacterElement(offset);
    }

    public boolean isTableElement(Point p) {
        return HTMLElementsUtil.getTableElement(getElementByPoint(p)) != null;
    }

    public boolean isImageElement(Point p) {
        return HTMLElementsUtil.isTagElement(getElementByPoint(p), HTML.Tag.IMG);
    }

    public boolean isOrderedListElement(Point p) {
        return HTMLElementsUtil.isTagElement(getElementByPoint(p), HTML.Tag.OL);
    }

    public boolean isUnorderedListElement(Point p) {
        return HTMLElementsUtil.isTagElement(getElementByPoint(p), HTML.Tag.UL);
    }

    public boolean isLink(Point p) {
        // In an HTMLDocument an anchor appears as an HTML.Tag.A key in the content leaf's
        // attributes, so no A element needs to be found. The cast assumes the leaf is an
        // AbstractDocument.LeafElement.
        return ((AbstractDocument.LeafElement) getElementByPoint(p)).isDefined(HTML.Tag.A);
    }

    /**
     * We need to create completly new "outer html" for paragraph where image is added
     * insert from pos
     *
     * @param relPath- relative path for image
     * @param pos    - position in document
     */
    public void insertImage(String relPath, int pos) throws MalformedURLException {
        // Resolves relPath against the document base when one is set, otherwise as an absolute
        // URL. It then rebuilds the whole enclosing paragraph with the img tag placed at the
        // caret. Any exception is printed and the paragraph stays unchanged.
        try {
            URL url;
            if (doc.getBase() != null) {
                url = new URL(doc.getBase(), relPath);
            }
            else {
                url = new URL(relPath);
            }
            // ImageIcon waits until the image is loaded, so its size is known here.
            Image img = new ImageIcon(url).getImage();
            // The paragraph is found from pos, but the split point below is the caret, so both
            // should refer to the same place.
            Element element = doc.getCharacterElement(pos);

            int width = -1;
            int height = -1;
            // Width and height stay -1 when the image cannot be read. For
            // "a.gif" at 20x10 the tag is "<img src='a.gif' width=20 height=10 border=0>".
            if (img != null) {
                width = img.getWidth(null);
                height = img.getHeight(null);
            }
            String html = "<img src='" + relPath + "'";
            html += " width=" + String.valueOf(width);
            html += " height=" + String.valueOf(height);
            html += " border=0";
            html += ">";

            // Left part runs from the paragraph start up to the caret. For a paragraph at 10..30
            // with the caret at 15, this is getHTML(10, 5).
            String htmlLeft = doc.getHTML(element.getParentElement().getStartOffset(), getCaretPosition() - element.getParentElement().getStartOffset(), false);
            // Right part runs from the caret to just before the paragraph's final newline. With
            // the same numbers this is getHTML(15, 14).
            String htmlRight = doc.getHTML(getCaretPosition(), element.getParentElement().getEndOffset() - getCaretPosition() - 1, false);
            // The split would leave two paragraphs, so the closing p of the left part and the
            // opening p of the right part are stripped, and setOuterHTML receives a single
            // paragraph.
            htmlLeft = BlazeHTMLEditorKit.removeLastP(htmlLeft);
            htmlRight = BlazeHTMLEditorKit.removeFirstP(htmlRight);
            // Image reloading is switched on only while the paragraph is rebuilt, then switched
            // off again below.
            if (kit.getViewFactory() instanceof BlazeHTMLEditorKit.BlazeViewFactory) {
                ((BlazeHTMLEditorKit.BlazeViewFactory) kit.getViewFactory()).setReloadImage(true);
            }
            doc.setOuterHTML(element.getParentElement(), htmlLeft + html + htmlRight);


            // Moves the caret past the one-character image only when that offset still lies inside
            // the document.
            if (pos + 1 < doc.getLength()) {
                setCaretPosition(pos + 1);
            }

            if (kit.getViewFactory() instanceof BlazeHTMLEditorKit.BlazeViewFactory) {
                ((BlazeHTMLEditorKit.BlazeViewFactory) kit.getViewFactory()).setReloadImage(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Focus returns to the pane even when the insertion failed.
        this.requestFocus();
    }

    /**
     * Editeaza imagina prorietati
     */
    public void editImageProperties(Point p) {
        // Looks up the leaf under the point; anything that is not an IMG is ignored by the
        // overload.
        editImageProperties(getElementByPoint(p));
    }

    /**
     * Leaves non-image elements untouched. A cancelled dialog changes nothing, and an accepted one
     * becomes a single undoable attribute change.
     */
    public void editImageProperties(Element imageElement) {
        if (HTMLElementsUtil.isTagElement(imageElement, HTML.Tag.IMG)) {
            ImagePropertiesDialog dlg = createImagePropertiesDialog((AbstractDocument.LeafElement) imageElement);
            // Only a dialog result of OK_OPTION applies the new attributes. The change is bracketed by
            // start and end of a compound edit.
            if (dlg.showDialog() == ImagePropertiesDialog.OK_OPTION) {
                // The new attributes are built from the dialog values and the image's current
                // attributes.
                AttributeSet attr = HTMLElementsUtil.getAttributeSetByImageProperties(dlg, imageElement.getAttributes());
                doc.startCompoundEdit();
                doc.compoundEditAttributes(imageElement, attr, true);
                doc.endCompoundEdit();
            }
        }
    }

    /**
     * Replaces the selection, keeping the input attributes of the removed text.
     */

    public void replaceSelection(String content) {
        // A read-only pane only beeps and changes nothing.
        if (!isEditable()) {
            getToolkit().beep();
            return;
        }
        Document doc = getStyledDocument();
        if (doc != null) {
            try {
                Caret caret = getCaret();
                // The dot and mark can be in either order, so p0 and p1 are normalized to the
                // lower and upper bounds.
                int p0 = Math.min(caret.getDot(), caret.getMark());
                int p1 = Math.max(caret.getDot(), caret.getMark());
                // The attributes are copied before the removal, because moving the caret during
                // removal lets the styled kit replace the input attributes with those at the new
                // position.
                AttributeSet attributeSet = getInputAttributes().copyAttributes();
                if (p0 != p1) {
                    doc.remove(p0, p1 - p0);
                }
                // Puts the saved attributes back, so the inserted text takes the formatting of the
                // text it replaces. Null or empty content only deletes the selection.
                getInputAttributes().addAttributes(attributeSet);
                if (content != null && content.length() > 0) {
                    doc.insertString(p0, content, getInputAttributes());
                }
            }
            catch (BadLocationException e) {
                getToolkit().beep();
            }
        }
    }

    /**
     * Highlighter whose removeHighlight ignores its tag and clears all highlights, and only while
     * the pane has focus. Highlights therefore stay painted while another component has focus.
     */
    public static class BlazeHighlighter extends DefaultHighlighter {
        private final BlazeEditorPane editorPane;

        public BlazeHighlighter(BlazeEditorPane editorPane) {
            super();
            this.editorPane = editorPane;
        }

        public void removeHighlight(Object tag) {
            if (editorPane.hasFocus()) { // delete highlights only if we have focus owner
                removeAllHighlights();
            }
        }
    }

    /**
     * Highlight painter that takes the given colour and keeps a reference to the pane.
     */
    public static class BlazeHightlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
        private final BlazeEditorPane editorPane;

        public BlazeHightlightPainter(BlazeEditorPane editorPane, Color c) {
            super(c);
            this.editorPane = editorPane;
        }
    }

    public void setActiveActions(boolean f) {
        activeActions = f;
    }

    public boolean isActiveActions() {
        return activeActions;
    }

    //  search action
    public SearchAction createSearchAction() {
        // Lazy creation of the shared static instance; the first pane to call this creates it.
        if (searchAction == null) {
            searchAction = new SearchAction();
        }
        return (searchAction);
    }

    /**
     * Popup cu butonul pentru proprietatile imaginii
     */
    public static class ImagePropertiesButton extends JPopupMenu {
        final BlazeEditorPane editorPane;

        public ImagePropertiesButton(BlazeEditorPane editorPane, final Element imageElement) {
            this.editorPane = editorPane;
            // A fresh component is requested for each popup, so the listener added below is
            // attached only once.
            Component propButton = editorPane.getImgPropClickingComponent();
            propButton.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    setVisible(false);
                    ImagePropertiesButton.this.editorPane.editImageProperties(imageElement);
                }
            });
            add(propButton);
        }
    }

    /**
     * The icon path is a file name, so it is resolved against the working directory. Subclasses
     * can override this to supply another component.
     */
    protected Component getImgPropClickingComponent() {
        return new JLabel(new ImageIcon("images/image_properties.gif"));
    }

    /**
     * This keeps the last table popup after it hides, so mouseMoved checks visibility as well as
     * null.
     */
    TablePropertiesWidths tableProp = null;

    // tabela properties widths/columns
    protected void paintTableProperties(Point p) {
        // Does nothing when the point is not inside a table. The popup shows itself from its
        // constructor, and the field keeps the last one created.
        HTMLDocument.BlockElement tableElement = HTMLElementsUtil.getTableElement(getElementByPoint(p));
        if (tableElement != null) {
            tableProp = new TablePropertiesWidths(this, tableElement);
        }
    }

    /**
     * Tablewidths especial componenta pentru balansarea (setarea) la latimea celulelor tabelei !
     * Ex: paintTableProperties(p), unde p e pozitia (Point) detectat de click la jtxtpane.
     * se face check pentru daca un element dat este tabela.
     */

    public static class TablePropertiesWidths extends JPopupMenu {
        /**
         * The slider works in pixels. percent records whether the table WIDTH ends in "%", which
         * decides how stateChanged writes the cell widths back.
         */
        private boolean percent;
        /**
         * Pixel width that the slider spans and that percentages are taken of.
         */
        private int widthMAX;
        /**
         * Margin of 10 px kept at both ends of the slider range, and also folded into the pixel
         * width formulas.
         */
        private final static int indentCONST = 10;
        /**
         * Popup location in pane coordinates; it stays 0,0 when the table end cannot be mapped to
         * the view.
         */
        private int x;
        private int y;
        /**
         * One-shot 2000 ms timer that hides the popup. Hovering over the slider stops it, and
         * leaving the slider restarts it.
         */
        Timer t;
        private final BlazeEditorPane editorPane;

        public TablePropertiesWidths(BlazeEditorPane editorPane, Element tableElement) {
            this.editorPane = editorPane;
            x = 0;
            y = 0;
            t = new Timer(2000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
            t.setRepeats(false);
            final AdvSlider advSlider = new AdvSlider(JSlider.HORIZONTAL);
            editorPane.kit.getViewFactory().create(tableElement);


            String str;
            int allWidth = 0;

            // A table without a WIDTH attribute is taken as wide as the pane, in pixels.
            str = getTableWidth(editorPane, tableElement);
            // Percent mode depends only on the table's own WIDTH; a table without one is treated
            // as pixels.
            if (str.substring(str.length() - 1).equals("%")) {
                percent = true;
            }
            else {
                percent = false;
            }

            // locatie modelului care se va afisa...
            Rectangle rectangle = null;
            try {
                rectangle = editorPane.getUI().modelToView(editorPane, tableElement.getEndOffset());
            }
            catch (BadLocationException e) {
            }
            if (rectangle != null) {
                x = rectangle.x;
                // Places the popup 40 px plus one line height above the line where the table ends.
                y = rectangle.y - rectangle.height - 40;
            }
            // Limits the slider to the space right of x. For a 600 px pane and x = 100 this gives
            // 500.
            widthMAX = Math.min(editorPane.getWidth(), editorPane.getWidth() - x);
            str = getTableWidth(editorPane, tableElement);
            if (str.substring(str.length() - 1).equals("%")) {
                int i = Integer.parseInt(str.substring(0, str.length() - 1));
                // A percent table width caps it further. With "50%" on a 600 px pane, min(500,
                // 300) = 300; with "400", min(500, 400) = 400.
                widthMAX = Math.min(widthMAX, (int) (editorPane.getWidth() * (i / 100f)));
            }
            else {
                widthMAX = Math.min(widthMAX, Integer.parseInt(str));
            }

            // width max table calculation :
            if (!HTMLElementsUtil.getTopTableElement(tableElement).equals(tableElement)) { //  *** table is nested
                // check for TD + WIDTH
                HTMLDocument.BlockElement td = HTMLElementsUtil.getTDElement(tableElement);
                if (td != null) { // not null, we have TD
                    Element tdKnownWidth = td;
                    while (tdKnownWidth != null && !tdKnownWidth.getAttributes().isDefined(HTML.Attribute.WIDTH)) {
                        tdKnownWidth = HTMLElementsUtil.getTDElement(tdKnownWidth.getParentElement());
                    }

                    if (tdKnownWidth != null && tdKnownWidth.getAttributes().isDefined(HTML.Attribute.WIDTH)) { //got TD with width
                        try {
                            widthMAX = Integer.parseInt((String) tdKnownWidth.getAttributes().getAttribute(HTML.Attribute.WIDTH));
                        }
                        catch (NumberFormatException e) {
                            // do nothing, will use table max width
                        }
                    }
                }
            }

            // Thumb positions are limited to the range 10 to widthMAX - 10.
            advSlider.setMaximum(widthMAX - indentCONST);
            advSlider.setMinimum(indentCONST);
            // Only the table's first child row sets the starting thumbs. The loop stops one cell
            // short, so n cells give n - 1 thumbs, one per boundary between cells.
            Element tr = tableElement.getElement(0);
            int childCount = tr.getElementCount();

            for (int i = 0; i < childCount - 1; i++) {
                Element td = tr.getElement(i);
                int value = 0;
                if (td.getAttributes().isDefined(HTML.Attribute.WIDTH)) {
                    String attr = td.getAttributes().getAttribute(HTML.Attribute.WIDTH).toString();

                    if (attr.substring(attr.length() - 1).equals("%")) {
                        attr = attr.substring(0, attr.length() - 1);
                        // A percent cell is scaled by widthMAX; "25%" with widthMAX 400 gives 100.
                        value = (int) (widthMAX * (Float.parseFloat(attr) / 100));
                    }
                    else {
                        try {
                            // Pixel width plus 10 minus i/2 (integer division). This is the
                            // inverse of the pixel formula in MyChangeListener.stateChanged. For
                            // i = 2 and "90" the value is 99.
                            value = Integer.parseInt((String) td.getAttributes().getAttribute(HTML.Attribute.WIDTH)) + indentCONST - i / 2;
                        }
                        catch (NumberFormatException e) {
                            value = (widthMAX - allWidth) / (childCount - i);
                        }
                    }
                }
                else {
                    // A cell without a WIDTH gets an equal share of what remains. For three such
                    // cells and widthMAX 300, the values are 300/3 = 100 and then 200/2 = 100,
                    // giving thumbs at 100 and 200.
                    value = (widthMAX - allWidth) / (childCount - i);
                }
                // Thumbs take cumulative positions, clamped to the slider maximum so an oversized
                // cell cannot push a thumb past the end.
                advSlider.addSlider(Math.min(value + allWidth, advSlider.getMaximum()));
                allWidth += value;
            }
            add(advSlider);
            // The slider is 21 px high and as wide as its range.
            advSlider.setPreferredSize(new Dimension(widthMAX - indentCONST, 21));

            t.start();
            advSlider.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    t.restart();
                }

                public void mouseEntered(MouseEvent e) {
                    t.stop();
                }
            });
            advSlider.addChangeListener(new MyChangeListener(tableElement));
            // The popup is shown only when the first row has at least two cells. Otherwise it
            // stays hidden, though paintTableProperties still stores it.
            if (advSlider.getSliderCount() > 0) {
                this.show(editorPane, x, y);
            }
        }

        /**
         * Returns the WIDTH attribute as text, or the pane's current width in pixels when the
         * table has none.
         */
        private static String getTableWidth(BlazeEditorPane editorPane, Element tableElement) {
            Object width = tableElement.getAttributes().getAttribute(HTML.Attribute.WIDTH);
            return width != null ? width.toString() : String.valueOf(editorPane.getWidth());
        }

// inner class for changing width parameters on slides for changing event
        private class MyChangeListener implements ChangeListener {
            /**
             * Non-static, so it reads the enclosing popup's percent flag and widthMAX.
             */
            private Element tableElement;

            public MyChangeListener(Element tableElement) {
                this.tableElement = tableElement;
            }

            /**
             * On every slider change, rewrites WIDTH on every TR of the table. The k-th slider
             * model is paired with the k-th child of each row, and non-TD children are skipped
             * while still using up a model. The last cell of a row gets no new width.
             */
            public void stateChanged(ChangeEvent e) {
                for (int trIndex = 0; trIndex < tableElement.getElementCount(); trIndex++) {
                    Element tr = tableElement.getElement(trIndex);
                    if (HTMLElementsUtil.isTagElement(tr, HTML.Tag.TR)) {
                        int count = 0;
                        int allWidth = 0;
                        String str;
                        Enumeration models = ((AdvSlider) e.getSource()).getModels();
                        int value;
                        int predValue = 0;
                        while (models.hasMoreElements()) {
                            BoundedRangeModel model = (BoundedRangeModel) models.nextElement();
                            Element td = tr.getElement(count);
                            if (HTMLElementsUtil.isTagElement(td, HTML.Tag.TD)) {
                                // Pixel width is the slider position minus the previous position,
                                // minus 10, plus count/2, which undoes the formula in the
                                // TablePropertiesWidths constructor.
                                value = model.getValue() - allWidth - indentCONST + count / 2;
                                if (percent) {
                                    // In percent mode the segment between thumbs is taken without
                                    // the margin. With thumbs at 100 and 200 and widthMAX 300,
                                    // each cell becomes 100 * 100 / 300 = "33%" through integer
                                    // division.
                                    value = model.getValue();
                                    value = value - predValue;
                                    predValue = value + allWidth;
                                    str = String.valueOf(value * 100 / widthMAX) + "%";
                                }
                                else {
                                    str = String.valueOf(value);
                                }
                                editorPane.doc.editAttribute(td, HTML.Attribute.WIDTH, str);
                                // Sets allWidth to this model's value, so the next cell is
                                // measured from this thumb.
                                allWidth += model.getValue() - allWidth;
                            }
                            count++;
                        }
                    }
                }
                // Rebuilds the pane's UI so the table is laid out again with the new cell widths.
                editorPane.updateUI();
            }
        }
    }
}
