/*
 * Bottom status line backed by one static label. Static setStatus calls anywhere reach it, and
 * every instance adds that same label, so only the most recently built bar shows it.
 */
package com.alee.blaze.misc;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Нижняя панелька в главном окне для отображения статуса.
 *
 */
public class BlazeStatusBar extends JPanel {
    private static JLabel status=new JLabel();

    public BlazeStatusBar() {
        super(new BorderLayout(0,0));
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        add(status, BorderLayout.WEST);
        setStatus(" ");
    }

    public static void setStatus(String status_msg) {
        // Null or empty text becomes a single space, so the label keeps a line's height.
        if(status_msg == null || status_msg.equals("")) status_msg=" ";
        status.setText(status_msg);
    }

    public static String getStatus() {
        return status.getText();
    }
}
