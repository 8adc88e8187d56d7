/*
 * Shows a search line over the component parent and searches a tree whose root is given to the
 * constructor. The first actionPerformed builds one SearchPanel and adds it to the POPUP_LAYER of
 * parent's layered pane; later calls reuse it. Each call moves the panel to location, which is
 * measured in parent's coordinates, clears it and focuses its text field. The key listener
 * installed on that field drives the searching. searchInTree builds a fresh SearchEntriesVisitor
 * from the text and the action's NameResolver and ignoreCase flag, runs it from root and returns
 * the visitor's found objects.
 */
package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Поиск по дереву: показывает поверх компонента parent строку ввода; каждый отпущенный символ
 * ищет узлы, чьё имя (по NameResolver) содержит введённый текст, и передаёт найденный узел в
 * ResultHandler. Стрелки вверх/вниз листают найденное, Escape закрывает строку.
 */
public class SearchInTreeAction extends AbstractAction
{
    /**
     * Package-visible and final, so the nested SearchPanel reads root, nameResolver and ignoreCase
     * straight from the action it was built for.
     */
    final Component parent;
    final TreeNode root;
    final NameResolver nameResolver;
    final boolean ignoreCase;
    final ResultHandler resultHandler;
    final Point location;
    private SearchPanel searchPanel;

    public SearchInTreeAction( Component parent, TreeNode root, NameResolver nameResolver, boolean ignoreCase,
                               ResultHandler resultHandler, Point location )
    {
        this.parent = parent;
        this.root = root;
        this.nameResolver = nameResolver;
        this.ignoreCase = ignoreCase;
        this.resultHandler = resultHandler;
        this.location = location;
        putValue( NAME, LanguageManager.getValue( "cm.CMTopMenu.findTree", "title" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
        // A parent that is not yet inside a window has no root pane; the action then does nothing.
        JRootPane rootPane = SwingUtilities.getRootPane( parent );
        if( rootPane == null )
            return;
        // Built lazily and reused, so one action owns exactly one panel.
        if( searchPanel == null )
            searchPanel = new SearchPanel( this );
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        // Added only once per layered pane; the check also re-adds the panel if parent now lies in
        // a different window.
        if( searchPanel.getParent() != layeredPane )
            layeredPane.add( searchPanel, JLayeredPane.POPUP_LAYER );
        // строка поиска ложится в точку location панели parent
        Point p = SwingUtilities.convertPoint( parent, location, layeredPane );
        // The width is at least parent's width: a preferred width of 170 with a parent 300 wide
        // gives 300.
        Dimension size = searchPanel.getPreferredSize();
        searchPanel.setBounds( p.x, p.y, Math.max( size.width, parent.getWidth() ), size.height );
        // Clears the text and resets the colour left by the previous search.
        searchPanel.searchInfo.setText( "" );
        searchPanel.searchInfo.setForeground( Color.black );
        searchPanel.setVisible( true );
        searchPanel.searchInfo.requestFocus();
    }

    /**
     * Строка поиска
     */
    public static class SearchPanel extends JPanel
    {
        final SearchInTreeAction treeSearchAction;
        final JTextField searchInfo = new JTextField( 15 );
        List foundNodes = new LinkedList();
        int index;

        SearchPanel( SearchInTreeAction treeSearchAction )
        {
            super( new BorderLayout() );
            this.treeSearchAction = treeSearchAction;
            setBorder( BorderFactory.createLineBorder( Color.gray ) );
            add( searchInfo, BorderLayout.CENTER );
            searchInfo.addKeyListener( new SearchKeyAdapter( this ) );
        }

        /**
         * Узлы дерева, чьё имя содержит text, в порядке обхода
         */
        List searchInTree( String text )
        {
            // A new visitor on each call, so results of an earlier query never mix in.
            SearchEntriesVisitor visitor = new SearchEntriesVisitor( text, treeSearchAction.nameResolver, treeSearchAction.ignoreCase );
            ( (TreeElementDefaultObj)treeSearchAction.root ).accept( visitor );
            return visitor.getFoundObjects();
        }
    }
}
