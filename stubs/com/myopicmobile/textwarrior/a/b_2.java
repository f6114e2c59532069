// Stands in for the editor library's colour scheme base (ColorScheme): background and text colours and the severity colours.
package com.myopicmobile.textwarrior.a;

import android.content.Context;

public abstract class b_2 {
    public enum a_2 { BACKGROUND, FOREGROUND }

    private final int background;
    private final int foreground;

    protected b_2(int background, int foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public int a(a_2 colorable) {
        return colorable == a_2.FOREGROUND ? foreground : background;
    }

    /** Colour of an analysis severity: F/E red, W orange, C blue, R green, anything else grey. */
    public static int a(Context context, char severity) {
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
