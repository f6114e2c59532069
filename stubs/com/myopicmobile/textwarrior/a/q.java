// Stands in for the editor library's C++ language singleton.
package com.myopicmobile.textwarrior.a;

public class q extends m {
    private static final m instance = new q();

    public static m e() {
        return instance;
    }
}
