/*
 * Shows one feedback entry passed in by the list screen. Users allowed to answer can post a reply,
 * and its publisher or a 园长 can delete it. onCreate builds the views, then initData fills them
 * from the Intent extra and the current user and decides which reply and menu controls are
 * visible. Replying goes through saveFeedback, and deleting goes through showItemDialog, then
 * showDeleteDialog, then delete. Each successful server call sets RESULT_OK with a "fresh" extra
 * so the calling list reloads when this screen returns.
 */
package com.bramero.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtFeedback;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ActionSheetDialog;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FeedBackDetailActivity extends BaseActivity {

    private LinearLayout layout_reply;
    private TextView txt_mark;
    private TextView txt_date;
    private TextView txt_content;
    private TextView txt_spantime;
    private TextView txt_replytime;
    private TextView txt_reply;
    private EditText edit_reply;
    private Button btn_send;
    private ImageView btn_right;

    /**
     * Id of the shown feedback, set in initData and sent by both the reply request and the delete
     * request.
     */
    private String id;
    private String phone;
    private String position;
    private String name;
    /**
     * Text typed into the reply box when send is tapped; it is shown in txt_reply once the server
     * accepts it.
     */
    private String reply;
    private ColaProgress colaProgress;
    private BbtFeedback bbtFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initActionBar();
        initView();
        initData();
    }

    @Override
    public void initView() {
        showLeftIcon();
        layout_reply = (LinearLayout) findViewById(R.id.lv_reply);
        txt_mark = (TextView) findViewById(R.id.txt_mark);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_spantime = (TextView) findViewById(R.id.txt_spantime);
        txt_replytime = (TextView) findViewById(R.id.txt_replytime);
        txt_reply = (TextView) findViewById(R.id.txt_reply);
        edit_reply = (EditText) findViewById(R.id.edit_reply);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored in the field rather than passed along, because saveFeedback
                // and its success callback both read it from there.
                reply = edit_reply.getText().toString();
                if (StringUtil.isEmpty(reply)) {
                    Toast.makeText(FeedBackDetailActivity.this, "请输入您的回复", Toast.LENGTH_LONG).show();
                } else {
                    saveFeedback();
                }
            }
        });

        btn_right = (ImageView) findViewById(R.id.btn_right);
        // Only the icon is set here; the button's visibility and click handler are decided in
        // initData from the user's role and phone.
        btn_right.setImageResource(R.drawable.ic_icon_more);
    }

    // 提交回复
    protected void saveFeedback() {
        // Posts the feedback id, the reply text and the current user's name as the replier.
        asyncHttpClient.post(HttpConstants.REPLY_FEEDBACK, HttpConstants.replyFeedBack(id, reply, name), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
                // Result code "1" counts as success; a body that does not parse, or any other
                // code, falls through to the failure toast.
                if (responseData != null && responseData.getResultCode().equals("1")) {
                    // On success the input row is hidden and the reply text is shown in its place,
                    // the same layout initData uses for an entry that already has a reply.
                    layout_reply.setVisibility(View.GONE);
                    txt_reply.setVisibility(View.VISIBLE);
                    txt_replytime.setVisibility(View.VISIBLE);
                    txt_reply.setText(reply);
                    Toast.makeText(FeedBackDetailActivity.this, "回复成功！", Toast.LENGTH_LONG).show();

                    Intent mIntent = new Intent();
                    mIntent.putExtra("fresh", true);
                    // The screen stays open, so the result is delivered only when the user leaves,
                    // and the list then reloads because "fresh" is true.
                    setResult(RESULT_OK, mIntent);
                } else {
                    Toast.makeText(FeedBackDetailActivity.this, "回复失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(FeedBackDetailActivity.this, "回复失败", Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    public void initData() {
        // position decides whether the reply box and the delete menu appear, name is sent with a
        // reply, and phone is matched against the publisher's number.
        position = user.getPosition();
        name = user.getUsername();
        phone = user.getPhone();
        // 取出列表页传过来的这条反馈
        bbtFeedback = (BbtFeedback) getIntent().getSerializableExtra("bbtFeedback");

        // 从数据加载该条信息的信息，
        id = bbtFeedback.getId();
        setActionBarTitle(bbtFeedback.getTitle());
        // Example: a title of "X" gives "X" in the action bar and "X内容" above the content text.
        txt_mark.setText(bbtFeedback.getTitle() + "内容");
        txt_content.setText(bbtFeedback.getContent());
        txt_date.setText(bbtFeedback.getPubuser() + " 发布于 " + bbtFeedback.getPubtime());
        txt_spantime.setText(bbtFeedback.getSpantime());

        // With no reply yet, the reply text rows are hidden and the input row is shown to everyone
        // except a 家长. With a reply, the input row is hidden and the reply is shown with who
        // replied and when.
        if (StringUtil.isEmpty(bbtFeedback.getReply())) {
            txt_reply.setVisibility(View.GONE);
            txt_replytime.setVisibility(View.GONE);
            if (position.equals("家长")) { // 是家长,不显示回复区
                layout_reply.setVisibility(View.GONE);
            } else {
                layout_reply.setVisibility(View.VISIBLE);
            }
        } else {

            layout_reply.setVisibility(View.GONE);
            txt_reply.setVisibility(View.VISIBLE);
            txt_replytime.setVisibility(View.VISIBLE);

            txt_reply.setText(bbtFeedback.getReply());
            txt_replytime.setText(bbtFeedback.getReplyuser() + " 回复于 " + bbtFeedback.getReplytime());
        }
        // The delete menu is offered to a 园长 or to the user whose phone equals the entry's
        // publishing phone; for anyone else btn_right gets no click handler here.
        if (position.equals("园长") || phone.equals(bbtFeedback.getPubtel())) {
            // 显示更多按钮，点击弹出删除选项
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemDialog();
                }
            });
        }
    }

    // 显示删除的按钮
    protected void showItemDialog() {
        // The sheet holds a single delete item, which opens a second confirmation sheet instead of
        // deleting at once.
        ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
        actionSheet.builder();
        actionSheet.addSheetItem("删除", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                showDeleteDialog();
            }
        });
        actionSheet.show();
    }

    // 显示删除的确认的对话框
    protected void showDeleteDialog() {
        // Deleting starts only from the red confirm item; cancelling or touching outside the sheet
        // just closes it.
        new ActionSheetDialog(mContext).builder().setTitle("删除此条内容后不可恢复，确定删除？").setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        delete();
                    }
                }).show();
    }

    // 删除这个消息的操作
    protected void delete() {
        // Sends the feedback id as a GET parameter to the delete endpoint.
        asyncHttpClient.get(HttpConstants.DEL_FEEDBACK, HttpConstants.delFeedBack(id + ""), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is dismissed in onFinish, which runs after both
                // success and failure.
                colaProgress = ColaProgress.show(FeedBackDetailActivity.this, "删除中", true, true, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
                // The server's message is shown whenever the body parses, whether or not the
                // delete succeeded.
                if (responseData != null) {
                    Toast.makeText(FeedBackDetailActivity.this, responseData.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
                // Only result code "1" closes the screen, returning "fresh" so the list reloads
                // without the deleted entry.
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
                // colaProgress is only assigned in onStart, so this check guards the field before
                // that assignment.
                if (colaProgress != null) {
                    colaProgress.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP error only shows a toast; the screen stays open and the entry
                // remains.
                Toast.makeText(FeedBackDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
