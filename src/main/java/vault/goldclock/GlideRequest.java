/*
 * A Glide request builder whose option methods return GlideRequest, so that calls chain without
 * casts. Each option method checks whether the options from getMutableOptions are already
 * GlideOptions and changes them in place. Otherwise it copies the current requestOptions into a
 * new GlideOptions through apply before setting the option, so settings made earlier survive. The
 * overrides at the end only call the base method and cast the result back to GlideRequest.
 */
package vault.goldclock;

import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestBuilder} that applies its options through {@link GlideOptions}.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the
 *                        {@link com.bumptech.glide.request.target.Target}.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * Package-private, so only code in vault.goldclock can create these builders.
	 */
	GlideRequest(
			@NonNull Glide glide,
			@NonNull RequestManager requestManager,
			@NonNull Class<TranscodeType> transcodeClass) {
		super(glide, requestManager, transcodeClass);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> diskCacheStrategy(
			@NonNull DiskCacheStrategy diskCacheStrategy) {
		// Changing the options in place keeps every option set earlier on this builder.
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
		} else {
			// apply copies the existing options into the new GlideOptions first; skipping it would
			// drop everything set before this call.
			this.requestOptions = new GlideOptions().apply(this.requestOptions).diskCacheStrategy(diskCacheStrategy);
		}
		return this;
	}


	/**
	 * Same pattern as the resource-id overload below, but takes a Drawable that may be null.
	 */
	public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(drawable);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(resourceId);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
		// The error image is shown when the load fails, taken from a drawable resource id.
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).error(resourceId);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).error(resourceId);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).skipMemoryCache(skipMemoryCache);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> override(int width, int height) {
		// Width and height are the target size in pixels that the image is loaded at.
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).override(width, height);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
		// The key becomes part of the cache key, so a new signature stops an older cached result
		// from being reused.
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).signature(signature);
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).signature(signature);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> centerCrop() {
		if (getMutableOptions() instanceof GlideOptions) {
			this.requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
		} else {
			this.requestOptions = new GlideOptions().apply(this.requestOptions).centerCrop();
		}
		return this;
	}



	@Override
	@NonNull
	public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
		// The cast holds because the base method returns this same builder, whose runtime class is
		// GlideRequest.
		return (GlideRequest<TranscodeType>) super.apply(requestOptions);
	}

	@Override
	@NonNull
	public GlideRequest<TranscodeType> transition(
			@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	@Override
	@NonNull
	public GlideRequest<TranscodeType> listener(
			@Nullable RequestListener<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	@Override
	@NonNull
	public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
		// sizeMultiplier scales the main request's size for a quick preview, e.g. 0.25 loads it at
		// a quarter of the size.
		return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	@Override
	@NonNull
	public GlideRequest<TranscodeType> load(@Nullable Object o) {
		return (GlideRequest<TranscodeType>) super.load(o);
	}

	@Override
	@NonNull
	public GlideRequest<TranscodeType> clone() {
		// super.clone keeps the runtime class, so the copy can be cast back to GlideRequest.
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
