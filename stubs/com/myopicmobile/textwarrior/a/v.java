// Stands in for the editor library's JavaScript language singleton.
package com.myopicmobile.textwarrior.a;

public class v extends m {
    private static final m instance = new v();

    public static m e() {
        return instance;
    }
}
