/*
 * Title and URL of one browsing-history entry; the no-argument constructor leaves both null.
 */
package com.example.browser.Arraylist;

public class HistoryItem {
    public String name;
    public String url;

    public HistoryItem() {
    }

    public HistoryItem(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
