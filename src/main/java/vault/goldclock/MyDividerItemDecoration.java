/*
 * Reserves space after each RecyclerView child in getItemOffsets and paints the theme's
 * listDivider drawable there in onDraw. The orientation given at construction chooses both the
 * offset side and the drawing path, keeping the two in step. A vertical list gets bottom space
 * with horizontal lines; any other orientation gets right-hand space with vertical lines. The
 * margin is converted from dp to pixels once, in the constructor.
 */
package vault.goldclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the theme's list divider between RecyclerView rows, inset by a margin given in dp
 * (from the left for a vertical list, from the top for a horizontal one).
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	private Drawable mDivider;
	private int mOrientation;
	private int margin;

	public MyDividerItemDecoration(Context context, int orientation, int marginDp) {
		// Index 0 of the returned array is listDivider, the only attribute requested; recycle
		// releases the TypedArray after the drawable is read.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
		mOrientation = orientation;
		// The cast truncates: 16 dp at density 2.0 gives 32 px, and 5 dp at density 1.5 gives 7
		// px.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	// a line under each row, starting margin px from the left
	private void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft() + margin;
		final int right = parent.getWidth() - parent.getPaddingRight();
		// Only attached children are drawn, so on-screen rows get lines and off-screen ones cost
		// nothing.
		for (int i = 0; i < parent.getChildCount(); i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts past the child's bottom margin and is as tall as the space
			// getItemOffsets reserved.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	// a line right of each column, starting margin px from the top
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop() + margin;
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		for (int i = 0; i < parent.getChildCount(); i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			// The reserved gap equals the drawable's intrinsic size, which is the same size onDraw
			// paints.
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
