/*
 * Gives keyboard focus back to the tree search's parent component, run later on the Swing event
 * thread.
 */
package com.alee.blaze.misc;

/**
* for invokeLater for focus
*/
class ParentFocusRunnable implements Runnable
 {
     private final SearchKeyAdapter keyListener;

     ParentFocusRunnable( final SearchKeyAdapter keyListener )
     {
         this.keyListener = keyListener;
     }

     public void run()
     {
         keyListener.searchPanel.treeSearchAction.parent.requestFocus();
     }
 }
