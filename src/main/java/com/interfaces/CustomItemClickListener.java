package com.interfaces;

import android.view.View;

/**
 * Callback for a click on the list item at the given position.
 */
public interface CustomItemClickListener {

    void onItemClicked(View view, int position);
}
