/*
 * Watches call state and, while a call rings with the INCOMING_CALL preference on, calls
 * StartUtil.confirmPin every 500 ms from a shared static timer. start() must be called to get any
 * call events; it also registers an outgoing-call receiver whose onReceive is empty. When the call
 * goes idle or is answered and a timer exists, the timer is canceled and the lock service and lock
 * activity held in static references are finished. The flag and the timer are static, so all
 * instances share them.
 */
package bellatro.lockapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.helper.StaticStringsAndData;

import java.util.Timer;
import java.util.TimerTask;

import bellatro.lockapps.update.AppLockService;
import bellatro.lockapps.update.StartUtil;

public class CallHelper {

    /**
     * Read by the timer thread on each tick and written by the call-state listener, which lets a
     * tick that fires after the ringing stops do nothing.
     */
    public static boolean isIncomingCallContinue = false;
    /**
     * At most one timer exists at a time: each new ringing callback cancels the previous one, and
     * idle or off-hook cancels it and sets it to null.
     */
    public static Timer updateTimerIncomingCall;
    private TelephonyManager tm;
    private CallStateListener callStateListener;
    private OutgoingReceiver outgoingReceiver;
    private Context ctx;
    public SharedPreferences prefs;

    public CallHelper(Context ctx) {
        this.ctx = ctx;
        callStateListener = new CallStateListener();
        outgoingReceiver = new OutgoingReceiver();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public class OutgoingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * This must run before any call state is seen. ctx is kept, and the receiver is registered on
     * it.
     */
    public void start() {
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter intentFilter =
                new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        ctx.registerReceiver(outgoingReceiver, intentFilter);
    }

    private class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("incoming", "---------/ CALL_STATE_IDLE CALL_STATE_IDLE CALL_STATE_IDLE");
                    // Teardown runs only if a ringing timer exists, which means the lock was
                    // showing for this call.
                    if (updateTimerIncomingCall != null) {
                        isIncomingCallContinue = false;
                        updateTimerIncomingCall.cancel();
                        updateTimerIncomingCall = null;

                        try {
                            if (AppLockService.reference != null) {
                                AppLockService.reference.finish();
                                AppLockService.reference.stopSelf();
                            }
                            if (AppLockActivity.reference != null) {
                                AppLockActivity.reference.finishScreen();
                                AppLockActivity.reference.finish();
                            }
                            Log.e("incoming", "---------/ CANCELLED**********************");
                        }catch (Exception e){}

                    }
                    isIncomingCallContinue = false;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Answering the call ends the repeated lock prompts and closes the lock
                    // screen, in the same way as the idle branch.
                    if (updateTimerIncomingCall != null) {

                        updateTimerIncomingCall.cancel();
                        updateTimerIncomingCall = null;
                        isIncomingCallContinue = false;

                        try {
                            if (AppLockService.reference != null) {
                                AppLockService.reference.finish();
                                AppLockService.reference.stopSelf();
                            }
                            if (AppLockActivity.reference != null) {
                                AppLockActivity.reference.finishScreen();
                                AppLockActivity.reference.finish();
                            }
                            Log.e("incoming", "---------/ CANCELLED**********************");
                        }catch (Exception e){}


                    }
                    isIncomingCallContinue = false;
                    Log.e("incoming", "---------/ CALL_STATE_OFFHOOK CALL_STATE_OFFHOOKCALL_STATE_OFFHOOKCALL_STATE_OFFHOOK");

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The flag is set before the preference is read, so the timer is started with
                    // it already true.
                    isIncomingCallContinue = true;
                    try {
                        if (prefs.getBoolean(StaticStringsAndData.INCOMING_CALL, false)) {


                            if (isIncomingCallContinue) {
                                // keep showing the lock screen while the phone is ringing
                                if (updateTimerIncomingCall != null) {
                                    updateTimerIncomingCall.cancel();
                                }
                                updateTimerIncomingCall = new Timer();
                                // Runs with no delay and then every 500 ms until idle or off-hook
                                // cancels it. For example, a call that rings for 3 seconds gives
                                // about seven confirmPin calls.
                                updateTimerIncomingCall.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {


                                            if (isIncomingCallContinue) {
                                                    Log.e("incoming", "---------/ " + incomingNumber);
                                                    StartUtil.confirmPin(ctx, "", false, false, 1);
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, 0, 500);
                                // Breaking here skips the reset below, so the flag stays true
                                // while the timer runs.
                                break;
                            } else {
                                if (updateTimerIncomingCall != null) {
                                    updateTimerIncomingCall.cancel();
                                    updateTimerIncomingCall = null;
                                    isIncomingCallContinue = false;
                                    Log.e("incoming", "---------/ ################CANCELLED**********************");
                                }
                            }
                        }else {
                            // With the preference off, any timer left over is canceled, so no lock
                            // prompt repeats.
                            if (updateTimerIncomingCall != null) {
                                updateTimerIncomingCall.cancel();
                                updateTimerIncomingCall = null;
                                isIncomingCallContinue = false;
                            }
                        }
                        // Reached only when the preference is off (or the else path runs), leaving
                        // the flag false because no timer is running.
                        isIncomingCallContinue = false;
                    } catch (Exception e) {
                        // If reading preferences or scheduling the timer fails, the flag is
                        // cleared so no scheduled tick acts.
                        isIncomingCallContinue = false;
                    }

                    break;
            }
        }
    }

}
