/*
 * Declares one callback, launch, which receives the CustomLaunchActivity to act on.
 */
package com.zallatro.puzzleisland;

public interface ILaunchPlugin {
    void launch(CustomLaunchActivity activity);
}
