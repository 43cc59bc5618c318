/*
 * Lists feedback entries page by page, queried with values from the current user and the title
 * passed in, and opens one entry or the publish screen from it. Pull-to-refresh, the no-data retry
 * button and returning with a "fresh" result all go through refresh, which reloads page 1.
 * Scrolling to the end goes through loadMore, which asks for the next page. Both set the shared
 * refresh flag and pageNo before getFeedBackList sends the request. Its callbacks use that flag to
 * either replace or append the adapter's rows.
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
import com.bramero.app.model.BbtFeedback;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtFeedBackAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class FeedBackListActivity extends BaseActivity {

    private RelativeLayout layout_no_data;
    private RelativeLayout layout_no_data_btn;
    private ZrcListView listView;
    private BbtFeedBackAdapter adapter;
    private ImageView btn_add;

    private String kid;
    private String pubclass;
    private String key;     // 查询关键字
    private String phone;   // 就是用户的注册号码
    private String position; // 是家长还是园长,角色，还有其他的
    private String title;

    /**
     * Number of the last requested page, starting at 1; refresh resets it and loadMore increments
     * it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * True while the current request replaces the list, false while it appends a page.
     */
    private Boolean refresh = false;
    /**
     * Rows from the last successful response; onFinish reads its size to tell whether a load-more
     * page came back empty.
     */
    private ArrayList<BbtFeedback> bbtFeedbacks;
    private ColaProgress colaProgress;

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

        btn_add = (ImageView) findViewById(R.id.btn_right);
        btn_add.setImageResource(R.drawable.ic_icon_add);

        initListView();
    }

    @SuppressLint("InflateParams")
    private void initListView() {
        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
        layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
        layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the no-data view first lets the list show while the reload runs; onFinish
                // shows the view again if the result is still empty.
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
        adapter = new BbtFeedBackAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // 点击其中一个item进行跳转到详情activity
                BbtFeedback bbtFeedback = adapter.getItem(position);
                Intent intent = new Intent(mContext, FeedBackDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("bbtFeedback", bbtFeedback);
                intent.putExtras(mBundle);
                // Request code 0 is shared with the publish screen; onActivityResult ignores it
                // and looks only at the result code and "fresh".
                startActivityForResult(intent, 0); // 跳转到详情的类中进行操作，操作完后在这里返回监听页面
            }
        });
    }

    // 接受onActivityResult的回调监听的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: after a delete, the detail screen finishes with RESULT_OK and fresh true, so
        // page 1 is fetched again. A screen that never calls setResult returns RESULT_CANCELED,
        // and the list stays as it is.
        switch (resultCode) {
            case RESULT_OK:
                Boolean fresh = data.getBooleanExtra("fresh", false);
                if (fresh)
                    // 动态刷新适配器里面的内容
                    refresh();
                break;
            default:
                break;
        }
    }

    // 刷新的操作listview刷新的操作
    private void refresh() {
        // The flag must be set before the request, because getFeedBackList copies it when the
        // request starts.
        refresh = true;
        pageNo = 1;
        getFeedBackList(pageNo, pageSize);
    }

    // 加载更多的具体操作
    private void loadMore() {
        refresh = false;
        // Example: after the first page, pageNo goes from 1 to 2 and the second page of 10 rows is
        // requested.
        pageNo++;
        getFeedBackList(pageNo, pageSize);
    }

    @Override
    public void initData() {
        kid = user.getKid();
        phone = user.getPhone();
        position = user.getPosition();
        pubclass = user.getCclass();
        // 取出列表这个类是属于哪一个的管理的列表，然后请求对应的接口
        title = getIntent().getStringExtra("title");
        // The title extra chooses the action bar text and which cached tip key is cleared. It is
        // also sent with every list request and passed on to the publish screen.
        if (title.equals("留言")) {
            setActionBarTitle("留言信箱");
            mCache.remove("tips_feedback");
        } else {
            setActionBarTitle(title + "列表");
            mCache.remove("tips_menu7");
        }
        // 通知刷新小红点提示
        sendBroadcast(new Intent("action.refresh"));

        // 园长以外的角色才能发布
        if (!position.equals("园长")) {
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(FeedBackListActivity.this, FeedBackPublishActivity.class);
                    intent.putExtra("title", title);
                    // Started for a result with request code 0, so a publish that returns "fresh"
                    // reloads this list through onActivityResult.
                    startActivityForResult(intent, 0);
                }
            });
        }
        // The first page is loaded only after all query fields above are read, since
        // getFeedBackList sends them.
        refresh();
    }

    // 请求反馈信息的接口
    protected void getFeedBackList(int pageNo, int pageSize) {
        // Copying the flag into a final local pins the mode of this request. A refresh or loadMore
        // started before the response arrives then cannot switch this callback between replacing
        // and appending.
        final Boolean refresh = this.refresh;
        // With an empty adapter the request always asks for page 1 and shows a progress dialog,
        // whatever page was passed in.
        if (adapter.getCount() == 0) {
            pageNo = 1;
            colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
        }
        // The local copy lets onFinish dismiss the dialog this request used, even if a later
        // request replaces the field.
        final ColaProgress colaProgress = this.colaProgress;
        asyncHttpClient.get(HttpConstants.GET_FEEDBACK, HttpConstants.getFeedBack(kid, phone, position, pubclass, key, title, pageNo + "", pageSize + ""), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
                if (responseData != null && responseData.getResultCode().equals("1")) {
                    bbtFeedbacks = responseData.getResultValue().getBbtFeedback();
                    // A refresh clears the rows first so page 1 replaces them; a load-more
                    // appends, for example 10 rows plus a second page of 10 gives 20.
                    if (refresh)
                        adapter.clearAdapter();
                    adapter.addData(bbtFeedbacks);
                    adapter.notifyDataSetChanged();
                    // 刷新成功，或追加成功
                    if (refresh) {
                        listView.setRefreshSuccess("加载成功");
                        // startLoadMore re-enables the footer after a refresh, because an earlier
                        // empty or failed page may have stopped it.
                        listView.startLoadMore(); // 允许上拉加载数据
                    } else {
                        listView.setLoadMoreSuccess();
                    }
                } else if (refresh) {
                    // A code other than "1", or a body that does not parse, ends the pull or
                    // load-more animation as a failure and keeps the rows already shown.
                    listView.setRefreshFail("加载失败");
                } else {
                    // 追加失败
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the dialog and the no-data view
                // are handled here once for both.
                if (colaProgress != null) {
                    colaProgress.dismiss();
                }
                // 判断是否没有数据,没有就显示无数据的布局
                if (adapter.getCount() == 0) {
                    layout_no_data.setVisibility(View.VISIBLE);
                } else {
                    layout_no_data.setVisibility(View.GONE);
                }

                // An empty page on load-more means there is nothing further to fetch, so the
                // footer is stopped.
                if (!refresh && bbtFeedbacks.size() == 0) {
                    // 没请求到下一页数据
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 刷新失败
                if (refresh) {
                    // Failure leaves the adapter as it was; the row count check in onFinish still
                    // decides whether the no-data view appears.
                    listView.setRefreshFail("加载失败");
                } else {
                    // 追加失败
                    listView.stopLoadMore();
                }
            }

        });
    }
}
