/*
 * Hosts a scrollable HTML editor for one document leaf, loading the leaf's content against the
 * project data directory and relaying the editor's caret moves and activated links to listeners
 * registered on the panel. The nested HTMLEditorPane overrides the editor's dialog factories so
 * links, tables, images and colours are edited through application dialogs parented to the main
 * frame. It also opens image properties on a double click over an image. Search goes through a
 * single static search action shared by every panel. Dirty state and undo history live in the
 * pane's document and undo manager, which the panel reaches through thin wrappers.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.HTMLEditor.BlazeHTMLDocument;
import com.alee.HTMLEditor.PseudoHyperlinkEvent;
import com.alee.HTMLEditor.dialogs.ColorPropertiesDialog;
import com.alee.HTMLEditor.dialogs.DefaultImagePropertiesDialog;
import com.alee.HTMLEditor.dialogs.ImagePropertiesDialog;
import com.alee.HTMLEditor.dialogs.LinkPropertiesDialog;
import com.alee.HTMLEditor.dialogs.SearchTextDialog;
import com.alee.HTMLEditor.dialogs.SelectColorDialog;
import com.alee.HTMLEditor.dialogs.TablePropertiesDialog;
import com.alee.HTMLEditor.search.SearchAction;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.dialogs.DialogAppendLink;
import com.alee.blaze.cm.gui.dialogs.DialogTableProperties;
import com.alee.blaze.cm.gui.dialogs.SearchDialog;
import com.alee.blaze.cm.gui.edit.event.CaretPositionStateEvent;
import com.alee.blaze.cm.gui.edit.event.CaretPositionStateListener;
import com.alee.blaze.cm.gui.edit.event.GotoLinkEvent;
import com.alee.blaze.cm.gui.edit.event.GotoLinkListener;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Category;

/**
 * HTMLEditPanel.
 */
public class BlazeHTMLEditPanel extends JPanel {
    /**
     * Scroll Pane.
     */
    private JScrollPane sp;

    /**
     * Editor Pane.
     */
    private HTMLEditorPane pane;

    /**
     * Goto link event listeners
     */
    private LinkedList gotoLinkListeners = new LinkedList();

    /**
     * Caret listeners.
     */
    private LinkedList caretPositionListeners = new LinkedList();

    /**
     * SearchAction Object (the top-level class; the nested one shadows its simple name here).
     */
    private static com.alee.blaze.cm.gui.edit.BlazeSearchAction searchAction = null;


    /**
     * Logger for this class; content that fails to load is reported here.
     */
    private static final Category LOG = Category.getInstance(BlazeHTMLEditPanel.class.getName());

    /**
     * Constructor.
     *
     * @param leafObj TreeElementLeafObj
     */
    public BlazeHTMLEditPanel(TreeElementLeafObj leafObj, JPopupMenu popup) {
        super(new BorderLayout());
        // The panel is empty until this call has built the pane, loaded the leaf's content and
        // added the scroll pane.
        initialize(leafObj);
    }

