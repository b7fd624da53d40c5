/*
 * Declares only a callback interface that reports a fingerprint check's outcome: missing hardware,
 * no enrolled finger, an old OS, success, or failure.
 */
package bellatro.lockapps.update;

import android.hardware.fingerprint.FingerprintManager;

public class FingerPrintUtil {

	public	interface FingerPrintAuthCallback 
	{
		void onNoFingerPrintHardwareFound();

		void onNoFingerPrintRegistered();

		void onBelowMarshmallow();

		void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

		void onAuthFailed(int errorCode, String errorMessage);
	}

	
}
