/*
 * Drives incremental tree search from key releases in the search panel's text field. Escape hides
 * the panel, repaints the parent and queues focus back to it. Up and Down step the panel's index
 * through the cached foundNodes list. Any other key reruns the search on the current text, resets
 * the index and shows the first match. The adapter reads and writes the panel's foundNodes and
 * index directly, so index must stay a valid position in foundNodes whenever a match is shown.
 */
package com.alee.blaze.misc;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

class SearchKeyAdapter extends KeyAdapter {

    final SearchInTreeAction.SearchPanel searchPanel;

    SearchKeyAdapter( final SearchInTreeAction.SearchPanel searchPanel )
    {
        this.searchPanel = searchPanel;
    }

    public void keyReleased( final KeyEvent e )
    {
        if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
        {
            e.consume();
            searchPanel.setVisible( false );
            searchPanel.treeSearchAction.parent.repaint();
            // Focus is requested through invokeLater so it runs after this key event has been
            // handled and the panel is already hidden.
            SwingUtilities.invokeLater( new ParentFocusRunnable( this ) );
        }
        else if ( e.getKeyCode() == KeyEvent.VK_UP )
        {
            if ( searchPanel.index > 0 )
            {
                searchPanel.index--;
                searchPanel.treeSearchAction.resultHandler.foundNode( ( TreeNode ) searchPanel.foundNodes.get( searchPanel.index ) );
            }
        }
        else if ( e.getKeyCode() == KeyEvent.VK_DOWN )
        {
            // With three matches the index stops at 2, so a further Down press does nothing.
            if ( searchPanel.index < searchPanel.foundNodes.size() - 1 )
            {
                searchPanel.index++;
                searchPanel.treeSearchAction.resultHandler.foundNode( ( TreeNode ) searchPanel.foundNodes.get( searchPanel.index ) );
            }
        }
        else
        {
            // Empty text leaves the previous matches, index and text colour as they were.
            if ( !searchPanel.searchInfo.getText().equals( "" ) )
            {
                searchPanel.foundNodes = searchPanel.searchInTree( searchPanel.searchInfo.getText() );
                searchPanel.index = 0;
                // Red text marks a search with no match; black restores the normal look once
                // something matches.
                if ( searchPanel.foundNodes.size() > 0 )
                {
                    searchPanel.searchInfo.setForeground( Color.black );
                    searchPanel.searchInfo.repaint();
                    searchPanel.treeSearchAction.resultHandler.foundNode( ( TreeNode ) searchPanel.foundNodes.get( searchPanel.index ) );
                }
                else
                {
                    searchPanel.searchInfo.setForeground( Color.red );
                    searchPanel.searchInfo.repaint();
                }
            }
        }
    }
}
