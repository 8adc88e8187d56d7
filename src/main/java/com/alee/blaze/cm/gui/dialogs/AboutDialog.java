/*
 * Modal About box on a white background: a logo that draws license information over its image, a
 * 100-pixel-high viewport that scrolls an HTML-wrapped text label, and an OK button. The
 * constructor builds the layout, packs, centers over the owner frame, starts a Scroller thread and
 * then calls show(), which blocks while the modal dialog is open. Scroller loops forever: it
 * resets the view to the top, waits one second, then moves the view down one pixel every 100 ms
 * across the label's height. It checks stopThread only after each full pass, so it ends at the end
 * of the current pass after OK or the constructor sets the flag.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.border.Border;

/*
 * The AboutDialog class is used to show an About box for the current application.
 */
public class AboutDialog extends JDialog
{

    /**
     * Public so the Scroller thread can move the view.
     */
    public JViewport viewport;

    /**
     * Its height, read once by Scroller, sets how far each pass scrolls.
     */
    public JLabel textLabel;

    private Scroller scroller;

    /**
     * Volatile so a write from the event thread or the constructor is seen by the Scroller thread.
     */
    private volatile boolean stopThread = false;

    public AboutDialog(Frame frame, String title, Icon image, String text)
    {
        super(frame, title, true);

        /** Create the main panel */
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(new Color(255,255,255));
        getContentPane().add(mainPanel);

        /** Add the logo */
        JLabel logo = new MyLabel(this,image);
        mainPanel.add(logo, BorderLayout.NORTH);

        /** Add the scrolling label */
        String labelText = "<html><body bgcolor=\'#FFFFFF\'><table border=\"0\" width=\"100%\"><tr><td>"+text+"</td></tr></table></body></html>";
        // The text is inserted unescaped into the HTML, so any markup in it is rendered.
        textLabel = new JLabel(labelText);

        textLabel.setBackground(new Color(255,255,255));

        viewport = new JViewport();
        viewport.add(textLabel);
        // getWidth() is still 0 before layout, so only the 100-pixel height constrains the
        // viewport; pack takes the dialog width from the other rows.
        viewport.setPreferredSize(new Dimension(viewport.getWidth(), 100));
        viewport.setBackground(new Color(255,255,255));

        JPanel viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(viewport, BorderLayout.CENTER);
        viewPanel.setBorder(new MyBorder());
        viewPanel.setBackground(new Color(255,255,255));
        mainPanel.add(viewPanel, BorderLayout.CENTER);

        /** Create the button pane */
        JPanel buttPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttPane.setBackground(new Color(255,255,255));
        mainPanel.add(buttPane, BorderLayout.SOUTH);
        JButton ok = new JButton(new OKAction(this));
        buttPane.add(ok);

        // Must run before setLocation so the centering uses the real dialog size.
        pack();

        /** Center dialog */
        setLocation((frame.getX()+frame.getWidth()/2)-getWidth()/2, (frame.getY()+frame.getHeight()/2)-getHeight()/2);

        /** Start Scroller */
        scroller = new Scroller(this);
        // Started before show() because show() on this modal dialog does not return until the
        // dialog is hidden.
        scroller.start();

        this.setResizable(false);
        show();
        // Set here too, so that closing the window without OK also stops the scroller.
        stopThread = true;
    }

    public static class OKAction extends AbstractAction
    {
        private final AboutDialog dialog;

        public OKAction(AboutDialog dialog)
        {
            this.dialog = dialog;
            putValue(Action.NAME, "OK");
            putValue(Action.SHORT_DESCRIPTION, "OK");
            putValue(Action.LONG_DESCRIPTION, "OK");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Set before hide so the Scroller stops after its current pass even though show() has
            // not yet returned.
            dialog.stopThread = true;
            dialog.hide();
        }
    }

    private static class Scroller extends Thread
    {
        private final AboutDialog dialog;

        private Scroller(AboutDialog dialog)
        {
            this.dialog = dialog;
        }

        public void run()
        {
            // Read once, e.g. a height of 300 makes each pass take about 1 s plus 300 × 100 ms,
            // roughly 31 s.
            int textHeight = dialog.textLabel.getHeight();
            while(true)
            {
                dialog.viewport.setViewPosition(new Point(0,0));
                try
                {
                    sleep(1000);
                }
                catch(InterruptedException ie) {}

                for(int i= 0;i<textHeight;i++)
                {
                    dialog.viewport.setViewPosition(new Point(0,i));
                    try
                    {
                        sleep(100);
                    }
                    catch(InterruptedException ie) {}
                }
                // Checked only here, so after closing the thread keeps scrolling until the current
                // pass ends.
                if(dialog.stopThread)
                {
                    break;
                }
            }
        }
    }

    /** Class for drawn Border */
    private class MyBorder implements Border
    {
        /**
         * Draws nothing; the border exists only for its insets.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){}

        public Insets getBorderInsets(Component c)
        {
            // No top gap, 10 pixels on the left, right and bottom around the scrolling text.
            return new Insets(0,10,10,10);
        }

        public boolean isBorderOpaque()
        {
            return false;
        }
    }

    /** Custom Label */
    private static class MyLabel extends JLabel{
        private final AboutDialog dialog;

        public MyLabel(AboutDialog dialog, Icon image){
            super(image);
            this.dialog = dialog;
        }

        /**
         * Draws text over the already painted icon, at fixed offsets from the label's top left
         * corner.
         */
        public void paint(Graphics g)
        {
            super.paint(g);
            g.setColor(Color.black);
            // With a license name, one line shows it at y=35; otherwise an unregistered notice at
            // y=20 and the expiration date at y=35.
            if(License.getLicenseName() != null)
            {
                g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages","l2") + License.getLicenseName(), 10,35);
            }
            else
            {
                g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages","unreg"), 10,20);
                g.drawString(LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.messages","expDate") + License.getExpirationDate(), 10,35);
            }
        }
    }

}
