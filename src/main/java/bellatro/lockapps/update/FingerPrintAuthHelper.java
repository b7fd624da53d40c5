/*
 * Wraps FingerprintManager for the PIN lock. getHelper binds one instance to a context and a
 * callback, startAuth runs its checks and starts a listen, and stopAuth cancels that listen
 * through the CancellationSignal that startAuth saved. The sensor's four outcomes go to the
 * callback as onAuthSuccess or as onAuthFailed with one of three codes. Each startAuth first
 * builds a new key and cipher, so when key creation succeeds every listen carries a new crypto
 * object.
 */
package bellatro.lockapps.update;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Fingerprint check of the PIN lock (AppLockService): starts FingerprintManager.authenticate and
 * reports every outcome to a FingerPrintUtil.FingerPrintAuthCallback. Failures carry the codes
 * CANNOT_RECOGNIZE_ERROR (not this finger), NON_RECOVERABLE_ERROR (sensor gave up, e.g. too many
 * attempts or cancelled) and RECOVERABLE_ERROR (a hint such as "finger moved too fast").
 */
public class FingerPrintAuthHelper {

    /**
     * Distinct codes passed to onAuthFailed so the callback can tell the three failure kinds
     * apart; this class uses them only to keep those kinds separate.
     */
    public static final int CANNOT_RECOGNIZE_ERROR = 456;
    public static final int NON_RECOVERABLE_ERROR = 566;
    public static final int RECOVERABLE_ERROR = 843;

    /**
     * Alias in AndroidKeyStore under which getCryptoObject generates a key on every startAuth.
     */
    private static final String KEY_NAME = "finger_auth_key";

    private Context mContext;
    private FingerPrintUtil.FingerPrintAuthCallback mCallback;
    /**
     * Set by startAuth for the running listen and cleared by stopAuth; null while nothing is
     * listening.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Private, so instances come only from getHelper.
     */
    private FingerPrintAuthHelper(Context context, FingerPrintUtil.FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintUtil.FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    /**
     * FingerprintManager exists only from API 23, so older releases report false. This uses the
     * passed context, not mContext.
     */
    public boolean isSupportedHardware(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fm != null && fm.isHardwareDetected();
    }

    /**
     * Starts listening for a finger. Missing hardware, no enrolled finger and old releases are
     * reported at once, before this returns.
     */
    public boolean startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
            return false;
        }
        FingerprintManager fm = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null || !fm.isHardwareDetected()) {
            mCallback.onNoFingerPrintHardwareFound();
            return false;
        }
        // Without the USE_FINGERPRINT grant, authenticate is not called: the method returns false
        // and no callback runs.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (!fm.hasEnrolledFingerprints()) {
            mCallback.onNoFingerPrintRegistered();
            return false;
        }

        // A new signal for each start, so stopAuth cancels the latest listen.
        mCancellationSignal = new CancellationSignal();
        // getCryptoObject may return null. authenticate then runs without a crypto object, and
        // onAuthSuccess receives null from result.getCryptoObject().
        fm.authenticate(getCryptoObject(), mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // After an error the sensor stops listening, so a retry needs another startAuth.
                // The message is passed through, or null if the sensor gave none.
                mCallback.onAuthFailed(NON_RECOVERABLE_ERROR, errString == null ? null : errString.toString());
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help hints keep the listen running; only the message reaches the caller, and the
                // sensor's help id is dropped.
                mCallback.onAuthFailed(RECOVERABLE_ERROR, helpString == null ? null : helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mCallback.onAuthSuccess(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but did not match. The listen goes on, so more tries follow
                // without a new startAuth.
                mCallback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognised");
            }
        }, null);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void stopAuth() {
        // Does nothing when no listen is running, and clears the field so a second call is also a
        // no-op.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * A cipher over a fresh AndroidKeyStore key that needs the finger. Where the key store is
     * missing, the check runs without a crypto object.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager.CryptoObject getCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) opens the Android key store, which needs no file and no password.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // AES for encryption and decryption, in CBC mode with PKCS7 padding.
            // setUserAuthenticationRequired makes the key usable only after a successful finger
            // check, which ties it to this authenticate call.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // init works before the finger check, because a key that needs user authentication
            // blocks only the cipher's operations, not its init.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
