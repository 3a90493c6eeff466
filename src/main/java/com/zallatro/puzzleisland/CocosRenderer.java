/*
 * Extends the cocos2d-x renderer so that frames are skipped while paused, the splash is hidden
 * once native drawing begins, and surface creation marks the game ready and flushes any pending
 * deep link.
 */
package com.zallatro.puzzleisland;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

final class CocosRenderer extends Cocos2dxRenderer {
    private boolean mEnableRender = true;
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mEnableRender) {
            return;
        }
        if (mNativeInitCompleted) {
            super.onDrawFrame(gl);
            Splash.singleton().onHideSplash();
        }
    }

    @Override
    public void handleOnPause() {
        super.handleOnPause();
        // Cleared after the base pause, so no frame draws until the next resume.
        mEnableRender = false;
    }

    @Override
    public void handleOnResume() {
        // Set before the base resume, so frames draw again right away.
        mEnableRender = true;
        super.handleOnResume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Must come before processDeepLink, which returns early while sInitOk is false.
        // getInstance(null) depends on the instance already existing, and the link is delivered
        // directly because this already runs on the GL thread.
        IEGameActivity.sInitOk = true;
        IEFirebaseMessagingService.sendPushNotifications(IEGameActivity.__this.getApplicationContext());
        AdReferralGetter.getInstance(null).processDeepLink(false);
        IEGameActivity.__this.ieOnSurfaceCreated();
    }
}
