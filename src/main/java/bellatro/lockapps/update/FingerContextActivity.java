/*
 * Acts as a window-less launcher: unless the starting intent carries forContext set to true, it
 * starts AppLockService, and in every case it finishes at once.
 */
package bellatro.lockapps.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FingerContextActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e("=====Activity======","=========");
    	// A missing extra reads as false, so a plain launch of this activity starts the service.
    	boolean forContext = getIntent().getBooleanExtra("forContext", false);
    	if(!forContext)
    	{
    		Intent intent = new Intent(FingerContextActivity.this, AppLockService.class);
    		FingerContextActivity.this.startService(intent);
    	}
       finish();
       super.onCreate(savedInstanceState);
    }
   
}
