// Stands in for the editor library's dark colour scheme.
package com.myopicmobile.textwarrior.a;

public class c_2 extends b_2 {
    public c_2() {
        super(0xFF1E1E1E, 0xFFD4D4D4);
    }
}
