package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch: splash content, forwarding to the game, bringing a running game to the front. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static Intent launcher(String link) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(Uri.parse(link)).putExtra("k", "v");
    }

    @Test
    public void launchesOrBringsGameToFront() {
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class, launcher("puzzleisland://a")).setup();
        ViewGroup content = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < 2; ++i) assertNotNull(((ImageView) content.getChildAt(i)).getDrawable());
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(IEGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("puzzleisland://a", next.getDataString());
        assertEquals("v", next.getStringExtra("k"));
        assertTrue(c.get().isFinishing());

        IEGameActivity.sLibLoadOk = true;
        c = Robolectric.buildActivity(LaunchActivity.class, launcher("puzzleisland://b")).setup();
        next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("puzzleisland://b", next.getDataString());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        c.newIntent(launcher("puzzleisland://c"));
        next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("puzzleisland://c", next.getDataString());
    }
}
