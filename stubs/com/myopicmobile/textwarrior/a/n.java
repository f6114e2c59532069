// Stands in for the editor library's C language singleton.
package com.myopicmobile.textwarrior.a;

public class n extends m {
    private static final m instance = new n();

    public static m e() {
        return instance;
    }
}
