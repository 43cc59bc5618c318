/*
 * Lists articles from the server page by page in a pull-to-refresh list. The screen title depends
 * on the user's position. A pull-down or a retry calls refresh(), which requests page 1 and, on
 * success, replaces the list. A pull-up calls loadMore(), which requests the next page and appends
 * it. The fields refresh and pageNo carry the mode and page into getArticleList, whose callbacks
 * then update the adapter, the list's header and footer, and the no-data placeholder. Tapping an
 * item opens its detail screen, and a returned "fresh" flag reloads the list.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtIntro;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.ArticleAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @ClassName: ArticleActivity
 * @Description: 文章管理Activity
 */
public class ArticleActivity extends BaseActivity {

	private ZrcListView listView;
	private ArticleAdapter adapter;
	private ColaProgress colaProgress;

	private String kid;
	private String phone;
	private String position;
	/**
	 * The page number last asked for, starting at 1: refresh() sets it back to 1 and loadMore()
	 * raises it first, so after the first load two pull-ups ask for pages 2 and 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True while the latest request is a reload and false for a load-more; getArticleList reads it
	 * once when the request starts.
	 */
	private Boolean refresh = false;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * Items from the latest successful response; onFinish uses its size to see that a load-more
	 * page came back empty.
	 */
	private ArrayList<BbtIntro> bbtIntros;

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

	/**
	 * @Title: initListView
	 * @Description: 初始化ListView
	 */
	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// The retry button hides the placeholder and reloads from page 1; onFinish shows the
		// placeholder again if the list is still empty.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// Pull-down starts a reload and pull-up starts the next page; both go through
		// getArticleList.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		adapter = new ArticleAdapter(this);
		listView.setAdapter(adapter);
		//列表点击监听
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				BbtIntro bbtIntro = adapter.getItem(position);
				Intent intent = new Intent(ArticleActivity.this.mContext, InfoDetailActivity.class);
				Bundle mBundle = new Bundle();
				// The whole item is passed as a serializable extra; request code 0 is not checked
				// when the result comes back.
				mBundle.putSerializable("bbtIntro", bbtIntro);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK carrying "fresh" set to true reloads the list; any other result leaves it
		// as it is.
		switch (resultCode) {
		case RESULT_OK:
			Boolean fresh = data.getBooleanExtra("fresh", false);
			if (fresh) {
				refresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: refresh
	 * @Description: 刷新列表
	 */
	private void refresh() {
		// The mode must be set before the request, because getArticleList copies it when the
		// request starts.
		refresh = true;
		pageNo = 1;
		getArticleList(pageNo, pageSize);
	}

	/**
	 * @Title: loadMore
	 * @Description: 下一页刷新列表
	 */
	private void loadMore() {
		refresh = false;
		pageNo++;
		getArticleList(pageNo, pageSize);
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	@Override
	public void initData() {
		kid = user.getKid();
		phone = user.getPhone();
		position = user.getPosition();
		// Each time the data is initialised, two cached entries are removed and the action.refresh
		// broadcast is sent before the first request.
		mCache.remove("tips_review");
		mCache.remove("tab_menu4");
		sendBroadcast(new Intent("action.refresh"));//发送刷新广播
		// The title is chosen by matching the user's position against this exact string; any other
		// value gets the general title.
		if (position.equals("园长")) {
			setActionBarTitle("文章审核");
		} else {
			setActionBarTitle("文章管理");
		}
		refresh();
	}

	/**
	 * @Title: getArticleList
	 * @Description: 获取文章列表数据
	 * @param pageNo
	 * @param pageSize
	 */
	protected void getArticleList(int pageNo, int pageSize) {
		// Copied into a final local so the callbacks act on the mode this request began with, even
		// if another request changes the field first.
		final Boolean refresh = this.refresh;
		// With an empty list, page 1 is requested whatever was asked. Only the parameter changes:
		// if the first load failed and loadMore then sets pageNo to 2, the request still asks for
		// page 1, while the field stays at 2.
		if (adapter.getCount() == 0) {
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_ARTICLE,
				HttpConstants.getArticle(kid, position, phone, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (colaProgress != null) {
							colaProgress.dismiss();
						}
						// Runs after both success and failure, so the placeholder reflects the
						// list as it stands after the response.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						// A load-more whose page had zero items stops further load-more from the
						// footer.
						if (!refresh && bbtIntros.size() == 0) {
							listView.stopLoadMore();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
						// Only a parsed response with result code "1" counts as data; anything
						// else goes to the refusal branch below.
						if (responseData != null && responseData.getResultCode().equals("1")) {
							bbtIntros = responseData.getResultValue().getBbtIntro();
							// A reload replaces the list, while a load-more appends to it.
							if (refresh) {
								adapter.clearAdapter();//清空列表
							}
							adapter.addData(bbtIntros);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								// Load-more is switched back on after each reload, since an
								// earlier empty page may have stopped it.
								listView.startLoadMore(); //设置可以开启加载更多
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A refused reload empties the list, so onFinish then shows the
							// no-data placeholder.
							if (refresh) {
								adapter.clearAdapter();//清空列表
								listView.setRefreshFail("加载失败");
							} else {
								listView.stopLoadMore();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// On a network failure the list keeps its current items; only the header
						// or footer is told the load failed.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}

				});
	}
}
