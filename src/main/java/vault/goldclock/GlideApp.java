package vault.goldclock;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Generated-style entry point: GlideApp.with(context) gives the {@link GlideRequests} for that
 * context (activity, service or application), tied to its lifecycle.
 */
public final class GlideApp {

	/**
	 * Without an annotation-generated module Glide's own retriever makes plain RequestManagers, so
	 * this one makes GlideRequests, with the same lifecycle handling.
	 */
	private static final RequestManagerRetriever retriever = new RequestManagerRetriever(
			new RequestManagerRetriever.RequestManagerFactory() {
				@Override
				public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
					return new GlideRequests(glide, lifecycle, treeNode);
				}
			});

	private GlideApp() {
	}

	@NonNull
	public static GlideRequests with(@NonNull Context context) {
		return (GlideRequests) retriever.get(context);
	}
}
