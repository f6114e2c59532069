// Stands in for the editor library's PHP language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguagePhp extends Language {
    private static final Language instance = new LanguagePhp();

    public static Language getInstance() {
        return instance;
    }
}
