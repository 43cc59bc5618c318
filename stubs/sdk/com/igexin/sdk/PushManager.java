// Stand-in for the Getui push SDK's PushManager: one stable client id per install; deliver() hands a push to the registered GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();
	private Class<?> pushService;
	private Class<?> intentService;
	private int messages;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<?> serviceClass) {
		pushService = serviceClass;
	}

	public void registerPushIntentService(Context context, Class<?> serviceClass) {
		intentService = serviceClass;
	}

	public String getClientid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String clientid = preferences.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientid).commit();
		}
		return clientid;
	}

	public int setTag(Context context, Tag[] tags, String sn) {
		return 0;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}

	/**
	 * Not in the SDK, where pushes come from outside the app: delivers a push with this payload to the registered
	 * GTIntentService, as the service's onReceiveMessageData. Nothing happens before initialize and registerPushIntentService.
	 */
	public void deliver(Context context, byte[] payload) throws ReflectiveOperationException {
		if (pushService == null || intentService == null) {
			return;
		}
		GTIntentService service = (GTIntentService) intentService.newInstance();
		service.attach(context.getApplicationContext());
		messages++;
		service.onReceiveMessageData(context, new GTTransmitMessage("task" + messages, "msg" + messages, payload));
	}
}
