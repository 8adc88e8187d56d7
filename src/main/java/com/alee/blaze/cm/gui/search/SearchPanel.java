/*
 * Builds the Search side panel: the constructor fetches the main frame and its image set, creates
 * two icon-only toolbar buttons for clearing results and starting a new search, and lets init
 * create the scroll pane holding a non-editable tree. setTree takes a search result as an XML
 * string, parses it with the Oracle DOM parser and reads the root element's attributes into a
 * name-to-value table. No listeners are attached to bClear and bNew here; they are public fields.
 */
package com.alee.blaze.cm.gui.search;

import com.alee.blaze.BlazeMainFrame;
import com.alee.blaze.cm.gui.edit.EditPanelPopup;
import com.alee.blaze.cm.gui.menu.MenuesTree;
import com.alee.blaze.cm.gui.structure.CreateXMLTree;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazePanel;
import com.alee.tools.runtime.Trace;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.io.StringReader;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

public class SearchPanel extends BlazePanel {

    private static final Category
            LOG = Category.getInstance("com.alee.blaze.cm.gui.search.SearchPanel");

    JScrollPane sp;
    JTree TreeXML;
    JPanel border;

    EditPanelPopup popup;

    JTree tree;

    BlazeImg blazeImg;

    CreateXMLTree xml_tree;

    DefaultTreeModel treeModel;

    int id_leaf;

    DragSource drag;

    DropTarget drop;

    DragSourceContext dsc;

    DefaultTreeCellEditor tce;

    BlazeMainFrame main_frame;

    MenuesTree menuesTree;

    public JButton bClear, bNew;

    boolean changed = false;

    public SearchPanel() {
        super("Search", true, BorderLayout.NORTH);
        main_frame = mainStarterBlaze.getBlazeMainFrame();
        blazeImg = main_frame.blazeImg;

        bClear = new JButton(BlazeImg.getImageIcon("cm/properties16.gif"));
        bClear.setToolTipText("Clear results");

        bNew = new JButton(BlazeImg.getImageIcon("cm/settings16.gif"));
        bNew.setToolTipText("New search");

        // Zero margins keep the 16-pixel icons from being padded into larger buttons.
        bClear.setMargin(new Insets(0, 0, 0, 0));
        bNew.setMargin(new Insets(0, 0, 0, 0));

        // init must run before addToPanel because it is what creates sp; otherwise a null scroll
        // pane would be added.
        init();

        addToPanel(sp);
        addToolButton(bClear);
        addToolButton(bNew);
    }

    /**
     * Parses an XML string. A parse failure is traced and logged, and the method then returns
     * without reading the document.
     */
    public void setTree(String xmlTree) {
        LOG.info("NEW SEARCH TREE : "+xmlTree);

        DOMParser parser = new DOMParser();
        try {
            parser.parse(new StringReader(xmlTree));
        } catch (Exception e) {
            Trace.println(1, "can't parse search string");
            LOG.error("Exeption message",e);
            return;
        }

        XMLDocument doc = parser.getDocument();
        Element root = doc.getDocumentElement();
        // The loop copies each attribute of the root element into att keyed by its name; a root
        // with no attributes leaves the table empty.
        int count = root.getAttributes().getLength();
        Hashtable att = new Hashtable();
        for (int c = 0; c < count; c++)
            att.put(root.getAttributes().item(c).getNodeName(), root.getAttributes().item(c).getNodeValue());
    }

    private void init(){
        sp = new JScrollPane();
        border = new JPanel(new BorderLayout());

        Hashtable att = new Hashtable();
        att.put("name", "Search result");
        att.put("id", "1");

        // A no-argument JTree shows Swing's built-in sample model until another model is set.
        tree = new JTree();
        // Selects the first visible row so that the tree starts out with a selection.
        tree.setSelectionRow(0);
        tree.setEditable(false);

        sp.setViewportView(tree);
    }
}
