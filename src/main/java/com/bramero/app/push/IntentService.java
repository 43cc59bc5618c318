/*
 * Receives push-SDK callbacks; only message data does real work, and the others just log.
 * onReceiveMessageData acknowledges the message, reads the payload as a title string, picks the
 * screen to open plus a per-item cache key and a tab index, and hands them to setNotify. setNotify
 * drops chat messages while a chat screen is on top; otherwise it increments the item and tab
 * counters kept in ACache, broadcasts "action.refresh", and posts a notification that opens the
 * chosen screen.
 */
package com.bramero.app.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.ui.ArticleActivity;
import com.bramero.app.ui.ChatActivity;
import com.bramero.app.ui.ConversationActivity;
import com.bramero.app.ui.FeedBackListActivity;
import com.bramero.app.ui.InfoListAllActivity;
import com.bramero.app.ui.InfoListClassActivity;
import com.bramero.app.ui.MainActivity;
import com.bramero.app.ui.ProfileChildrenActivity;
import com.bramero.app.ui.ResourTabActivity;
import com.bramero.app.util.ACache;
import com.bramero.app.util.StringUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class IntentService extends GTIntentService {
	/**
	 * Every notification uses this one id, so a new push replaces the previous notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 4387;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.i("GTIntentService", "onReceiveServicePid -> pid = " + pid);
	}

	public void setNotify(Context context, Intent intent, String title, String cache, int index_tab) {
		//判断是否是消息界面
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
		String top = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
		// Returns before touching any counter, so a chat push that arrives while a chat or
		// conversation screen is on top leaves counters and notifications unchanged.
		if(title.equals("消息") && (top.equals(ChatActivity.class.getName()) || top.equals(ConversationActivity.class.getName())))
			return; 
				
		ACache mCache = ACache.get(context);
		// An empty cache key skips the per-item counter, so only the tab counter below is
		// incremented.
		if(!StringUtil.isEmpty(cache)) {
			String tip = mCache.getAsString(cache);
			
			if(StringUtil.isEmpty(tip)) {
				tip = "1";
			}else {
				// Counters are decimal strings: a missing value becomes "1" and a stored "1"
				// becomes "2"; a non-numeric stored value makes parseInt throw
				// NumberFormatException.
				tip = (Integer.parseInt(tip) + 1)+"";
			}
				
			mCache.put(cache, tip);
		}

		// Every push that gets this far bumps one tab counter; for example, a payload routed to
		// tab 0 takes "tab_menu0" from "3" to "4" even when its item key was also bumped.
		String tip = mCache.getAsString("tab_menu"+index_tab);
		if(StringUtil.isEmpty(tip)) {
			tip = "1";
		}else {
			tip = (Integer.parseInt(tip) + 1)+"";
		}
			
		mCache.put("tab_menu"+index_tab, tip);
		//发送广播，改变界面
		sendBroadcast(new Intent("action.refresh"));
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentTitle(title+"有新的更新啦！");
		builder.setContentText("赶快去看看吧！");
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker("有新的"+title+"啦！");
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());

		//绑定Intent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);
		
		Notification n = builder.build();

		NotificationManager nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nManager.notify(NOTIFICATION_ID, n);
	}
	 
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.i("GTIntentService", "onReceiveMessageData -> msg = " + msg);

		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		
		// Receipt is reported before the payload is examined, so even a null payload is
		// acknowledged.
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

		if (payload != null) {
			// Decoded with the platform default charset; the result must match the titles below
			// exactly, because equals is case- and whitespace-sensitive.
			String data = new String(payload);
			Intent intent = new Intent();
			// Set for every non-null payload, before the title is matched.
			BaseApplication.isHomefresh = true; 
			
			if(data.equals("园所简介")) {
				intent.setClass(context, InfoListAllActivity.class);
				intent.putExtra("ctitle", data);	
				setNotify(context, intent, data, "tips_menu3",0);
			}else if(data.equals("园所动态")) {
				intent.setClass(context, InfoListAllActivity.class);
				intent.putExtra("ctitle", data);	
				setNotify(context, intent, data, "tips_menu4",0);
			}else if(data.equals("天天食谱")) {
				intent.setClass(context, InfoListAllActivity.class);
				intent.putExtra("ctitle", data);
				setNotify(context, intent, data, "tips_menu2",0);
			}else if(data.equals("科普宣传") || data.equals("食事药闻") || data.equals("美食在线")) {
				intent.setClass(context, ResourTabActivity.class);
				intent.putExtra("ctitle", data);	
				setNotify(context, intent, data, "tips_menu1",0);
			}else if(data.equals("作业通知")) {
				intent.setClass(context, InfoListClassActivity.class);
				intent.putExtra("ctitle", data);	
				setNotify(context, intent, data, "tips_menu5",0);
			}else if(data.equals("成长档案")) {
				intent.setClass(context, ProfileChildrenActivity.class);
				setNotify(context, intent, data, "tips_menu6",0);
			}else if(data.equals("请假")) {
				intent.setClass(context, FeedBackListActivity.class);
				intent.putExtra("title", data);	
				setNotify(context, intent, data, "tips_menu7",0);
			}else if(data.equals("消息")) {
				intent.setClass(context, ConversationActivity.class);
				setNotify(context, intent, data, "tips_menu8",0);
			}else if(data.equals("文章审核")) {
				intent.setClass(context, ArticleActivity.class);
				setNotify(context, intent, data, "tips_review",4);
			}else if(data.equals("留言")) {
				intent.setClass(context, FeedBackListActivity.class);
				intent.putExtra("title", data);	
				setNotify(context, intent, data, "tips_feedback",4);
			}else if(data.equals("班级圈")) {
				// The "tab" extra equals the index_tab passed to setNotify, so the opened intent
				// and the bumped tab counter refer to the same tab number.
				intent.setClass(context, MainActivity.class);
				intent.putExtra("tab", 2);
				setNotify(context, intent, data, "",2);
			}else if(data.equals("出入记录")) {
				intent.setClass(context, MainActivity.class);
				intent.putExtra("tab", 1);
				setNotify(context, intent, data, "",1);
			}else if(data.equals("发现")) {
				intent.setClass(context, MainActivity.class);
				intent.putExtra("tab", 3);
				setNotify(context, intent, data, "",3);
			}else {
				// Any unmatched title opens MainActivity with no tab extra and bumps only tab 0's
				// counter.
				intent.setClass(context, MainActivity.class);
				setNotify(context, intent, data, "",0);
			} 
		}

	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.i("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.i("GTIntentService", "onReceiveOnlineState -> online = " + online);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.i("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage);
	}

}
