/*
 * Callback for an album tap, passing its position and thumbnail container.
 */
package com.interfaces;

import android.view.View;

public interface AlbumRecycleViewOnClick {
    void onAlbumRecycleViewClick(int position, View thumbView);
}
