/* Stand-in for the Xiaomi push SDK's MiPushMessage: a push message's content, extras and kind (pass-through or notification). */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pass-through is a package-private boolean with no getter here; the SDK's getPassThrough()
 * returns an int.
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String content;
    private final HashMap<String, String> extra;
    final boolean passThrough;

    public MiPushMessage(String content, Map<String, String> extra, boolean passThrough) {
        this.content = content;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, passThrough={" + passThrough + "}, extra={" + extra + "}";
    }
}
