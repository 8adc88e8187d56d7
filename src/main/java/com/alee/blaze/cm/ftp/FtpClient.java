package com.alee.blaze.cm.ftp;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.UnknownHostException;

/**
 * FTP client of FtpDialogWindow: the commons-net FTPClient behind the calls that window makes,
 * answering with true or false where the window expects it.
 */
public class FtpClient {
    private final FTPClient client = new FTPClient();

    /** With debug on, the commands and replies are printed to the console. */
    public void setDebugState(boolean debug) {
        if (debug) client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out, true), true));
    }

    /** False when the host is unknown or refuses the connection. */
    public boolean connect(String host) throws IOException {
        try {
            client.connect(host);
        } catch (UnknownHostException e) {
            return false;
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            return false;
        }
        return true;
    }

    public boolean login(String login, String pass) throws IOException {
        return client.login(login, pass) && client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public void disconnect() throws IOException {
        client.disconnect();
    }

    public boolean makeDirectory(String dir) throws IOException {
        return client.makeDirectory(dir);
    }

    /** Stores the file under its own name in the remote directory dir (ending with "/"). */
    public boolean copyFile(File file, String dir) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return client.storeFile(dir + file.getName(), in);
        } finally {
            in.close();
        }
    }
}
