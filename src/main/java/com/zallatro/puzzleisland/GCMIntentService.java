/*
 * Forwards push payloads and new push ids from Java to the native methods, queuing each call on
 * the shared GL surface view; when no view instance exists, the event is silently dropped.
 */
package com.zallatro.puzzleisland;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GCMIntentService {

    static native void nativePostNewPushId(String pId);

    static native void nativePushNotification(String pData, boolean isModule);

    public static void onPushNotification(final String pData, final boolean isModule)
    {
        final Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
        if(instance != null) {
            // queueEvent runs the native call later on the GL renderer thread instead of the
            // caller's thread.
            instance.queueEvent(() -> nativePushNotification(pData, isModule));
        }
    }

    public static void onPostNewPushId(final String pId)
    {
        final Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
        if(instance != null) {
            instance.queueEvent(() -> nativePostNewPushId(pId));
        }
    }
}
