/*
 * Shows the available view-structure files in a list and returns the one the user picks. The names
 * come from ViewStrucutreManager, are split into a template part and a file part, and are grouped
 * so that names with the same template sit next to each other. The entry matching the current view
 * file is preselected. The OK and Cancel actions only hide the dialog. The result is left in the
 * shared field out, which showDialog returns once show() comes back.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.htmlGenerator.ViewStrucutreManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogViewStructure extends JDialog
{
    private JList list;
    /**
     * Result returned by showDialog. It stays empty unless OK is pressed with a row selected.
     */
    private String out = "";
    private String currientViewFilename;
    private static final String okButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.buttons", "OkButtonName");
    private static final String cancelButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.buttons", "CancelButtonName");


    public DialogViewStructure(Dialog owner, String title, boolean modal, String currientViewFilename)
    {
        super(owner, title, modal);
        this.currientViewFilename = currientViewFilename;
        init();
        pack();
        // pack() gives the smallest fitting size; the extra 100 by 50 pixels are added on top of
        // that.
        setSize(getWidth() + 100, getHeight() + 50);
        // Centres the dialog on the owner by lining up the two midpoints.
        setLocation(owner.getX() + owner.getWidth() / 2 - getWidth() / 2, owner.getY() + owner.getHeight() / 2 - getHeight() / 2);
    }

    /**
     * When the dialog is modal, show() blocks until an action hides it, so out already holds the
     * final choice. Cancel, or OK with no selection, returns "".
     */
    public String showDialog()
    {
        show();
        return out;
    }

    private void init()
    {
        getContentPane().setLayout(new BorderLayout(3, 3));
        JPanel butPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(butPane, BorderLayout.SOUTH);
        JButton ok = new JButton(new OKAction(this));
        butPane.add(ok);
        JButton cancel = new JButton(new CancelAction(this));
        butPane.add(cancel);
        Vector avialableFilenames = getStructureFilenames();
        list = new JList(avialableFilenames);
        list.setCellRenderer(new ViewStructureListRenderer(this));
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(100, 100));
        getContentPane().add(scroll, BorderLayout.CENTER);
        // The case-insensitive match does not stop at the first hit, so if several names match,
        // the last one stays selected.
        for(int i = 0; i < avialableFilenames.size(); i++)
        {
            ViewStrucutreObject name = (ViewStrucutreObject)avialableFilenames.elementAt(i);
            if(name.getFullName().equalsIgnoreCase(currientViewFilename))
            {
                list.setSelectedIndex(i);
                // getCellBounds can only be used after the list holds its data, which is why the
                // selection is made after the list is built.
                list.scrollRectToVisible(list.getCellBounds(i, i));
            }
        }

    }

    public static class OKAction extends AbstractAction
    {
        private final DialogViewStructure dialog;

        public OKAction(DialogViewStructure dialog)
        {
            this.dialog = dialog;
            putValue(NAME, okButtonName);
            putValue(SHORT_DESCRIPTION, okButtonName);
            putValue(LONG_DESCRIPTION, okButtonName);
        }

        public void actionPerformed(ActionEvent e)
        {
            ViewStrucutreObject selected = (ViewStrucutreObject)dialog.list.getSelectedValue();
            // With no row selected, out keeps its previous value rather than being cleared.
            if(selected != null)
                dialog.out = selected.getFullName();
            dialog.hide();
        }
    }

    public static class CancelAction extends AbstractAction
    {
        private final DialogViewStructure dialog;

        public CancelAction(DialogViewStructure dialog)
        {
            this.dialog = dialog;
            putValue(NAME, cancelButtonName);
            putValue(SHORT_DESCRIPTION, cancelButtonName);
            putValue(LONG_DESCRIPTION, cancelButtonName);
        }

        public void actionPerformed(ActionEvent e)
        {
            dialog.hide();
        }
    }

    /**
     * The do/while with a break at the top is a plain loop over the keys. Their order comes from
     * the Hashtable and is unspecified.
     */
    private Vector getStructureFilenames()
    {
        Vector out = new Vector();
        Hashtable avialableViewStructureFiles = ViewStrucutreManager.getAvialableViewStructureFiles();
        Enumeration fullNames = avialableViewStructureFiles.keys();
        do
        {
            if(!fullNames.hasMoreElements())
                break;
            ViewStrucutreObject obj = new ViewStrucutreObject((String)fullNames.nextElement());
            boolean found = false;
            // keep entries of the same template next to each other
            for(int i = 0; i < out.size(); i++)
            {
                ViewStrucutreObject viewStrucutreObject = (ViewStrucutreObject)out.elementAt(i);
                if(!viewStrucutreObject.getNameBigtemplate().equals(obj.getNameBigtemplate()))
                    continue;
                // Inserting before the first entry with the same template keeps each group
                // contiguous, and newer names end up first. Keys a/x, b/y, a/z give [a/x], then
                // [a/x, b/y], then [a/z, a/x, b/y].
                out.add(i, obj);
                found = true;
                break;
            }

            if(!found)
                out.add(obj);
        } while(true);
        return out;
    }

    private class ViewStrucutreObject
    {
        private String nameBigtemplate;
        private String nameSmallXML;
        private String fullName;

        public ViewStrucutreObject(String fullName)
        {
            this.fullName = fullName;
            // The name is split at the first slash, so "t/sub/f.xml" gives template "t" and file
            // "sub/f.xml". A name with no slash makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            int slashIndex = fullName.indexOf("/");
            nameBigtemplate = fullName.substring(0, slashIndex);
            nameSmallXML = fullName.substring(slashIndex + 1, fullName.length());
        }

        public String getNameBigtemplate()
        {
            return nameBigtemplate;
        }

        public String getNameSmallXML()
        {
            return nameSmallXML;
        }

        public String getFullName()
        {
            return fullName;
        }

        public String toString()
        {
            return getFullName();
        }
    }

    private static class ViewStructureListRenderer extends DefaultListCellRenderer
    {
        private final DialogViewStructure dialog;

        private ViewStructureListRenderer(DialogViewStructure dialog)
        {
            this.dialog = dialog;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The super call sets the selection and focus colours. Only the text is replaced, with
            // HTML showing the template in bold and the file part in italics.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ViewStrucutreObject viewObject = (ViewStrucutreObject)value;
            setText((new StringBuffer()).append("<html><font face=Arial size=2><b>").append(viewObject.getNameBigtemplate()).append("</b> - <i>").append(viewObject.getNameSmallXML()).append("<i></font></html>").toString());
            return this;
        }
    }
}
