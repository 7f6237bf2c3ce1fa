/*
 * Stand-in for the sun.net.ftp.FtpClient class of old JDKs, which MainFrame was written against;
 * today's JDK holds a different, abstract class under this name. This one is compiled into java.base
 * with --patch-module. It has only the members the project calls, and speaks FTP over a socket with
 * passive data connections.
 */
package sun.net.ftp;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;

public class FtpClient {
    private Socket socket;
    private BufferedReader in;
    private Writer out;
    private String reply;

    public void openServer(String host) throws IOException {
        socket = new Socket(host, 21);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        check(readServerResponse());
    }

    public boolean serverIsOpen() {
        return socket != null && !socket.isClosed();
    }

    public void login(String user, String password) throws IOException {
        if (issue("USER " + user) == 331) {
            issue("PASS " + password);
        }
    }

    public void cd(String path) throws IOException {
        issue("CWD " + path);
    }

    /** Sends TYPE I and reads one reply: after a raw sendServer that is the reply to the raw command. */
    public void binary() throws IOException {
        issue("TYPE I");
    }

    public void rename(String from, String to) throws IOException {
        issue("RNFR " + from);
        issue("RNTO " + to);
    }

    public TelnetInputStream list() throws IOException {
        return input(openData("LIST"), false);
    }

    public TelnetInputStream get(String name) throws IOException {
        return input(openData("RETR " + name), true);
    }

    public TelnetOutputStream put(String name) throws IOException {
        final Socket data = openData("STOR " + name);
        return new TelnetOutputStream(new FilterOutputStream(data.getOutputStream()) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                closeData(data);
            }
        }, true);
    }

    public void sendServer(String cmd) throws IOException {
        out.write(cmd);
        out.flush();
    }

    /** Reads one reply, of one line or several, and gives its code. */
    public int readServerResponse() throws IOException {
        String line = in.readLine();
        if (line == null) {
            socket.close();
            throw new IOException("connection closed by the server");
        }
        if (line.length() > 3 && line.charAt(3) == '-') {
            String last = line.substring(0, 3) + " ";
            while (line != null && !line.startsWith(last)) {
                line = in.readLine();
            }
        }
        reply = line;
        return Integer.parseInt(line.substring(0, 3));
    }

    public void closeServer() throws IOException {
        try {
            issue("QUIT");
        } finally {
            socket.close();
        }
    }

    private int issue(String cmd) throws IOException {
        sendServer(cmd + "\r\n");
        return check(readServerResponse());
    }

    private int check(int code) throws IOException {
        if (code >= 400) {
            throw new IOException(reply);
        }
        return code;
    }

    /** Opens a passive data connection, then sends cmd. */
    private Socket openData(String cmd) throws IOException {
        issue("PASV");
        String[] p = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
        final Socket data = new Socket(socket.getInetAddress(), Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
        try {
            issue(cmd);
        } catch (IOException e) {
            data.close();
            throw e;
        }
        return data;
    }

    private TelnetInputStream input(final Socket data, boolean binaryMode) throws IOException {
        return new TelnetInputStream(new FilterInputStream(data.getInputStream()) {
            public void close() throws IOException {
                closeData(data);
            }
        }, binaryMode);
    }

    /** A data stream's close reads the transfer's closing reply; closing twice reads nothing more. */
    private void closeData(Socket data) throws IOException {
        if (!data.isClosed()) {
            data.close();
            check(readServerResponse());
        }
    }
}
