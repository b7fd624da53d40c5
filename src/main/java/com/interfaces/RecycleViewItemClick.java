/*
 * Tap callback passing context, tapped view, checkbox image and item position.
 */
package com.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface RecycleViewItemClick {
    void onRecycleViewItemClick(Context context,View view, ImageView checkBoxView, int position);
}
