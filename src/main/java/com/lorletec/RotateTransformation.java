/*
 * Rotates each bitmap Glide loads by a fixed angle with a Matrix, and keys caching and equality on
 * that angle. The ID string plus the angle feeds updateDiskCacheKey, equals and hashCode, so two
 * instances with the same angle share cached results while 90 and 180 are cached apart.
 */
package com.lorletec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that turns the picture by the given degrees (display only).
 */
public class RotateTransformation extends BitmapTransformation {
	private static final String ID = "com.lorletec.RotateTransformation";
	private float rotateRotationAngle;

	public RotateTransformation(Context context, float rotateRotationAngle) {
		super();
		this.rotateRotationAngle = rotateRotationAngle;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateRotationAngle);
		// filter true smooths the rotated pixels; at 90 or 270 degrees the result swaps width and
		// height, e.g. 400x300 becomes 300x400.
		return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((ID + rotateRotationAngle).getBytes(CHARSET));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RotateTransformation && ((RotateTransformation) o).rotateRotationAngle == rotateRotationAngle;
	}

	@Override
	public int hashCode() {
		return (ID + rotateRotationAngle).hashCode();
	}
}
