// Stands in for the editor library's Python 3 language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguagePython3 extends Language {
    private static final Language instance = new LanguagePython3();

    public static Language getInstance() {
        return instance;
    }
}
