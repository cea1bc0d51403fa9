/*
 * Holds a named group of ImageInFolder entries; the list starts empty and non-null, and the setter
 * can replace it.
 */
package cn.jalvodor.model;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
	
	private List<ImageInFolder> imageList = new ArrayList<ImageInFolder>();
	private String folderName;

	public ImageFolder(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public List<ImageInFolder> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageInFolder> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Only folderName is compared, so two folders with different image lists are equal; a null
	 * folderName on this side throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof ImageFolder)
				&& ((ImageFolder) o).folderName.equals(folderName);
	}
}
