// Stands in for the editor library's dark colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeDark extends ColorScheme {
    public ColorSchemeDark() {
        super(0xFF1E1E1E, 0xFFD4D4D4);
    }
}
