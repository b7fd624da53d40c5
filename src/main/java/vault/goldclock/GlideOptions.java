/*
 * Narrows Glide's RequestOptions setters so that each returns GlideOptions, letting chained calls
 * keep this type. Each override calls the RequestOptions method of the same name and casts the
 * result. The cast relies on the superclass setter returning an object of this runtime class.
 */
package vault.goldclock;

import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Generated-style {@link RequestOptions} whose setters keep the GlideOptions type, so the
 * {@link GlideRequest} setters can chain on it. Only the options GlideRequest sets are here.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
		return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions placeholder(@Nullable Drawable drawable) {
		return (GlideOptions) super.placeholder(drawable);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions placeholder(@DrawableRes int resourceId) {
		// This overload takes the placeholder from a drawable resource id; the one above takes an
		// already built Drawable.
		return (GlideOptions) super.placeholder(resourceId);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions error(@DrawableRes int resourceId) {
		return (GlideOptions) super.error(resourceId);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions skipMemoryCache(boolean skipMemoryCache) {
		return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions signature(@NonNull Key signature) {
		return (GlideOptions) super.signature(signature);
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions centerCrop() {
		return (GlideOptions) super.centerCrop();
	}

	@Override
	@NonNull
	@CheckResult
	public final GlideOptions apply(@NonNull RequestOptions requestOptions) {
		// The argument may be a plain RequestOptions. Its set values are merged in, and the
		// returned object keeps the GlideOptions type.
		return (GlideOptions) super.apply(requestOptions);
	}
}
