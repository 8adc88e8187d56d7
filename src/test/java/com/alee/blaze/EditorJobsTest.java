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

    /** Start offset of a cell of the first table of the current document. */
    static int cell(int row, int col) throws Exception {
        BlazeEditorPane p = pane();
        return onEdt(() -> {
            javax.swing.text.Element t = table(p.getDocument().getDefaultRootElement());
            return t.getElement(row).getElement(col).getStartOffset();
        });
    }

    static javax.swing.text.Element table(javax.swing.text.Element e) {
        if (e.getName().equals("table")) return e;
        for (int i = 0; i < e.getElementCount(); i++) {
            javax.swing.text.Element t = table(e.getElement(i));
            if (t != null) return t;
        }
        return null;
    }

    static <T extends java.awt.Component> void collect(java.awt.Component c, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(c)) out.add(type.cast(c));
        if (c instanceof java.awt.Container)
            for (java.awt.Component ch : ((java.awt.Container) c).getComponents()) collect(ch, type, out);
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
        click(ep.addTableColumnAction);
        caret(cell(0, 1)); type("b");
        caret(cell(0, 2)); type("c");
        System.out.println("T2 " + html());
        caret(cell(0, 1));
        click(ep.removeTableColumnAction);
        System.out.println("T3 remove col b " + html());
        caret(cell(0, 0));
        click(ep.removeTableColumnAction);
        System.out.println("T3b remove col a " + html());
        caret(cell(0, 0));
        click(ep.insertTableColumnAction);
        caret(cell(0, 0)); type("x");
        click(ep.addTableColumnAction);
        caret(cell(0, 2)); type("z");
        caret(cell(0, 2));
        click(ep.removeTableColumnAction);
        System.out.println("T3c remove last col " + html());
        caret(cell(0, 0));
        ProgramFixture.later(() -> press(ep.editTablePropAction));
        java.awt.Dialog d2 = ProgramFixture.waitForDialog("Table properties");
        onEdt(() -> {
            java.util.List<com.alee.util.gui.WholeNumberField> f = new java.util.ArrayList<>();
            collect(d2, com.alee.util.gui.WholeNumberField.class, f);
            f.get(0).setText("3"); f.get(1).setText("80"); f.get(2).setText("4");
            ProgramFixture.button(d2, "OK").doClick();
        });
        ProgramFixture.idle();
        System.out.println("T8 props " + html());
        caret(cell(0, 1));
        ProgramFixture.later(() -> press(ep.editCellColorAction));
        java.awt.Dialog d3 = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.EditPanel.dialogs.SelectColorDialog","title"));
        onEdt(() -> { ProgramFixture.find(d3, javax.swing.JColorChooser.class, x -> true).setColor(java.awt.Color.green);
            ProgramFixture.button(d3, "OK").doClick(); });
        ProgramFixture.idle();
        System.out.println("T9 cell colour " + html());
        int c01 = cell(0, 1); java.awt.Rectangle r = onEdt(() -> pp.modelToView(c01));
        onEdt(() -> pp.dispatchEvent(new java.awt.event.MouseEvent(pp, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON3)));
        ProgramFixture.idle();
        com.alee.HTMLEditor.gui.AdvSlider sl = onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) { com.alee.HTMLEditor.gui.AdvSlider a = ProgramFixture.find(w, com.alee.HTMLEditor.gui.AdvSlider.class, x -> x.isShowing()); if (a != null) return a; }
            return null; });
        System.out.println("SLIDER " + sl + " " + (sl == null ? "" : sl.getSliderCount() + " " + sl.getValueBySlider(0)));
        onEdt(() -> {
            javax.swing.plaf.basic.BasicSliderUI ui = (javax.swing.plaf.basic.BasicSliderUI) sl.getUI();
            int x = 0;
            while (ui.valueForXPosition(x) < sl.getValueBySlider(0)) x++;
            int y = sl.getHeight() / 2;
            sl.dispatchEvent(new java.awt.event.MouseEvent(sl, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_MASK, x, y, 1, false, 1));
            sl.dispatchEvent(new java.awt.event.MouseEvent(sl, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, java.awt.event.InputEvent.BUTTON1_MASK, x - 60, y, 1, false, 1));
            sl.dispatchEvent(new java.awt.event.MouseEvent(sl, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON1_MASK, x - 60, y, 1, false, 1));
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(sl.getWidth(), sl.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            sl.paint(img.getGraphics());
            try { javax.imageio.ImageIO.write(img, "png", new java.io.File("/tmp/h4/slider.png")); } catch (Exception e) {}
            System.out.println("X " + x + " now " + sl.getValueBySlider(0));
        });
        ProgramFixture.idle();
        System.out.println("T10 widths " + html());
        long t0 = System.currentTimeMillis();
        select(0, 2);
        ProgramFixture.later(() -> press(ep.insertLinkAction));
        java.awt.Dialog d4 = ProgramFixture.waitForDialog("Link");
        onEdt(() -> {
            JTree t = ProgramFixture.find(d4, JTree.class, x -> x.isShowing());
            for (int i = 0; i < t.getRowCount(); i++) if (t.getPathForRow(i).getLastPathComponent().toString().equals("About")) t.setSelectionRow(i);
            ProgramFixture.button(d4, "OK").doClick();
        });
        ProgramFixture.idle();
        System.out.println("L1 " + html().substring(0, 120) + " " + (System.currentTimeMillis() - t0));
        select(13, 20);
        ProgramFixture.later(() -> press(ep.insertLinkAction));
        java.awt.Dialog d5 = ProgramFixture.waitForDialog("Link");
        onEdt(() -> {
            ProgramFixture.button(d5, "Internet address").doClick();
            ProgramFixture.find(d5, javax.swing.JTextField.class, x -> x.getText().startsWith("http://")).setText("http://example.com/");
            ProgramFixture.button(d5, "OK").doClick();
        });
        ProgramFixture.idle();
        System.out.println("L2 " + html().substring(0, 200));
        caret(15);
        ProgramFixture.later(() -> press(ep.editLinkAction));
        java.awt.Dialog d6 = ProgramFixture.waitForDialog("Link");
        onEdt(() -> {
            ProgramFixture.find(d6, javax.swing.JTextField.class, x -> x.getText().startsWith("http://")).setText("http://example.org/");
            ProgramFixture.button(d6, "OK").doClick();
        });
        ProgramFixture.idle();
        System.out.println("L3 " + html().substring(0, 200));
        // follow the page link with ctrl+click
        java.awt.Rectangle lr = onEdt(() -> pp.modelToView(1));
        onEdt(() -> {
            pp.dispatchEvent(new KeyEvent(pp, KeyEvent.KEY_PRESSED, 0, java.awt.event.InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            pp.dispatchEvent(new java.awt.event.MouseEvent(pp, java.awt.event.MouseEvent.MOUSE_MOVED, 0, java.awt.event.InputEvent.CTRL_DOWN_MASK, lr.x + 2, lr.y + 3, 0, false));
            pp.dispatchEvent(new java.awt.event.MouseEvent(pp, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, java.awt.event.InputEvent.CTRL_DOWN_MASK, lr.x + 2, lr.y + 3, 1, false, 1));
            pp.dispatchEvent(new KeyEvent(pp, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        });
        ProgramFixture.idle();
        System.out.println("L4 tabs now on " + onEdt(() -> ((javax.swing.JTabbedPane) ep.getCurrentEditPanel().getParent()).getTitleAt(((javax.swing.JTabbedPane) ep.getCurrentEditPanel().getParent()).getSelectedIndex())));
        open("Home");
        caret(15);
        BlazeEditorPane hp = pane();
        System.out.println("EL " + onEdt(() -> ((javax.swing.text.StyledDocument) hp.getDocument()).getCharacterElement(15).getAttributes().isDefined(javax.swing.text.html.HTML.Tag.A)) + " same " + (hp == pp) + " focused " + onEdt(() -> hp.isFocusOwner()));
        click(ep.deleteLinkAction);
        System.out.println("EL2 " + onEdt(() -> ((javax.swing.text.StyledDocument) hp.getDocument()).getCharacterElement(15).getAttributes().isDefined(javax.swing.text.html.HTML.Tag.A)));
        System.out.println("L5 " + html().substring(0, 200));
    }
}
