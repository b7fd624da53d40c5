package com.dalvidex;

/**
 * One gallery entry for the pickers: a bucket (its folder path and name) or a photo or video
 * (its file path and name), with its check state, bucket id and whether it lies on the SD card.
 */
public class ImagesImageModel {
	public String path;
	public String fileName;
	public boolean isChecked;
	boolean isFromSdCard;
	String bucketId;

	public ImagesImageModel(String path, boolean isChecked, String fileName, boolean isFromSdCard) {
		this.path = path;
		this.isChecked = isChecked;
		this.fileName = fileName;
		this.isFromSdCard = isFromSdCard;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean getchecked() {
		return isChecked;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setFromSDCARD(boolean isFromSdCard) {
		this.isFromSdCard = isFromSdCard;
	}

	public boolean getFromSdCard() {
		return isFromSdCard;
	}
}
