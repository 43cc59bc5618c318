/*
 * Holds the server endpoint strings and builds the form parameters sent to them. Almost every
 * endpoint is the shared API prefix plus an action and do pair, and most builders below carry the
 * same name as the do value of the endpoint they feed. Each static builder creates a new
 * RequestParams, puts one string per argument under a fixed key, and returns it. Nothing is cached
 * or shared between calls, so every request gets its own parameter object. Keys and values are
 * sent exactly as written, so a renamed key here changes what the server receives.
 */
package com.bramero.app.constans;

import com.loopj.android.http.RequestParams;

/**
 * Has no instance fields or methods; everything is reached through static members.
 */
public class HttpConstants {

	/**
	 * Base for almost every endpoint below; it ends in a query mark so the appended action and do
	 * pair becomes the query string. The fields are static but not final, and the derived strings
	 * are built once when the class is initialised, so assigning a new API value later does not
	 * change any endpoint already built from it.
	 */
	public static String API = "http://api.kindergarten.example:88/index.php?";
	
	/**
	 * Each endpoint from here down differs only in the action and do values added to the query
	 * string.
	 */
	public static String API_PUSH = API + "action=push&do=sendSinglePush";
	/**
	 * The three share strings end with an open id= value, so the caller appends the item id to the
	 * string itself; with an id of 15 the request goes to the prefix plus
	 * action=view&do=getIntro&id=15.
	 */
	public static String API_SHARE = API + "action=view&do=getIntro&id=";
	public static String API_SHARE_COMMENT = API + "action=view&do=getCommet&id=";
	public static String API_SHARE_RES = API + "action=view&do=getResource&id=";
	/**
	 * The token, file-host and download addresses stand alone and do not use the API prefix, so
	 * changing API leaves them as they are.
	 */
	public static String API_TOKEN = "http://api.kindergarten.example:88/token.php";
	/**
	 * Ends with a slash, so a relative path appended to it needs no leading slash.
	 */
	public static String API_URL = "http://cdn.kindergarten.example/";
	
	/**
	 * Its parameters come from checkVersion below.
	 */
	public static String UPDATE_URL = API + "action=version&do=checkVersion";//版本检查
	public static String UPDATE_APK = "http://download.kindergarten.example/app/client.apk";//软件下载
	public static String LOGIN_IN = API + "action=userinfo&do=getLoginInfo";//登录
	public static String SET_PASSWORD = API + "action=userinfo&do=setPassword";//设置密码
	public static String GET_CODE = API + "action=userinfo&do=getCode";//获取验证码
	public static String SET_TELEPHONE = API + "action=userinfo&do=setTelephone";//更换绑定手机
	public static String GET_USER = API + "action=userinfo&do=getUsers";//获取用户信息
	public static String CHANGE_USER = API + "action=userinfo&do=changeUser";//切换用户
	public static String SET_USER = API + "action=userinfo&do=setUser";//修改用户信息
	public static String GET_TOAST = API + "action=userinfo&do=getToast";
	public static String GET_COMEINFO = API + "action=comeinfo&do=getComeinfo";//获取来园资源
	public static String GET_BANNER = API + "action=intro&do=getBanner";//获取banner图
	public static String GET_INFO = API + "action=intro&do=getInfo";//获取消息列表
	public static String GET_INFO_CLASS = API + "action=intro&do=getInfoClass";//获取消息列表
	public static String GET_INFO_SNS = API + "action=intro&do=getInfoSns";//获取分享列表
	public static String SAVE_INFO = API + "action=intro&do=saveInfo";//发布信息
	public static String DEL_INFO = API + "action=intro&do=delInfo";//删除信息
	public static String GET_ARTICLE = API + "action=intro&do=getArticle";//信息详情
	public static String CHECK_ARTICLE = API + "action=intro&do=checkArticle";
	public static String SET_INFO_SUM = API + "action=intro&do=setInfoSum";//信息阅读量
	public static String SET_INFO_ZAN = API + "action=intro&do=setInfoZan";//信息点赞
	/**
	 * The field names here do not match the do values getInfoViewer and getInfoViewerNo, so search
	 * by the do value when tracing a request.
	 */
	public static String GET_VIEW = API + "action=intro&do=getInfoViewer";//信息阅读列表
	public static String GET_VIEW_NO = API + "action=intro&do=getInfoViewerNo";//信息未读列表
	public static String GET_COMMENT = API + "action=comment&do=getComment";//评论列表
	public static String SAVE_COMMENT = API + "action=comment&do=saveComment";//提交评论
	public static String DEL_COMMENT = API + "action=comment&do=delComment";//删除评论
	public static String SET_COMMENT_SUM = API + "action=comment&do=setCommentSum";//评论点赞数
	public static String GET_CLASS = API + "action=class&do=getClass";//班级列表
	public static String SET_CLASS = API + "action=class&do=setClass";//修改班级
	public static String ADD_CLASS = API + "action=class&do=addClass";//添加班级
	
