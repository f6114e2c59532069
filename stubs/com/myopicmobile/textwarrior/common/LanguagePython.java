// Stands in for the editor library's Python language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguagePython extends Language {
    private static final Language instance = new LanguagePython();

    public static Language getInstance() {
        return instance;
    }
}
