/*
 * Modal find-text dialog. The user types a search string or picks one of up to ten recent strings
 * from a combo box, chooses case and whole-word options, direction, scope and origin, then presses
 * Find or Cancel. The constructor builds the components into a keyed table, lays them out, wires
 * the actions and then applies the scope defaults; subclasses may replace the title or the
 * component table. showDialog blocks until a button or key handler records the choice and hides
 * the dialog, after which the caller reads the options through the getters. A resize listener
 * keeps the window from shrinking below its packed size plus padding.
 */
package com.alee.HTMLEditor.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DefaultSearchTextDialog extends JDialog implements SearchTextDialog {
    private JLabel lwords;

    /**
     * Search history, newest first, and the combo box's backing list. pressedFind changes it
     * directly.
     */
    private Vector words = new Vector();
    private JComboBox wordsCB = new JComboBox( words );

    private TitledBorder optionBorder;
    private TitledBorder dirBorder;
    private TitledBorder scopeBorder;
    private TitledBorder originBorder;

    private JCheckBox caseOption;
    private JCheckBox wholeOption;

    private JRadioButton forwardDir;
    private JRadioButton backwardDir;

    private JRadioButton globalScope;
    private JRadioButton selectedScope;

    private JRadioButton cursorOrigin;
    private JRadioButton entireOrigin;

    private JButton find;
    private JButton cancel;

    /**
     * Smallest allowed dialog size. It is set once in init after pack and then read by the resize
     * listener.
     */
    Dimension minimumSize;

    /**
     * Defaults to Cancel, so closing the window without pressing a button reports a cancel.
     */
    private int pressedBut = CANCEL_OPTION;

    /**
     * The order matters. createComponents must run before init, which reads its table, and
     * initActions must run after init, which fills the find and cancel fields. init sets the
     * defaults and setSelectedFlag then overrides them. Centering is skipped for a null parent: a
     * parent at x 100 with width 800 and a dialog width of 400 gives x = 100 + 400 - 200 = 300.
     */
    public DefaultSearchTextDialog( Frame parent, boolean selectedText ) {
        super( parent, true );

        Hashtable components = createComponents();
        setTitle( createTitle() );
        init( components );
        initActions();

        setSelectedFlag( selectedText );

        if ( parent != null ) {
            setLocation( parent.getX() + parent.getWidth() / 2 - getWidth() / 2,
                    parent.getY() + parent.getHeight() / 2 - getHeight() / 2 );
        }
    }

    /**
     * With a selection, it searches within the selection from its start. Otherwise it picks Global
     * and leaves the origin unchanged, which right after construction is From cursor. Selecting
     * one radio button clears its partner through the button groups built in init.
     */
    public void setSelectedFlag( boolean selectedText ) {
        if ( selectedText ) {
            selectedScope.setSelected( true );
            entireOrigin.setSelected( true );
        }
        else {
            globalScope.setSelected( true );
        }
    }

    protected String createTitle() {
        return "Find text";
    }

    /**
     * Builds each component init needs, keyed by string. An override must supply all the same keys
     * with the same types, or init fails on a cast or later on a null field.
     */
    protected Hashtable createComponents() {
        Hashtable components = new Hashtable();

        JLabel label = new JLabel( "Text to find:  " );
        label.setDisplayedMnemonic( 'T' );

        components.put( "cblabel", label );

        components.put( "option", new TitledBorder( "Option" ) );
        components.put( "dir", new TitledBorder( "Direction" ) );
        components.put( "scope", new TitledBorder( "Scope" ) );
        components.put( "origin", new TitledBorder( "Origin" ) );

        JCheckBox caseOption = new JCheckBox( "Case sensitive" );
        caseOption.setMnemonic( 'C' );
        JCheckBox wholeOption = new JCheckBox( "Whole words only" );
        wholeOption.setMnemonic( 'W' );

        components.put( "case", caseOption );
        components.put( "whole", wholeOption );

        JRadioButton forDir = new JRadioButton( "Forward" );
        forDir.setMnemonic( 'o' );
        JRadioButton bDir = new JRadioButton( "Backward" );
        bDir.setMnemonic( 'B' );

        components.put( "forward", forDir );
        components.put( "backward", bDir );

        JRadioButton globalScope = new JRadioButton( "Global" );
        globalScope.setMnemonic( 'G' );
        JRadioButton selectedScope = new JRadioButton( "Selected text" );
        selectedScope.setMnemonic( 'S' );

        components.put( "global", globalScope );
        components.put( "selected", selectedScope );

        JRadioButton cursorOrigin = new JRadioButton( "From cursor" );
        cursorOrigin.setMnemonic( 'm' );
        JRadioButton entireOrigin = new JRadioButton( "Entire scope" );
        entireOrigin.setMnemonic( 'n' );

        components.put( "cursor", cursorOrigin );
        components.put( "entire", entireOrigin );

        JButton find = new JButton( "Find" );
        find.setMnemonic( 'F' );
        JButton cancel = new JButton( "Cancel" );

        components.put( "find", find );
        components.put( "cancel", cancel );

        return components;
    }

    /**
     * Copies the components from the table into fields. It lays them out as the history combo on
     * top, a 2x2 grid of option groups and right-aligned buttons. It then fixes the size limits
     * and makes Find the default button, so a plain Enter triggers it.
     */
    private void init( Hashtable components ) {
        lwords = (JLabel) components.get( "cblabel" );

        optionBorder = (TitledBorder) components.get( "option" );
        dirBorder = (TitledBorder) components.get( "dir" );
        scopeBorder = (TitledBorder) components.get( "scope" );
        originBorder = (TitledBorder) components.get( "origin" );

        caseOption = (JCheckBox) components.get( "case" );
        wholeOption = (JCheckBox) components.get( "whole" );

        forwardDir = (JRadioButton) components.get( "forward" );
        backwardDir = (JRadioButton) components.get( "backward" );

        globalScope = (JRadioButton) components.get( "global" );
        selectedScope = (JRadioButton) components.get( "selected" );

        cursorOrigin = (JRadioButton) components.get( "cursor" );
        entireOrigin = (JRadioButton) components.get( "entire" );

        find = (JButton) components.get( "find" );
        cancel = (JButton) components.get( "cancel" );


        JPanel wordPanel = new JPanel( new BorderLayout() );
        wordPanel.add( BorderLayout.WEST, lwords );
        wordPanel.add( BorderLayout.CENTER, wordsCB );
        // Editable, so the user can type a new search string rather than only picking one from the
        // history.
        wordsCB.setEditable( true );
        lwords.setLabelFor( wordsCB );

        JPanel centerPanel = new JPanel( new GridLayout( 2, 2 ) );

        JPanel optionPanel = new JPanel( new VerticalFlowLayout() );
        optionPanel.setBorder( optionBorder );
        optionPanel.add( caseOption );
        optionPanel.add( wholeOption );
        centerPanel.add( optionPanel );

        JPanel dirPanel = new JPanel( new VerticalFlowLayout() );
        dirPanel.setBorder( dirBorder );
        dirPanel.add( forwardDir );
        dirPanel.add( backwardDir );
        ButtonGroup dirGroup = new ButtonGroup();
        dirGroup.add( forwardDir );
        dirGroup.add( backwardDir );
        centerPanel.add( dirPanel );

        JPanel scopePanel = new JPanel( new VerticalFlowLayout() );
        scopePanel.setBorder( scopeBorder );
        scopePanel.add( globalScope );
        scopePanel.add( selectedScope );
        ButtonGroup scopeGroup = new ButtonGroup();
        scopeGroup.add( globalScope );
        scopeGroup.add( selectedScope );
        centerPanel.add( scopePanel );

        JPanel originPanel = new JPanel( new VerticalFlowLayout() );
        originPanel.setBorder( originBorder );
        originPanel.add( cursorOrigin );
        originPanel.add( entireOrigin );
        ButtonGroup originGroup = new ButtonGroup();
        originGroup.add( cursorOrigin );
        originGroup.add( entireOrigin );
        centerPanel.add( originPanel );

        JPanel butPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        butPanel.add( find );
        butPanel.add( cancel );

        JPanel mainPanel = new JPanel( new BorderLayout() );
        mainPanel.add( BorderLayout.NORTH, wordPanel );
        mainPanel.add( BorderLayout.CENTER, centerPanel );
        mainPanel.add( BorderLayout.SOUTH, butPanel );

        getContentPane().add( mainPanel );

        mainPanel.setBorder( new EmptyBorder( 8, 8, 8, 8 ) );

        // Initial choices. The constructor may change scope and origin right after this through
        // setSelectedFlag.
        forwardDir.setSelected( true );
        globalScope.setSelected( true );
        cursorOrigin.setSelected( true );

        // Keeps the dialog from being resized below its minimum size
        addComponentListener( new ComponentAdapter() {
            public void componentResized( ComponentEvent e ) {
                Dimension size = e.getComponent().getSize();

                if ( ( size.getHeight() < minimumSize.getHeight() ) || ( size.getWidth() < minimumSize.getWidth() ) ) {
                    e.getComponent().setSize( minimumSize );
                }
            }
        } );

        // Lays out the components so that mainPanel has its packed size before that size is
        // recorded as the minimum.
        pack();

        minimumSize = mainPanel.getSize();

        mainPanel.setMinimumSize( minimumSize );

        // Pads the recorded panel size. For example, a packed panel of 300x200 gives a minimum and
        // starting dialog size of 377x217, and any resize below either dimension snaps back to
        // that size.
        minimumSize.height += 17;
        minimumSize.width += 77;

        setSize( minimumSize.width, minimumSize.height );

        getRootPane().setDefaultButton( find );
    }

    private void initActions() {
        cancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                pressedCancel();
            }
        } );

        find.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                pressedFind();
            }
        } );

        // One listener instance is registered on both the dialog and the combo box.
        KeyListener kl = new KeyListener( this );
        addKeyListener( kl );
        wordsCB.addKeyListener( kl );
    }

    private void pressedCancel() {
        pressedBut = CANCEL_OPTION;
        hide();
    }

    /**
     * Records Find, then puts the current text at the front of the history unless it is already
     * there, so a repeated search keeps its old position. updateUI makes the combo redraw, since
     * the Vector is changed without model events. Only one entry is dropped per call, which keeps
     * the history at ten: a full list of ten plus a new word becomes eleven, and the last, oldest
     * entry is removed.
     */
    private void pressedFind() {
        pressedBut = FIND_OPTION;

        find.requestFocus();

        if ( !words.contains( wordsCB.getSelectedItem() ) ) {
            words.add( 0, wordsCB.getSelectedItem() );
        }

        wordsCB.updateUI();

        if ( words.size() > 10 ) {
            words.removeElementAt( words.size() - 1 );
        }

        wordsCB.requestFocus();

        hide();
    }

    /**
     * Selects the editor text first, so that typing replaces the previous search. show blocks
     * because the dialog is modal, and it returns only after pressedFind or pressedCancel hides
     * the dialog, so pressedBut is current when it is read.
     */
    public int showDialog() {
        JTextField textField = (JTextField) wordsCB.getEditor().getEditorComponent();
        textField.selectAll();

        this.show();

        return pressedBut;
    }

    /**
     * For an editable combo box the selected item is the edited text. Read it after showDialog
     * returns.
     */
    public String getSearchWord() {
        return (String) wordsCB.getSelectedItem();
    }

    public boolean isCaseOption() {
        return caseOption.isSelected();
    }

    public boolean isWholeWord() {
        return wholeOption.isSelected();
    }

    public boolean entireScopeOrigin() {
        return entireOrigin.isSelected();
    }

    public boolean fromCursorOrigin() {
        return cursorOrigin.isSelected();
    }

    public boolean isBackwardDir() {
        return backwardDir.isSelected();
    }

    public boolean isForwardDir() {
        return forwardDir.isSelected();
    }

    public boolean isGlobalScope() {
        return globalScope.isSelected();
    }

    public boolean isSelectedScope() {
        return selectedScope.isSelected();
    }

    /**
     * Keyboard shortcuts: Ctrl+Enter runs Find and Escape cancels.
     */
    public static class KeyListener extends KeyAdapter {
        private final DefaultSearchTextDialog dialog;

        public KeyListener( DefaultSearchTextDialog dialog ) {
            this.dialog = dialog;
        }

        public void keyReleased( KeyEvent e ) {
            // The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Enter does not trigger
            // Find. A plain Enter is handled by the default button instead.
            if ( e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == KeyEvent.CTRL_MASK ) {
                dialog.pressedFind();
            }
            else if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                dialog.pressedCancel();
                // Consumes Escape so that it is not passed on to other listeners.
                e.consume();
            }
        }
    }
}
