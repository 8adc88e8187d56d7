package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.onEdt;
import static org.junit.Assert.assertTrue;

import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.edit.EditPanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

public class EditorJobsTest {
    private static BlazeMainFrame frame;
    private static ContentPanel cp;
    private static EditPanel ep;

    @BeforeClass
    public static void start() throws Exception {
        frame = ProgramFixture.start();
        cp = frame.getContentPanel();
        ep = cp.editPanel;
    }

    @Test
    public void explore() throws Exception {
        JTree tree = cp.structurePanel.tree;
        onEdt(() -> {
            TreeModel m = tree.getModel();
            Object root = m.getRoot();
            System.out.println("ROOT " + root + " " + m.getChildCount(root));
            Object part = m.getChild(root, 0);
            Object leaf = m.getChild(part, 0);
            System.out.println("LEAF " + leaf + " " + leaf.getClass());
            tree.setSelectionPath(new TreePath(new Object[]{root, part, leaf}));
            cp.openDocumentAction.actionPerformed(null);
        });
        ProgramFixture.idle();
        System.out.println("HTML " + onEdt(() -> ep.getCurrentEditPanel().getPane().getHTML()));
    }
}
