package com.lorletec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;
import vault.goldclock.ViewPicActivity;

/**
 * An ImageView that zooms and pans with pinch, double tap and drag, through the PhotoView
 * library's PhotoViewAttacher.
 */
public class PhotoView extends ImageView implements IPhotoView {
	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		mAttacher = new PhotoViewAttacher(this);
		tapTogglesViewerBars();
	}

	// In the photo viewer a tap shows or hides its bars.
	private void tapTogglesViewerBars() {
		if (getContext() instanceof ViewPicActivity)
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					ViewPicActivity.act.toggleFullView();
				}
			});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set a drawable before the attacher exists.
		if (mAttacher != null)
			mAttacher.update();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view detached from its window (a pager page, a closed dialog) may be added again.
		if (mAttacher.getImageView() == null) {
			mAttacher = new PhotoViewAttacher(this);
			tapTogglesViewerBars();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttacher.cleanup();
		super.onDetachedFromWindow();
	}
}
