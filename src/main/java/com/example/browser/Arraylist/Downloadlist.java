/*
 * Serializable record of one download: its source URL, file name, byte length, progress, id,
 * integer status, preformatted speed and size text, and save path. Static string tables give a
 * status label and a matching action-button caption for each download state.
 */
package com.example.browser.Arraylist;

import java.io.Serializable;

public class Downloadlist implements Serializable {
	/**
	 * Status labels for each download state; being static, they are shared by all instances and
	 * are not written when an instance is serialized.
	 */
	public static String ADownloading = "Downloading";
	public static String AComplate = "Complete";
	public static String AWaiting = "Waiting";
	public static String AFailed = "Failed";
	public static String AConnecting = "Connecting";
	public static String ANotDownload = "Not Download";
	public static String APaused = "Paused";

	/**
	 * Button captions paired by suffix with the A labels: Downloading and Connecting both offer
	 * Pause, Paused offers Resume, Complete offers Open, Failed offers Try Again.
	 */
	public static String BDownloading = "Pause";
	public static String BConnecting = "Pause";
	public static String BPaused = "Resume";
	public static String BComplate = "Open";
	public static String BWaiting = "Waiting";
	public static String BFailed = "Try Again";
	public static String BNotDownload = "Download";
	private String FileUrl;
	private String FileName;
	private long FileLength;
	private int Progress;
	private int DownloadId;
	/**
	 * Stored as an int, separate from the string labels above; no mapping between the two exists
	 * in this class.
	 */
	private int Status;
    /**
     * Speed and per-size progress are kept as already formatted strings, not as numbers.
     */
    private String Speed;
    private String DownloadPerSize;
    private String SavePath;
	
	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String FileUrl) {
		this.FileUrl = FileUrl;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String FileName) {
		this.FileName = FileName;
	}

	public long getFileLength() {
		return FileLength;
	}

	public void setFileLength(long FileLength) {
		this.FileLength = FileLength;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int Progress) {
		this.Progress = Progress;
	}

	public int getDownloadId() {
		return DownloadId;
	}

	public void setDownloadId(int DownloadId) {
		this.DownloadId = DownloadId;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}
	
	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String Speed) {
		this.Speed = Speed;
	}
	
	public String getDownloadPerSize() {
		return DownloadPerSize;
	}

	public void setDownloadPerSize(String DownloadPerSize) {
		this.DownloadPerSize = DownloadPerSize;
	}
	
	public String getSavePath() {
		return SavePath;
	}

	public void setSavePath(String SavePath) {
		this.SavePath = SavePath;
	}
}
