/*
 * Holds one audio file's name, path and duration, plus a cover art Uri set after construction and
 * a selection flag.
 */
package custom.adapters;

import android.net.Uri;

public class MusicClass {

    public String filePath;
    public Uri coverPath;
    public String fileName;
    public long duration;
    public boolean isChecked;

    public MusicClass(String fileName, String path, long duration) {
        this.filePath = path;
        this.fileName = fileName;
        this.duration = duration;
    }

    public void setCoverPath(Uri albumArtUri) {
        this.coverPath = albumArtUri;
    }


}
