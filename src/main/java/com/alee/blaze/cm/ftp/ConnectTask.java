/*
 * Runnable that, when run, connects the FTP client held by the given ChooseFtpDirAction, using the
 * host, login and password captured at construction, through FtpUploadAction.connection, and then
 * returns whatever the outcome.
 */
package com.alee.blaze.cm.ftp;

class ConnectTask implements Runnable {
    private final String host;
    private final String login;
    private final String pass;
    private final FtpSettingsPanel.ChooseFtpDirAction action;

    ConnectTask(FtpSettingsPanel.ChooseFtpDirAction action, String host, String login, String pass) {
        this.action = action;
        this.host = host;
        this.login = login;
        this.pass = pass;

    }

    public void run() {
        if (!FtpUploadAction.connection(action.getFtpClient(), host, login, pass)) {
            return;
        }
    }
}
