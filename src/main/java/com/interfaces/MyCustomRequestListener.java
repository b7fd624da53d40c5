/*
 * Glide listener bound to one file-list row that toggles the row's overlays by load outcome. A
 * failed load fades in the file-name overlay; a ready image hides both the placeholder and the
 * file-name overlay.
 */
package com.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import custom.adapters.RecycleViewFilesAdapter;

public class MyCustomRequestListener implements RequestListener<Drawable> {

    Context context;
    RecycleViewFilesAdapter.ViewHolder holder;

    public MyCustomRequestListener(Context context, RecycleViewFilesAdapter.ViewHolder holder) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.flFileName.setVisibility(View.VISIBLE);
        holder.flFileName.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        // Returning false lets Glide still apply its error drawable to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.ivPlaceHolder.setVisibility(View.GONE);
        holder.flFileName.setVisibility(View.GONE);
        // Returning false lets Glide still set the loaded image on the target.
        return false;
    }
}
