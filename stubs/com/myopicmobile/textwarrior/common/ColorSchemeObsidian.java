// Stands in for the editor library's Obsidian colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeObsidian extends ColorScheme {
    public ColorSchemeObsidian() {
        super(0xFF293134, 0xFFE0E2E4);
    }
}
