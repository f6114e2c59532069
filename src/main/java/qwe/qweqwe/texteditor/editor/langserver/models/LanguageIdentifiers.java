package qwe.qweqwe.texteditor.editor.langserver.models;

import com.myopicmobile.textwarrior.a.aa;
import com.myopicmobile.textwarrior.a.ab;
import com.myopicmobile.textwarrior.a.ac;
import com.myopicmobile.textwarrior.a.ad;
import com.myopicmobile.textwarrior.a.af;
import com.myopicmobile.textwarrior.a.m;
import com.myopicmobile.textwarrior.a.n;
import com.myopicmobile.textwarrior.a.q;
import com.myopicmobile.textwarrior.a.r;
import com.myopicmobile.textwarrior.a.u;
import com.myopicmobile.textwarrior.a.v;
import com.myopicmobile.textwarrior.a.x;
import com.myopicmobile.textwarrior.a.y;
import com.myopicmobile.textwarrior.a.z;

/**
 * Each entry pairs an identifier string with the value from its imported class.
 */
public enum LanguageIdentifiers {
    C("c", n.e()),
    Cpp("cpp", q.e()),
    Csharp("csharp", r.e()),
    Java("java", u.e()),
    JavaScript("javascript", v.e()),
    Makefile("makefile", x.e()),
    /**
     * NonProg carries an empty identifier string.
     */
    NonProg("", y.e()),
    ObjC("objective-c", z.e()),
    Php("php", aa.e()),
    Python("python", ab.e()),
    /**
     * Shares "python" with Python, so the identifier alone cannot tell the two entries apart.
     */
    Python3("python", ac.e()),
    Ruby("ruby", ad.e()),
    Xml("xml", af.e()),
    ;

    public final String identifier;
    public final m language;

    LanguageIdentifiers(String identifier, m language) {
        this.identifier = identifier;
        this.language = language;
    }
}
