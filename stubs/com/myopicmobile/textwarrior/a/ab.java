// Stands in for the editor library's Python language singleton.
package com.myopicmobile.textwarrior.a;

public class ab extends m {
    private static final m instance = new ab();

    public static m e() {
        return instance;
    }
}
