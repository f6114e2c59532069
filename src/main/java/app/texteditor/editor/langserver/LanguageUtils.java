/*
 * Maps an editor Language to its language server identifier through the LanguageIdentifiers enum,
 * and turns a file path into a file URI string.
 */
package app.texteditor.editor.langserver;

import android.net.Uri;

import java.io.File;

import qwe.qweqwe.texteditor.editor.langserver.models.LanguageIdentifiers;

public class LanguageUtils {

    private static String noLanguageId() {
        return "none";
    }

    /**
     * Scans the enum in declaration order and returns the first match, or "none" when no entry
     * matches.
     */
    public static String languageIdOf(com.myopicmobile.textwarrior.common.Language language) {
        for (LanguageIdentifiers identifier : LanguageIdentifiers.values()) {
            if (identifier.language.equals(language)) {
                return identifier.identifier;
            }
        }

        return noLanguageId();
    }

    public static String toFileUri(String filename) {
        return Uri.fromFile(new File(filename)).toString();
    }

}
