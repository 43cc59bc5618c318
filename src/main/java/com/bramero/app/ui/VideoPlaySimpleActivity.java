/*
 * Shows one live camera at a time and lets the user switch cameras, stream quality and fullscreen.
 * initPreview decides whether preview may start: the 园长 position always may, and every other
 * position asks the server with the current HH:mm. preview then opens an IPlaySDK port on a worker
 * thread and requests a real-time stream from IDpsdkCore, whose callback feeds each data chunk
 * into that port. Horizontal flings move pos through videoList and restart preview. A closing time
 * from the server schedules a Timer whose Handler stops preview. bPreview, m_nPort and m_nSeq link
 * the start and stop paths, and onResume and onStop start and close the stream.
 */
package com.bramero.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramero.app.BaseApplication;
import com.bramero.app.R;
import com.bramero.app.constans.Constants;
import com.bramero.app.constans.HttpConstants;
import com.bramero.app.model.BbtVideoList;
import com.bramero.app.model.ResponseData;
import com.bramero.app.ui.base.BaseActivity;
import com.bramero.app.ui.widget.AutoScrollTextView;
import com.bramero.app.util.GsonUtil;
import com.bramero.app.util.QiniuUtils;
import com.bramero.app.util.ScreenSwitchUtils;
import com.bramero.app.util.StringUtil;
import com.company.PlaySDK.IPlaySDK;
import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_RealStream_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.fMediaDataCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class VideoPlaySimpleActivity extends BaseActivity{
	private LinearLayout ll_play,ll_play_bar;
	private RelativeLayout rl_play;
	private RelativeLayout topbar;
	/**
	 * Sent as nStreamType for the stream request. The quality button flips it between 2 (label
	 * "流畅") and 1 (label "清晰").
	 */
	private int mode = 2;
	/**
	 * Index in videoList of the camera shown. It comes from the "position" extra, and flings keep
	 * it within 0..size-1.
	 */
	private int pos = 0;
	private ProgressBar loading;
	private ArrayList<BbtVideoList> videoList;
	private ScreenSwitchUtils instance;
	private BbtVideoList bbtVideo;
	private ImageButton btn_back;
	private AutoScrollTextView autoText;
	
	/**
	 * True only after DPSDK_GetRealStream returned 0, and cleared by StopRealPlay. stopPreview
	 * checks it so that nothing is closed when no stream was opened.
	 */
	private boolean bPreview = false;
	private boolean bFullscreen = false;
	private boolean bShowbar = true;
	/**
	 * Gate checked by preview. initPreview and the closing-time handler set it.
	 */
	private boolean canPreview = true;
	/**
	 * Set in onStop and cleared in onResume. A stream that finishes opening while it is set is
	 * closed at once.
	 */
	private boolean bStopped = false;
	/**
	 * The one pending closing-time Timer. startTimer replaces it and onDestroy cancels it.
	 */
	private Timer timer;
	
	private byte[] m_szCameraId = null;
	private int m_pDLLHandle= 0; // DPSDK 句柄
	private SurfaceView m_svPlayer = null; // 用于视频播放控件
	private int m_nPort = 0; // 指定端口播放视频和控制视频
	private int m_nSeq = 0; // 开始预览后返回的请求序列号
	/**
	 * The same timeout is passed to both the DPSDK open call and the DPSDK close call.
	 */
	private int mTimeOut = 30 * 1000;

	float mPosX = 0, mPosY = 0, mCurPosX = 0, mCurPosY = 0;

	private Button realplay_quality_btn;
	private ImageButton realplay_play_btn;
	private ImageButton realplay_enlarge_btn;
	private ImageView btn_setup;
	private String kid,phone,position;
	private int id;
	private String cid;
	
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY) {
        	// Only the sign of x picks the direction. A fling with x == 0 changes nothing but is
        	// still consumed by returning true.
        	float x = e2.getX() - e1.getX(); 
            float y = e2.getY() - e1.getY();   
            
            if(x > 0){//向右滑
            	if(pos<=0){
            		Toast.makeText(mContext, "已经是第一个摄像头了", Toast.LENGTH_SHORT).show();
            	}else{
            		pos--;
            		Toast.makeText(mContext, "切换至上一个摄像头", Toast.LENGTH_SHORT).show();
            		initDevice();
            	}
            } else if(x < 0){//向左滑
            	// With 3 cameras, pos 2 is the last one because size()-1 = 2, so a left fling
            	// there only shows the toast.
            	if(pos>=videoList.size()-1){
            		Toast.makeText(mContext, "已经是最后一个摄像头了", Toast.LENGTH_SHORT).show();
            	}else{
            		pos++;
            		Toast.makeText(mContext, "切换至下一个摄像头", Toast.LENGTH_SHORT).show();
            		initDevice();
            	}
            } 
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// A tap hides or shows the play bar. The back button reappears only in fullscreen,
        	// because changeFullscreen keeps it hidden in portrait.
        	if(bShowbar){
        		ll_play_bar.setVisibility(View.GONE);
        		btn_back.setVisibility(View.GONE);
        	}else{
        		ll_play_bar.setVisibility(View.VISIBLE);
        		if(bFullscreen){
	        		btn_back.setVisibility(View.VISIBLE);
        		}
        	}
        	bShowbar = !bShowbar;
            return false;
        }  
    };
	//实时数据回调函数的实现
	fMediaDataCallback fm = new fMediaDataCallback() {
		public void invoke(int nPDLLHandle, int nSeq, int nMediaType,
				byte[] szNodeId, int nParamVal, byte[] szData, int nDataLen) {
			// Runs on the SDK's callback thread. Every chunk goes into m_nPort, the port that
			// StartRealPlay opened.
			IPlaySDK.PLAYInputData(m_nPort, szData, nDataLen);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player_simple);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
        instance = ScreenSwitchUtils.init(getApplicationContext());
        initActionBar();
		initView();
		initData();
	}
	@Override
	protected void onStart(){
		super.onStart();
		instance.start(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
        return gestureDetector.onTouchEvent(event);   
    }
	/**
	 * 初始化播放界面
	 */
	@Override
	public void initView() {
		showLeftIcon();
		ll_play = (LinearLayout)findViewById(R.id.ll_play);
		topbar = (RelativeLayout)findViewById(R.id.topbar);
		loading = (ProgressBar)findViewById(R.id.loading);
		rl_play = (RelativeLayout)findViewById(R.id.rl_play);
		ll_play_bar = (LinearLayout)findViewById(R.id.ll_play_bar);
		autoText = (AutoScrollTextView)findViewById(R.id.TextViewNotice);

		m_svPlayer = (SurfaceView) findViewById(R.id.videoview);
		realplay_play_btn = (ImageButton)findViewById(R.id.realplay_play_btn);
		realplay_enlarge_btn = (ImageButton)findViewById(R.id.realplay_enlarge_btn);
		realplay_quality_btn = (Button)findViewById(R.id.realplay_quality_btn);
		// The icon shows the next action. bPreview decides whether this tap stops or starts.
		realplay_play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bPreview){
					realplay_play_btn.setBackgroundResource(R.drawable.play_play_selector);
					stopPreview();
				}else{
					realplay_play_btn.setBackgroundResource(R.drawable.play_stop_selector);
					initPreview();
				}
			}
		});
		realplay_quality_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mode == 2){
					realplay_quality_btn.setText("清晰");
					mode = 1;
				}else {
					realplay_quality_btn.setText("流畅");
					mode = 2;
				}
				// If a stream is running, preview closes it and reopens it with the new
				// nStreamType. The access check in initPreview runs again first.
				initPreview();
			}
		});
		realplay_enlarge_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layout changes at once. onConfigurationChanged later sets the flag again
				// from the real orientation.
				bFullscreen = !bFullscreen;
				instance.toggleScreen();
					changeFullscreen(bFullscreen);
			}
		});
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bFullscreen = false;
				instance.toggleScreen();
				changeFullscreen(bFullscreen);
			}
		});
		
	}
	/**
	 * 横屏模式点击系统back键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK && bFullscreen) {
			bFullscreen = false;
			instance.toggleScreen();
			changeFullscreen(bFullscreen);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 系统横竖屏切换方法回调
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {    
		super.onConfigurationChanged(newConfig);
		// The flag is taken from ScreenSwitchUtils instead of being toggled, so a rotation from
		// the sensor keeps it right.
		if (instance.isPortrait()) {
			bFullscreen = false;
			changeFullscreen(bFullscreen);
		} else {
			bFullscreen = true;
			changeFullscreen(bFullscreen);
		}
	}
	/*
	 * 只是负责打开播放库和显示句柄
	 */
	public boolean StartRealPlay() // 开始实时预览
	{
		if (m_svPlayer == null)
			return false;

		// Each later step that fails closes what the earlier steps opened, so a false result
		// leaves the port closed.
		boolean ret = IPlaySDK.PLAYOpenStream(m_nPort, null, 0, 921600) != 0 ? true
				: false;
		IPlaySDK.PLAYSetDecodeThreadNum(m_nPort, 4);
		if (ret) {
			ret = IPlaySDK.PLAYPlay(m_nPort, m_svPlayer) != 0 ? true : false;
			if (ret) {
				ret = IPlaySDK.PLAYPlaySoundShare(m_nPort) != 0 ? true : false;
				if (!ret) {
					IPlaySDK.PLAYStop(m_nPort);
					IPlaySDK.PLAYCloseStream(m_nPort);
				}
			} else {
				IPlaySDK.PLAYCloseStream(m_nPort);
			}
		}

		return ret;
	}

	public void StopRealPlay() // 停止实时预览
	{
		try {
			// bPreview is cleared first, so it is false even if a later call throws. The teardown
			// runs in reverse of the open order: the DPSDK stream by m_nSeq, then sound, playback
			// and the port.
			bPreview = false;
			IDpsdkCore.DPSDK_CloseRealStreamBySeq(m_pDLLHandle, m_nSeq, mTimeOut);
			IPlaySDK.PLAYStopSoundShare(m_nPort);
			IPlaySDK.PLAYStop(m_nPort);
			IPlaySDK.PLAYCloseStream(m_nPort);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	public void saveBitmap() {
		// The file name is the current time in milliseconds. A PLAYCatchPicEx result above 0
		// counts as a captured frame.
		String picPath = Constants.avater_img_folder+ System.currentTimeMillis() + ".jpg";
		int result = IPlaySDK.PLAYCatchPicEx(m_nPort,picPath, 1);
		if(result > 0){
			QiniuUtils.from(mContext).queue(new File(picPath), new QiniuUtils.UploadListener() {
				
				@Override
				public void onSuccess(File file, String key) {
					// The stored picture address is API_URL followed by the upload key. A
					// successful post sets BaseApplication.isVideofresh.
					String vpic = HttpConstants.API_URL + key;
					asyncHttpClient.post(HttpConstants.SET_VIDEO_PIC, HttpConstants.setVideoPic(id+"", vpic), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							BaseApplication.isVideofresh = true;
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
				}
				
				@Override
				public void onError(int errorCode) {
				}
			});
		}
	}
	protected void changeFullscreen(boolean bFullscreen) {
		// The parameter hides the field of the same name. Fullscreen makes the player fill its
		// parent, and portrait gives it a fixed height of 230 dp.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_play.getLayoutParams();  
		if (bFullscreen) {
			ll_play.setSystemUiVisibility(View.INVISIBLE);  
			topbar.setVisibility(View.GONE);
			btn_back.setVisibility(View.VISIBLE);
			autoText.setVisibility(View.GONE);
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;  
		} 
		else {
			ll_play.setSystemUiVisibility(View.VISIBLE);
			topbar.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.GONE);
			autoText.setVisibility(View.VISIBLE);
			params.height = dip2px(mContext,230);
		}
		rl_play.setLayoutParams(params);  
	}
	
	private int dip2px(Context context, float dipValue) {  
        // For example, 230 dp at density 2.0 becomes 460 px. The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());  
    }  
	/**
	 * 初始化数据及参数
	 */
	@Override
	public void initData() {
		// This handle must be set before any preview, because every IDpsdkCore call uses it.
		m_pDLLHandle =  BaseApplication.get().getDpsdkHandle();
		gestureDetector = new GestureDetector(this, onGestureListener);
		kid = user.getKid();
		position = user.getPosition();
		phone = user.getPhone();
		pos = getIntent().getIntExtra("position",0);
		bbtVideo = (BbtVideoList) getIntent().getSerializableExtra("bbtVideo");
		videoList = (ArrayList<BbtVideoList>) getIntent().getSerializableExtra("videoList");
		id = bbtVideo.getId();
		cid = bbtVideo.getCid();
		// These bytes are later copied into szCameraId of the stream request. initDevice sets them
		// again on each camera switch.
		this.m_szCameraId = cid.getBytes();
		setActionBarTitle(bbtVideo.getVname());
		//摄像头设置按钮显示在园长端
		if(position.equals("园长")){
			btn_setup = (ImageView) findViewById(R.id.btn_right);
			btn_setup.setImageResource(R.drawable.ic_icon_setup);
			btn_setup.setVisibility(View.VISIBLE);
			btn_setup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoPlaySettingActivity.class);
					intent.putExtra("id", id+"");
					intent.putExtra("vname", bbtVideo.getVname());
					intent.putExtra("vpic", bbtVideo.getVpic());
					intent.putExtra("vmark", bbtVideo.getVmark());
					startActivityForResult(intent, 0);
				}
			});
		}
		// One port is taken per activity, and every camera reached by flinging uses the same port.
		m_nPort = IPlaySDK.PLAYGetFreePort();
		SurfaceHolder holder = m_svPlayer.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// Binds the port to the surface again on every size or format change, such as
				// after a rotation.
				IPlaySDK.InitSurface(m_nPort, m_svPlayer);
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. RESULT_OK copies the edited name, mark and picture back
		// and refreshes the title.
		switch (resultCode) {
		case RESULT_OK:
			bbtVideo.setVname(data.getStringExtra("vname"));
			bbtVideo.setVmark(data.getStringExtra("vmark"));
			bbtVideo.setVpic(data.getStringExtra("vpic"));
			setActionBarTitle(bbtVideo.getVname());
			break;
		}
	}
	/**
	 * 滑动切屏方法
	 */
	private void initDevice() {
		// The old stream is closed while m_nSeq still refers to it. Only then is the camera
		// swapped, and initPreview checks access for the new id.
		stopPreview();
		bbtVideo = videoList.get(pos);
		id = bbtVideo.getId();
		cid = bbtVideo.getCid();
		this.m_szCameraId = cid.getBytes();
		setActionBarTitle(bbtVideo.getVname());
		initPreview();
	}
	public void startTimer(String stime) {
		try {
			String[] stimes = stime.split(":");
			Calendar date = Calendar.getInstance();
			// For example, "17:30" becomes today at 17:30:00. If that time has already passed,
			// java.util.Timer runs the task right away.
			date.set(date.get(Calendar.YEAR),
					date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
					Integer.parseInt(stimes[0]), Integer.parseInt(stimes[1]),
					0);
			// A new answer replaces the closing time of the earlier one (or of the previous camera).
			// A TimerTask is scheduled once only, so each schedule gets a fresh task that runs it.
			if (timer != null) timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					task.run();
				}
			}, date.getTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One shared task whose run is called directly by each scheduled wrapper. It posts message 0
	 * so that the work runs on the main thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			mhander.sendEmptyMessage(0);
		}
	};
	// Handle接收
	private Handler mhander = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the thread that created the Handler, so the toast and stopPreview touch
			// views safely from the Timer's firing.
			Toast.makeText(mContext, "不在开放时间段", Toast.LENGTH_SHORT).show();
			// canPreview stays false until initPreview gets an allowed answer, so preview calls
			// until then only show the toast.
			canPreview = false;
			stopPreview();
		}
	};
	
	/**
	 * 视频预览
	 */
	private void preview(){
		// The gate is shut after a refusal or a closing time, and only a toast appears.
		if(!canPreview){
			Toast.makeText(mContext, "不在开放时间段", Toast.LENGTH_SHORT).show();
		}else{
			// The notice request runs no matter how the stream attempt turns out.
			getViewTip();//预览之前获取视频提示
			// A running stream is closed first so that StartRealPlay opens the port fresh.
			if (bPreview) {
				stopPreview();
			}
			loading.setVisibility(View.VISIBLE);
			// Runs on a worker thread because the SDK calls may block for up to mTimeOut.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (!StartRealPlay()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "预览失败", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						try {
							Return_Value_Info_t retVal = new Return_Value_Info_t();
							Get_RealStream_Info_t getRealStreamInfo = new Get_RealStream_Info_t();
							// cid bytes are copied into the fixed szCameraId field. A longer id
							// makes arraycopy throw; the catch below closes the opened port and shows
							// the "预览失败" toast.
							System.arraycopy(m_szCameraId, 0,getRealStreamInfo.szCameraId, 0, m_szCameraId.length);
							getRealStreamInfo.nMediaType= 1;
							getRealStreamInfo.nRight = 0;
							getRealStreamInfo.nStreamType= mode;	//0 主码流(全I帧)  1子码流（看情况吧）2  子码流(分包)
							getRealStreamInfo.nTransType = 1; 	// 0 : UDP ,1:TCP
							Enc_Channel_Info_Ex_t channelInfo = new Enc_Channel_Info_Ex_t();
							IDpsdkCore.DPSDK_GetChannelInfoById(m_pDLLHandle, m_szCameraId, channelInfo);
							// Blocks until the stream opens or the timeout passes. retVal receives
							// the sequence number that StopRealPlay later closes.
							final int ret =IDpsdkCore.DPSDK_GetRealStream(m_pDLLHandle, retVal,getRealStreamInfo, fm, mTimeOut);
							// The result is applied on the UI thread, so bPreview, m_nSeq and
							// bStopped are used on the same thread as onStop.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (ret == 0) {
										m_nSeq = retVal.nReturnValue;
										bPreview = true;
										// Left while the stream was opening: close it, onResume
										// starts it again.
										if (bStopped) {
											StopRealPlay();
											return;
										}
										realplay_play_btn.setBackgroundResource(R.drawable.play_stop_selector);
										loading.setVisibility(View.GONE);
										//获取视频截图
										if(position.equals("园长")&&StringUtil.isEmpty(bbtVideo.getVpic())){
											new Thread(){
												@Override
												public void run() {
													super.run();
												    try {
												        Thread.sleep(3000);  
														saveBitmap();
												    } catch (InterruptedException e) {  
												        e.printStackTrace();  
												    } 
												}
											}.start();
										}
									}
									else
									{
										// A non-zero result still closes the port that
										// StartRealPlay opened.
										StopRealPlay();
										Toast.makeText(mContext, "预览失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							StopRealPlay();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "预览失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}).start();
		}
	}
	
	void stopPreview() {
		// Without an open stream there is nothing to close, so a stop before any start does
		// nothing.
		if (bPreview) {
			StopRealPlay();
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// The flag is set before stopping, so a stream still opening closes itself when its result
		// arrives.
		bStopped = true;
		stopPreview();
		instance.stop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending closing time, so the handler cannot fire after the activity is gone.
		if (timer != null) timer.cancel();
	}
	@Override
	protected void onResume() {
		// Also runs on first launch after onCreate, so preview starts without a tap.
		bStopped = false;
		initPreview();
		super.onResume();
	}
	
	protected void initPreview() {
		// 园长 skips the server check. Every other position sends the current time, for example 9:05
		// becomes "09:05".
		if(position.equals("园长")){
			preview();
		}else{
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String stime = String.format("%02d", hour)+":"+String.format("%02d", minute);
			asyncHttpClient.get(HttpConstants.GET_VIDEO_STATUS,HttpConstants.getVideoStatus(kid, id+"", position, phone, stime), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String result = new String(responseBody);
					ResponseData responseData = GsonUtil.fromJson(result,ResponseData.class);
					// Result code "1" allows preview. A message containing ":" is taken as today's
					// closing time and scheduled.
					if (responseData != null&&responseData.getResultCode().equals("1")) {
						String msg = responseData.getResultMsg();
						if(msg.contains(":")){
							startTimer(msg);
						}
						canPreview = true;
						preview();
					} else {
						canPreview = false;
						Toast.makeText(mContext, "不在开放时间段", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				}
			});
		}
	}
	/**
	 * 获取视频提示
	 */
	protected void getViewTip() {
		// Result code "1" starts the scrolling notice text with the message. Any other parsed
		// result stops the scrolling.
		asyncHttpClient.get(HttpConstants.GET_VIDEO_TIP, HttpConstants.getVideoTip(kid, cid, position), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result,ResponseData.class);
				if (responseData != null&&responseData.getResultCode().equals("1")) {
					autoText.initScrollTextView(getWindowManager(), responseData.getResultMsg());
					autoText.starScroll();
				}else{
					autoText.stopScroll();
				}
			}	
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}
}
