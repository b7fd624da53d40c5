/*
 * Callback that reports a saved selfie's path, time and app name.
 */
package bellatro.lockapps.update;

public interface TakeSelfieSaveCallBack {
    void onSaveSelfie(String filePath, String time, String appName);
}
