// Stand-in for the magicshow library's MagicCameraView2 (GL camera preview with live filters) and its camera engine:
// there is no camera device here. It keeps the facing, ratio, flash and filter it is given; a shot is a blank grey
// frame of the preview's size with the chosen filter applied, handed to the take-photo listener on a worker thread.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends SurfaceView {
    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    public class CameraEngine2 {
        private boolean flash;

        /** Focuses at a point and then calls back; with no lens to move, at once. */
        public void focusOnPoint(float x, float y, Runnable focused) {
            focused.run();
        }

        /** Turns the flash on or off; returns its new state. */
        public boolean switchFlash(boolean on) {
            return flash = on;
        }

        /** Takes a photo. */
        public void takePhoto() {
            Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            final Bitmap photo = MagicImageView.render(frame, filter, null);
            new Thread(() -> takePhotoListener.onTakePhoto(photo)).start();
        }
    }

    private final CameraEngine2 cameraEngine2 = new CameraEngine2();
    private float ratio;
    private boolean backCamera = true;
    private MagicFilterType filter = MagicFilterType.NONE;
    private Runnable initFilterListener;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    /** Height over width of the preview. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setIsBackCamera(boolean back) {
        backCamera = back;
    }

    /** Called once the preview is up and can take a filter. */
    public void setInitFilterListener(Runnable listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    /** Switches between the back and the front camera; true when the front one is now in use. */
    public boolean switchCamera() {
        backCamera = !backCamera;
        return !backCamera;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initFilterListener != null) initFilterListener.run();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (ratio > 0) setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
    }
}
