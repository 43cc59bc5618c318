/*
 * Lists every conversation the Hyphenate chat manager holds, ordered by last message time with the
 * newest first, and opens ChatActivity for the tapped row. The list is rebuilt and re-sorted in
 * every onResume, so coming back from a chat shows the new order and last text. Opening the screen
 * clears the cached message tip and broadcasts action.refresh. Row names come from each
 * conversation's ext field, which ChatActivity fills, and fall back to the conversation id.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.StringUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：会话列表（对方、最后一条消息、时间），最新的在前
 */
public class ConversationActivity extends BaseActivity {

	/**
	 * Replaced wholesale in onResume. The adapter and the click handler both read this field, so a
	 * tapped position matches the row drawn.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter = new ConversationAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		setActionBarTitle("消息");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(mContext, ChatActivity.class);
				// Passes the conversation id as phone, the extra ChatActivity uses as the peer id,
				// along with the same name shown in the row.
				intent.putExtra("phone", conversation.conversationId());
				intent.putExtra("username", name(conversation));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// 清除"消息"提示
		mCache.remove("tips_menu8");
		// Sent after the cache key is removed, so a receiver reading the cache at that point finds
		// the key already gone.
		sendBroadcast(new Intent("action.refresh"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Copies the map's values into a new list, so sorting never reorders anything inside the
		// chat manager.
		conversations = new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Arguments are swapped to sort in descending order. Example: a at time 100 and b
				// at 200 give Long.compare(200, 100) = 1, so b comes first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		// Only a notify is needed, because the adapter reads the new list through the field.
		adapter.notifyDataSetChanged();
	}

	private String name(EMConversation conversation) {
		// Example: with no ext field set yet, the row shows the raw conversation id. Once
		// ChatActivity stores a name, that name shows instead.
		return StringUtil.isEmpty(conversation.getExtField()) ? conversation.conversationId() : conversation.getExtField();
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// One layout for every row, so any recycled view can be rebound as it is.
				convertView = getLayoutInflater().inflate(R.layout.item_conversation, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(name(conversation));
			((TextView) convertView.findViewById(R.id.message)).setText(last.getBody().getMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
			return convertView;
		}
	}
}
