// Stands in for the editor library's Objective-C language singleton.
package com.myopicmobile.textwarrior.a;

public class z extends m {
    private static final m instance = new z();

    public static m e() {
        return instance;
    }
}
