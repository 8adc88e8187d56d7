package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.onEdt;
import static org.junit.Assert.assertTrue;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.edit.EditPanel;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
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

    static void open(String name) throws Exception {
        JTree tree = cp.structurePanel.tree;
        onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++) {
                TreePath p = tree.getPathForRow(i);
                if (p.getLastPathComponent().toString().equals(name)) {
                    tree.setSelectionPath(p);
                }
            }
            cp.openDocumentAction.actionPerformed(null);
        });
        ProgramFixture.idle();
        BlazeEditorPane pane = pane();
        onEdt(() -> pane.requestFocusInWindow());
        for (int i = 0; i < 50 && !onEdt(() -> pane.isFocusOwner()); i++) Thread.sleep(100);
    }

    static BlazeEditorPane pane() throws Exception {
        return onEdt(() -> ep.getCurrentEditPanel().getPane());
    }

    static String html() throws Exception {
        BlazeEditorPane p = pane();
        return onEdt(() -> p.getHTML());
    }

    static void type(String s) throws Exception {
        BlazeEditorPane p = pane();
        onEdt(() -> {
            for (char c : s.toCharArray())
                if (c == '\n')
                    p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, c));
                else
                    p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        });
    }

    static void select(int a, int b) throws Exception {
        BlazeEditorPane p = pane();
        onEdt(() -> p.select(a, b));
    }

    /** Presses the editor toolbar button of the action (on the event thread). */
    static void press(Action a) {
        AbstractButton b = ProgramFixture.find(ep, AbstractButton.class, x -> x.getAction() == a);
        assertTrue("button for " + a.getValue(Action.NAME) + " enabled", b.isEnabled());
        b.doClick();
    }

    static void click(Action a) throws Exception {
        onEdt(() -> press(a));
        ProgramFixture.idle();
    }

    static void pick(Class<? extends JComboBox> type, java.util.function.Predicate<Object> item) throws Exception {
        onEdt(() -> {
            JComboBox c = ProgramFixture.find(ep, type, x -> true);
            for (int i = 0; i < c.getItemCount(); i++)
                if (item.test(c.getItemAt(i))) { c.setSelectedIndex(i); return; }
            throw new AssertionError("no item");
        });
        ProgramFixture.idle();
    }

    static void caret(int pos) throws Exception { select(pos, pos); }

    @Test
    public void explore() throws Exception {
        open("Home");
        select(0, 0);
        type("Hi there. ");
        select(0, 2);
        click(ep.boldAction);
        select(0, 2);
        pick(com.alee.blaze.cm.gui.edit.BlazeFontSizeChooser.class, x -> x.toString().equals("20"));
        select(3, 8);
        pick(com.alee.blaze.cm.gui.edit.BlazeFontFamilyChooser.class, x -> x.toString().equals("Serif"));
        System.out.println("HTML1 " + html());
        select(3, 8);
        ProgramFixture.later(() -> press(ep.fontcolorAction));
        java.awt.Dialog d = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog","title"));
        onEdt(() -> { ProgramFixture.find(d, javax.swing.JColorChooser.class, x -> true).setColor(java.awt.Color.red);
            ProgramFixture.button(d, LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog", "okButtonName")).doClick(); });
        ProgramFixture.idle();
        System.out.println("HTML2 " + html());
        select(0, 5);
        click(ep.fontnormalAction);
        System.out.println("HTML3 " + html());
        caret(12);
        onEdt(() -> ProgramFixture.find(ep, AbstractButton.class, b -> "center".equals(b.getActionCommand())).doClick());
        ProgramFixture.idle();
        System.out.println("HTML4 " + html());
        BlazeEditorPane pp = pane(); int len = onEdt(() -> pp.getDocument().getLength());
        caret(len);
        type("\n");
        System.out.println("LEN " + len + " " + onEdt(() -> pp.getDocument().getLength()) + " caret " + onEdt(() -> pp.getCaretPosition()) + " " + html());
        click(ep.insertOrderedListAction);
        type("first");
        System.out.println("HTML5 " + html());
        pick(com.alee.blaze.cm.gui.edit.BlazeOrderedListTypeChooser.class, x -> x.toString().startsWith("I,"));
        System.out.println("HTML6 " + html());
        type("\nsecond");
        System.out.println("HTML7 " + html());
        len = onEdt(() -> pp.getDocument().getLength());
        caret(len);
        type("\n");
        click(ep.insertUnorderedListAction);
        type("u1\nu2");
        pick(com.alee.blaze.cm.gui.edit.BlazeUnorderedListTypeChooser.class, x -> x.toString().contains("quare"));
        System.out.println("HTML8 " + html());
        len = onEdt(() -> pp.getDocument().getLength());
        caret(len);
        click(ep.insertTableAction);
        System.out.println("HTML9 " + html());
        type("a");
        click(ep.addTableColumnAction);
        System.out.println("T1 " + html());
        int c1 = onEdt(() -> pp.getCaretPosition());
        caret(c1 + 1); type("b"); caret(c1 + 2); type("c");
        System.out.println("T2 " + html() + " caret " + c1);
        caret(c1 + 1);
        click(ep.removeTableColumnAction);
        System.out.println("T3 remove col b " + html());
        caret(c1);
        click(ep.addTableRowAction);
        System.out.println("T4 add row " + html());
        caret(c1);
        click(ep.insertTableRowAction);
        System.out.println("T5 insert row " + html());
        caret(c1);
        click(ep.insertTableColumnAction);
        System.out.println("T6 insert col " + html());
        caret(c1+1);
        click(ep.removeTableRowAction);
        System.out.println("T7 remove row " + html());
    }
}
