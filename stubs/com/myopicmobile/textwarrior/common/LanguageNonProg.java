// Stands in for the editor library's non-programming (plain text) language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageNonProg extends Language {
    private static final Language instance = new LanguageNonProg();

    public static Language getInstance() {
        return instance;
    }
}
