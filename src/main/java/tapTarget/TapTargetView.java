/*
 * Draws a hint as a view laid over the whole activity window. showFor adds it to the decor view,
 * and onDraw paints a large circle and a white inner circle centred on the target, with the text
 * beside them. onTouchEvent sorts a lifted finger into target, circle or outside. The target's
 * position is read again on every draw and touch rather than kept from the start.
 */
package tapTarget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen hint over the activity: a coloured circle round the target view with a title and
 * a description. Tapping the target, the circle or (when cancelable) outside tells the listener.
 */
public class TapTargetView extends View {

	/** Callbacks of the hint; a tap on the target dismisses it unless overridden. */
	public static class Listener {
		/**
		 * The default dismisses on a target tap and passes true as the dismiss flag. The other two
		 * callbacks do nothing unless overridden.
		 */
		public void onTargetClick(TapTargetView view) {
			view.dismiss(true);
		}

		public void onOuterCircleClick(TapTargetView view) {
		}

		public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
		}
	}

	final TapTarget target;
	final Listener listener;
	final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG), targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG), descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	final int[] location = new int[2], ownLocation = new int[2];
	boolean dismissed;

	TapTargetView(Context context, TapTarget target, Listener listener) {
		super(context);
		this.target = target;
		// A null listener is swapped for the default one, so later calls never need a null check.
		this.listener = listener == null ? new Listener() : listener;
		outerPaint.setColor(UiUtil.setAlpha(target.color(context, target.outerCircleColor, Color.BLUE), 0.96f));
		if (target.drawShadow)
			outerPaint.setShadowLayer(UiUtil.dp(context, 8), 0, UiUtil.dp(context, 2), Color.argb(80, 0, 0, 0));
		targetPaint.setColor(Color.WHITE);
		titlePaint.setColor(target.color(context, target.titleTextColor, Color.WHITE));
		titlePaint.setTextSize(target.titleSize(context));
		titlePaint.setFakeBoldText(true);
		descPaint.setColor(target.color(context, target.textColor, Color.WHITE));
		descPaint.setTextSize(UiUtil.sp(context, 16));
	}

	public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
		TapTargetView view = new TapTargetView(activity, target, listener);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void dismiss(boolean tappedTarget) {
		// The flag makes dismiss run once; a second call neither removes the view nor reports
		// again.
		if (dismissed)
			return;
		dismissed = true;
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		listener.onTargetDismissed(this, tappedTarget);
	}

	float centerX() {
		// Subtracts the window positions of both views to get the target's centre in this view's
		// coordinates. locate must run first, or the arrays still hold zeros.
		return location[0] - ownLocation[0] + target.view.getWidth() / 2f;
	}

	float centerY() {
		return location[1] - ownLocation[1] + target.view.getHeight() / 2f;
	}

	float targetRadius() {
		// Half the target's longer side plus 8 dp, so a 100 x 60 px view gives 50 px plus dp(8).
		return Math.max(target.view.getWidth(), target.view.getHeight()) / 2f + UiUtil.dp(getContext(), 8);
	}

	float outerRadius() {
		return targetRadius() + UiUtil.dp(getContext(), 160);
	}

	void locate() {
		target.view.getLocationInWindow(location);
		getLocationInWindow(ownLocation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		locate();
		float cx = centerX(), cy = centerY();
		canvas.drawCircle(cx, cy, outerRadius(), outerPaint);
		canvas.drawCircle(cx, cy, targetRadius(), targetPaint);
		// Text spans the width less 80 dp and is shifted 40 dp from the left, leaving 40 dp on
		// each side. A view too narrow for that draws the circles only.
		int width = getWidth() - UiUtil.dp(getContext(), 80);
		if (width <= 0)
			return;
		// A target in the lower half puts the text 24 dp below the top of the outer circle.
		// Otherwise the text starts 24 dp under the inner circle.
		float top = cy > getHeight() / 2f ? cy - outerRadius() + UiUtil.dp(getContext(), 24) : cy + targetRadius() + UiUtil.dp(getContext(), 24);
		canvas.save();
		canvas.translate(UiUtil.dp(getContext(), 40), top);
		StaticLayout title = new StaticLayout(target.title, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		title.draw(canvas);
		canvas.translate(0, title.getHeight() + UiUtil.dp(getContext(), 8));
		if (target.description != null)
			new StaticLayout(target.description, descPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, so nothing beneath the hint gets touches, but only the lift is
		// acted on.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		locate();
		double d = Math.hypot(event.getX() - centerX(), event.getY() - centerY());
		// The inner radius is tested first because the outer circle contains it. A tap outside
		// both is ignored when the target is not cancelable.
		if (d <= targetRadius())
			listener.onTargetClick(this);
		else if (d <= outerRadius())
			listener.onOuterCircleClick(this);
		else if (target.cancelable)
			dismiss(false);
		return true;
	}
}
