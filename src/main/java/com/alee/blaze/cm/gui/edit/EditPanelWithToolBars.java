/*
 * Hosts the editor inside a borderless, maximised internal frame on a desktop pane, with the table
 * toolbar as a second floating internal frame. Frame listeners hand selection back to editFrame
 * whenever either frame is activated, iconified or deiconified, so the editor keeps selection.
 * Closing the toolbar is turned into storing its position and hiding it. Resizing the panel clamps
 * the toolbar back inside the desktop.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.blaze.cm.gui.edit.specelements.table.TableToolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.log4j.Category;

public class EditPanelWithToolBars extends JPanel {
    static final Category LOG = Category.getInstance(EditPanelWithToolBars.class);

    private JDesktopPane desktop = new JDesktopPane();
    JInternalFrame editFrame;
    public TableToolbar tableToolbar;
    public EditPanel editPanel;

    public EditPanelWithToolBars() {
        super();
        setLayout(new BorderLayout());
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                this_componentResized(e);
            }
        });
        editPanel = new EditPanel();
        desktop.setDesktopManager(new ExtendedDesktopManager());
        desktop.setBackground(Color.gray);
        tableToolbar = new TableToolbar();
        // Arguments make the frame resizable, closable, maximizable and iconifiable; its title bar
        // is removed later by setFramesStyle.
        editFrame = new JInternalFrame("editFrame", true, true, true, true);

        editFrame.setVisible(true);
        editFrame.getContentPane().setLayout(new BorderLayout());
        editFrame.getContentPane().add(editPanel);

        // Added before editFrame so that, in the same desktop layer, the toolbar sits above the
        // edit frame.
        desktop.add(tableToolbar);
        desktop.add(editFrame);
        setFramesStyle();
        editFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                // The maximised edit frame would otherwise cover the toolbar when activated.
                tableToolbar.toFront();
                try {
                    editFrame.setSelected(true);
                } catch (PropertyVetoException ee) {
                    LOG.error("Exeption message", ee);
                }
            }
        });
        tableToolbar.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                // Closing only records the current position and hides the toolbar.
                tableToolbar.lastTableToolbarPosition = tableToolbar.getCurrentPosition();
                tableToolbar.showToolbar(false);
            }
            public void internalFrameActivated(InternalFrameEvent e) {
                // Clicking the toolbar activates it, so selection is returned to the editor at
                // once.
                try {
                    editFrame.setSelected(true);
                } catch (PropertyVetoException ee) {
                    LOG.error("Exeption message", ee);
                }
            }
            public void internalFrameIconified(InternalFrameEvent e) {
                tableToolbar.setShortName();
                JInternalFrame.JDesktopIcon frameIcon = tableToolbar.getDesktopIcon();
                frameIcon.setInternalFrame(tableToolbar);
                // The icon gets a fixed width of 200 and keeps its height, fitting the short name
                // set above.
                frameIcon.setSize(200, frameIcon.getHeight());
                tableToolbar.repaint();
                // Sent to the back so the toolbar's desktop icon stays visible above the maximised
                // edit frame.
                editFrame.toBack();
                try {
                    editFrame.setSelected(true);
                } catch (PropertyVetoException ee) {
                    LOG.error("Exeption message", ee);
                }
            }
            public void internalFrameDeiconified(InternalFrameEvent e) {
                tableToolbar.setLongName();
                try {
                    editFrame.setSelected(true);
                } catch (PropertyVetoException ee) {
                    LOG.error("Exeption message", ee);
                }
            }
        });
        // Outline mode drags only a frame outline and moves the frame on release.
        desktop.putClientProperty("JDesktopPane.dragMode", "outline");

        add(desktop);
    }

    /**
     * Clamps the toolbar inside the desktop. Example: desktop 800x600, toolbar 200x100 at
     * (700,-20) gives x=600 and y=0. The right and bottom checks run last, so a toolbar wider than
     * the desktop ends at a negative x, e.g. width 150 and w 200 gives -50.
     */
    public void calculateJIFLocation() {
        int width = desktop.getSize().width;
        int height = desktop.getSize().height;
        int w = tableToolbar.getSize().width;
        int h = tableToolbar.getSize().height;
        int x = tableToolbar.getX();
        int y = tableToolbar.getY();
        if (x < 0)
            x = 0;
        if (x + w > width)
            x = width - w;
        if (y < 0)
            y = 0;
        if (y + h > height)
            y = height - h;
        tableToolbar.setLocation(x, y);
    }

    void this_componentResized(ComponentEvent e) {
        calculateJIFLocation();
    }

    /**
     * Strips editFrame's title bar and border and maximises it; setMaximum may throw
     * PropertyVetoException, which is logged. The cast requires the internal frame UI to extend
     * BasicInternalFrameUI, otherwise a ClassCastException is thrown.
     */
    public void setFramesStyle() {
        ((BasicInternalFrameUI) editFrame.getUI()).setNorthPane(null);

        try {
            editFrame.setBorder(null);
            editFrame.setMaximum(true);
        }

        catch (Exception e) {
            LOG.error("Exeption message", e);
        }
        tableToolbar.setResizable(false);

        tableToolbar.setFrameIcon(null);
    }
}
