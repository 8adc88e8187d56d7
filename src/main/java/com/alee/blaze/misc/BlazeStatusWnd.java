/*
 * Single borderless window, owned by the main frame, that shows a logo with a message centred over
 * the frame, or over the screen when there is no frame. showMsg sends the message to the headband
 * dialog instead whenever that is visible. Its fields are static and filled by the one
 * constructor, so getIntance is the way to reach it.
 */
package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.dialogs.DialogHeadband;
import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class BlazeStatusWnd extends Window implements Runnable {
    private static final String title=LanguageManager.getValue("cm.BlazeMainFrame.dialogs.BlazeStatusWnd", "title");
    private static JPanel panel=new JPanel(new BorderLayout());
    private static JLabel msg_label;
    /**
     * Read once at class initialization, so a main frame created later is not picked up.
     */
    private static JFrame frame=mainStarterBlaze.getBlazeMainFrame();
    private static BlazeStatusWnd wnd=null;
    private static JPanel closePanel;
    private static JButton close;

    private BlazeStatusWnd() {
        super(frame);
        msg_label=new JLabel();
        msg_label.setIcon(BlazeImg.getImageIcon("common/logo32.gif"));
        msg_label.setIconTextGap(25);
        panel.add(msg_label, BorderLayout.CENTER);
        add(panel);
        panel.setBorder(new CompoundBorder(new CompoundBorder(
                new LineBorder(Color.black),
                new TitledBorder((String) null)), new EmptyBorder(10, 10, 10, 10)));

        closePanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        close=new JButton("Cancel");
        close.setMargin(new Insets(0, 6, 0, 6));
        closePanel.add(close);

        LFRegistry.getInstance().add(panel);
    }

    /**
     * Creates the window on the first call and returns the same instance afterwards.
     */
    public static BlazeStatusWnd getIntance() {
        if(wnd == null) wnd=new BlazeStatusWnd();
        return wnd;
    }

    /**
     * pack must come before setLocation, because the centring uses the packed size. For example, a
     * frame at x=100 that is 800 wide, with a 300-wide window, gives x = 100 + (800-300)/2 = 350.
     */
    private void init(String msg) {
        int xFrame=0;
        int yFrame=0;
        int widthFrame=Toolkit.getDefaultToolkit().getScreenSize().width;
        int heightFrame=Toolkit.getDefaultToolkit().getScreenSize().height;
        if(frame != null) {
            xFrame=frame.getBounds().x;
            yFrame=frame.getBounds().y;
            widthFrame=frame.getBounds().width;
            heightFrame=frame.getBounds().height;
        }
        msg_label.setText(msg);
        pack();
        setLocation(xFrame+(widthFrame-getWidth())/2, yFrame+(heightFrame-getHeight())/2);
    }

    public void showMsg(String msg) {
        DialogHeadband headband=mainStarterBlaze.getHeadband();
        if(headband.isVisible()) headband.setStatus(msg);
        else {
            panel.remove(closePanel);
            init(msg);
            show();
            // Paints right away rather than waiting for the event queue, so the message appears
            // even while the caller keeps the event thread busy.
            update(getGraphics());
        }
    }

    /**
     * Показывает окно в потоке обработки событий.
     */
    public void run() {
        try {
            // invokeAndWait blocks the calling thread until the window is shown. It throws an
            // Error if called on the event dispatch thread itself, so run must be started from
            // another thread.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    System.out.println("22");
                    BlazeStatusWnd.this.show();
                    BlazeStatusWnd.this.update(BlazeStatusWnd.this.getGraphics());
                }
            });
        } catch(InterruptedException e) {
        } catch(InvocationTargetException e) {
        }
    }

    /**
     * Callback that CloseActionListener invokes after hiding the window.
     */
    public interface CloseListener extends EventListener {
        void closePressed();
    }

    public void showCancelableMsg(String msg, CloseListener closeListener) {
        showMsg(msg);
    }

}
