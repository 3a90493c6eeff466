/*
 * Forwards notification JSON from Java to native code on the GL thread, through a singleton that
 * holds the activity.
 */
package com.zallatro.puzzleisland;

public class Statistic 
{
    public static void createInstanceWithContext(IEGameActivity context)
    {
    	if(__this == null){
    		__this = new Statistic();    		
    		__this.init(context);       
        }
    }
    
    /**
     * Returns null until createInstanceWithContext has been called.
     */
    public static Statistic Instance()
    {
    	return __this;
    }
    
    
    public void init(IEGameActivity context) 
    {    	
    	mParent = context;
    }
    
    private IEGameActivity mParent = null;
    
    /* Singleton methods */
    static Statistic __this;

    public void sendNotification(final String jsonString) {
        if (jsonString == null) return;
        // The native call is queued onto the GL view's render thread instead of running on the
        // caller's thread. A null string is dropped before queueing.
        mParent.mGLView.queueEvent( () -> {
            nativePostNotification(jsonString);
        });
    }
    static native void nativePostNotification(final String jsonString);
}
