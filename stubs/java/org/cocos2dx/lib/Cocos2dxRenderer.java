/*
 * Stand-in for the Cocos2d-x renderer (the engine is not in this build): there is no GL here, and the
 * native engine's frames, pause and resume are the game's own (its natives are not called by this stand-in).
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    protected boolean mNativeInitCompleted = false;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mNativeInitCompleted = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void handleOnPause() {
    }

    public void handleOnResume() {
    }
}
