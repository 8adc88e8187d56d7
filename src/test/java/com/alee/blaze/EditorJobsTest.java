/*
 * Drives the running editor program end to end through its Swing components, and after each step
 * checks the HTML of the page in the current editor tab or the saved page file. The static fields
 * are filled once by start, and every test and helper reaches the editor through them. Tests run
 * in name order and build on one another: b_ expects the "Hi there." typed by a_, h_ expects the
 * apple text typed by g_, and i_ expects the lists of c_ and the image of f_ to reach the saved
 * file. Helpers do each UI step through onEdt, hand a step to later when it opens a dialog that
 * must then be waited for, and call idle before results are read.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.read;
import static com.alee.blaze.ProgramFixture.button;
import static com.alee.blaze.ProgramFixture.find;
import static com.alee.blaze.ProgramFixture.idle;
import static com.alee.blaze.ProgramFixture.later;
import static com.alee.blaze.ProgramFixture.menuItem;
import static com.alee.blaze.ProgramFixture.onEdt;
import static com.alee.blaze.ProgramFixture.waitForDialog;
import static com.alee.blaze.ProgramFixture.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alee.HTMLEditor.BlazeEditorPane;
import com.alee.HTMLEditor.dialogs.DefaultImagePropertiesDialog;
import com.alee.HTMLEditor.gui.AdvSlider;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.edit.BlazeFontFamilyChooser;
import com.alee.blaze.cm.gui.edit.BlazeFontSizeChooser;
import com.alee.blaze.cm.gui.edit.BlazeHTMLEditPanel;
import com.alee.blaze.cm.gui.edit.BlazeOrderedListTypeChooser;
import com.alee.blaze.cm.gui.edit.BlazeUnorderedListTypeChooser;
import com.alee.blaze.cm.gui.edit.EditPanel;
import com.alee.blaze.cm.misc.Message;
import com.alee.util.gui.WholeNumberField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.text.Element;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J19-J27: editing the default site's pages in editor tabs, from the program's start, through the
 * editor's toolbars, the Edit, Elements and Find menus, keys, the tab popup and the dialogs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorJobsTest {
    /**
     * Set once in start and never reassigned, so each test sees the window, tabs and pages exactly
     * as the tests before it left them.
     */
    private static BlazeMainFrame frame;
    private static ContentPanel cp;
    /**
     * The edit panel whose actions the tests press or choose, and whose current tab supplies the
     * pane returned by pane().
     */
    private static EditPanel ep;

    /**
     * One program start serves the whole class, which is why the test order fixed by the method
     * names matters.
     */
    @BeforeClass
    public static void start() throws Exception {
        frame = ProgramFixture.start();
        cp = frame.getContentPanel();
        ep = cp.editPanel;
    }

    /**
     * Types "Hi there. " at the start of Home and formats overlapping ranges: offsets 0-2 are
     * "Hi", 3-8 "there" and 3-5 "th". Underline covers only 3-5 inside the italic 3-8, so the
     * expected HTML splits "there" into an underlined "th" and a plain "ere". Both parts are
     * italic, and both carry the Serif face and red colour that were applied to 3-8 afterwards.
     * Normal font over 0-8 then removes all of this, so only the typed text is left for the later
     * tests.
     */
    @Test
    public void a_j21FormatText() throws Exception {
        open("Home");
        caret(0);
        type("Hi there. ");
        select(0, 2);
        // press goes through the toolbar button and menu through the menu-bar item, so bold is
        // reached one way and italic and underline the other.
        press(ep.boldAction);
        select(3, 8);
        menu(ep.italicAction);
        select(3, 5);
        menu(ep.underlineAction);
        select(0, 2);
        pick(BlazeFontSizeChooser.class, "20");
        select(3, 8);
        pick(BlazeFontFamilyChooser.class, "Serif");
        select(3, 8);
        chooseColor(ep.fontcolorAction, Color.red);
        // a point size is kept as the nearest HTML font size (20 pt: 5)
        assertTrue(html(), html().startsWith("<p><b><font size=\"5\">Hi</font></b> <i><u><font face=\"Serif\" color=\"#ff0000\">th</font></u>"
                + "<font face=\"Serif\" color=\"#ff0000\">ere</font></i>. Welcome"));
        select(0, 8);
        press(ep.fontnormalAction);
        assertTrue(html(), html().startsWith("<p>Hi there. Welcome"));
    }

    /**
     * Caret offset 4 lies in the first paragraph, which begins with the "Hi there." left by a_.
     * Each alignment is a menu-bar item that shares alignAction and differs only in its action
     * command. The final "none" alignment stays in the page, and e_ expects it at the start of
     * Home.
     */
    @Test
    public void b_j22AlignParagraphs() throws Exception {
        open("Home");
        caret(4);
        for (String align : new String[]{"center", "right", "left"}) {
            menu(ep.alignAction, align);
            assertTrue(html(), html().startsWith("<p align=\"" + align + "\">Hi there."));
        }
        // The "none" alignment is clicked as an edit-panel button, found by its action command
        // rather than by its action.
        onEdt(() -> find(ep, AbstractButton.class, b -> "none".equals(b.getActionCommand())).doClick());
        idle();
        assertTrue(html(), html().startsWith("<p align=\"none\">Hi there."));
        // a selection into the next paragraph, which is aligned otherwise, shows no alignment
        assertTrue(onEdt(() -> ep.alignGroup.getSelection() != null));
        // Offset 50 reaches past the end of the first paragraph, so the selection spans two
        // paragraphs with different alignments.
        select(4, 50);
        idle();
        assertNull(onEdt(() -> ep.alignGroup.getSelection()));
    }

    /**
     * Builds lists in Home. The offsets are looked up in the document text at run time, because
     * earlier tests have changed the length of the page. i_ later looks for the roman ordered list
     * and the square list in the saved file.
     */
    @Test
    public void c_j23Lists() throws Exception {
        open("Home");
        BlazeEditorPane pane = pane();
        // the second paragraph becomes an ordered list; Enter adds an item, Enter on an empty one ends it
        caret(onEdt(() -> pane.getDocument().getLength()));
        press(ep.insertOrderedListAction);
        // Enter at the end of the existing item adds a second item, and "second" is typed into it.
        type("\nsecond");
        // The caret is still inside the list, so choosing this type changes that list and gives it
        // type="I".
        pick(BlazeOrderedListTypeChooser.class, "I, II, III");
        assertTrue(html(), html().contains("<ol type=\"I\"><li><p>Double-click a page in the structure tree to edit it, then use File &gt; Compile site to make its HTML pages.</p></li><li><p>second</p></li></ol>"));
        // a selected part of a paragraph becomes an unordered list after it; the rest is kept
        type("\n\nthird,item");
        // lastIndexOf finds the newly typed text, and adding 6 skips the six characters of
        // "third,", so item..item+4 selects just "item".
        int item = onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).lastIndexOf("third,item")) + 6;
        select(item, item + 4);
        menu(ep.insertUnorderedListAction);
        pick(BlazeUnorderedListTypeChooser.class, "Square");
        assertTrue(html(), html().endsWith("<li><p>second</p></li></ol><p>third,</p><ul type=\"square\"><li><p>item</p></li></ul><p></p>"));
        // Enter inside an item splits it at the caret
        caret(onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("second")) + 3);
        type("\n");
        assertTrue(html(), html().contains("<li><p>sec</p></li><li><p>ond</p></li></ol>"));
        // a selection that ends inside its paragraph makes a list of just the selected text
        int end = onEdt(() -> pane.getDocument().getLength());
        caret(end);
        type("alpha,beta");
        select(end, end + 5);
        menu(ep.insertUnorderedListAction);
        assertTrue(html(), html().endsWith("<p>,beta</p><ul><li><p>alpha</p></li></ul><p></p>"));
    }

    /**
     * Builds and edits a table at the end of About. cell(row, col) gives the start offset of a
     * cell in the first table, so each caret move lands inside the named cell. rows() is checked
     * after every change of columns or rows. After the two added columns, the single row holds
     * four cells: a, b, c and an empty one.
     */
    @Test
    public void d_j24Tables() throws Exception {
        open("About");
        BlazeEditorPane pane = pane();
        caret(onEdt(() -> pane.getDocument().getLength()));
        type("\n");
        menu(ep.insertTableAction);
        type("a");
        press(ep.addTableColumnAction);
        press(ep.addTableColumnAction);
        caret(cell(0, 1));
        type("b");
        caret(cell(0, 2));
        type("c");
        assertEquals("<tr><td><p>a</p></td><td><p>b</p></td><td><p>c</p></td><td><p></p></td></tr>", rows());
        // remove the middle, the first and the last column
        caret(cell(0, 1));
        press(ep.removeTableColumnAction);
        assertEquals("<tr><td><p>a</p></td><td><p>c</p></td><td><p></p></td></tr>", rows());
        caret(cell(0, 0));
        press(ep.removeTableColumnAction);
        assertEquals("<tr><td><p>c</p></td><td><p></p></td></tr>", rows());
        caret(cell(0, 1));
        press(ep.removeTableColumnAction);
        assertEquals("<tr><td><p>c</p></td></tr>", rows());
        caret(cell(0, 0));
        // With the caret in the "c" cell, insert puts a new column before it, giving [empty, c].
        // add appends a row after it. Insert row at (0,0) then adds a row above. The result is
        // three rows, and "d" goes into the last cell of the third row.
        press(ep.insertTableColumnAction);
        press(ep.addTableRowAction);
        caret(cell(0, 0));
        press(ep.insertTableRowAction);
        caret(cell(2, 1));
        type("d");
        assertEquals("<tr><td><p></p></td><td><p></p></td></tr><tr><td><p></p></td><td><p>c</p></td></tr>"
                + "<tr><td><p></p></td><td><p>d</p></td></tr>", rows());
        caret(cell(1, 0));
        // Removes row 1, the one holding "c", and leaves the top row and the row with "d".
        press(ep.removeTableRowAction);
        assertEquals("<tr><td><p></p></td><td><p></p></td></tr><tr><td><p></p></td><td><p>d</p></td></tr>", rows());

        // properties: border 3, width 80 %, cell padding 4
        caret(cell(0, 0));
        // The click is handed to later, so this thread can go on to wait for the dialog the click
        // opens.
        later(() -> click(ep.editTablePropAction));
        Dialog props = waitForDialog(lang("cm.EditPanel.dialogs.TablePopertiesDialog.properties", "title"));
        onEdt(() -> {
            // The number fields are taken in component order, and the assertion below relies on
            // that order being border, width, then cell padding.
            List<WholeNumberField> fields = all(props, WholeNumberField.class);
            fields.get(0).setText("3");
            fields.get(1).setText("80");
            fields.get(2).setText("4");
            button(props, lang("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "OkButtonName")).doClick();
        });
        idle();
        assertTrue(html(), html().contains("<table border=\"3\" width=\"80%\" cellspacing=\"0\" cellpadding=\"4\""));

        // the colour of a cell
        caret(cell(1, 1));
        chooseColor(ep.editCellColorAction, Color.green);
        assertTrue(rows(), rows().endsWith("<td bgcolor=\"#00ff00\"><p>d</p></td></tr>"));

        // column widths: a right click on the table shows a slider; its thumb is dragged left
        int at = cell(1, 1);
        Rectangle r = onEdt(() -> pane.modelToView(at));
        onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3)));
        idle();
        AdvSlider slider = onEdt(() -> showing(AdvSlider.class, x -> true));
        // The table has two columns here, and the slider is expected to hold exactly one thumb.
        assertEquals(1, slider.getSliderCount());
        onEdt(() -> {
            BasicSliderUI ui = (BasicSliderUI) slider.getUI();
            // x is moved right from 0 until the slider UI maps it to a value at least that of
            // thumb 0, which finds the thumb's pixel position. The press, drag and release then
            // move the thumb to half that x.
            int x = 0;
            while (ui.valueForXPosition(x) < slider.getValueBySlider(0)) x++;
            int y = slider.getHeight() / 2;
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, 1));
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x / 2, y, 1, false, 1));
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, x / 2, y, 1, false, 1));
        });
        idle();
        // The regex accepts any width from 20% to 29% on the first cell of both rows, so it does
        // not depend on exact pixel rounding.
        assertTrue(rows(), rows().matches("<tr><td width=\"2\\d%\"><p></p></td><td><p></p></td></tr><tr><td width=\"2\\d%\"><p></p></td>.*"));
    }

    /**
     * Links in Home: in "Hi there. Welcome to your", "Hi" is 0-2, "Welcome" 10-17 and "your"
     * 21-25. Following a link is done with ctrlClick. A shell script stands in for the browser and
     * for the program set for .txt files, and it writes its first argument to a temporary file
     * that written() then reads. The pane of Home is kept in home, so clicks still reach it after
     * other tabs are opened.
     */
    @Test
    public void e_j25Links() throws Exception {
        open("Home");
        BlazeEditorPane home = pane();
        // "Hi" links to the About page, "Welcome" to a web address
        select(0, 2);
        link(ep.insertLinkAction, d -> selectNode(find(d, JTree.class, Component::isShowing), "About"));
        select(10, 17);
        link(ep.insertLinkAction, d -> {
            button(d, lang("cm.EditPanel.dialogs.EditLinkDialog.buttons", "InternetAddrButtonName")).doClick();
            find(d, JTextField.class, x -> x.getText().startsWith("http://")).setText("http://example.com/");
        });
        assertTrue(html(), html().startsWith("<p align=\"none\"><a href=\"blaze://item_4\">Hi</a> there. <a href=\"http://example.com/\">Welcome</a> to"));
        // edit the web address (Ctrl+L makes no new link on a link, the edit button changes it)
        caret(12);
        link(ep.editLinkAction, d -> find(d, JTextField.class, x -> x.getText().equals("http://example.com/")).setText("http://example.org/"));
        assertTrue(html(), html().contains("<a href=\"http://example.org/\">Welcome</a>"));

        // following the web link starts the browser the user chooses (here a script that notes
        // its argument)
        File noted = File.createTempFile("browser", ".txt");
        // The script writes "$1", the address or file it is started with, into noted.
        File browser = File.createTempFile("browser", ".sh");
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + noted + "\n").getBytes(StandardCharsets.UTF_8));
        browser.setExecutable(true);
        // No browser has been chosen yet, so following the link brings up the browser-choice
        // dialog, which is answered with the script.
        ctrlClick(home, 12);
        Dialog choose = waitForDialog(lang("cm.browserStarter.properties", "title"));
        later(() -> find(choose, AbstractButton.class, b -> lang("cm.browserStarter.buttons", "browse").equals(b.getToolTipText())).doClick());
        chooseFile(choose, browser);
        onEdt(() -> button(choose, lang("cm.browserStarter.buttons", "ok")).doClick());
        assertEquals("http://example.org/", written(noted));

        // a link to a file of the site (uploaded into the site first) opens the file with the
        // program set for its extension
        File notes = new File(Files.createTempDirectory("up").toFile(), "notes.txt");
        Files.write(notes.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        LocaleSettings.setValue("associations", "txt", browser.getAbsolutePath());
        JTree tree = cp.structurePanel.tree;
        // Row 1 of the structure tree is selected as the place the uploaded file goes into.
        onEdt(() -> tree.setSelectionRow(1));
        later(() -> find(cp.structurePanel, AbstractButton.class, b -> b.getAction() == cp.structurePanel.addFileAction).doClick());
        chooseFile(frame, notes);
        open("Home");
        select(21, 25);
        link(ep.insertLinkAction, d -> selectNode(find(d, JTree.class, Component::isShowing), "notes.txt"));
        assertTrue(html(), html().matches(".* to <a href=\"blazeFile://item_\\d+\">your</a> new site.*"));
        // noted is emptied so written waits for the script's new output instead of returning the
        // old address.
        Files.write(noted.toPath(), new byte[0]);
        ctrlClick(home, 22);
        assertTrue(written(noted).endsWith("notes.txt"));

        // following the page link opens the About page in its tab
        ctrlClick(home, 1);
        assertEquals("About", onEdt(() -> tabs().getTitleAt(tabs().getSelectedIndex())));

        // delete the web link
        open("Home");
        caret(12);
        press(ep.deleteLinkAction);
        assertTrue(html(), html().startsWith("<p align=\"none\"><a href=\"blaze://item_4\">Hi</a> there. Welcome to <a href"));
    }

    /**
     * A blank 30 by 20 GIF is uploaded and inserted at offset 9, just after "there.". Its
     * properties are then edited: width 60 with proportions kept gives height 40, and the alt text
     * is the "A picture" that i_ finds in the saved file.
     */
    @Test
    public void f_j26Images() throws Exception {
        File gif = File.createTempFile("pic", ".gif");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
        open("Home");
        BlazeEditorPane pane = pane();
        caret(9);
        // insert through the image manager: upload a picture, then insert it
        later(() -> click(ep.insertImageAction));
        Dialog manager = waitForDialog(lang("cm.EditPanel.specelements.image.ImageManager", "IMtitle"));
        // Row 0 of the manager's tree is selected as the target of the upload.
        onEdt(() -> find(manager, JTree.class, x -> true).setSelectionRow(0));
        later(() -> imageManagerButton(manager, "uploadTooltip").doClick());
        chooseFile(manager, gif);
        onEdt(() -> imageManagerButton(manager, "insertTooltip").doClick());
        idle();
        String img = "<img src=\"images/image_1/" + gif.getName() + "\" width=\"30\" height=\"20\" border=\"0\"></img>";
        assertTrue(html(), html().contains("there." + img + " Welcome"));

        // a double click on the image opens its properties: width 60 keeps the proportions
        Rectangle r = onEdt(() -> pane.modelToView(9));
        later(() -> {
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 5, r.y + 5, 0, false));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        Dialog props = waitForDialog(lang("cm.EditPanel.dialogs.ImageProperties.properties", "title"));
        onEdt(() -> {
            JTable table = find(props, JTable.class, x -> true);
            // Row 1 of the property table holds the width, and its value is checked as 30 before
            // it is changed.
            assertEquals(30, ((DefaultImagePropertiesDialog.ImageProperty) table.getValueAt(1, 1)).getValue());
            edit(table, 1, "60");
            edit(table, 6, "A picture");
            // The OK button's text has two spaces on each side, and button matches on that exact
            // text.
            button(props, "  " + lang("cm.EditPanel.dialogs.ImageProperties.buttons", "ok") + "  ").doClick();
        });
        idle();
        assertTrue(html(), html().contains("there.<img src=\"images/image_1/" + gif.getName()
                + "\" width=\"60\" height=\"40\" border=\"0\" vspace=\"0\" hspace=\"0\" alt=\"A picture\"></img> Welcome"));
    }

    /**
     * In "apple banana apple cherry apple. " the three apples are at 0-5, 13-18 and 26-31. Search
     * starts at the caret (0), next and prev step between matches, and F3 acts as next. A word
     * that is not found leaves the selection where it was and shows a label that quotes the word.
     */
    @Test
    public void g_j27Find() throws Exception {
        open("About");
        BlazeEditorPane pane = pane();
        caret(0);
        type("apple banana apple cherry apple. ");
        caret(0);
        search("apple");
        assertEquals("0-5", selection(pane));
        // Both actions are made from the search action that holds the last searched word, "apple".
        Action next = BlazeHTMLEditPanel.getSearchAction().createSearchNextAction();
        Action prev = BlazeHTMLEditPanel.getSearchAction().createSearchPrevAction();
        menu(next);
        assertEquals("13-18", selection(pane));
        menu(next);
        assertEquals("26-31", selection(pane));
        menu(prev);
        assertEquals("13-18", selection(pane));
        // F3 is find next too
        key(pane, KeyEvent.VK_F3, 0);
        idle();
        assertEquals("26-31", selection(pane));
        search("zebra");
        assertEquals("26-31", selection(pane));
        String notFound = "\"zebra\" " + lang("cm.EditPanel.actions", "SearchActionNotFoundLabel");
        assertTrue(onEdt(() -> showing(JLabel.class, l -> notFound.equals(l.getText())) != null));
    }

    /**
     * About starts with the text typed by g_. Cutting 6-13 ("banana ") and pasting it at 0 gives
     * "banana apple apple cherry". In that text "cherry" starts at 19, so the bold "banana" copied
     * with Ctrl+C is pasted directly before it. The first undo removes the paste and the second
     * removes the bold. Two redos bring both back.
     */
    @Test
    public void h_j20UndoRedoCutCopyPaste() throws Exception {
        open("About");
        BlazeEditorPane pane = pane();
        assertTrue(html(), html().startsWith("<p>apple banana apple cherry apple. This page"));
        select(6, 13);
        menu(ep.cutAction);
        assertTrue(html(), html().startsWith("<p>apple apple cherry"));
        caret(0);
        menu(ep.pasteAction);
        assertTrue(html(), html().startsWith("<p>banana apple apple cherry"));
        // copy a bold word and paste it inside the paragraph; the rest of the paragraph stays
        select(0, 6);
        press(ep.boldAction);
        select(0, 6);
        key(pane, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        caret(19);
        menu(ep.pasteAction);
        String pasted = "<p><b>banana</b> apple apple <b>banana</b>cherry apple. This page tells your visitors about the site.</p>";
        assertEquals(pasted, paragraph());
        menu(ep.undoAction);
        assertEquals("<p><b>banana</b> apple apple cherry apple. This page tells your visitors about the site.</p>", paragraph());
        menu(ep.undoAction);
        assertTrue(html(), html().startsWith("<p>banana apple apple cherry"));
        menu(ep.redoAction);
        menu(ep.redoAction);
        assertEquals(pasted, paragraph());
    }

    /**
     * Home is saved to doc_1.xml and About to doc_2.xml under the tutorial site's docs folder.
     * Each save is checked in the file, and each reopened page is checked against the HTML
     * captured before it was closed.
     */
    @Test
    public void i_j19SaveCloseReopen() throws Exception {
        File docs = new File(ProgramFixture.root(), "tutorial/data/docs");
        // Ctrl+S saves the page to its file; closed and opened again it is the same
        open("Home");
        String home = html();
        key(pane(), KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        String saved = read(new File(docs, "doc_1.xml"));
        // In the saved XML the image tag is self-closing, so its alt attribute ends in "/>" rather
        // than "></img>".
        assertTrue(saved, saved.contains("<ol type=\"I\">") && saved.contains("alt=\"A picture\"/>") && saved.contains("<ul type=\"square\">"));
        tabPopup(ep.closeCurrentDocumentAction);
        open("Home");
        assertEquals(home, html());

        // Save all saves the other changed page
        open("About");
        String about = html();
        // About was changed by h_ and is not the tab saved by Ctrl+S, so this checks that Save all
        // writes it.
        menu(ep.saveAllDocumentsAction);
        assertTrue(read(new File(docs, "doc_2.xml")).contains("<content><p><b>banana</b> apple apple <b>banana</b>cherry apple."));

        // a changed page closed with Ctrl+F4: No drops the change, Yes saves it
        caret(0);
        type("Dropped ");
        closeAnswering(Message.NO);
        assertFalse(read(new File(docs, "doc_2.xml")).contains("Dropped"));
        open("About");
        assertEquals(about, html());
        caret(0);
        type("Kept ");
        String kept = html();
        closeAnswering(Message.YES);
        // Text typed at offset 0 takes the bold of the "banana" that follows it, so the saved
        // paragraph begins with "<b>Kept banana</b>".
        assertTrue(read(new File(docs, "doc_2.xml")).contains("<content><p><b>Kept banana</b> apple"));
        open("About");
        assertEquals(kept, html());
    }

    /**
     * "Garden notes" is typed at the end of Home: end..end+6 is "Garden" and end+7..end+12 is
     * "notes", which leaves the space at end+6 unformatted.
     */
    @Test
    public void j_j19SpaceBetweenFormattedWords() throws Exception {
        // a space alone between a bold and an italic word is saved, and read back from the file
        // (the page's Properties load it again)
        open("Home");
        BlazeEditorPane pane = pane();
        int end = onEdt(() -> pane.getDocument().getLength());
        caret(end);
        type("Garden notes");
        select(end, end + 6);
        press(ep.boldAction);
        select(end + 7, end + 12);
        press(ep.italicAction);
        key(pane, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        String kept = "<b>Garden</b> <i>notes</i>";
        assertTrue(read(new File(ProgramFixture.root(), "tutorial/data/docs/doc_1.xml")).contains(kept));
        tabPopup(ep.closeCurrentDocumentAction);
        onEdt(() -> selectNode(cp.structurePanel.tree, "Home"));
        later(() -> cp.structurePanel.propertiesAction.actionPerformed(null));
        Dialog attrs = waitForDialog(lang("cm.StructurePanel.dialogs.DialogAttrDoc", "title"));
        onEdt(() -> find(attrs, AbstractButton.class, b -> lang("cm.StructurePanel.dialogs.DialogAttrDoc", "closeBtnTooltip").equals(b.getToolTipText())).doClick());
        idle();
        open("Home");
        assertTrue(html(), html().contains(kept));
    }

    // ---- helpers ----

    private static String lang(String area, String key) {
        // Dialogs and buttons are found by their shown text, so the expected text is looked up in
        // the program's own language tables rather than written out.
        return LanguageManager.getValue(area, key);
    }

    /** Opens a page of the site from the structure tree, as its popup's "Open document" does. */
    private static void open(String name) throws Exception {
        // expandRow can add rows below the one expanded, and getRowCount is read again on every
        // pass, so nested pages are reached too. The page is then selected by name and opened.
        JTree tree = cp.structurePanel.tree;
        onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
            selectNode(tree, name);
            cp.openDocumentAction.actionPerformed(null);
        });
        idle();
        BlazeEditorPane pane = pane();
        onEdt(() -> {
            frame.toFront();
            pane.requestFocus();
        });
        // Waits up to 50 × 100 ms for the pane to hold the focus, which key() relies on for
        // shortcuts. The loop gives up silently after that.
        for (int i = 0; i < 50 && !onEdt(() -> pane.isFocusOwner()); i++) Thread.sleep(100);
    }

    private static BlazeEditorPane pane() throws Exception {
        // Read afresh on each call, because opening or closing a page changes the current tab.
        return onEdt(() -> ep.getCurrentEditPanel().getPane());
    }

    private static JTabbedPane tabs() {
        return find(ep, JTabbedPane.class, x -> true);
    }

    private static String html() throws Exception {
        BlazeEditorPane pane = pane();
        return onEdt(() -> pane.getHTML());
    }

    /** The first paragraph of the page. */
    private static String paragraph() throws Exception {
        String html = html();
        // Adding 4, the length of "</p>", keeps the closing tag in the result.
        return html.substring(0, html.indexOf("</p>") + 4);
    }

    /** The rows of the first table of the page. */
    private static String rows() throws Exception {
        String html = html();
        // Starts after the ">" that ends the first table's start tag, so the table's attributes
        // are left out and only its rows remain.
        return html.substring(html.indexOf('>', html.indexOf("<table")) + 1, html.indexOf("</table>"));
    }

    private static int cell(int row, int col) throws Exception {
        BlazeEditorPane pane = pane();
        // In the table element, children are rows and their children are cells. The cell's start
        // offset puts the caret inside it.
        return onEdt(() -> table(pane.getDocument().getDefaultRootElement()).getElement(row).getElement(col).getStartOffset());
    }

    /**
     * Depth-first search in document order, so the first table wins. It returns null when there is
     * no table.
     */
    private static Element table(Element e) {
        if (e.getName().equals("table")) return e;
        for (int i = 0; i < e.getElementCount(); i++) {
            Element t = table(e.getElement(i));
            if (t != null) return t;
        }
        return null;
    }

    private static String selection(BlazeEditorPane pane) throws Exception {
        return onEdt(() -> pane.getSelectionStart() + "-" + pane.getSelectionEnd());
    }

    private static void select(int from, int to) throws Exception {
        BlazeEditorPane pane = pane();
        onEdt(() -> pane.select(from, to));
    }

    private static void caret(int pos) throws Exception {
        select(pos, pos);
    }

    /** Types into the page; a new line is the Enter key. */
    private static void type(String s) throws Exception {
        BlazeEditorPane pane = pane();
        onEdt(() -> {
            for (char c : s.toCharArray()) {
                if (c == '\n') pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
                else pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        idle();
    }

    private static void key(Component c, int code, int modifiers) throws Exception {
        // Only the press is sent, which is where the editor's key bindings act.
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
        idle();
    }

    /**
     * Ctrl is pressed before the move and click and released after them. The point is 2 and 3
     * pixels inside the character at offset. The events go through later, because the click can
     * open a dialog that the caller then waits for.
     */
    private static void ctrlClick(BlazeEditorPane pane, int offset) throws Exception {
        Rectangle r = onEdt(() -> pane.modelToView(offset));
        later(() -> {
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 3, 0, false));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 3, 1, false, MouseEvent.BUTTON1));
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        });
        idle();
    }

    /** Clicks the editor toolbar button of the action (on the event thread). */
    private static void click(Action a) {
        // Matched by action identity, so the button found is the one bound to that exact action
        // object.
        AbstractButton b = find(ep, AbstractButton.class, x -> x.getAction() == a);
        // pointing at the button, as a user does, brings it up to date with its action
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        // Fails with the action's name when the button is disabled, rather than letting a later
        // HTML assertion fail for an unclear reason.
        assertTrue(a.getValue(Action.NAME) + " enabled", b.getModel().isEnabled());
        b.doClick();
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
    }

    private static void press(Action a) throws Exception {
        onEdt(() -> click(a));
        idle();
    }

    /** Chooses the item of the action in the menu bar (on the event thread). */
    private static void choose(Action a, String command) {
        // Alignment items share one action, so command tells them apart; null matches the first
        // item with the action.
        JMenuItem item = menuItem(cp.menu, x -> x.getAction() == a && (command == null || command.equals(x.getActionCommand())));
        // an opened menu paints its items, which brings them up to date with their actions
        item.setSize(item.getPreferredSize());
        // The item is given its preferred size first, since painting into an image needs a
        // non-zero width and height.
        item.paint(new BufferedImage(item.getWidth(), item.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        assertTrue(item.getText() + " enabled", item.getModel().isEnabled());
        item.doClick();
    }

    private static void menu(Action a) throws Exception {
        menu(a, null);
    }

    private static void menu(Action a, String command) throws Exception {
        onEdt(() -> choose(a, command));
        idle();
    }

    private static void pick(Class<? extends JComboBox> type, String item) throws Exception {
        onEdt(() -> {
            // The first combo box of that class in the edit panel is used. If several items match,
            // the last one is selected. If none match, the assertion fails and shows the current
            // item.
            JComboBox box = find(ep, type, x -> true);
            for (int i = 0; i < box.getItemCount(); i++)
                if (box.getItemAt(i).toString().equals(item)) box.setSelectedIndex(i);
            assertEquals(item, String.valueOf(box.getSelectedItem()));
        });
        idle();
    }

    /** Find > Find... with the word, searching from the caret. */
    private static void search(String word) throws Exception {
        // Chosen through later, because the search dialog opens and has to be waited for here.
        later(() -> choose(BlazeHTMLEditPanel.getSearchAction(), null));
        Dialog d = waitForDialog(lang("cm.EditPanel.dialogs.SearchDialog", "title"));
        onEdt(() -> {
            JComboBox words = find(d, JComboBox.class, JComboBox::isEditable);
            // Both the editor text and the selected item are set, so the dialog reads the word
            // from whichever one it uses.
            words.getEditor().setItem(word);
            words.setSelectedItem(word);
            button(d, lang("cm.EditPanel.dialogs.SearchDialog", "FindButton")).doClick();
        });
        idle();
    }

    private static void tabPopup(Action a) throws Exception {
        JTabbedPane tabs = tabs();
        onEdt(() -> {
            Rectangle b = tabs.getBoundsAt(tabs.getSelectedIndex());
            // A button-3 press marked as a popup trigger, 3 pixels inside the selected tab, opens
            // the tab's popup menu.
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, b.x + 3, b.y + 3, 1, true, MouseEvent.BUTTON3));
        });
        idle();
        // Clicks the popup item bound to the action.
        onEdt(() -> find(showing(JPopupMenu.class, x -> true), JMenuItem.class, x -> x.getAction() == a).doClick());
        idle();
    }

    /** Ctrl+F4 on the current page, answering the save question. */
    private static void closeAnswering(AbstractButton answer) throws Exception {
        // The tab count is taken before closing, so the assertion can check that exactly one tab
        // went away after the answer.
        int count = onEdt(() -> tabs().getTabCount());
        BlazeEditorPane pane = pane();
        // The key press goes through later, because the save question opens a dialog before the
        // tab is closed.
        later(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED)));
        waitForDialog(lang("cm.EditPanel.dialogs.SaveChangesDialog", "title"));
        onEdt(() -> answer.doClick());
        idle();
        assertEquals(count - 1, (int) onEdt(() -> tabs().getTabCount()));
    }

    private static AbstractButton imageManagerButton(Dialog manager, String tooltipKey) {
        String tip = lang("cm.EditPanel.specelements.image.ImageManager", tooltipKey);
        return find(manager, AbstractButton.class, x -> tip.equals(x.getToolTipText()));
    }

    /** Chooses the file in the file chooser that opens over owner. */
    private static void chooseFile(Window owner, File f) throws Exception {
        // Waits for a window other than owner that holds a file chooser, which is the chooser
        // opened by the preceding step.
        Window w = waitForWindow(Window.class, x -> x != owner && find(x, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(w, JFileChooser.class, x -> true);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            // Approving the selection confirms the set file as if the user had pressed the approve
            // button.
            chooser.approveSelection();
        });
        idle();
    }

    /** Picks the colour in the colour dialog that the action's button opens. */
    private static void chooseColor(Action a, Color color) throws Exception {
        // The dialog title is looked up by one fixed key, so every colour action is expected to
        // open the same colour dialog.
        later(() -> click(a));
        Dialog colors = waitForDialog(lang("cm.EditPanel.dialogs.SelectColorDialog", "title"));
        onEdt(() -> {
            find(colors, JColorChooser.class, x -> true).setColor(color);
            button(colors, lang("cm.EditPanel.dialogs.SelectColorDialog", "okButtonName")).doClick();
        });
        idle();
    }

    /** Opens the link dialog with the action's button, lets fill set it (on the event thread), presses OK. */
    private static void link(Action a, Consumer<Dialog> fill) throws Exception {
        later(() -> click(a));
        Dialog d = waitForDialog(lang("cm.EditPanel.dialogs.EditLinkDialog.properties", "title"));
        onEdt(() -> {
            fill.accept(d);
            button(d, lang("cm.EditPanel.dialogs.EditLinkDialog.buttons", "OkButtonName")).doClick();
        });
        idle();
    }

    private static void selectNode(JTree tree, String name) {
        // Only rows shown in the tree are compared, by the text of each row's last node. The last
        // match is selected, and no match leaves the selection unchanged.
        for (int i = 0; i < tree.getRowCount(); i++)
            if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) tree.setSelectionRow(i);
    }

    /** The first showing component of the type in any window that matches, or null. */
    private static <T extends Component> T showing(Class<T> type, Predicate<T> match) {
        // Searches every window the program has created, including dialogs and popups.
        for (Window w : Window.getWindows()) {
            T found = find(w, type, x -> x.isShowing() && match.test(x));
            if (found != null) return found;
        }
        return null;
    }

    private static void edit(JTable table, int row, String value) {
        // Column 1 holds the property values, and its editor is expected to be a text field.
        // Stopping the edit commits the typed value.
        table.editCellAt(row, 1);
        ((JTextField) table.getEditorComponent()).setText(value);
        table.getCellEditor().stopCellEditing();
    }

    private static <T extends Component> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Collects c itself and then its children in depth-first order, which is the order the
        // table properties test relies on.
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
        return found;
    }

    /** The trimmed text of the file once something is written to it (waited for up to five seconds). */
    private static String written(File f) throws Exception {
        // Waits up to 50 × 100 ms, about five seconds, for the file to grow. It is read even if it
        // is still empty, so the caller's assertion reports the result.
        for (int i = 0; i < 50 && f.length() == 0; i++) Thread.sleep(100);
        return read(f).trim();
    }
}
