/*
 * Fragment listing entry/exit records page by page in a pull-to-refresh list. Each request sends
 * kid, position, a role-dependent key, the action-sheet filter skey, the search keyword and the
 * page number to GET_COMEINFO. refresh() resets to page 1 and replaces the adapter contents, while
 * loadMore() moves to the next page and appends. The refresh flag, captured per request, decides
 * whether the callbacks clear the list and which list-completion methods run. The left and right
 * title buttons switch between a title/filter mode and a search mode.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtComeinfo;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtComeinfoAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class TabComeActivity extends BaseFragment implements View.OnClickListener {

	private ZrcListView listView;
	private BbtComeinfoAdapter adapter;

	private ArrayList<BbtComeinfo> bbtComeinfo;
	private TextView txt_title;
	private ImageView btn_left;
	private ImageView btn_right;
	private ColaProgress colaProgress;
	private EditText edit_search;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * kid and position come from the user in initData; key is derived from position there, and all
	 * three go with every request.
	 */
	private String kid, position, key;

	/**
	 * Pages are numbered from 1, with 10 records per request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * skey is set only by the action sheet and search only by the search box; both start null.
	 */
	private String skey, search;
	/**
	 * refresh is true for a reload from page 1 and false for load-more. isSearch means the search
	 * box is showing. isSearched means a keyword search ran, so leaving search mode has to reload
	 * the unfiltered list.
	 */
	private Boolean refresh = false;
	private Boolean isSearch = false;
	private Boolean isSearched = false;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_comeinfo);
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("全部出入信息");

		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.ic_icon_search);
		btn_right.setVisibility(View.VISIBLE);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.ic_icon_list);
		btn_left.setOnClickListener(this);

		btn_right.setOnClickListener(this);
		initListView();
	}

	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty view is hidden before retrying; onFinish shows it again if the list is
				// still empty.
				layout_no_data.setVisibility(View.GONE);
				refresh();
			}
		});

		listView = (ZrcListView) findViewById(R.id.listview1);

		final SimpleHeader header = new SimpleHeader(mContext);
		listView.setHeadable(header);

		final SimpleFooter footer = new SimpleFooter(mContext);
		listView.setFootable(footer);

		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// A pull-down reloads from page 1, and reaching the bottom requests the next page.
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

		adapter = new BbtComeinfoAdapter(mContext);
		listView.setAdapter(adapter);
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getComeInfo(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// The page advances before the request and is not rolled back if the request fails; for
		// example, it goes from 1 to 2 even when page 2 returns nothing.
		pageNo++;
		getComeInfo(pageNo, pageSize);
	}

	@Override
	public void initData() {
		kid = user.getKid();
		position = user.getPosition();

		// Position "园长" gets an empty key and position "教师" gets the user's class, and both see
		// the filter button. Any other position uses the phone number and leaves the button at its
		// layout visibility.
		if (position.equals("园长")) {
			btn_left.setVisibility(View.VISIBLE);
			key = "";
		} else if (position.equals("教师")) {
			btn_left.setVisibility(View.VISIBLE);
			key = user.getCclass();
		} else {
			key = user.getPhone();
		}

		// A single dialog is created here and reused: each request shows it in onStart and hides
		// it in onFinish.
		colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);

		refresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// In search mode the left button acts as back. It clears the keyword, restores the
			// filter button for the two staff positions (hiding it otherwise), and reloads only if
			// a search was actually run.
			if (isSearch) {
				isSearch = false;
				txt_title.setVisibility(View.VISIBLE);
				edit_search.setVisibility(View.GONE);
				edit_search.setText("");
				search = "";
				if (position.equals("园长") || position.equals("教师")) {
					btn_left.setImageResource(R.drawable.ic_icon_list);
					btn_left.setVisibility(View.VISIBLE);
				} else {
					btn_left.setVisibility(View.GONE);
				}
				if (isSearched) {
					refresh();
				}

			} else {
				showItemDialog();
			}
			break;
		case R.id.btn_right:
			// A second tap submits the keyword. Empty text shows a toast and sends no request.
			if (isSearch) {
				search = edit_search.getText().toString();
				if (search.equals("")) {
					Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT)
							.show();
				} else {
					isSearched = true;
					refresh();
				}
			} else {
				// The first tap only enters search mode: the edit box replaces the title and the
				// left icon becomes a back arrow.
				isSearch = true;
				isSearched = false;
				edit_search.setFocusable(true);
				txt_title.setVisibility(View.GONE);
				edit_search.setVisibility(View.VISIBLE);
				btn_left.setVisibility(View.VISIBLE);
				btn_left.setImageResource(R.drawable.ic_icon_back);
			}
			break;
		default:
			break;
		}
	}

	protected void getComeInfo(int pageNo, int pageSize) {
		// The mode is copied into a final local so the callbacks act on the mode this request was
		// made in, even if another refresh or load-more changes the field before the response
		// arrives.
		final Boolean refresh = this.refresh;

		// An empty list forces page 1 for this request without changing the field; for example, a
		// load-more with pageNo 3 on an empty adapter still asks for page 1.
		if (adapter.getCount() == 0) {
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_COMEINFO, HttpConstants
				.getComeinfo(kid, position, key, skey, search, pageNo + "",
						pageSize + ""), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				colaProgress.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);

				ResponseData responseData = GsonUtil.fromJson(
						result, ResponseData.class);

				if (responseData != null
						&& responseData.getResultCode().equals("1")) {
					bbtComeinfo = responseData.getResultValue()
							.getBbtComeinfo();
					// A refresh replaces the contents; a load-more appends to them.
					if (refresh) {
						adapter.clearAdapter();
					}
					adapter.addData(bbtComeinfo);
					adapter.notifyDataSetChanged();
					if (refresh) {
						listView.setRefreshSuccess("加载成功");
						listView.startLoadMore();
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					// "No records" is toasted only when a keyword is set and either this is a
					// refresh or nothing is loaded. A refresh with no result also empties the
					// list.
					if (!StringUtil.isEmpty(search) && (refresh || adapter.isEmpty())
							) {
						Toast.makeText(mContext, "未查询到相关记录！",
								Toast.LENGTH_SHORT).show();
					}
					if (refresh) {
						adapter.clearAdapter();
						listView.setRefreshFail("暂无记录");
					} else {
						listView.stopLoadMore();
					}

				}

			}

			@Override
			public void onFinish() {
				super.onFinish();

				if (colaProgress != null) {
					colaProgress.hide();
				}

				// Runs after success and failure alike, so the empty view always matches the
				// adapter count.
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}

				// bbtComeinfo holds the page from the latest successful response; an empty page
				// after a load-more ends further loading.
				if (!refresh && bbtComeinfo.size() == 0) {
					listView.stopLoadMore();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}
			}

		});
	}

	/**
	 * Every option sets the title and skey, clears the adapter and reloads from page 1. The third
	 * option depends on position, but both variants send skey "员工".
	 */
	protected void showItemDialog() {
		ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
		actionSheet.builder()
				.addSheetItem("全部出入记录", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_title.setText("全部出入记录");
						skey = "";
						adapter.clearAdapter();
						refresh();

					}
				});
		actionSheet.addSheetItem("学生出入记录", null, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						txt_title.setText("学生出入记录");
						skey = "学生";
						adapter.clearAdapter();
						refresh();
					}
				});

		if (position.equals("园长")) {
			actionSheet.addSheetItem("教师出入记录", null,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txt_title.setText("教师出入记录");
							skey = "员工";
							adapter.clearAdapter();
							refresh();
						}
					});
		} else {
			actionSheet.addSheetItem("我的出入记录", null,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txt_title.setText("我的出入记录");
							skey = "员工";
							adapter.clearAdapter();
							refresh();
						}
					});
		}

		actionSheet.show();
	}

}
