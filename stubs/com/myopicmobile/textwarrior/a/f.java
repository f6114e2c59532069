// Stands in for the editor library's Obsidian colour scheme.
package com.myopicmobile.textwarrior.a;

public class f extends b_2 {
    public f() {
        super(0xFF293134, 0xFFE0E2E4);
    }
}
