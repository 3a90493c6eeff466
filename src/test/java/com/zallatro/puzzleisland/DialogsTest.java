/*
 * Opens each dialog the native game uses and checks what its buttons, text field, cancel and list
 * items send back through the NativeGame call log. shown waits 200 ms and returns the latest
 * AlertDialog; answers clears the call log, runs one action, waits 100 ms and returns the calls
 * that followed. Dialogs are opened in sequence, each read through shown.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import java.lang.ref.WeakReference;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The dialogs the native game opens and the answers their buttons, text and items send back. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static AlertDialog shown() {
        Game.idle(200);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> answers(Runnable click) {
        NativeGame.clear();
        click.run();
        Game.idle(100);
        return NativeGame.calls();
    }

    @Test
    public void dialogsAnswerTheGame() {
        Game.start();
        // The array holds title, message, positive and negative labels in that order.
        String[] quit = {"Quit?", "Progress is saved", "Yes", "No"};
        IEGameActivity.showDialog(quit);
        AlertDialog d = shown();
        assertEquals("Progress is saved", shadowOf(d).getMessage().toString());
        // The positive button answers 0 and the negative one 1.
        assertEquals(List.of("nativeOnDlgBtnClick(0)"), answers(d.getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        // The answered dialog may be collected before the game closes it.
        ((WeakReference<?>) ReflectionHelpers.getStaticField(IEGameActivity.class, "mCurrentDialog")).clear();
        // closeCurrentDialog runs after the reference is cleared.
        IEGameActivity.closeCurrentDialog();
        Game.idle(100);
        IEGameActivity.showDialog(quit);
        assertEquals(List.of("nativeOnDlgBtnClick(1)"), answers(shown().getButton(DialogInterface.BUTTON_NEGATIVE)::performClick));

        Utils.showMessageBox("Saved", "All good");
        d = shown();
        assertEquals(List.of("Saved", "All good", "OK"), List.of(shadowOf(d).getTitle().toString(), shadowOf(d).getMessage().toString(),
                d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        // The message box has only an OK button; its negative button is hidden.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        Utils.showMessageBoxError("No network");
        d = shown();
        // The error variant uses the title Error.
        assertEquals(List.of("Error", "No network"), List.of(shadowOf(d).getTitle().toString(), shadowOf(d).getMessage().toString()));
        IEGameActivity.closeCurrentDialog();
        Game.idle(100);
        assertFalse(d.isShowing());

        // The array holds a first value, the title and the prefilled text; entered text goes back
        // with nativeOnTextEntered.
        IEGameActivity.showInputUserIdDialog(new String[] {"", "User id", "abc"});
        d = shown();
        assertEquals("User id", shadowOf(d).getTitle().toString());
        ((EditText) shadowOf(d).getView()).setText("player42");
        assertEquals(List.of("nativeOnTextEntered(player42)"), answers(d.getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        IEGameActivity.showInputUserIdDialog(new String[] {"Friend", "User id", "abc"});
        // Cancelling reports the prefilled abc as changed text, then button 1.
        assertEquals(List.of("nativeOnTextChanged(abc)", "nativeOnDlgBtnClick(1)"), answers(shown()::cancel));

        // After the first three values come the history entries; clicking item 1 sends id2 as
        // entered text.
        IEGameActivity.showInputUserIdDialogWithHistory(new String[] {"Friend", "User id", "", "id1", "id2"});
        AlertDialog h = shown();
        assertEquals(List.of("nativeOnTextEntered(id2)"), answers(() -> shadowOf(h).clickOnItem(1)));
    }
}
