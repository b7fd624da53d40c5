/*
 * Mutable record of a file path and integer id, plus a selection flag that starts false.
 */
package com.example.browser.Arraylist;

public class DownloadModel {

	public String filePath;
	public int id;
	public boolean isChecked;
	
	public DownloadModel(String filePath, int id) {
		this.filePath = filePath;
		this.id = id;
	}
	
}
