/*
 * Draws a thin page-load bar whose filled length follows mDrawingProgress on a 0 to MAX_PROGRESS
 * scale, with a gradient head, a rounded tip and a sweeping highlight. setProgress sets
 * mTargetProgress and starts two self-rescheduling messages on a main-looper Handler. ANIMATE_TO
 * steps the drawn value toward the target, and ANIMATE_SAVE keeps creeping it toward 9000 once
 * those steps pause. onDraw turns the drawn value into a pixel end position for drawProgress,
 * which also hides WebviewFragment.act.LLProgress once that end reaches Constants.w. onSizeChanged
 * supplies the gradient length and the creep unit.
 */
package com.example.browser.Helper.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.bahubali.game.applock.R;
import com.example.browser.Fragment.WebviewFragment;
import com.example.browser.Helper.Constants;

public class HorizontalProgressBar extends View {

    public static int MAX_PROGRESS = 10000;
    public Canvas CANVAS;

    /**
     * Parabolic fade curve 1 - 4(x - 0.5)^2: it gives 0 at x = 0, 0.75 at x = 0.25, 1 at x = 0.5
     * and 0 again at x = 1, so the highlight fades in and out over one sweep.
     */
    private class DummyAlphaInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return 1 - 4 * (input - 0.5f) * (input - 0.5f);
        }
    }

    private int mBangChuiLength;
    private Path mPath;
    private Paint mFillPaint;
    private Paint mPaint;
    private RectF mTempRect;
    private int mGradinetStartColor;
    private int mGradinetEndColor;
    private int mGradientLength;
    Handler handler;

    private Drawable mHighLight;
    private Interpolator mAlphaInterpolator = new DummyAlphaInterpolator();

    private int mDrawingProgress = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every 25 ms the drawn value gains 80 until it reaches the target, so it can
                // overshoot by up to 79. Each step cancels and re-posts ANIMATE_SAVE 100 ms out,
                // so creeping resumes only after stepping has stopped for 100 ms. Going from 0 to
                // 4000 takes 50 steps, about 1.25 s.
                case ANIMATE_TO: {
                    if (mDrawingProgress < mTargetProgress) {
                        mDrawingProgress += 80;
                        removeMessages(ANIMATE_SAVE);
                        sendEmptyMessageDelayed(ANIMATE_SAVE, 100);
                        sendEmptyMessageDelayed(ANIMATE_TO, 25);
                        invalidate();
                    }
                    break;
                }
                case ANIMATE_SAVE: {
                    // Creeps every 60 ms until 9000, slowing as it goes: 8 × mMinFakeStop up to
                    // and including 3000, 4 × up to 6000, 2 × up to 7000, then 1 ×. With
                    // mMinFakeStop 9 that is 72, 36, 18 and 9 per tick. Until onSizeChanged runs
                    // mMinFakeStop is 0, so ticks repeat without moving the bar.
                    if (mDrawingProgress < 9000) {
                        double increment = mMinFakeStop * 8;
                        if (mDrawingProgress > 7000)
                            increment = mMinFakeStop;
                        else if (mDrawingProgress > 6000) 
                            increment = mMinFakeStop * 2;
                        else if (mDrawingProgress > 3000)
                            increment = mMinFakeStop * 4;
                        
                        sendEmptyMessageDelayed(ANIMATE_SAVE, 60);
                        mDrawingProgress += increment;
                        invalidate();
                    }
                    break;
                }
            }
        }
    };
    
    static final int ANIMATE_TO = 1000;
    static final int ANIMATE_SAVE = 1001;
    private int mHeight = DisplayManager.dipToPixel(4);
    private int mMinFakeStop = 0;
    private long mStartTime = -1;
    private int mTargetProgress = 0;
    private Interpolator mTransInterpolator = new DecelerateInterpolator(1);
    
    public HorizontalProgressBar(Context context) {
        super(context);
        init();
    }

    private void init() {

        if (!Constants.NightModeStatus(getContext())) {
            mGradinetStartColor = getResources().getColor(R.color.start_gradiant);
        } else {
            mGradinetStartColor = getResources().getColor(R.color.dolphin_green_color);
        }

        if (!Constants.NightModeStatus(getContext())) {
            mGradinetEndColor = getResources().getColor(R.color.text_brown_light);
        } else {
            mGradinetEndColor = getResources().getColor(R.color.colorPrimary);
        }
        
        Paint paint = new Paint();
        paint.setColor(mGradinetStartColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        mPaint = paint;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        mFillPaint  = paint;
        
        mPath = new Path();
        mTempRect = new RectF();
        
        Drawable d = getResources().getDrawable(R.drawable.progress_bar_highlight);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mHighLight = d;

        // Disable hardware acceleration
        DisplayManager.setSoftwareRendering(this);

        handler = new Handler();
    }
    
    /**
     * Callers pass 0 to 100, and multiplying by 100 maps that onto MAX_PROGRESS, so 45 becomes
     * 4500. A value below the current target snaps the drawn bar back to it at once, while a
     * higher one is animated. Each message is posted only if none is pending, so repeated calls do
     * not stack loops.
     */
    public void setProgress(int progress) {
        progress = progress * 100;
        if (mTargetProgress != progress) {
            if (progress < mTargetProgress)
                mDrawingProgress = progress;
            mTargetProgress = progress;
        }
        if (!mHandler.hasMessages(ANIMATE_TO)) {
            mHandler.sendEmptyMessage(ANIMATE_TO);
        }
        if (!mHandler.hasMessages(ANIMATE_SAVE)) {
            mHandler.sendEmptyMessageDelayed(ANIMATE_SAVE, 100);
        }
    }

    /**
     * Returns the scaled target, so after setProgress(45) this gives 4500.
     */
    public int getProgress() {
        return mTargetProgress;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always mHeight, whatever the parent's spec asks.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while LLProgress is not visible. Otherwise each frame asks for another
        // so the highlight keeps moving. endX is width × drawn / MAX_PROGRESS, e.g. 1080 × 4500 /
        // 10000 = 486 px.
        if (WebviewFragment.act.LLProgress.getVisibility() == VISIBLE) {
        CANVAS = canvas;
        drawProgress(canvas, getWidth() * mDrawingProgress / MAX_PROGRESS, getHeight());
        invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // mMinFakeStop is MAX_PROGRESS over the width in dp, divided by 3 in integer steps: 360 dp
        // gives 10000 / 360 = 27, then 27 / 3 = 9. A 0 dp width would divide by zero, so 12 is
        // used instead. At 1080 px the gradient head is 270 px and mBangChuiLength is 90 px.
        if (DisplayManager.pixelToDip(w) == 0)
            mMinFakeStop = 12;
        else
            mMinFakeStop = MAX_PROGRESS / DisplayManager.pixelToDip(w) / 3;

        mGradientLength = w / 4;
        mBangChuiLength = mGradientLength / 3;
    }

    private void drawProgress(Canvas canvas, int endX, int height) {
        // Once the end reaches Constants.w, the progress container is hidden and the refresh
        // button replaces the stop button.
        if (endX >= Constants.w) {
            WebviewFragment.act.LLProgress.setVisibility(GONE);
            WebviewFragment.act.btnRefresh.setVisibility(VISIBLE);
            WebviewFragment.act.btnStop.setVisibility(GONE);
        }

        if (WebviewFragment.act.Performed_progress < 100 ) {

            // Each pass fills the path with the gradient, fills the solid part left of startX
            // inset 1.6 px top and bottom, strokes the path outline with mPaint and its saved
            // style restored afterwards, then draws the highlight.
            if (endX >= Constants.w ) {
                canvas.drawColor(Color.TRANSPARENT);
                Path path = mPath;
                updatePath(path, endX, height);
                int startX = endX - mGradientLength;
                updateHeadShader(startX, 0, endX, 0);
                canvas.drawPath(path, mFillPaint);
                if (startX > 0) {
                    // Since we already have an stoke, we just fill the rest of the area
                    mPaint.setColor(mGradinetStartColor);
                    canvas.drawRect(0, 1.6f, startX, height - 1.6f, mPaint);
                }
                Paint.Style style = mPaint.getStyle();
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, mPaint);
                mPaint.setStyle(style);
                // Draw high light
                drawHightLight(canvas, startX);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
                Path path = mPath;
                updatePath(path, endX, height);
                int startX = endX - mGradientLength;
                updateHeadShader(startX, 0, endX, 0);
                canvas.drawPath(path, mFillPaint);
                if (startX > 0) {
                    // Since we already have an stoke, we just fill the rest of the area
                    mPaint.setColor(mGradinetStartColor);
                    canvas.drawRect(0, 1.6f, startX, height - 1.6f, mPaint);
                }
                Paint.Style style = mPaint.getStyle();
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, mPaint);
                mPaint.setStyle(style);
                // Draw high light
                drawHightLight(canvas, startX);

            }

        }

        if (WebviewFragment.act.Performed_progress >= 100) {

              canvas.drawColor(Color.TRANSPARENT);
            Path path = mPath;
               updatePath(path, endX, height);
            int startX = endX - mGradientLength;
               updateHeadShader(startX, 0, endX, 0);
               canvas.drawPath(path, mFillPaint);
            if (startX > 0) {
                  // Since we already have an stoke, we just fill the rest of the area
                mPaint.setColor(mGradinetStartColor);
                  canvas.drawRect(0, 1.6f, startX, height - 1.6f, mPaint);
             }
               Paint.Style style = mPaint.getStyle();
               mPaint.setStyle(Paint.Style.STROKE);
               canvas.drawPath(path, mPaint);
               mPaint.setStyle(style);
               // Draw high light
               drawHightLight(canvas, startX);

           }
    }
    
    
    private void updatePath(Path path, int endX, float height) {
        final int chuiTou = 1;
        RectF tempRect = mTempRect;

        final float bangEnd = endX - height / 2;
        // While the bar is shorter than the gradient, the body starts left of the view so the
        // gradient keeps its full length. For example, endX 100 with mGradientLength 270 gives
        // startX -170, and only the last 100 px of the gradient show.
        final int startX = endX - mGradientLength > 0 ? 0 : endX - mGradientLength;

        // The arc from -90 to 90 degrees is the right half of this height-wide oval, which rounds
        // the tip.
        tempRect.set(endX - height, 0.5f, endX, height - 0.5f);
        path.reset();
        path.moveTo(startX,chuiTou);
        path.lineTo(endX - mBangChuiLength, chuiTou);
        path.lineTo(bangEnd, 0.5f);
        path.addArc(tempRect, -90, 180);
        path.lineTo(endX - mBangChuiLength, height - chuiTou);
        path.lineTo(startX, height - chuiTou);

        path.lineTo(startX, chuiTou);
    }

    private void updateHeadShader(float startX, float startY, float endX, float endY) {
        // A fresh horizontal gradient is built each frame; CLAMP keeps the start colour left of
        // startX.
        mFillPaint.setShader(new LinearGradient(startX, startY, endX, endY, new int[] {
                mGradinetStartColor, mGradinetEndColor }, null, Shader.TileMode.CLAMP));
    }
    
    private void drawHightLight(Canvas canvas, float gradientStartX) {
        long currentTime = getDrawingTime();
        if (mStartTime == -1) {
            mStartTime = currentTime;
        }
        final float durtaion = 750f;
        // interval is the time in ms into a 750 ms sweep. Past 750, the end frame is drawn and
        // mStartTime moves 200 ms ahead. The following 200 ms then give negative intervals and
        // draw nothing, which leaves a pause between sweeps.
        float interval = currentTime - mStartTime;
        if (interval > durtaion) {
            interval = durtaion;
            mStartTime = currentTime + 200;
        } else if (interval < 0) {
            return;
        }
        int length = mGradientLength * 3 / 4;
        Drawable d = mHighLight;
        // The highlight travels, decelerating, over three quarters of the gradient less four
        // fifths of its own width. With mGradientLength 270, length is 202 and travel starts at
        // gradientStartX + 67. Alpha follows the parabolic curve and peaks mid-sweep.
        float dx = mTransInterpolator.getInterpolation(interval / durtaion) * (length - d.getIntrinsicWidth() * 4 / 5);
        d.setAlpha((int) (255 * mAlphaInterpolator.getInterpolation(interval / durtaion)));
        canvas.save();
        // The drawable's bounds sit at the origin, so the canvas translation places it and centres
        // it vertically. save and restore keep that translation off later drawing.
        canvas.translate(dx + gradientStartX + length / 3, (getHeight() - d.getIntrinsicHeight()) / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
