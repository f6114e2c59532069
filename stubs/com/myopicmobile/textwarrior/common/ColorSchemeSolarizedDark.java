// Stands in for the editor library's Solarized dark colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeSolarizedDark extends ColorScheme {
    public ColorSchemeSolarizedDark() {
        super(0xFF002B36, 0xFF93A1A1);
    }
}
