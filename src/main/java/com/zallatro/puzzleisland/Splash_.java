/*
 * Final Splash subclass built only through two static factories, holding a context and an optional
 * root fragment. It changes hideSplash so that hiding is deferred.
 */
package com.zallatro.puzzleisland;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class Splash_ extends Splash {
  private Context context_;

  private Object rootFragment_;

  private Splash_(Context context) {
    context_ = context;
    init_();
  }

  private Splash_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static Splash_ getInstance_(Context context) {
    return new Splash_(context);
  }

  public static Splash_ getInstance_(Context context, Object rootFragment) {
    return new Splash_(context, rootFragment);
  }

  /**
   * Replaces the context in place and reruns init_, which does nothing.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

  @Override
  public void hideSplash() {
    // The inherited hideSplash runs on the UI thread after a 400 ms delay, so a caller on any
    // thread returns at once.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        Splash_.super.hideSplash();
      }
    }, 400L);
  }
}
