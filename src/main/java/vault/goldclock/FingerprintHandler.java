/*
 * Wraps one FingerprintManager authentication so a lock screen gets one of two callbacks: succeed
 * or failed. startAuth stores the listener, checks the fingerprint permission, cancels any earlier
 * request and starts a new one with a fresh CancellationSignal; the system then calls back into
 * the three overrides. The listening flag gates every callback. stopListening clears the flag and
 * cancels the request, while resumeListening only sets the flag again, so scans after a stop need
 * another startAuth call.
 */
package vault.goldclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

/**
 * Runs a fingerprint check for a lock screen and tells its listener whether the finger matched.
 * The screen stops listening while paused and resumes (then starts again) when it comes back.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public interface onFingerScanListener {
        void onAuthSucceed();

        void onAuthFailed();
    }

    private Context context;
    private CancellationSignal cancellationSignal;
    private boolean listening;
    public onFingerScanListener mListener;

    public FingerprintHandler(Context context) {
        this.context = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, onFingerScanListener listener) {
        mListener = listener;
        // Without the permission the method returns after storing the listener, so no request
        // starts and no callback ever arrives.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Cancelling the old signal keeps a single request alive; the cancel error it raises is
        // filtered out in onAuthenticationError.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        listening = true;
        cancellationSignal = new CancellationSignal();
        // A null Handler makes the framework deliver these callbacks on the main looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        listening = false;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void resumeListening() {
        listening = true;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A check cancelled by this handler is not a failed finger.
        if (listening && errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            mListener.onAuthFailed();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // This is a finger that was read but did not match; the request keeps running, so further
        // attempts can still succeed.
        if (listening) {
            mListener.onAuthFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (listening) {
            mListener.onAuthSucceed();
        }
    }
}
