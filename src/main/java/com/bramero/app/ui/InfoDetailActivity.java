/*
 * Shows one BbtIntro passed in the "bbtIntro" extra: title, HTML-stripped text, publisher, time,
 * read count and a column of tappable photos. Opening the screen also reports a read through
 * setSum. The more button builds an action sheet whose share item is always present. Read
 * statistics and delete appear only for the publishing principal or teacher. A "园长" viewing an
 * item with mark "0" gets approve and reject buttons that call checkArticle. delete and
 * checkArticle share colaProgress, and on result code "1" they set RESULT_OK with "fresh" and
 * finish.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class InfoDetailActivity extends BaseActivity {
	private TextView txt_content_title;
	private TextView txt_content;
	private TextView txt_school_name;
	private TextView txt_date;
	private TextView txt_sum;
	private ImageView btn_right;
	private RelativeLayout layout_video;
	private ImageView img_video;
	private Button btn_yes;
	private Button btn_no;
	private LinearLayout layout_check;
	private ViewGroup group;

	/**
	 * Set once from the intent in initData; every later action reads its id, kid, pubtel, pubclass
	 * or content.
	 */
	private BbtIntro bbtIntro;
	private String ctitle;
	private int id;
	/**
	 * Progress dialog shared by delete and checkArticle. Each request stores its own dialog in
	 * onStart and dismisses whatever is stored in onFinish.
	 */
	private ColaProgress colaProgress;
	private String position;
	private String phone;
	private String kid;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initActionBar();
		// initView runs first so initData can fill the views it looked up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.ic_icon_more);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemDialog();
			}
		});
		txt_content_title = (TextView) findViewById(R.id.txt_content_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_school_name = (TextView) findViewById(R.id.txt_school_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_sum = (TextView) findViewById(R.id.txt_sum);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		img_video = (ImageView) findViewById(R.id.img_video);
		layout_video = (RelativeLayout) findViewById(R.id.video);
	}

	@Override
	public void initData() {
		position = user.getPosition();
		phone = user.getPhone();
		kid = user.getKid();
		name = user.getUsername();
		// 获取数据
		bbtIntro = (BbtIntro) this.getIntent().getSerializableExtra("bbtIntro");
		// The numeric id is sent as a string in every request, via id + "".
		id = bbtIntro.getId();
		ctitle = bbtIntro.getCtitle();
		setActionBarTitle(ctitle);

		// 班级圈：清除缓存并广播刷新
		if (ctitle.equals("班级圈")) {
			mCache.remove("tab_menu2");
			sendBroadcast(new Intent("action.refresh"));
		}

		// 设置数据
		txt_content_title.setText(bbtIntro.getTitle());
		// The content is HTML. html2Str turns it into plain text for the TextView, while sharing
		// sends the raw content.
		txt_content.setText(StringUtil.html2Str(bbtIntro.getContent()));
		txt_school_name.setText(bbtIntro.getPubuser());
		txt_date.setText(bbtIntro.getPubtime());
		txt_sum.setText("阅读量：" + bbtIntro.getSum());

		ArrayList<String> photos = bbtIntro.getPhotos();
		// Each photo URL gets its own full-width, height-wrapping ImageView appended to the group
		// in list order. The listener keeps the index so a tap opens the preview on that photo.
		for (int i = 0; i < photos.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(0, 10, 0, 10);
			ImageLoader.getInstance().displayImage(photos.get(i), imageView, options);
			imageView.setOnClickListener(new MyOnclickListener(photos, i));
			group.addView(imageView);
		}

		// The review buttons are looked up and wired only inside this branch, so for other users
		// btn_yes, btn_no and layout_check stay null.
		if (position.equals("园长") && bbtIntro.getMark().equals("0")) {
			layout_check = (LinearLayout) findViewById(R.id.layout_check);
			layout_check.setVisibility(View.VISIBLE);
			btn_yes = (Button) findViewById(R.id.btn_yes);
			btn_no = (Button) findViewById(R.id.btn_no);
			btn_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkArticle("1");
				}
			});
			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkArticle("2");
				}
			});
		}
		// 设置阅读量
		setSum();
	}

	/**
	 * 设置阅读量
	 */
	protected void setSum() {
		// Fire-and-forget: both handlers are empty, so neither the result nor a failure changes
		// the screen.
		asyncHttpClient.get(HttpConstants.SET_INFO_SUM, HttpConstants.setInfoSum(kid, id + "", phone, name, position), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	protected void showItemDialog() {
		ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder().addSheetItem("分享", null, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				showShareDialog();
			}
		});
		// && binds tighter than ||, so this reads: a 园长 whose kid matches the item's kid, or a 教师
		// whose phone matches the item's publisher phone.
		if (position.equals("园长") && kid.equals(bbtIntro.getKid()) || (position.equals("教师") && phone.equals(bbtIntro.getPubtel()))) {
			actionSheet.addSheetItem("阅读统计", null, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intent = new Intent();
					intent.setClass(mContext, ViewListActivity.class);
					// The statistics screen receives the id as a string and the item's class.
					intent.putExtra("id", id + "");
					intent.putExtra("pubclass", bbtIntro.getPubclass());
					startActivity(intent);
				}
			});
			actionSheet.addSheetItem("删除", null, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					showDeleteDialog();
				}
			});
		}
		actionSheet.show();
	}

	protected void showDeleteDialog() {
		// Delete runs only from this confirmation sheet's red item. Cancelling or touching outside
		// closes the sheet without a request.
		new ActionSheetDialog(this).builder().setTitle("删除此条内容后不可恢复，确定删除？").setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						delete();
					}
				}).show();
	}

	protected void showShareDialog() {
		// The title link, the shared link and the site link all point at API_SHARE followed by the
		// item id.
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(bbtIntro.getTitle());
		// 标题的网络链接
		oks.setTitleUrl(HttpConstants.API_SHARE + id);
		// 分享文本
		oks.setText(bbtIntro.getContent());
		// 图片地址
		oks.setImageUrl(bbtIntro.getPubpic());
		oks.setUrl(HttpConstants.API_SHARE + id);
		// 分享此内容的网站名称
		oks.setSite(bbtIntro.getTitle());
		// 分享此内容的网站地址
		oks.setSiteUrl(HttpConstants.API_SHARE + id);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 删除信息
	 */
	protected void delete() {
		// Deletion goes out as a GET to DEL_INFO with only the id.
		asyncHttpClient.get(HttpConstants.DEL_INFO, HttpConstants.delInfo(id + ""), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens here. onFinish dismisses it after either success or
				// failure.
				colaProgress = ColaProgress.show(InfoDetailActivity.this, "删除中", true, true, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null) {
					Toast.makeText(InfoDetailActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
					// Only result code "1" closes the screen. This path also sets
					// BaseApplication.isHomefresh, which the review path does not.
					if (responseData.getResultCode().equals("1")) {
						Intent mIntent = new Intent();
						mIntent.putExtra("fresh", true);
						BaseApplication.isHomefresh = true;
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(InfoDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 审核通知
	 * 
	 * @param flag
	 *            1 为通过，2为不通过
	 */
	public void checkArticle(String flag) {
		// flag is sent as given: the approve button passes "1" and the reject button passes "2".
		asyncHttpClient.get(HttpConstants.CHECK_ARTICLE, HttpConstants.checkArticle(id + "", flag), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				colaProgress = ColaProgress.show(InfoDetailActivity.this, "审核中", true, true, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null parse result skips both the message and the close, leaving the screen
				// open.
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null) {
					Toast.makeText(InfoDetailActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
				if (responseData != null && responseData.getResultCode().equals("1")) {
					Intent mIntent = new Intent();
					mIntent.putExtra("fresh", true);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
			}

			// A failed request leaves the review buttons in place, so the user can try again.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(InfoDetailActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Click handler for one photo. It carries the full photo list and its index so
	 * PhotoPreviewActivity can open on the tapped photo within the whole set.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private Integer position;
		private ArrayList<String> photos;

		public MyOnclickListener(ArrayList<String> photos, int position) {
			this.position = position;
			this.photos = photos;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoPreviewActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("PhotoList", photos);
			intent.putExtras(b);
			// Because position is an Integer, this call resolves to the Serializable overload of
			// putExtra rather than the int one.
			intent.putExtra("position", position);
			intent.putExtra("type", 0);
			mContext.startActivity(intent);
		}

	}
}
