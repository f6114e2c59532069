// Stands in for the editor library's Python 3 language singleton.
package com.myopicmobile.textwarrior.a;

public class ac extends m {
    private static final m instance = new ac();

    public static m e() {
        return instance;
    }
}
