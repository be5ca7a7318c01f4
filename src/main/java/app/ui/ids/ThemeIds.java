/*
 * Holds two fixed integer style ids as public compile-time constants.
 */
package app.ui.ids;

public final class ThemeIds {
    public static final int primaryStyleId = 2130903097;
    public static final int secondaryStyleId = 2130903615;
}
