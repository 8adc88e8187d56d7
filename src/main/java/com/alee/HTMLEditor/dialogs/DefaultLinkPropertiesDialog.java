/*
 * Modal dialog for editing a hyperlink URL, with a single text field plus OK and Cancel buttons.
 * The constructor builds the layout, fills the field from the given element's anchor attributes,
 * packs the dialog and centers it over its parent. showDialog blocks until a button records its
 * choice and hides the dialog. The caller then reads the URL through getHref.
 */
package com.alee.HTMLEditor.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

public class DefaultLinkPropertiesDialog extends JDialog implements LinkPropertiesDialog {
    private JTextField hrefTxt = new JTextField( 40 );

    private AbstractDocument.LeafElement linkElement;

    private int pressedButton;

    /**
     * The parent must be non-null, since its bounds are read for centering. For example, a parent
     * at x 100 with width 800 and a dialog width of 400 give x = 100 + (800 - 400) / 2 = 300.
     */
    public DefaultLinkPropertiesDialog( Frame parent, AbstractDocument.LeafElement element ) {
        super( parent, "Link properties", true );

        linkElement = element;
        init();
        initProperties();
        pack();

        setLocation( parent.getX() + ( parent.getWidth() - getWidth() ) / 2,
                parent.getY() + ( parent.getHeight() - getHeight() ) / 2 );
    }

    protected void init() {
        JPanel mainPanel = new JPanel( new BorderLayout() );

        JPanel labelPanel = new JPanel();
        labelPanel.add( new JLabel( "Enter URL:" ) );

        JPanel hrefPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        hrefPanel.add( hrefTxt );

        JPanel butPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );

        JButton ok = new JButton( "  OK  " );
        JButton cancel = new JButton( "Cancel" );

        butPanel.add( ok );
        butPanel.add( cancel );

        mainPanel.add( labelPanel, BorderLayout.NORTH );
        mainPanel.add( hrefPanel, BorderLayout.CENTER );
        mainPanel.add( butPanel, BorderLayout.SOUTH );

        setContentPane( mainPanel );

        ok.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                pressedButton = OK_OPTION;
                hide();
            }
        } );

        cancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                pressedButton = CANCEL_OPTION;
                hide();
            }
        } );
    }

    /**
     * Leaves the field empty when there is no element or the element has no anchor. The anchor's
     * attributes are stored as a nested AttributeSet under the A tag key, and the href is read
     * from that set.
     */
    protected void initProperties() {
        if ( linkElement != null && linkElement.isDefined( HTML.Tag.A ) ) {
            AttributeSet tagsAttrs = (AttributeSet) linkElement.getAttribute( HTML.Tag.A );

            setHref( (String) tagsAttrs.getAttribute( HTML.Attribute.HREF ) );
        }
    }

    public String getHref() {
        return hrefTxt.getText();
    }

    public void setHref( String href ) {
        hrefTxt.setText( href );
    }

    /**
     * show blocks because the dialog is modal. Each button listener sets pressedButton before
     * hiding the dialog, so the value is current when show returns.
     */
    public int showDialog() {
        show();

        return pressedButton;
    }
}
