// Stands in for the editor library's Ruby language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageRuby extends Language {
    private static final Language instance = new LanguageRuby();

    public static Language getInstance() {
        return instance;
    }
}
