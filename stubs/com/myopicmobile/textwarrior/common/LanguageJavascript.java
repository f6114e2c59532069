// Stands in for the editor library's JavaScript language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageJavascript extends Language {
    private static final Language instance = new LanguageJavascript();

    public static Language getInstance() {
        return instance;
    }
}
