package com.bramero.app.ui.photo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择的参数与结果（extra_camerasdk_parameter）
 */
public class PhotoParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private int max_image = 9;// 最多可选张数
	private ArrayList<String> image_list = new ArrayList<String>();// 已选图片路径
	private boolean single_mode;// 单选：直接返回 path
	private boolean croper_image;// 单选时裁剪为正方形

	public int getMax_image() {
		return max_image;
	}

	public void setMax_image(int max_image) {
		this.max_image = max_image;
	}

	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list;
	}

	public boolean isSingle_mode() {
		return single_mode;
	}

	public void setSingle_mode(boolean single_mode) {
		this.single_mode = single_mode;
	}

	public boolean isCroper_image() {
		return croper_image;
	}

	public void setCroper_image(boolean croper_image) {
		this.croper_image = croper_image;
	}
}
