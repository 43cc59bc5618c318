/*
 * Shows the signed-in user's header (avatar, name, kidname and role) and a menu list whose adapter
 * and click mapping depend on the role string in the cached user. initFresh copies fields from
 * user into the header and sets positon, which initData then uses to pick one of three adapters
 * and item listeners. onResumeLazy reloads the cached user and rebuilds the menu only when the
 * role changed. For the 园长 role, the menu adapter also shows a review count read from the cache
 * key tips_review. That count is updated on resume and on an action.refresh broadcast, and cleared
 * when the article screen opens.
 */
package com.bramero.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramero.app.R;
import com.bramero.app.model.UserInfo;
import com.bramero.app.ui.adapter.UserFamilyAdapter;
import com.bramero.app.ui.adapter.UserManageAdapter;
import com.bramero.app.ui.adapter.UserTeacherAdapter;
import com.bramero.app.ui.base.BaseFragment;
import com.bramero.app.ui.widget.RoundImageView;
import com.bramero.app.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TabUserActivity extends BaseFragment{
	private ListView listView;
	/**
	 * Assigned only in the 园长 branch of initData, so the receiver, onResumeLazy and getArticle
	 * cast it to UserManageAdapter only after checking that role.
	 */
	private Adapter adapter;
	private Boolean lock = false;
	private RelativeLayout rv_user;
	private TextView text_name;
	private TextView text_status;
	private RoundImageView iv_userhead;
	/**
	 * Role string from the user; it selects the menu in initData and gates every tip update. It is
	 * first set by initFresh, so anything that reads it must run after initFresh.
	 */
	private String positon;
	private String kidname;
	private String photo;
	private String name;
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// Listens for the action.refresh broadcast so the 园长 review tip can change while this
		// fragment is alive; onDestroy removes the same receiver.
		IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction("action.refresh");  
	    getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// initView must run before initData, because initFresh (called from initData) writes into
		// the header views that initView looks up.
		initUserOption();
		initView();
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listview);
		
		rv_user = (RelativeLayout) findViewById(R.id.rv_user);
		text_name = (TextView) findViewById(R.id.text_name);
		text_status = (TextView) findViewById(R.id.text_status);
		iv_userhead = (RoundImageView) findViewById(R.id.iv_userhead);
		
		
		// Tapping the header row opens the user settings screen; it is the only launch here that
		// uses startActivityForResult, with request code 0.
		rv_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getUserSetting();
			}
		});
	    			
	}
	
    //初始化数据方法
    @Override
    public void initData() {
    	// With false, initFresh skips the cache comparison and copies straight from the current
    	// user, so positon is set before the role checks below.
    	initFresh(false);
    	// A role other than these three strings leaves the list without a new adapter or item
    	// listener.
    	if(positon.equals("家长")){
    		listView.setAdapter(new UserFamilyAdapter(mContext));
    		listView.setOnItemClickListener(family);
    	}else if(positon.equals("教师")){
    		listView.setAdapter(new UserTeacherAdapter(mContext));
    		listView.setOnItemClickListener(teacher);
    	}else if(positon.equals("园长")){
    		adapter = new UserManageAdapter(mContext);
        	// A tips_review value that StringUtil does not report as empty is parsed as an int and
        	// passed to the adapter as its tip; otherwise no tip is set here.
        	String tip = mCache.getAsString("tips_review");
        	if(!StringUtil.isEmpty(tip))
			((UserManageAdapter)adapter).setTip(Integer.parseInt(tip));
    		listView.setAdapter((UserManageAdapter)adapter);
    		listView.setOnItemClickListener(manage);
    	}
    	
    }
    /**
     * Re-reads tips_review on each action.refresh broadcast, but only while the role is 园长,
     * because adapter is a UserManageAdapter only then.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver=new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            if(intent.getAction().equals("action.refresh") && positon.equals("园长")){
            	String tip = mCache.getAsString("tips_review");
            	if(!StringUtil.isEmpty(tip))
	    			((UserManageAdapter)adapter).setTip(Integer.parseInt(tip));
            }
            
        } 
    };
    
    /**
     * With flag true, it loads the cached userinfo and returns early when its username and head
     * both equal the current user's. Other fields, such as position, are not compared, so a change
     * in them alone also returns early. Otherwise user is replaced and the header is redrawn.
     * Example: another screen saves the same user with a new head URL, so the check fails and the
     * avatar reloads.
     */
    public void initFresh(Boolean flag) {
    	if(flag){
	    	UserInfo newuser = (UserInfo) mCache.getAsObject("userinfo");
	    	if(user.getUsername().equals(newuser.getUsername()) && user.getHead().equals(newuser.getHead())){
	    		return;
	    	}
	    	user=newuser;     	
    	}
    	positon = user.getPosition();
    	name = user.getUsername();
    	kidname = user.getKidname();
    	photo = user.getHead();
    	ImageLoader.getInstance().displayImage(photo, iv_userhead,options);
    	text_name.setText(name);
    	// The status line is kidname and role joined by one space; kidname A with role 教师 shows "A
    	// 教师".
    	text_status.setText(kidname+" "+positon);    	    	

    }
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		// Runs on every resume, so user changes written to the cache by other screens show up
		// here; a user of another role gets that role's menu.
		String shown = positon;
		initFresh(true);
		if(!positon.equals(shown)){
			initData();
		}
		// For 园长 the tip is refreshed on every resume, including resumes where initData did not
		// run.
		if(positon.equals("园长")){
	    	String tip = mCache.getAsString("tips_review");
			if(!StringUtil.isEmpty(tip))
			((UserManageAdapter)adapter).setTip(Integer.parseInt(tip));
		}
	}
	
	/**
	 * Maps row positions of the family menu to screens; positions 3 and 5 fall to default and do
	 * nothing.
	 */
	AdapterView.OnItemClickListener family=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getProfile();
				break;
			case 1:
				getChildren();
				break;
			case 2:
				getFeedback();
				break;
			case 4:
				getSettings();
				break;
			case 6:
				getUserChange();
				break;
			case 7:
				getLogout();
				break;
			default:
				break;
			}
		}
    	
    };
    
	/**
	 * Teacher menu mapping; positions 2, 5 and 7 fall to default and do nothing.
	 */
	AdapterView.OnItemClickListener teacher=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getChildren();
				break;
			case 1:
				getArticle();
				break;
			case 3:
				getProfile();
				break;
			case 4:
				getFeedback();
				break;
			case 6:
				getSettings();
				break;
			case 8:
				getUserChange();
				break;
			case 9:
				getLogout();
				break;
			default:
				break;
			}
		}
    	
    };
    
	/**
	 * Manager menu mapping for 园长; positions 3, 6 and 8 fall to default and do nothing.
	 */
	AdapterView.OnItemClickListener manage=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getProfile();
				break;
			case 1:
				getManage();
				break;
			case 2:
				getArticle();
				break;
			case 4:
				getFeature();
				break;
			case 5:
				getFeedback();
				break;
			case 7:
				getSettings();
				break;
			case 9:
				getUserChange();
				break;
			case 10:
				getLogout();
				break;
			default:
				break;
			}
		}
    	
    };
    
	private void getUserSetting() {
		Intent intent = new Intent();
		intent.setClass(mContext, UserSettingActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void getSettings() {
		Intent intent = new Intent();
		intent.setClass(mContext, SettingActivity.class);
		startActivity(intent);
	}
    
	private void getManage() {
		Intent intent = new Intent();
		intent.setClass(mContext, ManageActivity.class);
		startActivity(intent);
	}
	
	private void getChildren() {
		Intent intent = new Intent();
		intent.setClass(mContext, ManageChildrenActivity.class);
		startActivity(intent);
	}
	
	private void getProfile() {
		Intent intent = new Intent();
		intent.setClass(mContext, ProfileChildrenActivity.class);
		startActivity(intent);
	}
	
	private void getUserChange() {
		Intent intent = new Intent();
		intent.setClass(mContext, UserChangeActivity.class);
		startActivity(intent);
	}
	
	private void getLogout() {
		Intent intent = new Intent();
		intent.setClass(mContext, LogoutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * For 园长, opening articles removes tips_review from the cache and sets the tip to 0 first. The
	 * count therefore does not come back on the next resume or broadcast.
	 */
	private void getArticle() {
		if(positon.equals("园长")){
			mCache.remove("tips_review");
			((UserManageAdapter)adapter).setTip(0);
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ArticleActivity.class);
		startActivity(intent);
	}
	
	private void getFeedback() {
		Intent intent = new Intent();
		intent.setClass(mContext, FeedBackListActivity.class);
		// The feedback screen receives its title through the title extra.
		intent.putExtra("title", "留言");
		startActivity(intent);
	}
	
	private void getFeature() {
		Intent intent = new Intent();
		intent.setClass(mContext, FeatureActivity.class);
		startActivity(intent);
	}
	

	
}
