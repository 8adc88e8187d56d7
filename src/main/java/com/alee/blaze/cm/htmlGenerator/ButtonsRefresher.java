/*
 * Replaces whatever buttons the dialog's button row holds with its go-to-site and close buttons,
 * in that order.
 */
package com.alee.blaze.cm.htmlGenerator;

class ButtonsRefresher implements Runnable {
    private final CompileSiteDialog dialog;

    ButtonsRefresher(final CompileSiteDialog dialog) {
        this.dialog = dialog;

    }

    public void run() {
        dialog.buttonsPane.removeAll();
        dialog.buttonsPane.add(dialog.gotoSite);
        dialog.buttonsPane.add(dialog.close);
    }
}
