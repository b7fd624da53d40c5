/*
 * Callbacks for an import: its start, each moved file's new path, and the final counts with path
 * lists.
 */
package com.WelreVia;

import java.util.ArrayList;

import vault.goldclock.OperationStatus;

public interface ImportExportListener {
	public void onImportStart();
	public void onComplete(OperationStatus operationStatus,int successCount, int failCount,
			ArrayList<String> tobeDeleted, ArrayList<String> successDirList);
	public void onItemMoved(String item);
}
