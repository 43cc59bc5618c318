package com.bramero.app.model;

import java.util.List;
import java.util.Locale;

public class FolderInfo {

	public String name;// 文件夹名
	public String path;// 文件夹路径
	public PhotoInfo cover;//文件夹封面图片
	public List<PhotoInfo> photoInfos;
	/**
	 * Folders match by path, ignoring case. Anything that is not a FolderInfo falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			FolderInfo other = (FolderInfo) o;
			return other != null && this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
	}

	/** Matches equals: folders whose paths differ only in case hash alike. */
	@Override
	public int hashCode() {
		return path == null ? 0 : path.toLowerCase(Locale.ROOT).hashCode();
	}
}
