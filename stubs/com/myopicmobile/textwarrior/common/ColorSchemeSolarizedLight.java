// Stands in for the editor library's Solarized light colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeSolarizedLight extends ColorScheme {
    public ColorSchemeSolarizedLight() {
        super(0xFFFDF6E3, 0xFF586E75);
    }
}
