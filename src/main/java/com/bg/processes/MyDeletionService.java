package com.bg.processes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Started by an alarm after a hidden file was opened in another app: removes the plain copies
 * left in Android/data/<package>/.noMedia, then stops.
 */
public class MyDeletionService extends IntentService {

	public MyDeletionService() {
		super("MyDeletionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		FileUtils.deleteQuietly(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.noMedia"));
	}
}
