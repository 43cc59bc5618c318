/*
 * One cell of ImageGridAdapter's grid. It is either a local file path in source_image or, when
 * addButton is true, the add-button cell, whose path goes unused.
 */
package com.bramero.app.model;

public class ImageInfo {

	private String source_image;
	private boolean addButton;

	public String getSource_image() {
		return source_image;
	}

	public void setSource_image(String source_image) {
		this.source_image = source_image;
	}

	public boolean isAddButton() {
		return addButton;
	}

	public void setAddButton(boolean addButton) {
		this.addButton = addButton;
	}
}
