/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.zallatro.puzzleisland.adsmonetization;

public final class AppLovinIntegration$$ExternalSyntheticBackport0 {}
