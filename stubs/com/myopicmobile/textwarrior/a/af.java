// Stands in for the editor library's XML language singleton.
package com.myopicmobile.textwarrior.a;

public class af extends m {
    private static final m instance = new af();

    public static m e() {
        return instance;
    }
}
