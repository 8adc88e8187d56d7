/*
 * Shows the <menu> elements of an XML template file as an editable three-column table (name,
 * linked menu object, stylesheet name) and writes edits back into that same file. The constructor
 * stores the list of available menu objects before setTemplateFile parses the file, because each
 * row resolves its menuid attribute against that list. initColumns then builds combo editors from
 * the same list and from the .xsl files in an "xsl" folder beside the template. Rows follow the
 * <menu> elements in document order, and saveSettings uses that order to copy names, menu ids and
 * stylesheets back before printing the whole document over the template.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuObj;
import com.alee.blaze.cm.misc.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SettingMenuTable extends JTable
{
    /**
     * Column header texts are read once, when the class loads, from the localized properties.
     */
    private static final String settingMenuTableColumnName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties","settingMenuTableColumnName");
    private static final String settingMenuTableColumnMenu = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties","settingMenuTableColumnMenu");
    private static final String settingMenuTableColumnXsl = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties","settingMenuTableColumnXsl");

    private File templateFile = null;
    private final static Category LOG = Category.getInstance(SettingMenuTable.class);

    /**
     * Menu objects offered in the menu column's combo and searched by id when a row is built; the
     * constructor replaces this with its argument.
     */
    private Vector allMenues = new Vector();
    private SettingMenuTableModel model = null;

    /**
     * The parsed template is kept so saveSettings edits the same DOM the rows were built from.
     */
    private XMLDocument doc = null;
    /**
     * One table row: a display name, the menu object it is bound to (null when menuid is missing
     * or matches nothing) and a stylesheet file name.
     */
    private class MenuDescr
    {
        private String name = "";
        private TreeElementMenuObj menu = null;
        private String xsl = "";

        // Mapping menu atributes names
        public MenuDescr(Element menuNode, int index)
        {
            // The default name is "menu" plus the element's position, e.g. the third element
            // becomes "menu2"; a name attribute replaces it.
            this.setName("menu"+String.valueOf(index));
            if( menuNode.getAttributes().getNamedItem(NAME_ATTR)!=null )
                this.setName( menuNode.getAttribute(NAME_ATTR) );
            if( menuNode.getAttributes().getNamedItem(MENUID_ATTR)!=null )
                this.setMenu( getMenuByID(menuNode.getAttribute(MENUID_ATTR)) );
            this.setXsl( getXSLName(menuNode) );
        }

        /**
         * Returns the element's xsl attribute when present; otherwise the xsl of the last <param>
         * child whose part is "*" (later matches overwrite earlier ones), or "" when there is no
         * such child or the node is not an element.
         */
        protected String getXSLName( Node n )
        {
            String xslName = null;
            String xslNameAnyPart = "";
            if( n.getNodeType() == Node.ELEMENT_NODE )
            {
                Element elem = (Element)n;
                if (elem.getAttributes().getNamedItem(XSL_ATTR)==null)
                {
                    NodeList paramsNode = elem.getChildNodes();
                    for( int i=0; i<paramsNode.getLength(); i++ )
                    {
                        Node paramN = paramsNode.item(i);
                        if( paramN.getNodeType() == Node.ELEMENT_NODE )
                        {
                            if( paramN.getNodeName().equals("param") )
                            {
                                String part = paramN.getAttributes().getNamedItem("part").getNodeValue();
                                if( part.equals("*") )
                                {
                                    xslNameAnyPart = paramN.getAttributes().getNamedItem("xsl").getNodeValue();
                                }
                            }
                        }
                    }
                }
                else
                {
                    xslName = elem.getAttribute(XSL_ATTR);
                }
            }
            if( xslName == null )
                return xslNameAnyPart;
            else
                return xslName;
        }

        public MenuDescr(String name, TreeElementMenuObj menu, String xsl)
        {
            this.setName(name);
            this.setMenu(menu);
            this.setXsl(xsl);
        }

        /**
         * Linear search comparing each menu's primary key, as text, with the id; the first match
         * wins, and null is returned when none matches.
         */
        private TreeElementMenuObj getMenuByID(String id)
        {
            TreeElementMenuObj menu;
            for (int i=0; i<allMenues.size(); i++)
            {
                menu = (TreeElementMenuObj)allMenues.get(i);
                if (menu.getPrimaryKey().toString().equals(id) )
                    return menu;
            }
            return null;
        }

        public TreeElementMenuObj getMenu()
        {
            return menu;
        }

        public void setMenu(TreeElementMenuObj menu)
        {
            this.menu = menu;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getXsl()
        {
            return xsl;
        }

        public void setXsl(String xsl)
        {
            this.xsl = xsl;
        }

        /**
         * Equal to another descriptor when name, menu and stylesheet all match, or to a String
         * equal to this row's name.
         */
        public boolean equals(Object obj)
        {
            if( obj instanceof MenuDescr )
            {
                MenuDescr descr = (MenuDescr)obj;
                return descr.getName().equals( this.getName() ) &&
                        descr.getMenu().equals( this.getMenu() ) &&
                        descr.getXsl().equals( this.getXsl() );
            }
            if( obj instanceof String )
                return this.getName().equals(obj);
            return false;
        }
    }

    /**
     * Holds one descriptor per row; column 0 is the name, 1 the menu object, 2 the stylesheet
     * name.
     */
    private static class SettingMenuTableModel extends AbstractTableModel
    {
        Vector menues;
        private final SettingMenuTable table;

        public SettingMenuTableModel(SettingMenuTable settingMenuTable, Document templateDoc)
        {
            this.table = settingMenuTable;
            menues = new Vector();
            // getElementsByTagName finds <menu> elements at any depth in document order; the index
            // i both names default rows and later pairs each row with its element in saveSettings.
            NodeList menuNodes = templateDoc.getElementsByTagName("menu");
            for (int i=0; i<menuNodes.getLength(); i++)
                menues.add( table.new MenuDescr( (Element)menuNodes.item(i), i ) );
        }

        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            return menues.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            MenuDescr menuDescr = (MenuDescr)menues.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    return menuDescr.getName();
                case 1:
                    return menuDescr.getMenu();
                case 2:
                    return menuDescr.getXsl();
            }
            // Any column index above 2 yields an empty string.
            return "";
        }

        /**
         * The casts rely on the column editors: the menu combo yields menu objects, and the xsl
         * combo yields file-name strings.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            MenuDescr menuDescr = (MenuDescr)menues.get(rowIndex);
            switch (columnIndex)
            {
                case 0:
                    menuDescr.setName( (String)aValue );
                    return;
                case 1:
                    menuDescr.setMenu( (TreeElementMenuObj)aValue );
                    return;
                case 2:
                    menuDescr.setXsl( (String)aValue );
                    return;
            }
            return;
        }

        /**
         * Every cell is editable, including the name column, which uses the table's default
         * editor.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return true;
        }

        public Vector getMenues()
        {
            return menues;
        }
    }

    public SettingMenuTable( File file, Vector allMenues)
    {
        // Assigned before setTemplateFile, since building rows looks up menu ids in this list.
        this.allMenues = allMenues;
        this.setTemplateFile(file);
        initColumns();
        this.setRowHeight( 20 );
    }

    private void initColumns()
    {
        // Columns are added by hand with model indexes 0 to 2; initModel turns off auto-creation
        // so setModel does not replace them.
        TableColumn namesCol = new TableColumn(0, 100);
        namesCol.setHeaderValue(settingMenuTableColumnName);
        TableColumn menusCol = new TableColumn(1, 100, new DefaultTableCellRenderer(),  new DefaultCellEditor(new JComboBox( allMenues )) );
        menusCol.setHeaderValue(settingMenuTableColumnMenu);
        // Kept in a field so initModel can swap this column's editor when the template changes.
        xslCol = new TableColumn(2, 100, new DefaultTableCellRenderer(),  new DefaultCellEditor(new JComboBox(getAllXSL())) );
        xslCol.setHeaderValue(settingMenuTableColumnXsl);
        this.addColumn(namesCol);
        this.addColumn(menusCol);
        this.addColumn(xslCol);
    }

    /**
     * Lists the names of regular files with the extension "xsl" in the "xsl" subfolder of the
     * template's folder, in the order listFiles returns them. The list is empty when there is no
     * template or listFiles returns null because the folder is missing or unreadable.
     */
    private Vector getAllXSL()
    {
        Vector xsls = new Vector();
        if (templateFile!=null)
        {
            File xslDir = new File(templateFile.getParentFile(), "xsl");
            File[] files = xslDir.listFiles();
            if (files == null)
                return xsls;
            File file;
            for (int i=0; i<files.length; i++)
            {
                file = files[i];
                if (file.isFile() && FileUtil.getExtension(file).equals("xsl"))
                    xsls.add(file.getName());
            }
            return xsls;
        }
        return xsls;
    }

    /**
     * Reparses the template and replaces the model; on any exception only an error is logged, and
     * the earlier document and model stay in place.
     */
    private void initModel()
    {
        try 
        {
            doc = parse();
            // This must come before setModel; otherwise JTable would rebuild its columns from the
            // model and drop the custom combo editors.
            setAutoCreateColumnsFromModel(false);
            model = new SettingMenuTableModel(this, doc);
            setModel(model);
            // The XSL editor is rebuilt so its combo lists the stylesheets next to the newly set
            // template. On the first load the columns do not exist yet; initColumns builds it.
            if (xslCol != null)
                xslCol.setCellEditor( new DefaultCellEditor(new JComboBox(getAllXSL())) );
        }
        catch (Exception e) 
        {
            LOG.error("Error parse template "+templateFile.getName());
        }
    }

    private TableColumn xslCol;
    /**
     * A null file keeps the current model and document; only a non-null file triggers reparsing.
     */
    public void setTemplateFile( File f )
    {
        templateFile = f;
        if (f!=null)
            initModel();
    }

    /**
     * Parses without DTD validation and keeps whitespace text nodes, so they remain in the DOM
     * that saveSettings prints back.
     */
    private XMLDocument parse() throws XMLParseException, SAXException, IOException
    {
        DOMParser parser = new DOMParser();
        // non-validating mode
        parser.setValidationMode(DOMParser.NONVALIDATING);
        parser.setPreserveWhitespace(true);
        // The stream is closed in the finally block whether parsing succeeds or throws.
        FileInputStream fis = new FileInputStream(templateFile);
        try
        {
            parser.parse(fis);
            return parser.getDocument();
        }
        finally
        {
            fis.close();
        }
    }

    /**
     * Does nothing before a template has loaded. The i-th <menu> element is paired with the i-th
     * row, the same order the model was built in.
     */
    public void saveSettings()
    {
        if( model == null )
            return;
        Vector menues = model.getMenues();
        NodeList menuNodes = doc.getElementsByTagName("menu");
        for (int i=0; i<menuNodes.getLength(); i++)
        {
            Element menu = (Element)menuNodes.item(i);
            MenuDescr descr = (MenuDescr)menues.get(i);
            if (descr!=null) //mapping options
            {
                menu.setAttribute(NAME_ATTR, descr.getName());
                TreeElementMenuObj menuObj = descr.getMenu();
                // With no menu chosen, the element's existing menuid attribute is left unchanged.
                if (menuObj!=null)
                    menu.setAttribute(MENUID_ATTR, menuObj.getNodeIdentificator());
                menu.setAttribute(XSL_ATTR, descr.getXsl());
                // remove existing items
                NodeList menuChilds = menu.getChildNodes();
                // Removing item(0) repeatedly empties the menu because DOM NodeLists are live:
                // each removal shrinks getLength, and j stays 0. For example, three children are
                // removed at lengths 3, 2 and 1. This drops the <param> children that getXSLName
                // read, which leaves the xsl attribute as the stylesheet source.
                int j = 0;
                while (j<menuChilds.getLength())
                    menu.removeChild(menuChilds.item(j));
            }
        }
        try 
        {
            if (templateFile!=null)
            {
                FileOutputStream fos = new FileOutputStream(templateFile);
                try
                {
                    // Writes the whole document back over the template in the encoding it was
                    // parsed with.
                    doc.print(fos, doc.getEncoding());
                }
                finally
                {
                    fos.close();
                }
            }
        }
        catch (IOException e) 
        {
            // On a write failure the error and exception are logged, and the edits remain only in
            // memory.
            LOG.error("Error saving menu settings into template file ["+templateFile.getName()+"]", e);
        }
    }

    /**
     * Attribute names shared by reading and saving, so each row's values go back to the attributes
     * they came from.
     */
    public static final String NAME_ATTR = "name";
    public static final String MENUID_ATTR = "menuid";
    public static final String XSL_ATTR = "xsl";

}
