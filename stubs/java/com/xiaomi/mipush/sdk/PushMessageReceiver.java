/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns broadcasts that carry a message
 * into the callbacks. The app's receiver needs these actions in its manifest intent-filter:
 *   com.xiaomi.mipush.RECEIVE_MESSAGE       a MiPushCommandMessage (extra "mipush_command"):
 *                                           register results go to onReceiveRegisterResult, others to
 *                                           onCommandResult; or a MiPushMessage (extra "mipush_message"):
 *                                           pass-through to onReceivePassThroughMessage, else
 *                                           onNotificationMessageArrived;
 *   com.xiaomi.mipush.NOTIFICATION_CLICKED  a MiPushMessage to onNotificationMessageClicked.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.NOTIFICATION_CLICKED";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage c = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(c.getCommand())) {
                onReceiveRegisterResult(context, c);
            } else {
                onCommandResult(context, c);
            }
            return;
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) message;
            if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                onNotificationMessageClicked(context, m);
            } else if (m.passThrough) {
                onReceivePassThroughMessage(context, m);
            } else {
                onNotificationMessageArrived(context, m);
            }
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
