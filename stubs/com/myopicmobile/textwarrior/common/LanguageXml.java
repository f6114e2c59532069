// Stands in for the editor library's XML language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageXml extends Language {
    private static final Language instance = new LanguageXml();

    public static Language getInstance() {
        return instance;
    }
}
