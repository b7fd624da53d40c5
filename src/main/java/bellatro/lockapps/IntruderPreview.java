/*
 * Attaches a camera to an existing SurfaceView and keeps a preview running on it. The camera and
 * the surface can arrive in either order: setCamera starts the preview at once if surfaceReady is
 * already set, and surfaceCreated starts it if a camera is already set. surfaceChanged shrinks the
 * preview to the smallest supported size and restarts it, and surfaceDestroyed stops it. The view
 * has no children and measures itself only to its minimum size.
 */
package bellatro.lockapps;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview for the intruder photo. It draws on the lock layout's own SurfaceView
 * (KutCameraFragment, which already has its parent, so it is not added here) and restarts the
 * preview on it once the surface exists. The camera belongs to the lock screen, which releases it.
 */
public class IntruderPreview extends ViewGroup implements SurfaceHolder.Callback {

    SurfaceView mSurfaceView;
    SurfaceHolder mHolder;
    Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed, and tells setCamera whether a holder is
     * ready to display on.
     */
    boolean surfaceReady;

    @SuppressWarnings("deprecation")
    public IntruderPreview(Context context, SurfaceView surfaceView) {
        super(context);
        mSurfaceView = surfaceView;
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // Deprecated and ignored on newer platform releases, while older ones need it for a camera
        // preview surface.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        // Passing null only clears the camera, and the surface callbacks then skip the preview.
        mCamera = camera;
        if (mCamera == null)
            return;
        try {
            Camera.Parameters params = mCamera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // Autofocus is set only when the camera lists it. A failure here is printed, and the
            // preview still starts.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (surfaceReady) {
            startPreview(mHolder);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Any running preview is stopped first so the display can be pointed at this holder.
        // Runtime errors, for example from a camera that was already released, are printed instead
        // of thrown.
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the minimum size allowed by the parent's specs, which is 0 by 0 unless a
        // background or minimum size is set.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No children: the surface lives in the lock layout.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null)
            return;
        // The smallest supported size is enough for a surface the user does not see.
        try {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                // Compares by area, so 320x240 (76800) beats 640x480 (307200). Because the test is
                // strict, the earlier entry wins a tie.
                Camera.Size smallest = sizes.get(0);
                for (Camera.Size size : sizes) {
                    if (size.width * size.height < smallest.width * smallest.height)
                        smallest = size;
                }
                params.setPreviewSize(smallest.width, smallest.height);
                mCamera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts even if the size could not be set, so the preview keeps running on the changed
        // surface.
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
