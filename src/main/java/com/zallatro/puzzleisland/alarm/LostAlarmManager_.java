package com.zallatro.puzzleisland.alarm;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

/**
 * LostAlarmManager subclass that createInstanceWithContext builds and uses as the actual instance.
 * It reroutes schedule and clearAll so that their base work runs on the main thread through
 * UiThreadExecutor rather than directly on the caller's thread. The constructors only store their
 * arguments, and init_ does nothing.
 */
public final class LostAlarmManager_
    extends LostAlarmManager
{

    private Context context_;
    private Object rootFragment_;

    private LostAlarmManager_(Context context) {
        context_ = context;
        init_();
    }

    private LostAlarmManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LostAlarmManager_ getInstance_(Context context) {
        return new LostAlarmManager_(context);
    }

    public static LostAlarmManager_ getInstance_(Context context, Object rootFragment) {
        return new LostAlarmManager_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void schedule(final int id, final String msg, final long scheduleTime) {
        // The base call is wrapped in a Runnable handed to UiThreadExecutor with an empty ID and
        // zero delay; the final parameters let the anonymous class capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LostAlarmManager_.super.schedule(id, msg, scheduleTime);
            }

        }
        , 0L);
    }

    @Override
    public void clearAll() {
        // The same hand-off applies to clearAll, which init also reaches at start-up.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LostAlarmManager_.super.clearAll();
            }

        }
        , 0L);
    }

}
