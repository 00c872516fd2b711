/*
 * Stand-in for the org.wl chat library's WLClient: a plain TCP chat client with its own line protocol.
 *
 * Server address: system properties wl.host (default 127.0.0.1) and wl.port (default 5300).
 * Wire format: UTF-8 text, one message per line ending in a newline (LF). Fields are separated by a
 * tab. Inside a field a backslash is sent as two backslashes, a tab as backslash+t, a newline as
 * backslash+n and a carriage return as backslash+r; the receiver reverses this per field.
 *   client -> server  login<TAB><account><TAB><password>          (first line on a new connection;
 *                                                                   the first field is User.getOperation())
 *   server -> client  ok[<TAB><nick><TAB><avatar>]                 login accepted (further fields ignored)
 *                     fail[<TAB><reason>]                          login refused; the server closes
 *   client -> server  send<TAB><to account><TAB><type><TAB><content>   a chat message from the logged-in account
 *   server -> client  mes<TAB><from><TAB><to><TAB><nick><TAB><avatar index><TAB><content><TAB><time><TAB><type>
 *                                                                   an incoming chat message
 * Unknown lines are ignored. The client waits up to 10 s to connect and for the login answer.
 * Each incoming mes line is broadcast in the app as Intent "org.wl.mes" (limited to the app's package)
 * with the String[] extra "message" = {operation, from, to, nick, avatarIndex, content, time, type}.
 */
package org.wl.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.wl.common.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WLClient {
    private static final String TAG = "WLClient";
    private static final int TIMEOUT_MS = 10000;
    private static final Object LOCK = new Object();
    private static Socket socket;
    private static Writer out;

    private final Context context;

    public WLClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Blocking: connects, logs in, and on success keeps the connection and starts the receive loop. */
    public boolean sendLoginInfo(User user) {
        close(null);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(System.getProperty("wl.host", "127.0.0.1"),
                    Integer.getInteger("wl.port", 5300)), TIMEOUT_MS);
            s.setSoTimeout(TIMEOUT_MS);
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer w = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            w.write(line(user.getOperation(), String.valueOf(user.getAccount()), user.getPassword()));
            w.flush();
            String reply = in.readLine();
            if (reply == null || !"ok".equals(fields(reply).get(0))) {
                s.close();
                return false;
            }
            s.setSoTimeout(0);
            synchronized (LOCK) {
                socket = s;
                out = w;
            }
            final Socket mine = s;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(mine, in);
                }
            }, "wl-receive");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "login failed", e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    private void receive(Socket s, BufferedReader in) {
        try {
            String received;
            while ((received = in.readLine()) != null) {
                List<String> f = fields(received);
                if ("mes".equals(f.get(0)) && f.size() >= 8) {
                    context.sendBroadcast(new Intent("org.wl.mes").setPackage(context.getPackageName())
                            .putExtra("message", f.subList(0, 8).toArray(new String[8])));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "connection lost", e);
        }
        close(s);
    }

    /** Closes the kept connection; with a socket given, only if that one is still the kept connection. */
    private static void close(Socket only) {
        synchronized (LOCK) {
            if (socket == null || (only != null && socket != only)) {
                return;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    /** Writes one line on the kept connection; false if there is none or the write fails. */
    static boolean writeLine(String... fields) {
        Socket s;
        synchronized (LOCK) {
            if (out == null) {
                Log.w(TAG, "not connected, message dropped");
                return false;
            }
            try {
                out.write(line(fields));
                out.flush();
                return true;
            } catch (IOException e) {
                Log.w(TAG, "send failed", e);
            }
            s = socket;
        }
        close(s);
        return false;
    }

    private static String line(String... fields) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                b.append('\t');
            }
            String f = fields[i] == null ? "" : fields[i];
            for (int j = 0; j < f.length(); j++) {
                char c = f.charAt(j);
                switch (c) {
                    case '\\': b.append("\\\\"); break;
                    case '\t': b.append("\\t"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    default: b.append(c);
                }
            }
        }
        return b.append('\n').toString();
    }

    private static List<String> fields(String text) {
        List<String> f = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\t') {
                f.add(b.toString());
                b.setLength(0);
            } else if (c == '\\' && i + 1 < text.length()) {
                char n = text.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        f.add(b.toString());
        return f;
    }
}
