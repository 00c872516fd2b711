// Stands in for the org.wl chat server of the consult chat (ChatActivity0), which can't be had here.
// Speaks the line protocol of the client stand-in (stubs/java/org/wl/client/WLClient.java, top comment)
// on 127.0.0.1: checks a login against the accounts of the seed data (table wlAccounts: account,
// password, nick, avatar) and passes each "send" of a logged-in account on, as a "mes" line, to the
// connection of the receiving account when that one is logged in (else the message is dropped).
// A later login of the same account takes over from the earlier connection.
// Started with BackendServer on the port of the system property backend.wl.port (default 0 = any free port).
package backend;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WlRelay {
    private final Store store;
    private final ServerSocket listener;
    /** Logged-in connections by account. */
    private final Map<String, Writer> online = new HashMap<String, Writer>();
    private final List<Socket> sockets = new ArrayList<Socket>();

    WlRelay(Store store, int port) throws IOException {
        this.store = store;
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = listener.accept();
                        synchronized (sockets) { sockets.add(s); }
                        daemon(new Runnable() { public void run() { serve(s); } });
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try { listener.close(); } catch (IOException ignored) { }
        synchronized (sockets) {
            for (Socket s : sockets) try { s.close(); } catch (IOException ignored) { }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "wl-relay");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        String me = null;
        Writer out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            List<String> f = fields(in.readLine());
            JsonObject account;
            synchronized (store) {
                account = f.size() >= 3 && "login".equals(f.get(0)) ? store.find("wlAccounts", "account", f.get(1)) : null;
            }
            if (account == null || !Store.str(account, "password").equals(f.get(2))) {
                write(out, "fail", account == null ? "no such account" : "wrong password");
                return;
            }
            me = f.get(1);
            synchronized (online) { online.put(me, out); }
            write(out, "ok", Store.str(account, "nick"), Store.str(account, "avatar"));
            for (String l; (l = in.readLine()) != null; ) {
                f = fields(l);
                if (!"send".equals(f.get(0)) || f.size() < 4) continue;
                Writer to;
                synchronized (online) { to = online.get(f.get(1)); }
                if (to != null) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    write(to, "mes", me, f.get(1), Store.str(account, "nick"), Store.str(account, "avatar"), f.get(3), time, f.get(2));
                }
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            if (me != null) synchronized (online) { if (online.get(me) == out) online.remove(me); }
            try { s.close(); } catch (IOException ignored) { }
            synchronized (sockets) { sockets.remove(s); }
        }
    }

    private static void write(Writer w, String... fields) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) b.append('\t');
            b.append(fields[i].replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
        }
        synchronized (w) {
            try {
                w.write(b.append('\n').toString());
                w.flush();
            } catch (IOException ignored) {
                // the receiver's own loop notices the lost connection
            }
        }
    }

    private static List<String> fields(String l) {
        List<String> f = new ArrayList<String>();
        if (l == null) return f;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.length(); i++) {
            char c = l.charAt(i);
            if (c == '\t') {
                f.add(b.toString());
                b.setLength(0);
            } else if (c == '\\' && i + 1 < l.length()) {
                char n = l.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        f.add(b.toString());
        return f;
    }
}
