package com.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets a drag from an enabled edge slide it away. Released past a
 * third of the width (or height, for the bottom edge) the content slides out and the activity
 * finishes; otherwise it springs back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    private static final int EDGE_SIZE_DP = 20;
    private static final long ANIM_DURATION = 200;

    private Activity mActivity;
    private View mContentView;
    private int mEdgeFlag = EDGE_LEFT;
    private final int mEdgeSize;
    private final int mTouchSlop;
    // The edge the current touch started at, or 0.
    private int mTrackingEdge;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Which edges start a drag: EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM or an or-ed mix (EDGE_ALL).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    /**
     * Moves the window's content into this layout. The window background goes onto the content and
     * the window itself is cleared, so what lies below shows once the content slides.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTrackingEdge = edgeAt(mDownX, mDownY);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingEdge != 0 && !mDragging)
                    mDragging = pastSlop(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch: keep it if it started at an edge.
                return mTrackingEdge != 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging)
                    mDragging = mTrackingEdge != 0 && pastSlop(ev);
                if (mDragging)
                    moveContent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                    release();
                mDragging = false;
                mTrackingEdge = 0;
                break;
        }
        return true;
    }

    private int edgeAt(float x, float y) {
        if ((mEdgeFlag & EDGE_LEFT) != 0 && x < mEdgeSize)
            return EDGE_LEFT;
        if ((mEdgeFlag & EDGE_RIGHT) != 0 && x > getWidth() - mEdgeSize)
            return EDGE_RIGHT;
        if ((mEdgeFlag & EDGE_BOTTOM) != 0 && y > getHeight() - mEdgeSize)
            return EDGE_BOTTOM;
        return 0;
    }

    // True once the touch has gone past the slop away from its edge, more along than across.
    private boolean pastSlop(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                return dx > mTouchSlop && dx > Math.abs(dy);
            case EDGE_RIGHT:
                return -dx > mTouchSlop && -dx > Math.abs(dy);
            default:
                return -dy > mTouchSlop && -dy > Math.abs(dx);
        }
    }

    private void moveContent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mTrackingEdge == EDGE_LEFT)
            mContentView.setTranslationX(Math.max(0, dx));
        else if (mTrackingEdge == EDGE_RIGHT)
            mContentView.setTranslationX(Math.min(0, dx));
        else
            mContentView.setTranslationY(Math.min(0, dy));
    }

    private void release() {
        boolean horizontal = mTrackingEdge != EDGE_BOTTOM;
        float moved = horizontal ? mContentView.getTranslationX() : mContentView.getTranslationY();
        int size = horizontal ? getWidth() : getHeight();
        float target = 0;
        if (Math.abs(moved) > size / 3f)
            target = Math.signum(moved) * size;
        ViewPropertyAnimator anim = mContentView.animate().setDuration(ANIM_DURATION);
        if (horizontal)
            anim.translationX(target);
        else
            anim.translationY(target);
        if (target != 0) {
            // Slid out: close the screen without a second exit animation.
            anim.withEndAction(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            });
        }
    }
}
