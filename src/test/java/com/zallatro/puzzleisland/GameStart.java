/*
 * Starts the game as Android's launcher does (not a test: surefire's default includes don't match it;
 * the README's start command runs it). -Dlink=URI gives the launcher intent's data, -Dextras=k=v,...
 * its extras. It prints what happens and saves the launcher and game screens under target/.
 */
package com.zallatro.puzzleisland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the decor view really draw into the bitmap, so the saved screenshots
 * hold rendered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty link property leaves the intent without data.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) launch.setData(Uri.parse(link));
        // Splits -Dextras at commas and each pair at its first '=', so values may hold '=' but not
        // ','. For example, push_id=p1,NotifName=daily gives two string extras. A pair with no key
        // or no '=' is skipped, and so is the empty default.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) launch.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }

        System.out.println("start: LaunchActivity with " + launch.toUri(0));
        // setup() takes the launcher through its start-up lifecycle; the intent it started is read
        // afterwards.
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        screenshot(launcher.get(), "target/launcher.png");
        Intent forwarded = shadowOf(launcher.get()).getNextStartedActivity();
        System.out.println("LaunchActivity started " + forwarded.getComponent().getShortClassName()
                + ", data " + forwarded.getData() + ", extras " + forwarded.getExtras()
                + "; finishing: " + launcher.get().isFinishing());

        // The game activity is built from the forwarded intent, so the link and extras reach it as
        // a real launch would pass them.
        ActivityController<IEGameActivity> game = Robolectric.buildActivity(IEGameActivity.class, forwarded).setup();
        System.out.println("IEGameActivity started; splash shown: " + Splash.singleton().isSplash());
        // Advances three seconds of game time so the splash can give way before the game
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("after 3 s of game time: splash shown: " + Splash.singleton().isSplash());
        screenshot(game.get(), "target/game.png");
        // Pause and resume show whether the splash comes back on pause and goes again after
        // resume.
        game.pause();
        System.out.println("paused: splash shown: " + Splash.singleton().isSplash());
        game.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("resumed: splash shown: " + Splash.singleton().isSplash());
    }

    /**
     * Draws the whole decor view into an ARGB bitmap of its current size and saves it as PNG. The
     * view needs a non-zero size, since createBitmap rejects zero dimensions.
     */
    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 has no effect for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
