// Stands in for the editor library's C# language singleton.
package com.myopicmobile.textwarrior.a;

public class r extends m {
    private static final m instance = new r();

    public static m e() {
        return instance;
    }
}
