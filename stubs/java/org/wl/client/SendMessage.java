/* Stand-in for the org.wl chat library's SendMessage: sends a chat message on the connection WLClient opened, off the caller's (UI) thread. */
package org.wl.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SendMessage {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wl-send");
            t.setDaemon(true);
            return t;
        }
    });

    public static void sendMes(final int receiverAccount, final String content, final String type) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                WLClient.writeLine("send", String.valueOf(receiverAccount), type, content);
            }
        });
    }
}
