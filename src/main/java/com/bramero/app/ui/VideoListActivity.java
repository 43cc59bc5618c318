/*
 * Loads the user's video server settings, logs into the video SDK with the first device's address
 * and credentials, and then fills a pull-to-refresh list of cameras. After login, each device's
 * channels are read from the SDK's group tree. A device with no serial on the server and at least
 * one channel first has its channel ids, names, serial and count posted back, and the camera list
 * is fetched after that. Shared fields carry state between the steps: videoDevice (null until a
 * device list loads), videoList, the progress dialog and isOpen. Leaving the screen logs out of
 * the SDK.
 */
package com.bramero.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtVideoDevice;
import com.bramero.app.model.BbtVideoList;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.adapter.BbtVideoAdapter;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.ColaProgress;
import com.bramero.app.ui.widget.listview.SimpleFooter;
import com.bramero.app.ui.widget.listview.SimpleHeader;
import com.bramero.app.ui.widget.listview.ZrcListView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.StringUtil;
import com.dh.DpsdkCore.Dep_Info_Ex_t;
import com.dh.DpsdkCore.Dep_Info_t;
import com.dh.DpsdkCore.Device_Info_Ex_t;
import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_Dep_Count_Info_t;
import com.dh.DpsdkCore.Get_Dep_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Login_Info_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VideoListActivity extends BaseActivity{	
	
	/**
	 * position decides access: only "园长" gets the settings button and its click listener.
	 */
	private String kid,position;
	private BbtVideoAdapter adapter;
	private ColaProgress  colaProgress;
	private ZrcListView listView;
	private RelativeLayout layout_no_data,layout_no_data_btn;	
	private String phone;
	private String key;
	/**
	 * Stays null until loginDevice receives a non-empty device list, and refresh and onResume test
	 * that null to choose between a full login and a list reload.
	 */
	private ArrayList<BbtVideoDevice> videoDevice;
	private ImageView btn_setup;
	/**
	 * Set to false when any matched device reports nStatus 2 and never set back in this class, so
	 * one offline-status device marks the whole adapter via setMark.
	 */
	private Boolean isOpen=true;
	/**
	 * Holds the root group coding found by the latest getChannelsByDeviceId call; it is rewritten
	 * on every call.
	 */
	private byte[] szCoding = null;
    /**
     * Replaced by each successful getVideoList and handed whole to the player screen on item
     * clicks.
     */
    private ArrayList<BbtVideoList> videoList = new ArrayList<BbtVideoList>();
	/**
     * SDK最大超时时间
     */
    private static final int DPSDK_CORE_DEFAULT_TIMEOUT = 600000;
    /**
     * 持有DPSDK句柄的应用
     */
    private BaseApplication mAPP = null;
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
		setActionBarTitle("食安视频");
		btn_setup = (ImageView) findViewById(R.id.btn_right);
		btn_setup.setImageResource(R.drawable.ic_icon_setup);
		initListView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the SDK session that loginDevice opened.
		mAPP.Logout();
		finish();
	}
	
	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data=(RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn=(RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				// Hides the empty-state layout and retries, which repeats the full login if no
				// device list was ever loaded.
				refresh();				
			}
		});
		listView=(ZrcListView) findViewById(R.id.listview1);	
		// 设置自定义的Header
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		//设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		//设置顶端出现的动画，是从上个View飞来的效果
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		//设置底部出现的动画，是从下个View飞来的效果
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		//下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();				
			}
		});
		// Only pull-to-refresh is wired; no load-more listener is set here.
		listView.stopLoadMore();
		// 适配器
		adapter = new BbtVideoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
	        @Override
	        public void onItemClick(ZrcListView parent, View view, int pos, long id) {
	        		BbtVideoList bbtVideo=adapter.getItem(pos);
	        		// vmark "1" is playable, "2" is outside its open hours, "3" is expired, and
	        		// any other value, null included, is treated as offline.
	        		if("1".equals(bbtVideo.getVmark())) {
					Intent intent=new Intent();
					intent.setClass(mContext, VideoPlaySimpleActivity.class);
					// The clicked index and the full videoList travel together, so the player
					// receives the whole list along with the chosen item.
					intent.putExtra("position", pos);
					Bundle mBundle = new Bundle();  					
					mBundle.putSerializable("bbtVideo", bbtVideo);
					mBundle.putSerializable("videoList", videoList);					
					intent.putExtras(mBundle); 
					startActivity(intent);	
				}else if("2".equals(bbtVideo.getVmark())){
					Toast.makeText(mContext, "该摄像头不在开放时间段", Toast.LENGTH_SHORT).show();
				}else if("3".equals(bbtVideo.getVmark())){
					Toast.makeText(mContext, "已过期，请续费", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "该摄像头不在线", Toast.LENGTH_SHORT).show();
				}
	        }
	    });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// The title only changes when a non-empty dname comes back.
		case RESULT_OK:
			String dname = data.getStringExtra("dname");	
			if(!StringUtil.isEmpty(dname)){
				 this.setActionBarTitle(dname);
			}						
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared. Clearing it before refreshing makes one set trigger
		// exactly one reload, once this list's own login has filled videoDevice.
		if(BaseApplication.isVideofresh && videoDevice != null){			
			BaseApplication.isVideofresh=false;
			refresh();
		}
	}
	
	private void refresh() {
		// Without a loaded device list (failed or empty server answer) the list starts again from
		// the server.
		if(videoDevice == null) loginDevice(); else initVideoList();
	}
	@Override
	public void initData() {
		kid=user.getKid();
		position=user.getPosition();
		this.phone=user.getPhone();
		key = user.getCclass();
		// The button gets a listener here, but the code makes it visible only after a successful
		// SDK login, when videoDevice already holds at least one device.
		if(position.equals("园长")){
			btn_setup.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, VideoDeviceSettingActivity.class);
					Bundle mBundle = new Bundle();  	
					intent.putExtras(mBundle); 
					// The settings screen always edits the first device in videoDevice, the same
					// device used for the SDK login.
					intent.putExtra("id", videoDevice.get(0).getId()+"");
					intent.putExtra("dname", videoDevice.get(0).getDname());
					intent.putExtra("serial", videoDevice.get(0).getSerial());
					intent.putExtra("count", videoDevice.get(0).getCount());
					// Request code 0 is not checked on return; the returned "dname" becomes the
					// action bar title.
					startActivityForResult(intent, 0);
				}
			});
		}
		user.getPhone();  
		mAPP = BaseApplication.get();
		// The first load always starts with the server request and the SDK login, because
		// videoDevice is still null.
		loginDevice();

	}
	
	/**
	 * 初始化摄像头
	 */
	protected void initVideoList() {
		// videoDevice is filled by loginDevice. This method runs after a successful login or on a
		// refresh once the devices are loaded.
		if(videoDevice.size()==0){
			Toast.makeText(mContext, "暂未开通摄像头", Toast.LENGTH_SHORT).show();
		}else{
			// Each device ends in exactly one getVideoList, either directly or after a successful
			// setDevice. With three devices the list is fetched three times, and each fetch
			// replaces the adapter's contents.
			for(int k = 0;k < videoDevice.size();k++) {
				String deviceId = videoDevice.get(k).getCid();
				String serial = videoDevice.get(k).getSerial();
		        //获取设备通道信息
				List<Enc_Channel_Info_Ex_t> dInfo = getChannelsByDeviceId(deviceId);
		        //判断有没有视频SN 没有SN的话，插入数据库
				if(StringUtil.isEmpty(serial) && !dInfo.isEmpty()) {
					String[] vnames = new String[dInfo.size()];
					String[] vids = new String[dInfo.size()];
					for(int i = 0;i<dInfo.size();i++) {
						// Channel names and ids are fixed-size byte arrays, trimmed to drop
						// padding. getChannelsByDeviceId already removed channels with empty ids,
						// so all slots fill: four channels give two four-entry arrays and a count
						// of "4".
						String szName = new String(dInfo.get(i).szName).trim();
						String szId = new String(dInfo.get(i).szId).trim();
						if(!szId.equals("")){
							vnames[i] = szName;
							vids[i] = szId;
						}
					}
					// Both arrays are sent as JSON array strings, in matching order, so names and
					// ids pair up by position.
					String vname = GsonUtil.toJson(vnames);
					String vid = GsonUtil.toJson(vids);
					// The serial comes from the first channel's szChnlSN, which was copied from
					// the device's szCN. A device with no channels skips this and only loads the
					// list.
					String devSn = new String(dInfo.get(0).szChnlSN).trim();
					setDevice(videoDevice.get(k),vid,vname,vnames.length + "",devSn);
				}else {
					getVideoList();
				}
			}
		}		
	}
	
	protected void loginDevice() {
        // The dialog is dismissed in the login result, in the no-device and failure branches, or
        // in getVideoList's onFinish.
        colaProgress = ColaProgress.show(mContext, "加载中", true, true, null);
		
		asyncHttpClient.get(HttpConstants.GET_VIDEO_SERVER, HttpConstants.getVideoServer(kid), new AsyncHttpResponseHandler() {			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Success needs resultCode "1" and a non-empty device list. Anything else,
				// including an empty list, takes the no-device branch and leaves videoDevice as it
				// was.
				if (responseData != null && (responseData.getResultCode().equals("1")) && !responseData.getResultValue().getBbtVideoDevice().isEmpty()) {
					videoDevice = responseData.getResultValue().getBbtVideoDevice();
					// The title shows the first device's name until a rename result replaces it.
					setActionBarTitle(videoDevice.get(0).getDname());
					//添加登录信息
			        Login_Info_t loginInfo = new Login_Info_t();
			        loginInfo.szIp = videoDevice.get(0).getAddress().getBytes();
			        // The port arrives as a string; a non-numeric value makes parseInt throw here.
			        loginInfo.nPort = Integer.parseInt(videoDevice.get(0).getPort());
			        loginInfo.szUsername = videoDevice.get(0).getUsername().getBytes();
			        loginInfo.szPassword = videoDevice.get(0).getPassword().getBytes();
			        loginInfo.nProtocol = 2;
					new Thread(new Runnable() {
		                @Override
		                public void run() {
		                    // This call waits up to 30000 ms, off the UI thread. Its return code is
		                    // captured as final for the UI runnable below.
		                    final int nRet = IDpsdkCore.DPSDK_Login(mAPP.getDpsdkCreatHandle(), loginInfo, 30000);
		                    runOnUiThread(new Runnable() {
		                        @Override
		                        public void run() {
		                        	// The dialog closes on both login outcomes, before the result
		                        	// is checked.
		                        	colaProgress.dismiss();
		                            if (nRet == 0) {
		                                if(position.equals("园长")){
		                                	btn_setup.setVisibility(View.VISIBLE);
		                                }
		                                IDpsdkCore.DPSDK_SetCompressType(mAPP.getDpsdkCreatHandle(),0);
		                                // Records the login outcome on the application object: 1
		                                // after success, 0 after failure.
		                                mAPP.setLoginHandler(1);
		                                //判断有没有SN码，若SN为空的话，插入数据库
		                    	        initVideoList();
		                            } else {
		                                // The SDK's non-zero return code is appended to the
		                                // message.
		                                Toast.makeText(mContext, "当前摄像头不在线" + nRet, Toast.LENGTH_SHORT).show();
		                                mAPP.setLoginHandler(0);
		                            }
		                        }
		                    });
		                }
		          }).start();

				} else {
					colaProgress.dismiss();
					Toast.makeText(mContext, "暂无摄像头设备", Toast.LENGTH_SHORT).show();
					layout_no_data.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				colaProgress.dismiss();
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
				layout_no_data.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 根据设备ID获取该设备上的所有通道
	 */
    protected List<Enc_Channel_Info_Ex_t> getChannelsByDeviceId(String deviceId) {
        Return_Value_Info_t rvInfo = new Return_Value_Info_t();
        // Reloads the whole group tree on every call, once per device in initVideoList, waiting up
        // to DPSDK_CORE_DEFAULT_TIMEOUT (600000 ms).
        IDpsdkCore.DPSDK_LoadDGroupInfo(mAPP.getDpsdkHandle(), rvInfo, DPSDK_CORE_DEFAULT_TIMEOUT);//下载组织结构树
        // Tree lookups start from the logic organisation's root when one exists, otherwise from
        // the device group root, and both give the coding used below.
        Boolean hasLogicorg = IDpsdkCore.DPSDK_HasLogicOrg(mAPP.getDpsdkHandle());
        if (!hasLogicorg) {
            Dep_Info_t dInfo = new Dep_Info_t();
            IDpsdkCore.DPSDK_GetDGroupRootInfo(mAPP.getDpsdkHandle(), dInfo);
            szCoding = dInfo.szCoding;
        } else {
            Dep_Info_Ex_t dInfoExt = new Dep_Info_Ex_t();
            IDpsdkCore.DPSDK_GetLogicRootDepInfo(mAPP.getDpsdkHandle(), dInfoExt);
            szCoding = dInfoExt.szCoding;
        }
        Get_Dep_Count_Info_t gdcInfo = new Get_Dep_Count_Info_t();
        gdcInfo.szCoding = szCoding;
        IDpsdkCore.DPSDK_GetDGroupCount(mAPP.getDpsdkHandle(), gdcInfo);
        // The dependency and device counts size the arrays that DPSDK_GetDGroupInfo fills.
        Get_Dep_Info_t gdInfo = new Get_Dep_Info_t(gdcInfo.nDepCount, gdcInfo.nDeviceCount);
        gdInfo.szCoding = szCoding;
        IDpsdkCore.DPSDK_GetDGroupInfo(mAPP.getDpsdkHandle(), gdInfo);
        List<Enc_Channel_Info_Ex_t> channelList = new ArrayList<Enc_Channel_Info_Ex_t>();
        Device_Info_Ex_t[] dInfo = gdInfo.pDeviceInfo;
		for (int i = 0; i < dInfo.length; i++) {
		  String devId = new String(dInfo[i].szId).trim();
		  // Devices match by trimmed SDK id against the server's cid. Only the first match is
		  // read, because of the break.
		  if (devId.equals(deviceId)) {
		    if (dInfo[i].nStatus == 2) {
		      this.isOpen = Boolean.valueOf(false);
		    }
		    // The channel array is sized from the device's encoder channel count before the SDK
		    // fills it.
		    Get_Channel_Info_Ex_t gcInfo = new Get_Channel_Info_Ex_t(dInfo[i].nEncChannelChildCount);
		    gcInfo.szDeviceId = dInfo[i].szId;
		     IDpsdkCore.DPSDK_GetChannelInfoEx(mAPP.getDpsdkHandle(), gcInfo);
		    Enc_Channel_Info_Ex_t[] ecInfo = gcInfo.pEncChannelnfo;
		    for (int j = 0; j < ecInfo.length; j++) {
		      // Every channel of the device gets the device's szCN as its szChnlSN, and
		      // initVideoList later uses that as the serial.
		      ecInfo[j].szChnlSN = dInfo[i].szCN;
		      if ((ecInfo[j] != null) && (!new String(ecInfo[j].szId).trim().equals(""))) {
		        channelList.add(ecInfo[j]);
		      }
		    }
		    break;
		  }
		}

	    // The list is empty when no SDK device matches deviceId or the matched device has no
	    // channel with an id.
	    return channelList;
    }
    
    protected void setDevice(BbtVideoDevice vDevice,String cids,String vname,String count,String serial){
		//设置设备CID
		asyncHttpClient.post(HttpConstants.SET_VIDEO_DEVICE, HttpConstants.setVideoDevice(vDevice.getId()+"",kid,vDevice.getCid(),vDevice.getDname(),cids,vname,serial,count), new AsyncHttpResponseHandler() {			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Only resultCode "1" leads to loading the list. A transport failure below shows
				// nothing and loads no list for this device.
				if (responseData != null && (responseData.getResultCode().equals("1"))) {
					getVideoList();					
				} else {
					Toast.makeText(mContext, "更新摄像头失败", Toast.LENGTH_SHORT).show();					
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
    
    protected void getVideoList(){
        // The adapter's mark is set from isOpen before every fetch, so it reflects the channel
        // lookups made before this call.
        adapter.setMark(isOpen);
        asyncHttpClient.get(HttpConstants.GET_VIDEO_LIST, HttpConstants.getVideoList(kid,"",position,key,phone), new AsyncHttpResponseHandler() {			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				if (responseData != null && (responseData.getResultCode().equals("1"))) {
					// The server list replaces both videoList and the adapter's data, so item
					// clicks pass on this latest list.
					videoList = responseData.getResultValue().getBbtVideoList();				
					adapter.clearAdapter();
					adapter.addData(videoList);					
					listView.setRefreshSuccess("加载成功");
				} else {
					adapter.clearAdapter();
					listView.setRefreshFail("加载失败");
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// A refresh that goes straight to initVideoList opens no new dialog, so this
				// targets the one from the last login.
				if (colaProgress != null) {
					colaProgress.dismiss();
				}
				// Runs after both outcomes, so the empty-state layout always follows the adapter's
				// final count.
				if (adapter.getCount() == 0) {
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					layout_no_data.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure leaves the adapter's old items in place, and onFinish then
				// sets the empty-state layout from them.
				listView.setRefreshFail("加载失败");				
			}
		});
    }

}
