// Stands in for the editor library's Java language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageJava extends Language {
    private static final Language instance = new LanguageJava();

    public static Language getInstance() {
        return instance;
    }
}
