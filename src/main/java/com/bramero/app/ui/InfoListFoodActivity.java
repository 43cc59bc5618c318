/*
 * Shows a paged, pull-to-refresh list of recipe entries fetched from the server, and opens a
 * detail screen for a tapped entry or a publish screen for one user position. onCreate wires the
 * list view, then initData reads the user's kid and position, sets the title and triggers the
 * first refresh. refresh and loadMore set the shared refresh flag and page number before calling
 * getInfo, whose response handler reads that flag to decide whether to replace or append adapter
 * data and which list callback to fire. A RESULT_OK with a true "fresh" extra from either child
 * screen reloads page one.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtFoodAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class InfoListFoodActivity extends BaseActivity {

	private ZrcListView listView;
	private BbtFoodAdapter adapter;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * refresh resets this to 1 and loadMore increments it before each request, so the first
	 * load-more after a refresh asks for page 2, with pageSize 10 sent every time.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private ArrayList<BbtIntro> bbtIntros;
	/**
	 * True while the latest request is for page one; getInfo copies it into a final local so its
	 * async callbacks use the value from request time even if another refresh or load-more changes
	 * the field first.
	 */
	private boolean refresh = false;
	private ColaProgress colaProgress;
	private String kid;
	private String ctitle;
	private String position;
	private String pubclass;
	private ImageView btn_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// Hides the empty overlay and reloads from page one; onFinish shows the overlay again if
		// the list is still empty.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		// 设置item进入的动画效果
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		adapter = new BbtFoodAdapter(this);
		listView.setAdapter(adapter);
		// 响应listview的点击事件，打开详情页
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The entry's sum string is parsed and incremented in place before it is passed
				// on, e.g. "7" becomes "8", so the list row reflects this view too; a non-numeric
				// sum throws NumberFormatException.
				BbtIntro bbtIntro = adapter.getItem(position);
				bbtIntro.setSum(String.valueOf((Integer.parseInt(bbtIntro
						.getSum()) + 1)));
				Intent intent = new Intent(mContext, InfoDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bbtIntro", bbtIntro);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Only the result code is switched on, so a "fresh" extra from either the detail
			// screen or the publish screen triggers the reload; the extra defaults to false.
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}

			break;

		default:
			break;
		}
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getInfo(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo++;
		getInfo(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();
		ctitle = "天天食谱";
		// The cache entry is removed and the "action.refresh" broadcast is sent before any data is
		// loaded; the displayed title maps the fixed ctitle value to a different label.
		mCache.remove("tips_menu2");
		sendBroadcast(new Intent("action.refresh"));
		setActionBarTitle(ctitle.equals("天天食谱") ? "食安食谱" : ctitle);
		// Only this position gets the add button, which opens the publish screen with ctitle and
		// request code 0.
		if (position.equals("园长")) {
			btn_add = (ImageView) this.findViewById(R.id.btn_right);
			btn_add.setImageResource(R.drawable.ic_icon_add);
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, InfoPublishFoodActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivityForResult(intent, 0);
				}
			});
		}

		// 加载信息列表
		refresh();
	}

	// 获取信息列表
	protected void getInfo(int pageNo, int pageSize) {
		final boolean refresh = this.refresh;
		// 如果第一次加载，显示加载框
		if (adapter.getCount() == 0) {
			pageNo = 1;
			colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		}
		// Captured as a final local so onFinish dismisses the dialog the field held when this
		// request began.
		final ColaProgress colaProgress = this.colaProgress;
		asyncHttpClient.get(HttpConstants.GET_INFO, HttpConstants.getInfo(kid,
				ctitle, position, String.valueOf(pageNo),
				String.valueOf(pageSize)), new AsyncHttpResponseHandler() {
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
				// Success needs a parsed response with result code "1"; a refresh clears the
				// adapter first so page one replaces the rows, while a load-more appends to them.
				if (responseData != null
						&& responseData.getResultCode().equals("1")) {
					bbtIntros = responseData.getResultValue().getBbtIntro();
						if(refresh){
						   adapter.clearAdapter();
						}
					adapter.addData(bbtIntros);
					adapter.notifyDataSetChanged();
					if (refresh) {
						// 下拉刷新结束
						listView.setRefreshSuccess("加载成功");
						// 开始加载更多
						listView.startLoadMore();
					} else {
						// 加载更多结束
						listView.setLoadMoreSuccess();
					}
				} else {
					// A rejected refresh empties the list, so onFinish then shows the no-data
					// overlay.
					if (refresh) {
						adapter.clearAdapter();
						listView.setRefreshFail("加载失败");
					} else {
						// 加载更多失败
						listView.stopLoadMore();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (colaProgress != null)
					colaProgress.dismiss();
				// onFinish runs after both success and failure, so the overlay always matches the
				// adapter's final count.
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}
				// A load-more that returns zero entries stops further loading, e.g. when page 3
				// comes back empty.
				if (!refresh && bbtIntros.size() == 0) {
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// On a network failure the existing rows are kept and only the list's refresh or
				// load-more state is ended.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					// 加载更多失败
					listView.stopLoadMore();
				}
			}
		});
	}
}
