// Stands in for the editor library's C language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageC extends Language {
    private static final Language instance = new LanguageC();

    public static Language getInstance() {
        return instance;
    }
}