	public static String GET_VIDEO_SERVER = API + "action=videos&do=getVideoServer";//获取视频域名
	public static String GET_VIDEO_DEVICE = API + "action=videos&do=getVideoDevice";//获取视频设备信息
	public static String GET_VIDEO_TIP = API + "action=videos&do=getVideoTip";//视频使用消息
	public static String GET_VIDEO_STATUS = API + "action=videos&do=getVideoStatus";//视频使用状态
	/**
	 * The do value ends in an extra A that the field name lacks; the query value is sent exactly
	 * as spelled.
	 */
	public static String GET_VIDEO_LIST = API + "action=videos&do=getVideoListA";//获取视频列表
	public static String SET_VIDEO_LIST = API + "action=videos&do=setVideoList";//绑定视频到教室
	public static String GET_VIDEO = API + "action=videos&do=getVideo";//获取视频信息
	public static String SET_VIDEO = API + "action=videos&do=setVideo";//修改视频信息
	public static String SET_VIDEO_PIC = API + "action=videos&do=setVideoPic";//修改视频截图
	public static String GET_VIDEO_TIME = API + "action=videos&do=getVideoTime";//获取设置时间段信息
	public static String SET_VIDEO_TIME = API + "action=videos&do=setVideoTime";//修改时间
	/**
	 * The do value is the plural setVideoDevices while the field and builder use the singular
	 * name.
	 */
	public static String SET_VIDEO_DEVICE = API + "action=videos&do=setVideoDevices";//修改通道
	public static String SET_VIDEO_DEVICE_NAME = API + "action=videos&do=setVideoDeviceName";//修改设备名称
	
	public static String GET_CHILDREN_LIST = API + "action=children&do=getChildrenList";//获取幼儿列表
	public static String GET_CHILDREN = API + "action=children&do=getChildren";//获取学生信息
	public static String SET_CHILDREN = API + "action=children&do=setChildren";//修改学生信息
	public static String ADD_CHILDREN = API + "action=children&do=addChildren";//添加学生信息
	public static String DEL_CHILDREN = API + "action=children&do=delChildren";//删除幼儿
	public static String GET_TEACHER_LIST = API + "action=teacher&do=getTeacherList";//获取老师列表
	public static String GET_TEACHER_ALL = API + "action=teacher&do=getTeacherAll";//获取老师列表
	public static String SET_TEACHER = API + "action=teacher&do=setTeacher";//修改老师信息
	public static String GET_TEACHER = API + "action=teacher&do=getTeacher";//获取老师信息
	public static String ADD_TEACHER = API + "action=teacher&do=addTeacher";//添加老师信息
	public static String DEL_TEACHER = API + "action=teacher&do=delTeacher";//删除老师信息
	public static String GET_FAMILY_LIST = API + "action=family&do=getFamilyList";//获取家长列表
	public static String SET_FAMILY = API + "action=family&do=setFamily";//修改家长信息
	public static String GET_FAMILY = API + "action=family&do=getFamily";//获取家长信息
	/**
	 * Parameters come from getFamilyBycno, which sends kid and cno instead of a family id.
	 */
	public static String GET_FAMILY_CNO = API + "action=family&do=getFamilyBycno";//获取本幼儿家长信息
	public static String ADD_FAMILY = API + "action=family&do=addFamily";//注册家长信息
	public static String DEL_FAMILY = API + "action=family&do=delFamily";//删除家长信息
	
