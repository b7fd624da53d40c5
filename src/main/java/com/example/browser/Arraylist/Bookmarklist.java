package com.example.browser.Arraylist;

/**
 * One tile of the home bookmark grid: a bookmark row, or the trailing "Add More" tile (add true).
 */
public class Bookmarklist {
    public String name;
    private String url;
    private String iconPath = "";
    private int colorCode;
    private boolean add;

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * "" when the bookmark has no icon file.
     */
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath == null ? "" : iconPath;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public boolean getAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
