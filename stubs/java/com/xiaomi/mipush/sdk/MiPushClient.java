/*
 * Stand-in for the Xiaomi push SDK's MiPushClient: no push service here, so registering answers
 * at once with a failed register result, broadcast to the app's own PushMessageReceiver
 * (action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to the app's package).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final long RESULT_NO_SERVICE = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, RESULT_NO_SERVICE, "no push service");
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }
}
