// Stands in for the editor library's Makefile language singleton.
package com.myopicmobile.textwarrior.a;

public class x extends m {
    private static final m instance = new x();

    public static m e() {
        return instance;
    }
}
