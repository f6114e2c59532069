// Stands in for the editor library's C++ language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageCpp extends Language {
    private static final Language instance = new LanguageCpp();

    public static Language getInstance() {
        return instance;
    }
}
