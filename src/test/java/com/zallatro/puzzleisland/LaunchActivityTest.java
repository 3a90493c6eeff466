/*
 * Builds LaunchActivity from a launcher intent and checks its two-image splash and the centring of
 * the logo. It also checks that the activity forwards the link and extras to IEGameActivity and
 * then finishes. A second pass sets IEGameActivity.sLibLoadOk first; it expects the forward to
 * carry FLAG_ACTIVITY_REORDER_TO_FRONT, and expects a later new intent to be forwarded as well.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch: splash content, forwarding to the game, bringing a running game to the front. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Builds a main/launcher intent with a deep link and one extra, k=v, so the test can check
     * that both survive the forward.
     */
    private static Intent launcher(String link) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(Uri.parse(link)).putExtra("k", "v");
    }

    @Test
    public void launchesOrBringsGameToFront() {
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class, launcher("puzzleisland://a")).setup();
        ViewGroup content = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < 2; ++i) assertNotNull(((ImageView) content.getChildAt(i)).getDrawable());
        ImageView logo = (ImageView) content.getChildAt(1);
        ShapeDrawable small = new ShapeDrawable();
        small.setIntrinsicWidth(40);
        small.setIntrinsicHeight(40);
        logo.setImageDrawable(small);
        // The logo is swapped for a 40x40 drawable and the content is laid out at 800x480. The
        // logo must then sit centred at (800-40)/2 = 380 and (480-40)/2 = 220.
        content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 800, 480);
        assertEquals(List.of(380, 220), List.of(logo.getLeft(), logo.getTop()));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(IEGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("puzzleisland://a", next.getDataString());
        assertEquals("v", next.getStringExtra("k"));
        assertTrue(c.get().isFinishing());

        // With this static flag set, the launcher must bring the game forward by reordering rather
        // than start it plainly. The flag stays set for the rest of the test.
        IEGameActivity.sLibLoadOk = true;
        c = Robolectric.buildActivity(LaunchActivity.class, launcher("puzzleisland://b")).setup();
        next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("puzzleisland://b", next.getDataString());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // A second launch arriving at the same LaunchActivity must also be forwarded, with its own
        // link.
        c.newIntent(launcher("puzzleisland://c"));
        next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("puzzleisland://c", next.getDataString());
    }
}
