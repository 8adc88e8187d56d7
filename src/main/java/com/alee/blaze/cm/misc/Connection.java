/*
 * Escapes XML markup characters in a string by rebuilding the string at each match.
 */
package com.alee.blaze.cm.misc;

public class Connection {
    /**
     * Always escapes '&'; escapes '<' and '>' only when escapeTags is set. For example, "a&b"
     * becomes "a&amp;b".
     */
    public static String ViewToTrans(String text, boolean escapeTags) {
        String text_tmp = "";
        // After an entity is spliced in, i jumps over its three extra characters. For example, in
        // "a&b" the '&' at 1 moves i to 4, and the loop's increment lands on ';' at 5 of
        // "a&amp;b", so the entity's own '&' is never escaped again.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                text_tmp = text.substring(0, i);
                text_tmp += "&amp;";
                text_tmp += text.substring(i + 1);
                text = text_tmp;
                i += 3;
            } else if (text.charAt(i) == '<') {
                // When tags are kept, continue skips only this character and leaves '<' as it is.
                if (!escapeTags)
                    continue;
                text_tmp = text.substring(0, i);
                text_tmp += "&lt;";
                text_tmp += text.substring(i + 1);
                text = text_tmp;
                i += 3;
            } else if (text.charAt(i) == '>') {
                if (!escapeTags)
                    continue;
                text_tmp = text.substring(0, i);
                text_tmp += "&gt;";
                text_tmp += text.substring(i + 1);
                text = text_tmp;
                i += 3;
            }
        }
        return text;
    }
}
