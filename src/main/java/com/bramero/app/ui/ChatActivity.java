/*
 * Shows one text chat with a single peer and sends text messages to it through the Hyphenate chat
 * manager. The peer id (extra phone) and display name (extra username) arrive with the intent.
 * initData must run after initView, because refresh uses listView. The first load and every send
 * call refresh, which pulls the conversation's message list and rebinds a two-layout adapter. That
 * adapter marks a message as sent when its recipient equals the peer id.
 */
package com.bramero.app.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.util.StringUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与 phone（对方的聊天账号）的消息，标题 username
 */
public class ChatActivity extends BaseActivity {

	private ListView listView;
	private EditText et_content;
	private String phone;
	private String username;
	/**
	 * Starts empty so the adapter can count before the first refresh. refresh then swaps in the
	 * conversation's own list, and the adapter always reads this field.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Built with the field initializers, before onCreate, so initView can attach it right away.
	 */
	private MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	public void initData() {
		// The peer's chat id, used both as the message recipient and as the conversation id. It
		// must be set before refresh runs.
		phone = getIntent().getStringExtra("phone");
		username = getIntent().getStringExtra("username");
		setActionBarTitle(username);
		refresh();
	}

	private void send() {
		String text = et_content.getText().toString().trim();
		// Trimmed input that is empty, such as only spaces, is ignored and nothing is sent.
		if (StringUtil.isEmpty(text)) {
			return;
		}
		// Addresses a new text message to the peer id and hands it to the chat manager. The input
		// is cleared and the list reloaded right after, without waiting on any result.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, phone));
		et_content.setText("");
		refresh();
	}

	/**
	 * Shows the conversation's messages; the conversation keeps the peer's name for the conversation list.
	 */
	private void refresh() {
		// Before any message exists there may be no conversation. In that case the current list
		// stays as it is and is only re-notified.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(phone);
		if (conversation != null) {
			// Rewritten on every refresh, so the latest name passed in the intent wins.
			conversation.setExtField(username);
			messages = conversation.getAllMessages();
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last item of the current list.
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts, so the ListView recycles sent and received rows separately. The count
			// must cover both values getItemViewType returns.
			return 2;
		}

		/** 0: sent to the peer, 1: received from the peer. */
		@Override
		public int getItemViewType(int position) {
			return phone.equals(messages.get(position).getTo()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only a brand-new view picks a layout. A recycled convertView already has the
				// right one, because the ListView reuses views only within the same view type.
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 0 ? R.layout.item_message_sent
						: R.layout.item_message_received, parent, false);
			}
			EMMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.timestamp)).setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getBody().getMessage());
			return convertView;
		}
	}
}
