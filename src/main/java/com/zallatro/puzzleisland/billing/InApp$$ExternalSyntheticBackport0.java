/*
 * Declares an empty final class with no fields or methods.
 */
package com.zallatro.puzzleisland.billing;

public final class InApp$$ExternalSyntheticBackport0
{
}
