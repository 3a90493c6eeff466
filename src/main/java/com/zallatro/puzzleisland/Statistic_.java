/*
 * Final Statistic subclass created only through two static factories, storing a context and
 * optionally a root fragment. rebind swaps the context and reruns init_, whose body is empty.
 */
package com.zallatro.puzzleisland;

import android.content.Context;

public final class Statistic_ extends Statistic {
private Context context_;
private Object rootFragment_;

private Statistic_(Context context) {
context_ = context;
init_();
}

private Statistic_(Context context, Object rootFragment) {
context_ = context;
rootFragment_ = rootFragment;
init_();
}

public static Statistic_ getInstance_(Context context) {
return new Statistic_(context);
}

public static Statistic_ getInstance_(Context context, Object rootFragment) {
return new Statistic_(context, rootFragment);
}

public void rebind(Context context) {
context_ = context;
init_();
}

private void init_() {
}
}
