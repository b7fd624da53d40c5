/*
 * Gives every tile the same fixed space in pixels on all four sides, so neighbouring tiles end up
 * two spaces apart and the outer tiles one space from the parent's edge.
 */
package com.example.browser.Adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap around each tile of the detected-images grid.
 */
public class SpacesItemDecorationIL extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecorationIL(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
