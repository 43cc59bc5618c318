/*
 * Lets the signed-in user compose and post an item whose kind arrives as the "title" intent extra,
 * then sends it to the server and returns to the caller. initData copies the user's identity
 * fields. Only when the title is "请假" does it also show the date range and reason rows and wire
 * them to a date picker and a reason sheet. The send button calls save, which checks and assembles
 * content and spantime, and then saveFeedBack posts them. On a success response the activity sets
 * RESULT_OK with a "fresh" flag and finishes.
 */
package com.bramero.app.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;

public class FeedBackPublishActivity extends BaseActivity {
	private String kid;
	private TextView txt_spantime_start;
	private TextView txt_spantime_end;
	private TextView txt_reason_publish;
	private TextView btn_send;
	private String title;
	private String content;
	private String positon;
	/**
	 * Leave period sent with the post. Only save assigns it, and only for "请假", so for any other
	 * title it stays null.
	 */
	private String spantime;
	private String phone;
	private EditText txt_content_publish;
	private String name;
	private LinearLayout rl_spantime_publish;
	private RelativeLayout rl_spantime_start;
	private RelativeLayout rl_spantime_end;
	private RelativeLayout rl_reason_publish;
	/**
	 * Today's date, captured once in initData for leave posts. It seeds both date labels and every
	 * date picker, and a picker choice never updates it.
	 */
	private Calendar mCa;
	private String pubclass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_publish);
		initActionBar();
		// initView runs before initData because initData writes to the views that initView looks
		// up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();

		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_spantime_start = (TextView) findViewById(R.id.txt_spantime_start);
		txt_spantime_end = (TextView) findViewById(R.id.txt_spantime_end);
		txt_reason_publish = (TextView) findViewById(R.id.txt_reason_publish);
		rl_spantime_publish = (LinearLayout) findViewById(R.id.rl_spantime_publish);
		rl_spantime_start = (RelativeLayout) findViewById(R.id.rl_spantime_start);
		rl_spantime_end = (RelativeLayout) findViewById(R.id.rl_spantime_end);
		rl_reason_publish = (RelativeLayout) findViewById(R.id.rl_reason_publish);
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Identity fields come from the inherited user object and travel unchanged into the save
		// request.
		kid = user.getKid();
		name = user.getUsername();
		phone = user.getPhone();
		pubclass = user.getCclass();
		positon = user.getPosition();

		title = intent.getStringExtra("title");
		setActionBarTitle("发布" + title);
		txt_content_publish.setHint("请输入" + title + "内容");
		// Only a leave post gets its rows shown and click listeners attached; for other titles
		// save also skips the leave checks.
		if (title.equals("请假")) {
			mCa = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month
			// index 2 and day 5 give year-3-5.
			String date = mCa.get(Calendar.YEAR) + "-" + (mCa.get(Calendar.MONTH) + 1) + "-" + mCa.get(Calendar.DAY_OF_MONTH);
			txt_spantime_start.setText(date);
			txt_spantime_end.setText(date);
			rl_spantime_publish.setVisibility(View.VISIBLE);
			rl_spantime_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDataPicker(txt_spantime_start);
				}
			});
			rl_spantime_end.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDataPicker(txt_spantime_end);
				}
			});
			rl_reason_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showReasonDialog();
				}
			});
		}
	}

	private void showReasonDialog() {
		// Each sheet item writes its fixed label into the reason view, and save later reads that
		// text back as the reason.
		new ActionSheetDialog(mContext).builder().setTitle("请选择请假事件")
				.addSheetItem("病假", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_reason_publish.setText("病假");
					}
				}).addSheetItem("事假", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_reason_publish.setText("事假");
					}
				}).addSheetItem("其他", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_reason_publish.setText("其他");
					}
				}).show();

	}

	private void showDataPicker(final TextView view) {
		// No date-set listener is passed, so the result is read in the positive button handler
		// instead. The picker always opens on the date in mCa, not on the date the label currently
		// shows.
		final DatePickerDialog mDialog = new DatePickerDialog(FeedBackPublishActivity.this, null, mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH),
				mCa.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				int myear;
				int mmonth;
				int mday;
				// Reads the picker's current fields directly and writes them in the same unpadded
				// year-month-day form used in initData.
				DatePicker datePicker = mDialog.getDatePicker();
				myear = datePicker.getYear();
				mmonth = datePicker.getMonth();
				mday = datePicker.getDayOfMonth();
				view.setText(myear + "-" + (mmonth + 1) + "-" + mday);
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		mDialog.show();
	}

	private void save() {
		content = txt_content_publish.getText().toString();
		if (title.equals("请假")) {
			// A reason label that still reads "请选择" means no reason was picked, so the post is
			// refused with a toast.
			String text_reason = txt_reason_publish.getText().toString();
			if (text_reason.equals("请选择")) {
				Toast.makeText(mContext, "请选择请假事件", Toast.LENGTH_SHORT).show();
				return;
			}
			String spantime_start = txt_spantime_start.getText().toString();
			String spantime_end = txt_spantime_end.getText().toString();
			// Both labels are joined as start + "至" + end into one string.
			spantime = spantime_start + "至" + spantime_end;
			// The reason is prefixed in 【】 brackets, so reason 病假 with body "fever" becomes
			// "【病假】fever".
			content = "【" + text_reason + "】" + content;
		}
		// Because the prefix is added first, a leave post always has non-empty content here. This
		// check only stops other kinds with a blank body.
		if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content)) {
			Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		saveFeedBack();
	}

	/**
	 * 提交反馈信息
	 */
	private void saveFeedBack() {
		// Request parameters for all eight fields are built by HttpConstants.saveFeedBack and
		// posted to SAVE_FEEDBACK.
		asyncHttpClient.post(HttpConstants.SAVE_FEEDBACK,
				HttpConstants.saveFeedBack(kid, title, content, spantime, positon, phone, name, pubclass), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData data = GsonUtil.fromJson(result, ResponseData.class);
						Toast.makeText(FeedBackPublishActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
						// The caller gets RESULT_OK with "fresh" set whenever the HTTP call
						// succeeds, whatever result code the body carries, and this screen closes.
						Intent mIntent = new Intent();
						mIntent.putExtra("fresh", true);
						setResult(RESULT_OK, mIntent);
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// On failure the screen stays open with the typed content, so the user can
						// press send again.
						Toast.makeText(FeedBackPublishActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
