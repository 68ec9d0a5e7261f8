/*
 * Gives each SurfaceView one Screen as its holder, so the callbacks the view registers land there
 * and the test fires them itself. create fires surfaceCreated, then surfaceChanged with the view's
 * size, on every callback; destroy fires surfaceDestroyed. After a run, bitmap holds the last
 * frame drawn, since each lock clears it first.
 */
package com.solvato.uitabialite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Gives a SurfaceView a surface as a device would: a screen bitmap of the view's size, cleared
 * for each frame like a fresh buffer, roughly 200 frames a second, created and destroyed by the test.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
    private final Screen screen = new Screen();

    @Implementation
    protected SurfaceHolder getHolder() {
        return screen;
    }

    public class Screen extends FakeSurfaceHolder {
        public Bitmap bitmap;

        @Override
        public Canvas lockCanvas(Rect dirty) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
            bitmap.eraseColor(Color.BLACK);
            // A new Canvas for each lock, so no scale or saved state carries over between frames;
            // the dirty rect is ignored.
            return new Canvas(bitmap);
        }

        /**
         * Must come before any lockCanvas, which would throw on the null bitmap; the view must be
         * laid out, as createBitmap throws on a zero size.
         */
        public void create() {
            int width = realView.getWidth(), height = realView.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        public void destroy() {
            for (Callback callback : getCallbacks()) callback.surfaceDestroyed(this);
        }
    }
}
