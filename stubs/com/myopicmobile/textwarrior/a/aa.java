// Stands in for the editor library's PHP language singleton.
package com.myopicmobile.textwarrior.a;

public class aa extends m {
    private static final m instance = new aa();

    public static m e() {
        return instance;
    }
}
