/*
 * Holds one published post as private fields behind getters and setters, and can be serialized.
 * The sum, ping and zan values are kept as strings and are not parsed here.
 */
package com.bramero.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BbtIntro implements Serializable {

	/**
	 * Fixed explicitly, so serialized copies stay readable after compatible field changes.
	 * Changing this number makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -686027765866666056L;

	private int id;
	private String kid;
	private String title;// 标题
	private String ctitle;// 副标题
	private String content;// 详细
	private String pubtel;// 手机
	private String pubuser;// 发布人
	private String pubclass;// 班级
	private String pubhead;// 发布头像
	private String pubpic;
	/**
	 * Declared as ArrayList, a Serializable type, so the list is serialized with the post.
	 * getPhotos returns this same list, so changes made through it alter this object.
	 */
	private ArrayList<String> photos;
	private String pubtime;// 发布时间
	private String sum;// 阅读
	private String ping;// 评论
	private String zan;// 赞
	private String mark;
	/**
	 * Defaults to false until setIsshow is called. Its getter is named isIsshow, the form
	 * bean-style tools expect for a boolean.
	 */
	private boolean isshow;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubpic() {
		return pubpic;
	}

	public void setPubpic(String pubpic) {
		this.pubpic = pubpic;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}

	public String getPubhead() {
		return pubhead;
	}

	public void setPubhead(String pubhead) {
		this.pubhead = pubhead;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getPubtel() {
		return pubtel;
	}

	public void setPubtel(String pubtel) {
		this.pubtel = pubtel;
	}

	public String getPubuser() {
		return pubuser;
	}

	public void setPubuser(String pubuser) {
		this.pubuser = pubuser;
	}

	public String getPubclass() {
		return pubclass;
	}

	public void setPubclass(String pubclass) {
		this.pubclass = pubclass;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getPing() {
		return ping;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
