/*
 * Returns arg, or defaultObj when arg is null, rejecting a null default.
 */
package com.zallatro.puzzleisland;

import java.util.Objects;

public final class NullSafeDefaults
{
  public static Object orDefault (Object arg, Object defaultObj)
  {
    return arg != null ? arg : Objects.requireNonNull(defaultObj, "defaultObj");
  }
}
