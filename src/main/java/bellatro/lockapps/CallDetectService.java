package bellatro.lockapps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps CallHelper listening to the call state, so a ringing phone shows the incoming-call lock.
 * Started by BellaTroService.
 */
public class CallDetectService extends Service {

    private CallHelper callHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CallHelper has no stop, so it is started once for the life of the service.
        if (callHelper == null) {
            callHelper = new CallHelper(this);
            callHelper.start();
        }
        return START_STICKY;
    }
}
