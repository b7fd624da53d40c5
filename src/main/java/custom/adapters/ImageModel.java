/*
 * Holds one media file path for the files grid, along with a selection flag and a tile height that
 * the adapter fills in when it is zero.
 */
package custom.adapters;

public class ImageModel {

    public String path;
    public boolean isChecked;
    public int height;

    public ImageModel(String path, int height) {
        this.path = path;
        this.height = height;
    }

    public void setChecked(boolean pChecked) {
        isChecked = pChecked;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
