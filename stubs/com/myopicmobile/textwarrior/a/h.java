// Stands in for the editor library's Solarized light colour scheme.
package com.myopicmobile.textwarrior.a;

public class h extends b_2 {
    public h() {
        super(0xFFFDF6E3, 0xFF586E75);
    }
}
