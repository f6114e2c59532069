// Stands in for the editor library's light colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeLight extends ColorScheme {
    public ColorSchemeLight() {
        super(0xFFFFFFFF, 0xFF000000);
    }
}
