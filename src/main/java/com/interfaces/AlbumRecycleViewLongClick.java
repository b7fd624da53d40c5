/*
 * Callback carrying the adapter position of a long-pressed album tile.
 */
package com.interfaces;

public interface AlbumRecycleViewLongClick {
    void onAlbumRecycleViewLongClick(int position);
}
