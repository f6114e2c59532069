// Stands in for the editor library's Java language singleton.
package com.myopicmobile.textwarrior.a;

public class u extends m {
    private static final m instance = new u();

    public static m e() {
        return instance;
    }
}
