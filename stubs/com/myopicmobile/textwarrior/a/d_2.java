// Stands in for the editor library's light colour scheme.
package com.myopicmobile.textwarrior.a;

public class d_2 extends b_2 {
    public d_2() {
        super(0xFFFFFFFF, 0xFF000000);
    }
}
