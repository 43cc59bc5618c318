/*
 * Shows one published resource passed in the "bbtRes" intent extra: its title, publish time,
 * content converted from HTML to text, read count and one image view per photo. initData fills the
 * views from that object, adds the photo views to group, sets up the share button and then calls
 * setSum so the server counts a read. Tapping a photo opens PhotoPreviewActivity on the whole
 * photo list at that photo's index.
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtResource;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.photo.PhotoPreviewActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class ResourDetailActivity extends BaseActivity {

	private TextView txt_school_name;
	private TextView txt_date;
	private TextView txt_content;
	private TextView txt_sum;
	private String photo;
	private Button btn_no, btn_yes;
	private LinearLayout layout_check;
	private RelativeLayout layout_video;
	private ImageView img_video;
	private ColaProgress colaProgress;
	private String content;
	private String pubuser;
	private String username;
	private String date;
	private String kidname;
	private String position;
	private String title;
	private ViewGroup group;
	private TextView txt_content_title;
	private String sum;
	private String ctitle;
	private String from;
	private BbtResource bbtRes;
	private int id;
	private ImageView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		txt_content_title = (TextView) findViewById(R.id.txt_content_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_school_name = (TextView) findViewById(R.id.txt_school_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_sum = (TextView) findViewById(R.id.txt_sum);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		img_video = (ImageView) findViewById(R.id.img_video);

		layout_check = (LinearLayout) findViewById(R.id.layout_check);
		layout_video = (RelativeLayout) findViewById(R.id.video);
	}

	@Override
	public void initData() {
		position = user.getPosition();
		username = user.getUsername();
		kidname = user.getKidname();
		// ResourListActivity puts the tapped row's BbtResource under this key; id is kept for the
		// read-count request and the share links.
		bbtRes = (BbtResource) getIntent().getSerializableExtra("bbtRes");
		id=bbtRes.getId();
		ctitle = bbtRes.getCtitle();
		setActionBarTitle(ctitle);
		txt_date.setText(bbtRes.getPubtime());
		txt_content_title.setText(bbtRes.getTitle());
		txt_content.setText(StringUtil.html2Str(bbtRes.getContent()));
		txt_sum.setText("阅读量："+bbtRes.getSum());
		
		ArrayList<String> photos = bbtRes.getPhotos();
		// Each photo is full width with its height taken from the image bounds and 10 px of
		// padding above and below, stacked in list order inside group.
		for(int i=0;i<photos.size();i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(0, 10, 0, 10);
			ImageLoader.getInstance().displayImage(photos.get(i), imageView, options);
			// The listener keeps the whole list and this index, so the preview opens on the tapped
			// photo.
			imageView.setOnClickListener(new MyOnclickListener(photos,i));
			group.addView(imageView);
        }
		btn_right.setImageResource(R.drawable.ic_icon_share);
		btn_right.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});
		// 设置阅读量
				setSum();
	}
	
	protected void setSum() {
		// The read-count request sends only the id; both callbacks are empty, so the result is not
		// shown and the read count on screen stays as it was loaded.
		asyncHttpClient.get(HttpConstants.SET_RES_SUM,HttpConstants.setResSum(id+""), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
		});
	}
	// **************************分享********************************// 
	protected void showShareDialog() {
		// The title link, page link and site link all point to API_SHARE_RES followed by the id;
		// the share text is the raw content, not the converted text shown on screen.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(bbtRes.getTitle());
		oks.setTitleUrl(HttpConstants.API_SHARE_RES+id);
		oks.setText(bbtRes.getContent());
		oks.setImageUrl(bbtRes.getPubpic());
		oks.setUrl(HttpConstants.API_SHARE_RES+id);
		oks.setSite(bbtRes.getTitle());
		oks.setSiteUrl(HttpConstants.API_SHARE_RES+id);

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Opens the photo preview for one image. It is built once per image in initData and keeps the
	 * full URL list and that image's index.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private Integer position;
		private ArrayList<String> photos;

		public MyOnclickListener(ArrayList<String> photos,int position) {
			this.position = position;
			this.photos = photos;

		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoPreviewActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("PhotoList",photos );
			intent.putExtras(b);
			// type 0 is passed along with the index; the list travels in the bundle under
			// "PhotoList".
			intent.putExtra("position", position);
			intent.putExtra("type", 0);
			mContext.startActivity(intent);
		}

	}
}
