/*
 * Shows one BbtComment entry passed in the "bbtComment" intent extra: its title, converted
 * content, publisher, time, sum and a column of photos, each of which opens PhotoPreviewActivity
 * at its index. Opening the screen sends the entry id to SET_COMMENT_SUM. The top-right menu
 * offers sharing through OnekeyShare and, for the 园长 position or the entry's own publisher phone,
 * deletion. A successful delete returns RESULT_OK with "fresh" set to true and closes the screen.
 */
package com.bramero.app.ui;

import android.app.Activity;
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

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtComment;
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

public class ProfileDetailActivity extends BaseActivity {
	private ImageView btn_right, img_video;
	private TextView txt_content_title, txt_content, txt_school_name, txt_date,
			txt_sum;
	private LinearLayout layout_check;
	private Button btn_no, btn_yes;
	private ViewGroup group;
	private RelativeLayout layout_video;
	private BbtComment bbtComment;
	/**
	 * Set in initData and used by setSum, the menu and delete; position is the user's role here,
	 * unlike the photo index of the same name in MyOnclickListener.
	 */
	private String ctitle, position, id, phone;
	private ColaProgress colaProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initActionBar();
		initView();
		// initView must come first, because initData writes into the text views and the group it
		// finds.
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		setActionBarTitle("成长档案");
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
		bbtComment = (BbtComment) getIntent().getSerializableExtra(
				"bbtComment");
		// id is taken from the extra here; setSum, the share links and delete all use it.
		id = bbtComment.getId();
		txt_content_title.setText(bbtComment.getTitle());
		txt_content.setText(StringUtil.html2Str(bbtComment.getContent()));
		txt_school_name.setText(bbtComment.getPubuser());
		txt_date.setText(bbtComment.getPubtime());
		txt_sum.setText("阅读量：" + bbtComment.getSum());
		ArrayList<String> photos = bbtComment.getPhotos();
		// One ImageView per photo URL, stacked in group at full width, with its height taken from
		// the image bounds and 10 px of padding above and below.
		for (int i = 0; i < photos.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(0, 10, 0, 10);
			ImageLoader.getInstance().displayImage(photos.get(i), imageView,
					options);
			// Each listener holds the whole photo list and its own index, so tapping the third
			// photo opens the preview at index 2.
			imageView.setOnClickListener(new MyOnclickListener(photos, i));
			group.addView(imageView);
		}
		setSum();
	}

	/**
	 * Sends the whole list plus the tapped index, so the preview can page through every photo
	 * starting from that one; type is always 0.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private Integer position;
		private ArrayList<String> photos;

		public MyOnclickListener(ArrayList<String> photos, int position) {
			this.position = position;
			this.photos = photos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoPreviewActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("PhotoList", photos);
			intent.putExtras(b);
			intent.putExtra("position", position);
			intent.putExtra("type", 0);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Both callbacks are empty, so the count on screen stays the one from the extra and a failed
	 * request goes unnoticed.
	 */
	protected void setSum() {
		asyncHttpClient.get(HttpConstants.SET_COMMENT_SUM,
				HttpConstants.setCommentSum(id + ""),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * A new sheet is built on each tap; the 分享 item is always present, while the delete item
	 * appears only when the user's position is 园长 or their phone equals the entry's getPubtel.
	 */
	protected void showItemDialog() {
		ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder().addSheetItem("分享", null,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						showShareDialog();
					}
				});
		if (position.equals("园长") || phone.equals(bbtComment.getPubtel())) {
			actionSheet.addSheetItem("删除", null, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					showDeleteDialog();
				}
			});
		}
		actionSheet.show();
	}

	/**
	 * A second, confirming sheet; delete runs only when its red item is tapped.
	 */
	protected void showDeleteDialog() {
		new ActionSheetDialog(this)
				.builder()
				.setTitle("删除此条内容后不可恢复，确定删除？")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								delete();
							}
						}).show();
	}

	protected void showShareDialog() {
		// Title, text and image come from the entry, and every link field is API_SHARE_COMMENT
		// followed by the id.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(bbtComment.getTitle());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(HttpConstants.API_SHARE_COMMENT + id);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(bbtComment.getContent());
		// imageUrl是分享图片的网络地址
		oks.setImageUrl(bbtComment.getPubpic());
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(HttpConstants.API_SHARE_COMMENT + id);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(bbtComment.getTitle());
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(HttpConstants.API_SHARE_COMMENT + id);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The server's message is shown whenever the reply parses, but only result code "1" sets the
	 * result and finishes, so a refused delete keeps the screen open with that message shown.
	 */
	protected void delete() {
		asyncHttpClient.get(HttpConstants.DEL_COMMENT,
				HttpConstants.delInfo(id + ""),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Stored in the field so onFinish can dismiss it.
						colaProgress = ColaProgress.show(
								ProfileDetailActivity.this, "删除中", true, true, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						if (responseData != null) {
							Toast.makeText(ProfileDetailActivity.this, responseData.getResultMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (responseData!=null	&& responseData.getResultCode().equals("1")) {
							Intent mIntent = new Intent();
							mIntent.putExtra("fresh", true);
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success and after failure, so the dialog opened in
						// onStart is always dismissed.
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Shown only for transport or HTTP failures; a parsed reply with another
						// result code is reported by its own message in onSuccess.
						Toast.makeText(ProfileDetailActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
