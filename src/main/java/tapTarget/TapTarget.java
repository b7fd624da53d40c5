/*
 * Holds the settings of one hint. They are set by chained calls that each return the same object,
 * and TapTargetView reads them when it draws.
 */
package tapTarget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * What a TapTargetView points at: a view, a title and a description, with the colours and text
 * size of the hint.
 */
public class TapTarget {
	final View view;
	final CharSequence title, description;
	/**
	 * By default an outside tap dismisses the hint and no shadow is drawn.
	 */
	boolean cancelable = true, drawShadow, tintTarget = true;
	/**
	 * -1 marks a resource that was never set; color and titleSize then use their fallbacks.
	 */
	int titleTextDimen = -1, titleTextColor = -1, outerCircleColor = -1, textColor = -1;

	TapTarget(View view, CharSequence title, CharSequence description) {
		this.view = view;
		this.title = title;
		this.description = description;
	}

	public static TapTarget forView(View view, CharSequence title, CharSequence description) {
		return new TapTarget(view, title, description);
	}

	public TapTarget cancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public TapTarget drawShadow(boolean drawShadow) {
		this.drawShadow = drawShadow;
		return this;
	}

	public TapTarget tintTarget(boolean tint) {
		this.tintTarget = tint;
		return this;
	}

	public TapTarget titleTextDimen(@DimenRes int dimen) {
		titleTextDimen = dimen;
		return this;
	}

	public TapTarget titleTextColor(@ColorRes int color) {
		titleTextColor = color;
		return this;
	}

	public TapTarget outerCircleColor(@ColorRes int color) {
		outerCircleColor = color;
		return this;
	}

	public TapTarget textColor(@ColorRes int color) {
		textColor = color;
		return this;
	}

	/**
	 * Resolves a colour resource id into a colour value. An id of -1 gives the fallback instead,
	 * so color(ctx, -1, Color.WHITE) returns white.
	 */
	int color(Context context, int res, int fallback) {
		return res == -1 ? fallback : ContextCompat.getColor(context, res);
	}

	int titleSize(Context context) {
		// Without a dimension resource the title is 20 sp, converted by UiUtil.sp.
		return titleTextDimen == -1 ? UiUtil.sp(context, 20) : context.getResources().getDimensionPixelSize(titleTextDimen);
	}
}
