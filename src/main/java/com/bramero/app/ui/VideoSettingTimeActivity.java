/*
 * Edits a morning and an afternoon time span plus an on/off switch for the record named by the
 * "id" extra under the user's kid. initData wires the four rows to a time picker and calls
 * getTime, which fills the four text views from the server or with fixed defaults. saveTime later
 * reads those same text views and posts them back. The text views are the only store of the chosen
 * times, so whatever a picker or the load last wrote is what gets saved.
 */
package com.bramero.app.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtTimeSpan;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.SwitchView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class VideoSettingTimeActivity extends BaseActivity {

	private RelativeLayout rl_spantime_am_start,rl_spantime_am_end,rl_spantime_pm_start,rl_spantime_pm_end;
	private TextView txt_spantime_am_start,txt_spantime_am_end,txt_spantime_pm_start,txt_spantime_pm_end;
	private Button btn_save;

	private ColaProgress colaProgress;
	private SwitchView switch_isweek;
	/**
	 * kid comes from the logged-in user and id from the intent; both are sent with the load and
	 * with the save.
	 */
	private String kid,id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_time_setting);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		setActionBarTitle("\u65f6\u95f4\u6bb5\u8bbe\u7f6e");
		switch_isweek = (SwitchView)findViewById(R.id.switch_isweek);
		txt_spantime_am_start = (TextView) findViewById(R.id.txt_spantime_am_start);
		txt_spantime_am_end = (TextView) findViewById(R.id.txt_spantime_am_end);
		txt_spantime_pm_start = (TextView) findViewById(R.id.txt_spantime_pm_start);
		txt_spantime_pm_end = (TextView) findViewById(R.id.txt_spantime_pm_end);
		rl_spantime_am_start = (RelativeLayout) findViewById(R.id.rl_spantime_am_start);
		rl_spantime_am_end = (RelativeLayout) findViewById(R.id.rl_spantime_am_end);
		rl_spantime_pm_start = (RelativeLayout) findViewById(R.id.rl_spantime_pm_start);
		rl_spantime_pm_end = (RelativeLayout) findViewById(R.id.rl_spantime_pm_end);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveTime();
			}
		});
	}

	@Override
	public void initData() {
		kid = user.getKid();
		id = getIntent().getStringExtra("id");
		// A missing or empty id is sent as "0".
		id = StringUtil.isEmpty(id)?"0":id;
		rl_spantime_am_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(txt_spantime_am_start);
			}
		});
		rl_spantime_am_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(txt_spantime_am_end);
			}
		});
		rl_spantime_pm_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(txt_spantime_pm_start);
			}
		});
		rl_spantime_pm_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(txt_spantime_pm_end);
			}
		});
		getTime();
	}
	/**
	 * Opens a 24-hour picker preset to the time the row currently shows, and writes the chosen
	 * time back into that same row.
	 */
	private void showTimePicker(final TextView view){
		int hours = 12;
		int minute = 0;
		String time = view.getText().toString();
		// Parses the current text as HH:mm, so "08:30" presets the picker to 8 and 30; empty or
		// other text throws ParseException and leaves the 12:00 preset.
		try{
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date date = format.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			hours = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
				// Zero-pads both parts, so hour 9 and minute 5 become "09:05", the same form the
				// picker parses the next time this row is opened.
				view.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).toString());
			}
		}, hours, minute, true);
		timePickerDialog.show();
	}

	private void getTime() {
		// Loads the stored spans for kid and id, then fills the four rows and the switch.
		asyncHttpClient.get(HttpConstants.GET_VIDEO_TIME,
				HttpConstants.getVideoTime(kid, id),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog shown at request start is dismissed in onFinish.
						colaProgress = ColaProgress.show(mContext, "\u52a0\u8f7d\u4e2d",
								true, true, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						// A null body or a result code other than "1" falls through to the fixed
						// defaults below, so the rows are not left empty.
						if (responseData != null
								&& responseData.getResultCode().equals("1")) {
							// The switch is only ever turned on here; any other mark leaves it
							// unchanged.
							BbtTimeSpan timespan = responseData.getResultValue().getTimeSpan();
							txt_spantime_am_start.setText(timespan.getAmtimestart());
							txt_spantime_am_end.setText(timespan.getAmtimeend());
							txt_spantime_pm_start.setText(timespan.getPmtimestart());
							txt_spantime_pm_end.setText(timespan.getPmtimeend());
							// mark "1" turns the weekend switch on
							if(timespan.getMark().equals("1")){
								switch_isweek.setOpened(true);
							}
						} else {
							// The defaults are 08:00–12:00 and 14:00–17:00, in the same HH:mm form
							// the picker reads.
							txt_spantime_am_start.setText("08:00");
							txt_spantime_am_end.setText("12:00");
							txt_spantime_pm_start.setText("14:00");
							txt_spantime_pm_end.setText("17:00");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						colaProgress.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// After a network failure the rows stay empty, so saveTime refuses to post
						// until all four times have been picked.
						Toast.makeText(VideoSettingTimeActivity.this, "\u83b7\u53d6\u5931\u8d25",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts the four shown times and the switch state; only emptiness is checked, not the order or
	 * spacing of the times.
	 */
	private void saveTime() {
		String am_start = txt_spantime_am_start.getText().toString();
		String am_end = txt_spantime_am_end.getText().toString();
		String pm_start = txt_spantime_pm_start.getText().toString();
		String pm_end = txt_spantime_pm_end.getText().toString();
		String isweek;
		// The switch is sent as "1" when on and "0" when off, matching the "1" that getTime reads
		// from mark.
		if(switch_isweek.isOpened()){
			isweek="1";
		}else{
			isweek="0";
		}
		if (StringUtil.isEmpty(am_start) || StringUtil.isEmpty(am_end) || StringUtil.isEmpty(pm_start) || StringUtil.isEmpty(pm_end)) {
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u65f6\u95f4", Toast.LENGTH_SHORT).show();
			return;
		}
		
		asyncHttpClient.post(HttpConstants.SET_VIDEO_TIME,
				HttpConstants.setVideoTime(kid, id, am_start, am_end, pm_start, pm_end,isweek),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						// An unparsable body shows the fixed failure toast; otherwise the server's
						// own message is shown.
						if (responseData == null) {
							Toast.makeText(VideoSettingTimeActivity.this, "\u8bbe\u7f6e\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(VideoSettingTimeActivity.this,
								responseData.getResultMsg(),
								Toast.LENGTH_SHORT).show();
						// The screen closes after any readable HTTP response, whatever its
						// result code. Only an unreadable body or onFailure keeps it open.
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(VideoSettingTimeActivity.this, "\u8bbe\u7f6e\u5931\u8d25",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
