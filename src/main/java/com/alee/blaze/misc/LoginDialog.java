package com.alee.blaze.misc;

import javax.swing.JDialog;

/**
 * klasa s³u¿aca do pobierania nazwy u¿ytkownika i has³a od u¿ytkownika
 * >not implemented yet ...<
 */
public class LoginDialog extends JDialog {}
