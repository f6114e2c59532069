// Stands in for the editor library's Makefile language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageMakefile extends Language {
    private static final Language instance = new LanguageMakefile();

    public static Language getInstance() {
        return instance;
    }
}
