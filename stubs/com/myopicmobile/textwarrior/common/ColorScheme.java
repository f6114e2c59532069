// Stands in for the editor library's colour scheme base: background and text colours and the severity colours.
package com.myopicmobile.textwarrior.common;

import android.content.Context;

public abstract class ColorScheme {
    public enum Colorable { BACKGROUND, FOREGROUND }

    private final int background;
    private final int foreground;

    protected ColorScheme(int background, int foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public int getColor(Colorable colorable) {
        return colorable == Colorable.FOREGROUND ? foreground : background;
    }

    /** Colour of an analysis severity: F/E red, W orange, C blue, R green, anything else grey. */
    public static int getSeverityColor(Context context, char severity) {
        switch (severity) {
            case 'F':
            case 'E':
                return 0xFFE53935;
            case 'W':
                return 0xFFFB8C00;
            case 'C':
                return 0xFF1E88E5;
            case 'R':
                return 0xFF43A047;
        }
        return 0xFF9E9E9E;
    }
}
