// Stands in for the editor library's Solarized dark colour scheme.
package com.myopicmobile.textwarrior.a;

public class g extends b_2 {
    public g() {
        super(0xFF002B36, 0xFF93A1A1);
    }
}
