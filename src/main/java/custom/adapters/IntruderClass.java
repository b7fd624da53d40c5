/*
 * Holds one intruder capture: the image path, the capture time text and the app name.
 */
package custom.adapters;

public class IntruderClass {

    String path;
    String appName;

    String time;

    public IntruderClass(String path, String time, String appName) {
        this.path = path;
        this.appName = appName;
        this.time = time;
    }
}
