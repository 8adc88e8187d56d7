package com.alee.HTMLEditor.table;

import javax.swing.text.html.StyleSheet;

/**
 * The style sheet of one editor document; the editor kit adds its shared rules to it, so rules
 * added while editing (alignment, fonts, colours, list types of tables and text) stay in that
 * document.
 */
public class BlazeStyleSheet extends StyleSheet {
}