	public static String GET_MANAGE_lIST = API + "action=manage&do=getManageList";//获取管理员列表
	public static String GET_MANAGE = API + "action=manage&do=getManage";//获取管理员信息
	public static String SET_MANAGE = API + "action=manage&do=setManage";//修改管理员信息
	public static String ADD_MANAGE = API + "action=manage&do=addManage";//添加管理员信息
	
	public static String GET_RESOURCE = API + "action=resource&do=getResource";//获取资源列表
	public static String GET_RES_TITLE = API + "action=resource&do=getResTitle";//资源模块
	public static String SET_RES_SUM = API + "action=resource&do=setResSum";//资源阅读量
	
	
	public static String GET_KIDNAME = API + "action=kidname&do=getKidname";//获取园所信息
	public static String SET_KIDNAME = API + "action=kidname&do=setKidname";//修改园所信息
	
	public static String SAVE_FEEDBACK = API + "action=feedback&do=saveFeedback";//添加疑问信息
	public static String GET_FEEDBACK = API + "action=feedback&do=getFeedback";//疑问信息列表
	public static String REPLY_FEEDBACK = API + "action=feedback&do=replyFeedback";//疑问信息回复
	public static String DEL_FEEDBACK = API + "action=feedback&do=delFeedback";//疑问信息删除
	public static String GET_SETTING = API + "action=setting&do=getSetting";//取设置信息
	public static String SET_SETTING = API + "action=setting&do=setSetting";//设置信息管理
	/**
	 * Although listed beside the settings strings, this endpoint uses the feedback action.
	 */
	public static String SAVE_NOTES = API + "action=feedback&do=saveNotes";
	/**
	 * The push endpoints here and API_PUSH above share the push action but use different do
	 * values.
	 */
	public static String SEND_PUSH = API + "action=push&do=sendPush";//新到消息通知
	public static String SEND_PUSH_VIEW = API + "action=push&do=sendViewPush";//新消息查看通知
	public static String SAVE_PUSH = API + "action=push&do=savePushClientID";//保存推送设备
	public static String UPDATE_PUSH = API + "action=push&do=updatePushClientID";//更新推送设备
	public static String DELETE_PUSH = API + "action=push&do=delPushClientID";//删除推送
	public static String SAVE_LOCATION = API + "action=location&do=saveLocation";//保存地址
	/**
	 * The do value is sent exactly as spelled, and the builder getLocaiton below uses the same
	 * spelling.
	 */
	public static String GET_LOCATION = API + "action=location&do=getLocaiton";//获取地址
	public static String GET_BUS = API + "action=location&do=getBus";//获取班车信息
	
	
	
	/**
	 * First of three sendPush overloads; Java picks one by argument count, so this three-argument
	 * form sends kid, ctitle and phone while the one- and four-argument forms below send other
	 * keys.
	 */
	public static RequestParams sendPush(String kid, String ctitle, String phone){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("ctitle",ctitle);
		params.put("phone",phone);
		return params;
	}
	
	/**
	 * Only packs the version string; no comparison with the installed version happens here.
	 */
	public static RequestParams checkVersion(String version){
		RequestParams params = new RequestParams();
		params.put("version",version);
		return params;
	}
	
	/**
	 * The phone and password are put exactly as given; no hashing, trimming or checking happens
	 * here.
	 */
	public static RequestParams getLoginInfo(String phone, String password){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("password",password);
		return params;
	}
	
	public static RequestParams getCode(String phone){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		return params;
	}
	
	/**
	 * Builds the same two keys as getLoginInfo, so only the endpoint string used with it tells a
	 * login from a password change.
	 */
	public static RequestParams setPassword(String phone, String password){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("password",password);
		return params;
	}

