package vault.goldclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bellatro.lockapps.BellaTroService;

public class AndroidStartServiceOnBoot extends Service {


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	@Override
	public void onCreate() {

		try{

			// Starts BellaTroService whenever this service is created; onBind returns null, so it
			// cannot be bound.
			Intent myIntent = new Intent(this, BellaTroService.class);  
			startService(myIntent);  
		} catch(Exception e) {  
		    e.printStackTrace();
		}

	
		
		super.onCreate();

	}

}
