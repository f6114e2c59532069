/*
 * Maps each editor language definition to the identifier string that is sent for it. Each constant
 * pairs one string with the shared instance that its language class returns, and both stay fixed
 * once the enum is loaded.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import com.myopicmobile.textwarrior.common.Language;
import com.myopicmobile.textwarrior.common.LanguageC;
import com.myopicmobile.textwarrior.common.LanguageCpp;
import com.myopicmobile.textwarrior.common.LanguageCsharp;
import com.myopicmobile.textwarrior.common.LanguageJava;
import com.myopicmobile.textwarrior.common.LanguageJavascript;
import com.myopicmobile.textwarrior.common.LanguageMakefile;
import com.myopicmobile.textwarrior.common.LanguageNonProg;
import com.myopicmobile.textwarrior.common.LanguageObjectiveC;
import com.myopicmobile.textwarrior.common.LanguagePhp;
import com.myopicmobile.textwarrior.common.LanguagePython;
import com.myopicmobile.textwarrior.common.LanguagePython3;
import com.myopicmobile.textwarrior.common.LanguageRuby;
import com.myopicmobile.textwarrior.common.LanguageXml;

public enum LanguageIdentifiers {
    C("c", LanguageC.getInstance()),
    Cpp("cpp", LanguageCpp.getInstance()),
    Csharp("csharp", LanguageCsharp.getInstance()),
    Java("java", LanguageJava.getInstance()),
    JavaScript("javascript", LanguageJavascript.getInstance()),
    Makefile("makefile", LanguageMakefile.getInstance()),
    /**
     * Non-programming text has an empty identifier, so it has no language string of its own.
     */
    NonProg("", LanguageNonProg.getInstance()),
    ObjC("objective-c", LanguageObjectiveC.getInstance()),
    Php("php", LanguagePhp.getInstance()),
    Python("python", LanguagePython.getInstance()),
    /**
     * Shares "python" with Python, so the identifier string alone cannot tell the two constants
     * apart; only the language field differs.
     */
    Python3("python", LanguagePython3.getInstance()),
    Ruby("ruby", LanguageRuby.getInstance()),
    Xml("xml", LanguageXml.getInstance()),
    ;

    /**
     * Two constants can hold the same string, so code that searches by identifier should not
     * assume it is unique.
     */
    public final String identifier;
    /**
     * Holds the instance returned by getInstance when the enum was loaded, not a new object per
     * use.
     */
    public final Language language;

    LanguageIdentifiers(String identifier, Language language) {
        this.identifier = identifier;
        this.language = language;
    }
}
