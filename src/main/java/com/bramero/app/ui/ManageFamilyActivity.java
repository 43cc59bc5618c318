/*
 * Shows the family members registered for one child, whose card number and name arrive as intent
 * extras. Every onResume empties the adapter and requests the list again from the server, using
 * the child's card number and the logged-in user's kid. A spinner covers each request. The
 * right-hand add button opens ManageFamilyAddActivity with the same child. That screen is started
 * without asking for a result, so a member added there appears only because the list reloads when
 * this screen resumes.
 */
package com.bramero.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtFamily;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.FamilyAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ManageFamilyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back, btn_right;
	private TextView txt_title;
	private TextView text_family_name_manage, text_family_flink_manage,
			text_family_phone_manage;
	private ZrcListView listView;
	private FamilyAdapter adapter;
	/**
	 * Replaced by a new dialog at the start of every request. It is kept in a field so onFinish
	 * can cancel it and onDestroy can dismiss one that is still showing when the screen closes.
	 */
	private ProgressDialog dialong;
	/**
	 * cardno identifies the child whose family is listed. kid comes from the stored user and is
	 * sent with every list request.
	 */
	private String kid, cardno;
	private String cname;
	private BbtFamily bbtFamily;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhort);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		text_family_name_manage = (TextView) findViewById(R.id.text_family_name_manage);
		text_family_flink_manage = (TextView) findViewById(R.id.text_family_flink_manage);
		text_family_phone_manage = (TextView) findViewById(R.id.text_family_phone_manage);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.ic_icon_add);
		btn_right.setVisibility(View.VISIBLE);
		listView = (ZrcListView) findViewById(R.id.listview1);

		// Column headings for the name, relationship and phone columns shown above the list rows.
		text_family_name_manage.setText("姓名");
		text_family_flink_manage.setText("关系");
		text_family_phone_manage.setText("电话");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				bbtFamily = adapter.getItem(position);
			}
		});

	}

	@Override
	public void initData() {
		// The adapter is created here, and onCreate always runs before onResume. That order
		// matters because onResume uses the adapter straight away.
		kid = preference.getUser().getKid();
		adapter = new FamilyAdapter(this);
		listView.setAdapter(adapter);
		cardno = getIntent().getStringExtra("cardno");
		cname = getIntent().getStringExtra("cname");
		// cname is used only for this title and is passed on to the add screen.
		txt_title.setText(cname + "的家长");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared and fetched again on every resume, including the return from the add
		// screen. Without the clear, a reload could show stale rows next to the fresh ones.
		adapter.clearAdapter();
		getFamily(cardno);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only after a request has started, so it may still be null here.
		if (dialong != null) {
			dialong.dismiss();
		}
	}

	private void getFamily(String cardno) {
		asyncHttpClient.get(HttpConstants.GET_FAMILY_LIST,
				HttpConstants.getFamilyList(kid, cardno),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						dialong = new ProgressDialog(ManageFamilyActivity.this);
						dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialong.setMessage("正在加载数据，请稍后.....");
						dialong.setIndeterminate(false);
						// A cancelable dialog lets the user dismiss it with back; dismissing it
						// does not stop the request.
						dialong.setCancelable(true);
						dialong.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						// Only a parsed response whose result code is "1" fills the list. A null
						// parse result or any other code shows the "no data" toast and leaves the
						// list empty.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							ArrayList<BbtFamily> bbtFamily = responseData
									.getResultValue().getBbtFamily();
							adapter.addData(bbtFamily);
							adapter.notifyDataSetChanged();
							listView.stopLoadMore();
						} else {
							Toast.makeText(ManageFamilyActivity.this, "数据为空",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialong.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ManageFamilyActivity.this, "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(this, ManageFamilyAddActivity.class);
			// The add screen reads the child's name under the key "name", not "cname".
			intent.putExtra("cardno", cardno);
			intent.putExtra("name", cname);
			intent.putExtra("add", "addFamily");
			startActivity(intent);
			break;
		}
	}
}
