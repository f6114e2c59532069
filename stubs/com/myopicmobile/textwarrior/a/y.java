// Stands in for the editor library's non-programming (plain text) language singleton.
package com.myopicmobile.textwarrior.a;

public class y extends m {
    private static final m instance = new y();

    public static m e() {
        return instance;
    }
}
