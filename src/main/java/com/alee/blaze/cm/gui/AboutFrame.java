/*
 * Builds and immediately shows a fixed About dialog: a logo and title row on top, two text rows in
 * the middle and an OK button at the bottom. The constructor loads the icon, lays out the
 * components through jbInit, sizes the dialog, centers it over the owner frame and shows it, in
 * that order. Any exception in that sequence is only logged. The dialog is hidden, not disposed,
 * by the OK button.
 */
package com.alee.blaze.cm.gui;

import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Страница "О программе"
 */

public class AboutFrame extends javax.swing.JDialog {

    private static final Category LOG=Category.getInstance(AboutFrame.class);
    
    JButton ok;

    JPanel pan = new JPanel();
    JPanel pan1 = new JPanel();
    JPanel pan2 = new JPanel();
    JPanel pan3 = new JPanel();
    JPanel pan4 = new JPanel();
    JPanel pan_lab = new JPanel(new BorderLayout());

    JLabel lab;
    JLabel lab2;
    JLabel lab3;
    JLabel lab4;
    JLabel logo;

    public AboutFrame(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            // jbInit adds logo to pan1, so the icon label has to exist before jbInit runs.
            logo=new JLabel(BlazeImg.getImageIcon("common/icon.gif"));
        
            jbInit();
            pack();
            // Runs after pack so getWidth/getHeight are real; e.g. frame x=100, width 800, dialog
            // width 200 gives x = 100 + 400 - 100 = 400.
            setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2 - getHeight() / 2);
            // With modal true this call blocks until OK hides the dialog.
            show();
            
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
    }

    void jbInit() throws Exception {
        lab = new JLabel("B L A Z E");
        lab2 = new JLabel("XMLSiter v1.0  (first build)");
        lab3 = new JLabel("");
        lab4 = new JLabel("Acme Works             2000-2002");
        ok = new JButton("  OK  ");

        getContentPane().setLayout(new BorderLayout());

        pan.add(ok);
        pan1.add(logo);
        pan1.add(lab);
        pan2.add(lab2);
        pan3.add(lab3);
        pan4.add(lab4);

        pan_lab.add("North", pan2);
        pan_lab.add("Center", pan3);
        pan_lab.add("South", pan4);

        getContentPane().add("North", pan1);
        getContentPane().add("Center", pan_lab);
        getContentPane().add("South", pan);

        // Makes Enter anywhere in the dialog fire the OK action.
        getRootPane().setDefaultButton(ok);

        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        // The listener is on the button, so Esc closes the dialog only while the button has
        // keyboard focus.
        ok.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_ESCAPE) { // Esc
                    setVisible(false);
                }
            }
        });        
        
        setResizable(false);
    }
}
