// Stands in for the editor library's Monokai colour scheme.
package com.myopicmobile.textwarrior.common;

public class ColorSchemeMonokai extends ColorScheme {
    public ColorSchemeMonokai() {
        super(0xFF272822, 0xFFF8F8F2);
    }
}