	/**
	 * Sends the current phone and the newphone value together, along with position.
	 */
	public static RequestParams setTelephone(String phone, String newphone, String position){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("newphone",newphone);
		params.put("position",position);
		return params;
	}
	
	public static RequestParams getUser(String phone, String id){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("id",id);
		return params;
	}

	/**
	 * The arguments come in the order idold, idnew, but they are put in the opposite order. Put
	 * order does not change which key holds which value, so callers must still pass idold before
	 * idnew.
	 */
	public static RequestParams changeUser(String kid, String phone, String position, String newposition,String idold,String idnew, String name){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("phone",phone);
		params.put("position",position);
		params.put("newposition",newposition);
		params.put("idnew",idnew);
		params.put("idold",idold);
		params.put("name",name);
		return params;
	}

	/**
	 * The arguments are ordered id, position, name, photo, but name is put before position.
	 * Because all four are Strings, a call with name and position swapped still compiles and would
	 * store the name under the position key.
	 */
	public static RequestParams setUser(String id, String position, String name, String photo){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("name",name);
		params.put("position",position);
		params.put("photo",photo);
		return params;
	}

	/**
	 * pageNo and pageSize are strings, so a caller converts numbers first; for example, page 2
	 * with size 20 is sent as "2" and "20".
	 */
	public static RequestParams getComeinfo(String kid, String position,String key, String skey,String search, String pageNo,String pageSize){
		RequestParams params = new RequestParams();
		params.put("position",position);
		params.put("kid",kid);
		params.put("key",key);
		params.put("skey",skey);
		params.put("search",search);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	public static RequestParams getBanner(String kid, String position){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		return params;
	}
	
	/**
	 * Unlike getInfoClass and getInfoSns, this builder sends no pubclass or phone keys.
	 */
	public static RequestParams getInfo(String kid, String ctitle,String position,String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("ctitle",ctitle);
		params.put("position",position);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Takes the same seven arguments in the same order as getInfoSns, so the two differ only in
	 * the endpoint they are sent to.
	 */
	public static RequestParams getInfoClass(String kid, String ctitle,String position,String pubclass,String phone,String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("ctitle",ctitle);
		params.put("position",position);
		params.put("phone",phone);
		params.put("pubclass",pubclass);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}

	public static RequestParams getInfoSns(String kid, String ctitle,String position, String pubclass, String phone, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("ctitle",ctitle);
		params.put("position",position);
		params.put("pubclass",pubclass);
		params.put("phone",phone);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Sends only the row id.
	 */
	public static RequestParams delInfo(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}
	
	/**
	 * Ten String arguments with position last but put second and isshow just before it, so these
	 * two are easy to swap at a call site without any compile error.
	 */
	public static RequestParams saveInfo(String kid, String ctitle, String title, String content,String pubclass, String pubpic,String name, String phone, String isshow, String position){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		params.put("ctitle",ctitle);
		params.put("title",title);
		params.put("content",content);
		params.put("pubclass",pubclass);
		params.put("pubpic",pubpic);
		params.put("name",name);
		params.put("phone",phone);
		params.put("isshow",isshow);
		return params;
	}
	
	/**
	 * Pairs an item id with pubclass and paging values.
	 */
	public static RequestParams getViewList(String kid, String id,String pubclass,String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("id",id);
		params.put("pubclass",pubclass);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Despite its name, this builder sends kid, position, phone and paging values but no article
	 * id.
	 */
	public static RequestParams getArticle(String kid, String position,String phone, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		params.put("phone",phone);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Sends the id together with a flag string, which is passed through unchanged.
	 */
	public static RequestParams checkArticle(String id, String flag){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("flag",flag);
		return params;
	}
	
	/**
	 * This five-argument setInfoSum sends kid, phone, name and position alongside id. The
	 * one-argument overload below sends only id, and Java chooses between them by argument count.
	 */
	public static RequestParams setInfoSum(String kid, String id,String phone,String name,String position){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("id",id);
		params.put("phone",phone);
		params.put("name",name);
		params.put("position",position);
		return params;
	}
	
	public static RequestParams setInfoSum(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}
	
	/**
	 * Carries the same five keys as the longer setInfoSum, but id is the first argument here and
	 * kid the second, the reverse of setInfoSum.
	 */
	public static RequestParams setInfoZan(String id, String kid, String phone,String name,String position){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("kid",kid);
		params.put("phone",phone);
		params.put("name",name);
		params.put("position",position);
		return params;
	}
	
	/**
	 * Comments are keyed by cno, with paging values alongside.
	 */
	public static RequestParams getComment(String kid, String cno, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cno",cno);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Takes pubuser before pubtel, which is the reverse of saveFeedBack's order for the same two
	 * keys.
	 */
	public static RequestParams saveComment(String kid, String cno, String title, String content, String pubpic, String pubuser, String pubtel){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cno",cno);
		params.put("title",title);
		params.put("content",content);
		params.put("pubpic",pubpic);
		params.put("pubuser",pubuser);
		params.put("pubtel",pubtel);
		return params;
	}
	
	public static RequestParams setCommentSum(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}

	/**
	 * This static getClass with three String parameters overloads the inherited Object.getClass by
	 * parameter list, so a call to getClass() with no arguments still returns the Class object.
	 */
	public static RequestParams getClass(String kid, String position,String phone){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		params.put("phone",phone);
		return params;
	}
	
	/**
	 * Identifies the class row by id. addClass below sends kid instead, with the same cname key.
	 */
	public static RequestParams setClass(String id, String cname){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("cname",cname);
		return params;
	}
	
	public static RequestParams addClass(String kid, String cname){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cname",cname);
		return params;
	}

	/**
	 * Builds exactly the same single kid key as getVideoServer.
	 */
	public static RequestParams getVideoDevice(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
	
	public static RequestParams getVideoServer(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * Sends kid, cid, position, key and phone, all in the order they are given.
	 */
	public static RequestParams getVideoList(String kid,String cid, String position,String key, String phone){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cid",cid);
		params.put("position",position);
		params.put("key",key);
		params.put("phone",phone);
		return params;
	}
	
	public static RequestParams getVideoTip(String kid, String cid, String position){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cid",cid);
		params.put("position",position);
		return params;
	}
	
	/**
	 * Four of its arguments are put in signature order, but phone is put before position even
	 * though position comes first in the signature.
	 */
	public static RequestParams getVideoStatus(String kid,  String cid,String position, String phone, String time){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cid",cid);
		params.put("phone",phone);
		params.put("position",position);
		params.put("time",time);
		return params;
	}
	
	/**
	 * Sends kid and id, the same pair that setVideoTime extends with time values.
	 */
	public static RequestParams getVideoTime(String kid, String id){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("id",id);
		return params;
	}
	
	/**
	 * The four times and isweek are passed through as strings; no format check and no check that a
	 * start precedes its end happens here.
	 */
	public static RequestParams setVideoTime(String kid, String id,String amstart, String amend, String pmstart, String pmend, String isweek){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("id",id);
		params.put("amstart",amstart);
		params.put("amend",amend);
		params.put("pmstart",pmstart);
		params.put("pmend",pmend);
		params.put("isweek",isweek);
		return params;
	}
	
	/**
	 * count is a string, so numbers must be converted first; for example, 4 is sent as "4".
	 */
	public static RequestParams setVideoList(String kid, String vid, String vname, String count){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("vid",vid);
		params.put("vname",vname);
		params.put("count",count);
		return params;
	}
	
	/**
	 * Changes only the device name, keyed by id.
	 */
	public static RequestParams setVideoDeviceName(String id, String dname){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("dname",dname);
		return params;
	}
	
	public static RequestParams getVideo(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}
	
	/**
	 * Sends only vpic; setVideo below sends vpic as well as vname and vmark.
	 */
	public static RequestParams setVideoPic(String id,String vpic){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("vpic",vpic);
		return params;
	}
	
	public static RequestParams setVideo(String id,String vname,String vpic,String vmark){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("vname",vname);
		params.put("vpic",vpic);
		params.put("vmark",vmark);
		return params;
	}
	
	/**
	 * Eight String arguments; dname is the fourth argument but is put after vid and vname, and the
	 * order of the arguments, not the order of the puts, decides which key gets which value.
	 */
	public static RequestParams setVideoDevice(String id,String kid,String cid, String dname, String vid,String vname,String serial,String count){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("kid",kid);
		params.put("cid",cid);
		params.put("vid",vid);
		params.put("vname",vname);
		params.put("dname",dname);
		params.put("serial",serial);
		params.put("count",count);
		return params;
	}
	
	/**
	 * Filtering and paging go out as key, search, pageNo and pageSize, next to kid and position.
	 */
	public static RequestParams getChildrenList(String kid, String position,String key, String search, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		params.put("key",key);
		params.put("search",search);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * A single child is addressed by cno here, and in setChildren and delChildren.
	 */
	public static RequestParams getChildren(String cno){
		RequestParams params = new RequestParams();
		params.put("cno",cno);
		return params;
	}
	
	/**
	 * Uses the same child keys as setChildren, except that a new child is sent with kid where an
	 * edit sends cno.
	 */
	public static RequestParams addChildren(String kid, String cname, String cardno, String csex, String cclass, String cbirth, String caddress, String chead){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cname",cname);
		params.put("cardno",cardno);
		params.put("csex",csex);
		params.put("cclass",cclass);
		params.put("cbirth",cbirth);
		params.put("caddress",caddress);
		params.put("chead",chead);
		return params;
	}
	
	public static RequestParams setChildren(String cno, String cname, String cardno, String csex, String cclass, String cbirth, String caddress, String chead){
		RequestParams params = new RequestParams();
		params.put("cno",cno);
		params.put("cname",cname);
		params.put("cardno",cardno);
		params.put("csex",csex);
		params.put("cclass",cclass);
		params.put("cbirth",cbirth);
		params.put("caddress",caddress);
		params.put("chead",chead);
		return params;
	}
	
	/**
	 * Sends only cno, the same key that getChildren uses.
	 */
	public static RequestParams delChildren(String cno){
		RequestParams params = new RequestParams();
		params.put("cno",cno);
		return params;
	}
	
	/**
	 * Unlike getTeacherAll, it sends no position or cclass; it carries key and search filters
	 * instead.
	 */
	public static RequestParams getTeacherList(String kid, String key, String search, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("key",key);
		params.put("search",search);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Filters by position and cclass with paging.
	 */
	public static RequestParams getTeacherAll(String kid, String position, String cclass, String pageNo, String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("position",position);
		params.put("cclass",cclass);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Edits the teacher identified by tno; addTeacher below sends kid in that place, with the
	 * other eight keys the same.
	 */
	public static RequestParams setTeacher(String tno, String tname, String tcardno, String tclass, String tsex, String tmobile, String tbirth, String taddress, String thead){
		RequestParams params = new RequestParams();
		params.put("tno",tno);
		params.put("tname",tname);
		params.put("tcardno",tcardno);
		params.put("tclass",tclass);
		params.put("tsex",tsex);
		params.put("tmobile",tmobile);
		params.put("tbirth",tbirth);
		params.put("taddress",taddress);
		params.put("thead",thead);
		return params;
	}
	
	public static RequestParams addTeacher(String kid, String tname, String tcardno, String tclass, String tsex, String tmobile, String tbirth, String taddress, String thead){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("tname",tname);
		params.put("tcardno",tcardno);
		params.put("tclass",tclass);
		params.put("tsex",tsex);
		params.put("tmobile",tmobile);
		params.put("tbirth",tbirth);
		params.put("taddress",taddress);
		params.put("thead",thead);
		return params;
	}
	
	/**
	 * getTeacher and delTeacher both send only tno.
	 */
	public static RequestParams getTeacher(String tno){
		RequestParams params = new RequestParams();
		params.put("tno",tno);
		return params;
	}
	
	public static RequestParams delTeacher(String tno){
		RequestParams params = new RequestParams();
		params.put("tno",tno);
		return params;
	}
	
	/**
	 * Looks families up by the cardno key together with kid.
	 */
	public static RequestParams getFamilyList(String kid, String cardno){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cardno",cardno);
		return params;
	}
	
	/**
	 * Sends kid with the cno key rather than a family id.
	 */
	public static RequestParams getFamilyBycno(String kid, String cno){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cno",cno);
		return params;
	}
	
	/**
	 * The first argument, fid, identifies the family row being edited.
	 */
	public static RequestParams setFamily(String fid,String fname, String fcardno, String flink, String ftel, String fsex, String fbirth, String faddress, String fhead){
		RequestParams params = new RequestParams();
		params.put("fid",fid);
		params.put("fname",fname);
		params.put("fcardno",fcardno);
		params.put("flink",flink);
		params.put("ftel",ftel);
		params.put("fsex",fsex);
		params.put("fbirth",fbirth);
		params.put("faddress",faddress);
		params.put("fhead",fhead);
		return params;
	}
	
	/**
	 * Takes both cardno and fcardno, which are two different keys. cardno comes second and fcardno
	 * third, so a caller must not swap them. It sends kid instead of fid.
	 */
	public static RequestParams addFamily(String kid, String cardno,String fcardno,String fname, String flink, String ftel, String fsex, String fbirth, String faddress, String fhead){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cardno",cardno);
		params.put("fcardno",fcardno);
		params.put("fname",fname);
		params.put("flink",flink);
		params.put("ftel",ftel);
		params.put("fsex",fsex);
		params.put("fbirth",fbirth);
		params.put("faddress",faddress);
		params.put("fhead",fhead);
		return params;
	}
	
	/**
	 * getFamily and delFamily both send only fid.
	 */
	public static RequestParams getFamily(String fid){
		RequestParams params = new RequestParams();
		params.put("fid",fid);
		return params;
	}
	
	public static RequestParams delFamily(String fid){
		RequestParams params = new RequestParams();
		params.put("fid",fid);
		return params;
	}
	
	/**
	 * Only kid is sent; there are no paging keys, unlike most other list builders.
	 */
	public static RequestParams getManageList(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * kid is the first argument but phone is put first; only argument order matters to callers.
	 */
	public static RequestParams getManage(String kid,String phone){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * Edits the row identified by id; addManage below sends kid in that place, with the same
	 * kname, ktel and khead keys.
	 */
	public static RequestParams setManage(String id, String kname, String ktel, String khead){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("kname",kname);
		params.put("ktel",ktel);
		params.put("khead",khead);
		return params;
	}
	
	public static RequestParams addManage(String kid, String kname, String ktel, String khead){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("kname",kname);
		params.put("ktel",ktel);
		params.put("khead",khead);
		return params;
	}

	/**
	 * The arguments are kid then position, but position is put first.
	 */
	public static RequestParams getResTitle(String kid, String position){
		RequestParams params = new RequestParams();
		params.put("position",position);
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * Sends no kid; resources are requested by ctitle and paging values alone.
	 */
	public static RequestParams getResource(String ctitle, String pageNo,String pageSize){
		RequestParams params = new RequestParams();
		params.put("ctitle",ctitle);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Sends only the id of the resource.
	 */
	public static RequestParams setResSum(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}
	
	public static RequestParams getKidname(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * Sends kmanage along with the name and phone keys. getKidname above needs only kid.
	 */
	public static RequestParams setKidname(String kid, String kname, String kmanage,String ktel){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("kname",kname);
		params.put("kmanage",kmanage);
		params.put("ktel",ktel);
		return params;
	}
	
	/**
	 * The arguments come in the order pubclass, key, but key is put before pubclass. Eight Strings
	 * in a row make a swapped call compile, so callers must follow the signature order.
	 */
	public static RequestParams getFeedBack(String kid, String phone, String position,String pubclass,String key, String title,String pageNo,String pageSize){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("phone",phone);
		params.put("position",position);
		params.put("key",key);
		params.put("pubclass",pubclass);
		params.put("title",title);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		return params;
	}
	
	/**
	 * Pairs the reply text with replyuser for the feedback row given by id.
	 */
	public static RequestParams replyFeedBack(String id, String reply, String replyuser){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("reply",reply);
		params.put("replyuser",replyuser);
		return params;
	}
	
	/**
	 * Takes pubtel before pubuser, the reverse of saveComment's order for the same two keys, so a
	 * call copied from saveComment would swap them.
	 */
	public static RequestParams saveFeedBack(String kid, String title, String content, String spantime, String position, String pubtel, String pubuser, String pubclass){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("title",title);
		params.put("content",content);
		params.put("spantime",spantime);
		params.put("pubwuser",position);
		params.put("pubuser",pubuser);
		params.put("pubtel",pubtel);
		params.put("pubclass",pubclass);
		return params;
	}
	
	/**
	 * Removes feedback by id alone.
	 */
	public static RequestParams delFeedBack(String id){
		RequestParams params = new RequestParams();
		params.put("id",id);
		return params;
	}
	
	public static RequestParams getSetting(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
	
	/**
	 * The four is-flags are strings passed through unchanged; any value the caller gives is sent
	 * as it stands.
	 */
	public static RequestParams setSetting(String id, String isCheck, String isPhone,String isPing, String isYanzheng){
		RequestParams params = new RequestParams();
		params.put("id",id);
		params.put("isCheck",isCheck);
		params.put("isPhone",isPhone);
		params.put("isPing",isPing);
		params.put("isYanzheng",isYanzheng);
		return params;
	}
	
	/**
	 * Sends kid, phone and content; the string built for it above uses the feedback action.
	 */
	public static RequestParams saveNotes(String kid, String phone, String content){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("phone",phone);
		params.put("content",content);
		return params;
	}
	
	/**
	 * The one-argument sendPush sends only phone.
	 */
	public static RequestParams sendPush(String phone){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		return params;
	}
	
	/**
	 * The four-argument sendPush sends kid, id, phone and pubclass. The three-argument form sends
	 * ctitle instead of id and pubclass.
	 */
	public static RequestParams sendPush(String kid, String id, String phone, String pubclass){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("id",id);
		params.put("phone",phone);
		params.put("pubclass",pubclass);
		return params;
	}
	
	/**
	 * Sends clientID and model with kid, cclass and phone. updatePushClientID below sends only
	 * phone and clientID.
	 */
	public static RequestParams savePushClientID(String kid, String cclass, String phone, String clientID,String model){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cclass",cclass);
		params.put("phone",phone);
		params.put("clientID",clientID);
		params.put("model",model);
		return params;
	}
	
	public static RequestParams updatePushClientID(String phone, String clientID){
		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("clientID",clientID);
		return params;
	}
	
	/**
	 * Sends only clientID, so the request carries no phone or kid.
	 */
	public static RequestParams delPushClientID(String clientID){
		RequestParams params = new RequestParams();
		params.put("clientID",clientID);
		return params;
	}
	
	/**
	 * jdu and wdu are passed through as given, with no parsing or range check, next to uptime and
	 * state.
	 */
	public static RequestParams saveLocation(String kid, String cid, String uptime, String jdu, String wdu, String state){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cid",cid);
		params.put("uptime",uptime);
		params.put("jdu",jdu);
		params.put("wdu",wdu);
		params.put("state",state);
		return params;
	}
	
	/**
	 * Sends kid and cid, the same two keys that saveLocation sends alongside its other values.
	 */
	public static RequestParams getLocaiton(String kid, String cid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		params.put("cid",cid);
		return params;
	}
	
	/**
	 * Sends only kid.
	 */
	public static RequestParams getBus(String kid){
		RequestParams params = new RequestParams();
		params.put("kid",kid);
		return params;
	}
}
