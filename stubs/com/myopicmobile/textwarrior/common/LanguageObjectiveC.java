// Stands in for the editor library's Objective-C language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageObjectiveC extends Language {
    private static final Language instance = new LanguageObjectiveC();

    public static Language getInstance() {
        return instance;
    }
}
