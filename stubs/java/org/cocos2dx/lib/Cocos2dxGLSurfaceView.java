/*
 * Stand-in for the Cocos2d-x GL view (the engine is not in this build). A plain View: its "GL thread" is
 * the main looper. On resume it creates the surface once, then draws a frame every 1/60 s while resumed;
 * on pause it stops drawing and pauses the renderer.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static final long FRAME_MS = 1000 / 60;
    private static Cocos2dxGLSurfaceView sInstance = null;

    private final Handler mGLThread = new Handler(Looper.getMainLooper());
    private Cocos2dxRenderer mRenderer;
    private boolean mSurfaceCreated = false;
    private boolean mResumed = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mResumed) return;
            if (!mSurfaceCreated) {
                mSurfaceCreated = true;
                mRenderer.onSurfaceCreated(null, null);
                mRenderer.onSurfaceChanged(null, getWidth(), getHeight());
            }
            mRenderer.onDrawFrame(null);
            invalidate();
            mGLThread.postDelayed(this, FRAME_MS);
        }
    };

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    public void queueEvent(Runnable event) {
        mGLThread.post(event);
    }

    public void onResume() {
        if (mResumed) return;
        mResumed = true;
        if (mSurfaceCreated) queueEvent(mRenderer::handleOnResume);
        mGLThread.post(mFrame);
    }

    public void onPause() {
        if (!mResumed) return;
        mResumed = false;
        mGLThread.removeCallbacks(mFrame);
        queueEvent(mRenderer::handleOnPause);
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The game's scene is drawn by the native engine; this stand-in shows a plain dark field.
        canvas.drawColor(Color.rgb(16, 16, 24));
    }
}
