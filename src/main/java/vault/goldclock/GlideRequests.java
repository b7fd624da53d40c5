package vault.goldclock;

import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Generated-style {@link RequestManager} whose requests are {@link GlideRequest}s. Made by
 * {@link GlideApp#with}.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
			@NonNull RequestManagerTreeNode treeNode) {
		super(glide, lifecycle, treeNode);
	}

	/**
	 * Every request of the manager (load, asDrawable, asBitmap…) is built here.
	 */
	@Override
	@NonNull
	@CheckResult
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		return new GlideRequest<ResourceType>(glide, this, resourceClass);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Object o) {
		return (GlideRequest<Drawable>) super.load(o);
	}
}
