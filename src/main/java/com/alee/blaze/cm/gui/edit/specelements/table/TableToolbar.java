/*
 * Provides a small, non-floating internal frame holding a toolbar of HTML table editing actions:
 * adding, inserting and removing rows and columns, alignment toggles, cell colour and table
 * properties. Construction builds the buttons, applies look-and-feel specific settings through
 * update and sizes the frame to 300 by 60. Visibility is driven by showToolbar, which keeps its
 * own isShow flag and places the frame at lastTableToolbarPosition. That position is a Dimension
 * whose width and height hold the x and y coordinates, the same packing getCurrentPosition
 * returns. The close button does nothing, and repaint also refreshes every child and the alignment
 * choosers.
 */
package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.HTMLEditor.BlazeHTMLEditorKit;
import com.alee.HTMLEditor.gui.AlignChooser;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.edit.CustomMetalTheme;
import com.alee.blaze.misc.BlazeButton;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeSeparator;
import com.alee.blaze.misc.BlazeToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.Category;

/**
 * Panel with specific tools for editing HTML tables.
 */
public class TableToolbar extends JInternalFrame {
    private static final Category LOG = Category.getInstance( "com.alee.blaze.cm.gui.edit.specelements.table.TableToolbar" );

    private static final String title = LanguageManager.getValue( "cm.EditPanel.toolbars.TableToolbar.properties", "title" );

    /**
     * Changed only by showToolbar, so it can disagree with isVisible if setVisible is called
     * directly.
     */
    private boolean isShow = false;        // is toolbar visible or not
    private boolean buttonsDisabled = true; // are buttons disabled or not
    /**
     * Appended by setLongName to lengthen the title.
     */
    private String noDragField = "                                                         ";
    private String toolbarName = title;
    private JToolBar tableToolBar = new JToolBar( toolbarName );
    /**
     * Read only by setSize in initAll, so changing these after construction does not resize the
     * frame.
     */
    private int height = 60; //toolbar window height
    private int width = 300; // toolbar window width

