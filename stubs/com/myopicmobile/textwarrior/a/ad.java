// Stands in for the editor library's Ruby language singleton.
package com.myopicmobile.textwarrior.a;

public class ad extends m {
    private static final m instance = new ad();

    public static m e() {
        return instance;
    }
}
