// Stands in for the editor library's C# language singleton.
package com.myopicmobile.textwarrior.common;

public class LanguageCsharp extends Language {
    private static final Language instance = new LanguageCsharp();

    public static Language getInstance() {
        return instance;
    }
}
