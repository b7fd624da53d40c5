/*
 * Callback carrying the adapter position of a long-pressed list item.
 */
package com.interfaces;

public interface RecycleViewItemLongClick {
    void   onRecycleViewItemLongClick(int pos);
}
