/*
 * Callbacks for player events (seek, auto complete, stop, resume, and starts from a thumbnail or
 * icon), each passed a URL and title.
 */
package com.ZenlaVex;

public interface BuriedPoint {

    void POINT_CLICK_SEEKBAR(String url, String title);

    void POINT_AUTO_COMPLETE(String url, String title);

    void POINT_STOP(String url, String title);

    void POINT_START_THUMB(String url, String title);

    void POINT_START_ICON(String url, String title);

    void POINT_RESUME(String url, String title);


}