    /**
     * Initialize editpanel.
     */
    public void initialize(TreeElementLeafObj leafObj) {
        // The pane keeps a reference back to this panel for the dialogs it creates, and gets the
        // application main frame as its frame.
        pane = new HTMLEditorPane(this, mainStarterBlaze.getBlazeMainFrame());
        // Every caret move is forwarded as a CaretPositionStateEvent carrying the pane, so
        // listeners need only register on the panel, not on the pane.
        pane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                fireChangeCaretPosition(new CaretPositionStateEvent(pane));
            }
        });
        pane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events (a click on a link) are forwarded; ENTERED and EXITED
                // hover events are dropped. The cast requires the pane to deliver
                // PseudoHyperlinkEvent instances, whose pseudo URL becomes the GotoLinkEvent
                // target.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    fireGotoLinkEvent(new GotoLinkEvent(((PseudoHyperlinkEvent) e).getPseudoUrl()));
                }
            }
        });
        try {
            // The base is the project path joined to the data path, e.g. "/work/proj" and "data"
            // give the file URL of "/work/proj/data"; it is set before the content so relative
            // references in the loaded HTML can resolve against it.
            pane.setDocumentBase(new File(new StringBuffer().append(BlazeProject.getInstance().getProjectPath()).append(File.separator).
                    append(BlazeProject.getInstance().getProjectDataPath()).toString()).toURL());
            pane.setHTML(leafObj.getDocumentContent());
        } catch (Exception ex) {
            LOG.error("Incorrect content XML ", ex);
        }
        initView();
    }

    private void initView() {
        sp = new JScrollPane(pane);
        // The preferred size of 300x400 is a hint for the enclosing layout; the margin leaves 5
        // pixels above the text and 10 on the left, bottom and right.
        sp.setPreferredSize(new Dimension(300, 400));
        pane.setMargin(new Insets(5, 10, 10, 10));
        add(sp, BorderLayout.CENTER);
    }

    /**
     * Return true if text was selected.
     *
     * @return boolean
     */
    public boolean isTextSelected() {
        // A bare caret has equal selection start and end, so this is false when nothing is
        // highlighted.
        return pane.getSelectionStart() != pane.getSelectionEnd();
    }

    public void repaint() {
        // pane is null until initialize assigns it, so the guard keeps repaint calls made before
        // then from dereferencing null.
        if (pane != null) {
            pane.repaint();
        }
        super.repaint();
    }

    /**
     * Return self pane.
     *
     * @return HTMLEditorPane
     */
    public BlazeEditorPane getPane() {
        return pane;
    }

    public void discardAllEdits() {
        // Clears the undo history, so Undo cannot step back past the document's current state.
        pane.getUndomanager().discardAllEdits();
    }

    /**
     * Set the dirty state for the editor.
     *
     * @param b boolean
     */
    public void setDirty(boolean b) {
        ((BlazeHTMLDocument) getPane().getDocument()).setDirty(b);
    }

    /**
     * Return whether the contents of the document have been modified.
     *
     * @return boolean
     */
    public boolean isDirty() {
        // Requires the pane's document to be a BlazeHTMLDocument, since the flag is kept on the
        // document itself.
        return ((BlazeHTMLDocument) getPane().getDocument()).isDirty();
    }

    /**
     * Fire event.
     *
     * @param t GotoLinkEvent
     */
    public void fireGotoLinkEvent(GotoLinkEvent t) {
        GotoLinkListener listener;
        // Listeners run in the order they were added, on the calling thread; a listener added
        // twice is notified twice.
        for (int i = 0; i < gotoLinkListeners.size(); i++) {
            listener = (GotoLinkListener) gotoLinkListeners.get(i);
            listener.gotoLink(t);
        }
    }

    /**
     * Add listener.
     *
     * @param listener GotoLinkListener
     */
    public void addGotoLinkListener(GotoLinkListener listener) {
        gotoLinkListeners.add(listener);
    }

    /**
     * Remove listener.
     *
     * @param listener GotoLinkListener
     */
    public void removeGotoLinkListener(GotoLinkListener listener) {
        // LinkedList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        gotoLinkListeners.remove(listener);
    }

    /**
     * Fire event.
     *
     * @param e CaretPositionStateEvent
     */
    protected void fireChangeCaretPosition(CaretPositionStateEvent e) {
        CaretPositionStateListener listener;
        // Same dispatch as fireGotoLinkEvent: registration order, once per registration.
        for (int i = 0; i < caretPositionListeners.size(); i++) {
            listener = (CaretPositionStateListener) caretPositionListeners.get(i);
            listener.caretPositionStateChanged(e);
        }
    }

    /**
     * Add listener.
     *
     * @param listener CaretPositionStateListener
     */
    public void addCaretPositionStateListener(CaretPositionStateListener listener) {
        caretPositionListeners.add(listener);
    }

    /**
     * Remove listener.
     *
     * @param listener CaretPositionStateListener
     */
    public void removeCaretPositionStateListener(CaretPositionStateListener listener) {
        caretPositionListeners.remove(listener);
    }

    /**
     * Returns the shared search action, creating it on first use.
     *
     * @return SearchAction
     */
    public static SearchAction getSearchAction() {
        // Lazily creates one action shared by all panels and every HTMLEditorPane; its dialog
        // parent is the main frame returned at the first call.
        if (searchAction == null) {
            searchAction = new com.alee.blaze.cm.gui.edit.BlazeSearchAction(mainStarterBlaze.getBlazeMainFrame());
        }
        return searchAction;
    }

    /**
     * Editor pane for the HTML content of a document.
     */
    public static class HTMLEditorPane extends BlazeEditorPane {
        private final BlazeHTMLEditPanel panel;

        /**
         * Constructor.
         */
        public HTMLEditorPane(BlazeHTMLEditPanel panel,JFrame frame) {
            // The frame goes to BlazeEditorPane; the panel is kept for the dialogs this pane
            // creates.
            super(frame);
            this.panel = panel;
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click at a point that isImageElement accepts opens the image
                    // properties dialog for that point; single clicks are ignored by this
                    // listener.
                    if (e.getClickCount() > 1 && isImageElement(e.getPoint())) {
                        editImageProperties(e.getPoint());
                    }
                }
            });
        }

        protected LinkPropertiesDialog createLinkPropertiesDialog(AbstractDocument.LeafElement linkElement) {
            // This and the following factory overrides swap the editor's default dialogs for
            // application dialogs parented to the main frame.
            return new DialogAppendLink(mainStarterBlaze.getBlazeMainFrame(), linkElement);
        }

        protected TablePropertiesDialog createTablePropertiesDialog(HTMLDocument.BlockElement tableElement) {
            return new DialogTableProperties(mainStarterBlaze.getBlazeMainFrame(), tableElement);
        }

        protected ImagePropertiesDialog createImagePropertiesDialog(AbstractDocument.LeafElement imageElement) {
            // Passes the base URL of the pane's current HTMLDocument so the dialog can resolve
            // relative image sources; panel.pane is the pane stored by the panel's initialize.
            return new BlazeImagePropertiesDialog(panel, mainStarterBlaze.getBlazeMainFrame(), ((HTMLDocument)panel.pane.getDocument()).getBase(), imageElement);
        }

        protected Component getImgPropClickingComponent() {
            // A new label is created on each call, with its icon loaded from
            // cm/image_properties.gif.
            return new JLabel(BlazeImg.getImageIcon("cm/image_properties.gif"));
        }

        protected ColorPropertiesDialog createColorPropertiesDialog() {
            return new MySelectColorDialog(panel, mainStarterBlaze.getBlazeMainFrame());
        }

         public SearchAction createSearchAction() {
             // Returns the shared static action rather than a new one, so every pane uses one
             // search action and its single dialog.
             return BlazeHTMLEditPanel.getSearchAction();
         }

         /**
          * @param htmlStr String
          */
         public void setHTML(String htmlStr) throws BadLocationException, IOException {
             // Edits made while loading are discarded so undo cannot roll back to an empty
             // document.
             super.setHTML(htmlStr);
             super.undoManager.discardAllEdits();
         }

     }

    private static class BlazeSearchAction extends SearchAction {
        private SearchDialog dlg;
        private Frame parent;
        private final BlazeHTMLEditPanel panel;

        public BlazeSearchAction(BlazeHTMLEditPanel panel,Frame parent) {
            super();
            this.panel = panel;
            dlg = null;
            this.parent = parent;
        }
        public SearchTextDialog createSearchDialog(boolean selectedText) {
            if (dlg == null) {
               dlg = new SearchDialog(parent, selectedText);
            } else dlg.setSelectedFlag(selectedText);
            return dlg;
        }
    }

    /**
     * SelectColorDialog
     */
    public  static class MySelectColorDialog extends SelectColorDialog {
        private final BlazeHTMLEditPanel panel;
        /**
        * Constructor.
        * @param parent Frame
        */
        public MySelectColorDialog(BlazeHTMLEditPanel panel, Frame parent) {
          super(parent);
          this.panel = panel;
        }

        protected void initLabels() {
            // Replaces the dialog title, both button captions and the preview border title with
            // values from the SelectColorDialog section of the language resources.
            setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog","title"));
            bOK.setText(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog", "okButtonName"));
            bCancel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog", "cancelButtonName"));
            previewTitle.setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog", "previewPanelTitle"));
        }
    }

    /**
     * ImagePropertiesDialog
     */
    public static class BlazeImagePropertiesDialog extends DefaultImagePropertiesDialog {
        private final BlazeHTMLEditPanel panel;

        /**
        * Constructor.
        *
        * @param parent JFrame
        * @param baseUrl URL
        * @param imageElement LeafElement
        */
        public BlazeImagePropertiesDialog(BlazeHTMLEditPanel panel, JFrame parent, URL baseUrl, AbstractDocument.LeafElement imageElement) {
            super(parent, baseUrl, imageElement);
            this.panel = panel;
        }


        protected void createProperties() {
            // Builds the eight editable property rows, each named from the
            // ImageProperties.properties section.
            width = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "width"));
            height = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "height"));
            proportSize = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "proportionalSize"));
            vspace = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "vspace"));
            hspace = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "hspace"));
            border = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "border"));
            alt = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "alt"));
            align = new ImageProperty(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "align"));
        }

        protected void initLabelNames() {
            setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "title"));
            // Requires the image element to carry a SRC attribute; the border then shows only the
            // file name, e.g. src images/logo.gif gives the label followed by ": 'logo.gif'".
            String src = imageElement.getAttribute(HTML.Attribute.SRC).toString();
            imgTitleBorder = new TitledBorder(new StringBuffer().append(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "imgTitleBorder")).append(": '").append((new File(src)).getName()).append("'").toString());
            propTitleBorder = new TitledBorder(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.properties", "propTitleBorder"));
            // Two spaces on each side widen the OK caption; its tooltip below uses the unpadded
            // text.
            ok = new JButton(new StringBuffer().append("  ").append(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.buttons", "ok")).append("  ").toString());
            cancel = new JButton(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.buttons", "cancel"));
            normalSize = new JButton("N");
            // Zero margin lets the single letter N fit inside the 15x15 button.
            normalSize.setMargin(new Insets(0, 0, 0, 0));
            normalSize.setPreferredSize(new Dimension(15, 15));
            normalSize.setToolTipText(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.buttons", "normalSizeTooltip"));
            ok.setToolTipText(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.buttons", "ok"));
            cancel.setToolTipText(LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.buttons", "cancel"));
        }

        protected Vector getAlignValues() {
             // Choices for the align property in display order, with none first.
             Vector v = new Vector();
             v.add("none");
             v.add("left");
             v.add("center");
             v.add("right");
             return v;
        }

        /**
         * Value for label.
         *
         * @return String
         */
        protected String getPropertyColumnLabel() {
             // Header text for the property-name column.
             return LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.labels", "Property");
        }

        /**
         * Value for label.
         *
         * @return String
         */
        protected String getValueColumnLabel() {
             // Header text for the value column.
             return LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.labels", "Value");
        }

        /**
         * Value for message.
         *
         * @return String
         */
        protected String getImageNotFoundMsg() {
            return LanguageManager.getValue("cm.EditPanel.dialogs.ImageProperties.labels", "ImgNotFoundMsg");
        }
    }
}
