/*
 * Holds one combined result: a few single objects (version, user info, kid name, setting, time
 * span) and many lists of Bbt records, each exposed through a plain getter and setter pair. No
 * method does more than read or write its own field, so nothing is validated, copied or defaulted,
 * and every field stays null until its setter runs. Getters hand back the same list instance the
 * setter received, so a caller that modifies a returned list changes the state held here.
 */
package com.bramero.app.model;

import java.util.ArrayList;

public class ResultValue {
	/**
	 * Single-valued entries are kept as one object rather than a list; a null here means the
	 * setter was never called or was given null.
	 */
	private Version version; 
	private UserInfo userInfo;
	private BbtKidname bbtKidname;
	/**
	 * List fields are declared as ArrayList, not List, so setters accept only ArrayList instances
	 * and callers can rely on ArrayList methods on what they get back.
	 */
	private ArrayList<BbtFamily> bbtFamily;
	private ArrayList<BbtTeacher> bbtTeacher;
	private ArrayList<BbtManage> bbtManage;
	private ArrayList<BbtViewer> bbtViewer;
	private ArrayList<BbtComeinfo> bbtComeinfo;
	private ArrayList<BbtIntro> bbtIntro;
	private ArrayList<BbtClass> bbtClass;
	private ArrayList<BbtResource> bbtResource;
	private ArrayList<BbtChildren> bbtChildren;
	private ArrayList<BbtComment> bbtComment;
	private ArrayList<BbtFeedback> bbtFeedback;
	private ArrayList<BbtLocation> bbtLocation;
	private BbtSetting bbtSetting;
	private ArrayList<BbtVideo> bbtVideo;
	private ArrayList<BbtVideoDevice> bbtVideoDevice;
	private ArrayList<BbtVideoList> bbtVideoList;
	private ArrayList<BbtUser> bbtUser;
	private ArrayList<BbtRestitle> bbtRestitle;
	/**
	 * Unlike the other fields, this one drops the Bbt prefix in its accessor names: it is read and
	 * written through getTimeSpan and setTimeSpan.
	 */
	private BbtTimeSpan timeSpan;
	
	public Version getVersion() {
		return version;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public BbtKidname getBbtKidname() {
		return bbtKidname;
	}
	public void setBbtKidname(BbtKidname bbtKidname) {
		this.bbtKidname = bbtKidname;
	}
	/**
	 * Returns the stored reference itself, so adding to or clearing this list also changes what
	 * later callers of this getter see.
	 */
	public ArrayList<BbtFamily> getBbtFamily() {
		return bbtFamily;
	}
	public void setBbtFamily(ArrayList<BbtFamily> bbtFamily) {
		this.bbtFamily = bbtFamily;
	}
	public ArrayList<BbtTeacher> getBbtTeacher() {
		return bbtTeacher;
	}
	public void setBbtTeacher(ArrayList<BbtTeacher> bbtTeacher) {
		this.bbtTeacher = bbtTeacher;
	}
	public ArrayList<BbtManage> getBbtManage() {
		return bbtManage;
	}
	public void setBbtManage(ArrayList<BbtManage> bbtManage) {
		this.bbtManage = bbtManage;
	}
	public ArrayList<BbtComeinfo> getBbtComeinfo() {
		return bbtComeinfo;
	}
	public void setBbtComeinfo(ArrayList<BbtComeinfo> bbtComeinfo) {
		this.bbtComeinfo = bbtComeinfo;
	}
	public ArrayList<BbtIntro> getBbtIntro() {
		return bbtIntro;
	}
	public void setBbtIntro(ArrayList<BbtIntro> bbtIntro) {
		this.bbtIntro = bbtIntro;
	}
	public ArrayList<BbtClass> getBbtClass() {
		return bbtClass;
	}
	public void setBbtClass(ArrayList<BbtClass> bbtClass) {
		this.bbtClass = bbtClass;
	}
	public ArrayList<BbtResource> getBbtResource() {
		return bbtResource;
	}
	public void setBbtResource(ArrayList<BbtResource> bbtResource) {
		this.bbtResource = bbtResource;
	}
	public ArrayList<BbtChildren> getBbtChildren() {
		return bbtChildren;
	}
	public void setBbtChildren(ArrayList<BbtChildren> bbtChildren) {
		this.bbtChildren = bbtChildren;
	}
	public ArrayList<BbtComment> getBbtComment() {
		return bbtComment;
	}
	public void setBbtComment(ArrayList<BbtComment> bbtComment) {
		this.bbtComment = bbtComment;
	}
	public ArrayList<BbtFeedback> getBbtFeedback() {
		return bbtFeedback;
	}
	public void setBbtFeedback(ArrayList<BbtFeedback> bbtFeedback) {
		this.bbtFeedback = bbtFeedback;
	}
	public ArrayList<BbtLocation> getBbtLocation() {
		return bbtLocation;
	}
	public void setBbtLocation(ArrayList<BbtLocation> bbtLocation) {
		this.bbtLocation = bbtLocation;
	}
	public BbtSetting getBbtSetting() {
		return bbtSetting;
	}
	public void setBbtSetting(BbtSetting bbtSetting) {
		this.bbtSetting = bbtSetting;
	}
	public ArrayList<BbtVideo> getBbtVideo() {
		return bbtVideo;
	}
	public void setBbtVideo(ArrayList<BbtVideo> bbtVideo) {
		this.bbtVideo = bbtVideo;
	}
	public ArrayList<BbtVideoDevice> getBbtVideoDevice() {
		return bbtVideoDevice;
	}
	public void setBbtVideoDevice(ArrayList<BbtVideoDevice> bbtVideoDevice) {
		this.bbtVideoDevice = bbtVideoDevice;
	}
	public ArrayList<BbtVideoList> getBbtVideoList() {
		return bbtVideoList;
	}
	public void setBbtVideoList(ArrayList<BbtVideoList> bbtVideoList) {
		this.bbtVideoList = bbtVideoList;
	}
	public BbtTimeSpan getTimeSpan() {
		return timeSpan;
	}
	public void setTimeSpan(BbtTimeSpan timeSpan) {
		this.timeSpan = timeSpan;
	}
	/**
	 * The accessors for bbtUser, bbtViewer and bbtRestitle sit here at the end, out of field
	 * order, so match fields to accessors by name rather than position.
	 */
	public ArrayList<BbtUser> getBbtUser() {
		return bbtUser;
	}
	public void setBbtUser(ArrayList<BbtUser> bbtUser) {
		this.bbtUser = bbtUser;
	}
	public ArrayList<BbtViewer> getBbtViewer() {
		return bbtViewer;
	}
	public void setBbtViewer(ArrayList<BbtViewer> bbtViewer) {
		this.bbtViewer = bbtViewer;
	}
	public ArrayList<BbtRestitle> getBbtRestitle() {
		return bbtRestitle;
	}
	public void setBbtRestitle(ArrayList<BbtRestitle> bbtRestitle) {
		this.bbtRestitle = bbtRestitle;
	}
}
