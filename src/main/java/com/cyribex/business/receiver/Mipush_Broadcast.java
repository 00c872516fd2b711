/*
 * Receives Xiaomi push callbacks. Pass-through and arriving notification messages are only
 * printed. A clicked notification opens an activity in com.cyribex.business.activity named by the
 * message's "uri" extra. Register command results are printed as success when the result code is
 * zero. Nothing is stored between callbacks.
 */
package com.cyribex.business.receiver;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

//xiaomi推送
public class Mipush_Broadcast extends PushMessageReceiver {



	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		System.out.println("透传消息到达了");
		System.out.println("透传消息是"+miPushMessage.toString());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		System.out.println("通知消息到达了");
		System.out.println("通知消息是"+miPushMessage.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		System.out.println("用户点击了通知消息");
		System.out.println("通知消息是"+miPushMessage.toString());
		System.out.println("点击后,会进入应用");

		//拿到服务端给的uri
		Map<String, String> map=miPushMessage.getExtra();
		String className=map.get("uri");
		System.out.println(className);

		//根据服务端给的uri,进入应用哪一个Activity界面。

		if ("TZwebActivity".equals(className)){
			String url=map.get("url");
			try {
				// Example: uri "TZwebActivity" resolves to
				// com.cyribex.business.activity.TZwebActivity. A name with no matching class
				// throws ClassNotFoundException, which is printed, and no screen opens.
				Intent intent = new Intent(context, Class.forName("com.cyribex.business.activity."+className));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url",url);//把获得的url传过去
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}else{
			try {
				Intent intent = new Intent(context, Class.forName("com.cyribex.business.activity."+className));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}



	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		String command = miPushCommandMessage.getCommand();
		System.out.println(command);
		// Only the register command is checked, and result code 0 counts as success; other
		// commands are printed and otherwise ignored.
		if("register".equals(command))
		{
			if(miPushCommandMessage.getResultCode() == 0L)
			{
				System.out.println("注册成功");
			}
			else
			{
				System.out.println("注册失败");
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		String command = miPushCommandMessage.getCommand();
		System.out.println(command);
		if("register".equals(command))
		{
			if(miPushCommandMessage.getResultCode() == 0L)
			{
				System.out.println("注册成功");

			}
			else
			{
				System.out.println("注册失败");
			}
		}else{
			// Prints the reason for any command other than register, since this callback handles
			// nothing else.
			System.out.println("其他情况"+miPushCommandMessage.getReason());
		}
	}
}
