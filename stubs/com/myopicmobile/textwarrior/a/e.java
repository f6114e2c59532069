// Stands in for the editor library's Monokai colour scheme.
package com.myopicmobile.textwarrior.a;

public class e extends b_2 {
    public e() {
        super(0xFF272822, 0xFFF8F8F2);
    }
}