    //buttons definitions
    private BlazeButton tableProperties = new BlazeButton( new BlazeHTMLEditorKit.EditTableProperties( "",
            BlazeImg.getImageIcon( "cm/edit/ttTableProperties.gif" ) ) );
    private BlazeButton cellColor = new BlazeButton( new BlazeHTMLEditorKit.CellColorAction( "cell color", null ) );
    private BlazeButton addRow = new BlazeButton( new BlazeHTMLEditorKit.AddTableRowAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttAddRow.gif" ) ) );
    private BlazeButton insertRow = new BlazeButton( new BlazeHTMLEditorKit.InsertTableRowAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttInsRowBefore.gif" ) ) );
    private BlazeButton removeRow = new BlazeButton( new BlazeHTMLEditorKit.RemoveTableRowAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttRemoveRow.gif" ) ) );
    private BlazeButton addColumn = new BlazeButton( new BlazeHTMLEditorKit.AddTableColAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttAddColumn.gif" ) ) );
    private BlazeButton insertColumn = new BlazeButton( new BlazeHTMLEditorKit.InsertTableColAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttInsColBefore.gif" ) ) );
    private BlazeButton deleteColumn = new BlazeButton( new BlazeHTMLEditorKit.RemoveTableColAction( "",
            BlazeImg.getImageIcon( "cm/edit/ttRemoveColumn.gif" ) ) );

    private AlignChooser alignGroup = new AlignChooser();
    /**
     * One action serves all four alignment toggles and is given the chooser that groups them;
     * repaint asks it to refresh that chooser.
     */
    BlazeHTMLEditorKit.AlignChangeAction alignAction = new BlazeHTMLEditorKit.AlignChangeAction( alignGroup );

    private BlazeToggleButton leftAlign = new BlazeToggleButton( alignAction );
    private BlazeToggleButton rightAlign = new BlazeToggleButton( alignAction );
    private BlazeToggleButton centerAlign = new BlazeToggleButton( alignAction );
    private BlazeToggleButton noneAlign = new BlazeToggleButton( alignAction );

    /**
     * Holds x in width and y in height; showToolbar moves the frame here each time it goes from
     * hidden to shown, starting at 30,30.
     */
    public Dimension lastTableToolbarPosition = new Dimension( 30, 30 );
    private String metalLFname = "Metal";
    private String windowsLFname = "Windows";

    public TableToolbar() {
        // The flags make the frame closable and iconifiable but neither resizable nor maximizable;
        // the title is set separately right after.
        super( "", false, true, false, true );
        super.setTitle( toolbarName );
        initAll();
    }

    /**
     * Initializes the toolbar frame and its contents.
     */
    private void initAll() {
        tableToolBar.setFloatable( false );
        initButtons();

        getContentPane().add( tableToolBar );

        // The close button has no effect, so hiding goes through showToolbar(false), which keeps
        // isShow in step.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        update();
        setBorder( BorderFactory.createLineBorder( Color.black ) );
        setFrameIcon( null );

        setSize( width, height );
    }

    /**
     * Returns toolbar's current position on the screen.
     *
     * @return current position.
     */
    public Dimension getCurrentPosition() {
        // Packs x into width and y into height, the layout showToolbar expects in
        // lastTableToolbarPosition.
        return new Dimension( getX(), getY() );
    }

    /**
     * Pads the toolbar title with blanks to make it long.
     */
    public void setLongName() {
        // This goes through the overridden repaint, so children and alignment choosers refresh
        // too; setShortName does not repaint.
        setTitle( toolbarName + noDragField );
        repaint();
    }

    /**
     * Restores the short toolbar title.
     */
    public void setShortName() {
        setTitle( toolbarName );
    }

    /**
     * Returns visibility of the toolbar.
     * @return true if the toolbar is shown, <code>false</code> if the toolbar is hidden.
     */
    public boolean returnShowStatus() {
        return isShow;
    }

    /**
     * Shows or hides the toolbar.
     * @param aFlag visibility of toolbar
     */
    public void showToolbar(boolean aFlag) {
        if (aFlag) {
            // Showing a toolbar already marked shown does nothing, so it is neither moved back to
            // the saved position nor raised.
            if (!isShow) {
                try {
                    // The flag is set before the calls that may throw, so after a failure it still
                    // reads as shown and a later showToolbar(true) returns at once; the failure is
                    // only logged at debug level.
                    isShow = true;
                    setVisible( true );
                    setLocation( lastTableToolbarPosition.width, lastTableToolbarPosition.height );
                    this.toFront();
                } catch ( Exception e ) {
                    if ( LOG.isDebugEnabled() )
                        LOG.debug( "Cannot show toolbar: width=" + lastTableToolbarPosition.width +
                                "; height=" + lastTableToolbarPosition.height );
                }
            }
        } else {
            isShow = false;
            setVisible( false );
        }
    }

    /**
     * Initialize available functionality of toolbar
     */
    private void initButtons() {
        //button configuration
        tableToolBar.add( addRow );
        // The order of adds is the on-screen order: add and insert buttons, the four alignment
        // toggles, removal buttons, then cell colour and table properties, split by separators.
        tableToolBar.add( addColumn );
        tableToolBar.add( insertRow );
        tableToolBar.add( insertColumn );

        // A button built from an Action takes the action's name as its text; clearing it leaves
        // only the icons set below.
        leftAlign.setText( "" );
        rightAlign.setText( "" );
        centerAlign.setText( "" );
        noneAlign.setText( "" );

        leftAlign.setIcon( BlazeImg.getImageIcon( "cm/left.gif" ) );
        rightAlign.setIcon( BlazeImg.getImageIcon( "cm/right.gif" ) );
        centerAlign.setIcon( BlazeImg.getImageIcon( "cm/center.gif" ) );
        noneAlign.setIcon( BlazeImg.getImageIcon( "cm/none.gif" ) );


        // All four join the chooser alignAction was built with, and none starts selected, so no
        // alignment shows as active at first.
        alignGroup.add( noneAlign );
        alignGroup.add( leftAlign );
        alignGroup.add( centerAlign );
        alignGroup.add( rightAlign );
        noneAlign.setSelected( true );

        tableToolBar.add( new BlazeSeparator() );
        tableToolBar.add( noneAlign );
        tableToolBar.add( leftAlign );
        tableToolBar.add( centerAlign );
        tableToolBar.add( rightAlign );

        tableToolBar.add( new BlazeSeparator() );
        tableToolBar.add( removeRow );
        tableToolBar.add( deleteColumn );
        tableToolBar.add( new BlazeSeparator() );
        tableToolBar.add( cellColor );
        tableToolBar.add( tableProperties );
    }

    /**
     * Repaints all child components and refreshes the align choosers.
     */
    public void repaint() {
        Component[] components = getComponents();

        // Combines the frame's direct children with the toolbar's buttons so each one is repainted
        // before the frame itself.
        Vector c = new Vector( Arrays.asList( components ) );

        // These null checks cover calls made before field initializers have run, such as a repaint
        // issued while the JInternalFrame constructor is still executing.
        if ( tableToolBar != null ) {
            c.addAll( new Vector( Arrays.asList( tableToolBar.getComponents() ) ) );
        }

        for ( int i = 0; i < c.size(); i++ ) {
            Component component = ( Component ) c.get( i );
            component.repaint();
        }

        if ( alignAction != null ) {
            alignAction.updateChoosers();
        }

        super.repaint();
    }

    /**
     * Applies look-and-feel specific frame settings and updates the UI.
     */
    public void update() {
        // Matches the current look-and-feel by its display name; for any other name only updateUI
        // runs.
        if ( UIManager.getLookAndFeel().getName().equals( metalLFname ) ) {
            //custom metal theme
            MetalLookAndFeel lf = ( MetalLookAndFeel ) UIManager.getLookAndFeel();
            // UIManager entries are application-wide defaults, so other internal frames whose UI
            // is installed later also pick up this theme and these icons.
            MetalLookAndFeel.setCurrentTheme( new CustomMetalTheme() );
            UIManager.put( "InternalFrame.closeIcon", BlazeImg.getImageIcon( "cm/edit/ttCloseIcon.gif" ) ); //icon for close button
            UIManager.put( "InternalFrame.iconifyIcon",
                    BlazeImg.getImageIcon( "cm/edit/ttMinimizeIcon.gif" ) ); //icon for iconify button

            UIManager.put( "InternalFrame.minimizeIcon",
                    BlazeImg.getImageIcon( "cm/edit/ttMinimizeIcon.gif" ) ); //icon for iconify pane
        } else if ( UIManager.getLookAndFeel().getName().equals( windowsLFname ) ) {
            // Under Windows this frame also loses its iconify button, even though the constructor
            // enabled it.
            UIManager.put( "InternalFrame.inactiveTitleBackground", new Color( 82, 107, 165 ) );
            UIManager.put( "InternalFrame.inactiveTitleForeground", Color.white );

            UIManager.put( "InternalFrame.icon", BlazeImg.getImageIcon( "cm/edit/ttFrameIcon.gif" ) );
            UIManager.put( "InternalFrame.titleFont", UIManager.getFont( "Label.font" ) );
            setIconifiable( false );
        }

        // Reinstalls the frame's UI delegate so the defaults just placed in UIManager take effect
        // on this frame.
        updateUI();
    }
}
