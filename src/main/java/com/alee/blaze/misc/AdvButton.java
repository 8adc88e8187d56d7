/*
 * Adds keyboard shortcuts to a Swing button that still fire when the keyboard produces Cyrillic
 * letters. A Cyrillic character is translated through r2eMap to the Latin key at the same
 * position, uppercased and bound in an ancestor's input and action maps to a CallMeAction that
 * clicks the button. Shortcut text is also appended to the action's tooltip. Enabled state
 * combines the component's flag with the action's.
 */
package com.alee.blaze.misc;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class AdvButton extends JButton {
	/**
	 * Keys are the lowercase Cyrillic letters 1072 to 1103, plus 1105; rusToEngIfNeeded lowercases
	 * before lookup, so uppercase letters need no entries.
	 */
	static Map r2eMap = new HashMap();

	// Russian keyboard letters mapped to the keys on the same position of the English layout
	static {
		r2eMap.put(new Character((char)1072), new Character('f'));
		r2eMap.put(new Character((char)1073), new Character((char)44));
		r2eMap.put(new Character((char)1074), new Character('d'));
		r2eMap.put(new Character((char)1075), new Character('u'));
		r2eMap.put(new Character((char)1076), new Character('l'));
		r2eMap.put(new Character((char)1077), new Character('t'));
		r2eMap.put(new Character((char)1105), new Character((char)96));
		r2eMap.put(new Character((char)1078), new Character((char)59));
		r2eMap.put(new Character((char)1079), new Character('p'));
		r2eMap.put(new Character((char)1080), new Character('b'));
		r2eMap.put(new Character((char)1081), new Character('q'));
		r2eMap.put(new Character((char)1082), new Character('r'));
		r2eMap.put(new Character((char)1083), new Character('k'));
		r2eMap.put(new Character((char)1084), new Character('v'));
		r2eMap.put(new Character((char)1085), new Character('y'));
		r2eMap.put(new Character((char)1086), new Character('j'));
		r2eMap.put(new Character((char)1087), new Character('g'));
		r2eMap.put(new Character((char)1088), new Character('h'));
		r2eMap.put(new Character((char)1089), new Character('c'));
		r2eMap.put(new Character((char)1090), new Character('n'));
		r2eMap.put(new Character((char)1091), new Character('e'));
		r2eMap.put(new Character((char)1092), new Character('a'));
		r2eMap.put(new Character((char)1093), new Character((char)91));
		r2eMap.put(new Character((char)1094), new Character('w'));
		r2eMap.put(new Character((char)1095), new Character('x'));
		r2eMap.put(new Character((char)1096), new Character('i'));
		r2eMap.put(new Character((char)1097), new Character('o'));
		r2eMap.put(new Character((char)1098), new Character((char)93));
		r2eMap.put(new Character((char)1099), new Character('s'));
		r2eMap.put(new Character((char)1100), new Character('m'));
		r2eMap.put(new Character((char)1101), new Character((char)39));
		r2eMap.put(new Character((char)1102), new Character((char)46));
		r2eMap.put(new Character((char)1103), new Character('z'));
	}

    public static final String MNEMONIC_STRING = "MnemonicChar";


    public AdvButton() {
        this(null, null);
    }

    public AdvButton(String text) {
        this(text, null);
    }

    public AdvButton(Action a) {
        this();
        setAction(a);
    }

    public AdvButton(Icon icon) {
        this(null, icon);
    }

    public AdvButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * With exactly ALT_MASK the character becomes the Swing mnemonic as well as an ancestor
     * binding; any other modifiers instead append the combination to the tooltip of a, which must
     * then be non-null. The binding key is uppercased because the char is passed on as a key code,
     * and VK_A..VK_Z equal 'A'..'Z'.
     */
    public AdvButton(Action a, char mCh, int modifiers, JComponent ancestor) {
        this();
        setAction(a);

        if(modifiers == KeyEvent.ALT_MASK) {
            setMnemonic(mCh);

            registerAncestorAction(Character.toUpperCase(rusToEngIfNeeded(mCh)), modifiers, new CallMeAction(this), ancestor);
        }
        else {
            char[] cha = new char[] { mCh };
            a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.SHORT_DESCRIPTION) + " " + keysCombination(new String(cha), modifiers));

            registerAncestorAction(Character.toUpperCase(rusToEngIfNeeded(mCh)), modifiers, new CallMeAction(this), ancestor);
        }
    }

	/**
	 * Returns the Latin key at a Cyrillic letter's position, keeping its case; other characters
	 * come back unchanged. Every letter isRussian accepts lowercases into 1072..1103, all of which
	 * are keys in r2eMap, so the lookup never yields null.
	 */
	public static char rusToEngIfNeeded(char ch) {
		if (isRussian(ch)){

			boolean upper = false;
			char c = ch;
			if (!Character.isLowerCase(c))
		        upper = true;

			c = Character.toLowerCase(c);
			char res = ((Character)r2eMap.get(new Character(c))).charValue();
			if (upper) return Character.toUpperCase(res);
			else return res;
		}
		else return ch;
	}


	public static boolean isRussian(char ch) {
		if (ch >= (char)1072 && ch <= (char)1103 || //'а'..'я';
			ch >= (char)1040 && ch <= (char)1071) //'А'..'Я';
			return true;
		else
			return false;
	}

	/**
	 * Joins the toolkit's modifier text and the key, e.g. CTRL_MASK with "S" gives something like
	 * Ctrl+S; the wording depends on platform and locale.
	 */
	public static String keysCombination(String key, int modifiers) {
		return KeyEvent.getKeyModifiersText(modifiers) + "+" + key;
	}

	/**
	 * Shortcuts go through doClick, so the button's own action runs just as on a mouse click.
	 */
	static class CallMeAction
		extends AbstractAction {
		private final AdvButton owner;
		CallMeAction(AdvButton owner) {
			this.owner = owner;
		}
		public void actionPerformed(ActionEvent ev) {
			owner.doClick();
		}
	}

    /**
     * Each stroke's key code, as a char, labels one tooltip entry and becomes the binding key with
     * that stroke's modifiers.
     */
    public AdvButton(Action a, KeyStroke[] kss, JComponent ancestor) {
        this();
		setAction(a);
        for (int i = 0; i < kss.length; i++) {
			KeyStroke ks = kss[i];
            char[] cha = new char[] { (char) ks.getKeyCode() };
            a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.SHORT_DESCRIPTION) + " " + keysCombination(new String(cha), ks.getModifiers()));
			registerAncestorAction(rusToEngIfNeeded((char)ks.getKeyCode()), ks.getModifiers(), new CallMeAction(this), ancestor);
		}
    }

    /**
     * Only Cyrillic characters get the extra Alt binding; the Swing mnemonic is set for every
     * character.
     */
    public void setMnemonic(char mCh, JComponent ancestor) {
		if (isRussian(mCh)){
			registerAncestorAction(Character.toUpperCase(rusToEngIfNeeded(mCh)), KeyEvent.ALT_MASK, new CallMeAction(this), ancestor);
		}
		super.setMnemonic(mCh);
	}

	/**
	 * Unlike the two-argument form this sets no Swing mnemonic; it binds Cyrillic characters only
	 * and appends to the action's tooltip on every call, so repeated calls repeat the text.
	 */
	public void setMnemonic(char mCh, int modifiers, JComponent ancestor) {
		if (isRussian(mCh)){
			registerAncestorAction(Character.toUpperCase(rusToEngIfNeeded(mCh)), modifiers, new CallMeAction(this), ancestor);
		}

		Action a = getAction();
		if (a != null) {//show the key combination in the action's tooltip
            char[] cha = new char[] { mCh };
			a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.SHORT_DESCRIPTION) + " " + keysCombination(new String(cha), modifiers));
		}
	}


	/**
	 * A fresh ActionEvent is the map key, so no registration replaces another. The binding fires
	 * on key release while focus is anywhere inside ancestor.
	 */
	private void registerAncestorAction(char ch, int modifiers, Action a, JComponent ancestor) {
		ActionEvent actionMapKey = new ActionEvent(this, KeyEvent.KEY_RELEASED, "");
        ancestor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(ch, modifiers, true), actionMapKey);
        ancestor.getActionMap().put(actionMapKey, a);
    }

    protected void paintComponent(Graphics g) {
        setEnabled(isEnabled());
        super.paintComponent(g);
    }

    /**
     * True only when the component's flag and, if an action is set, the action's flag are both
     * true.
     */
    public boolean isEnabled() {
        if (!super.isEnabled()) return false; else {
            if (getAction() != null)
                return getAction().isEnabled();
            else
                return super.isEnabled();
        }
    }
}
