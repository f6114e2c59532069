/*
 * Declares a sink for parsed pieces: overloaded add methods take statements, calls, declarations,
 * annotations, imports, the various Type kinds, package, strings and URLs, and set methods take a
 * method, import or default expression. Lifecycle calls reset, finish, close and flush surround
 * this. getRoot returns the resulting SourceTree.
 */
package com.torvalio.reader.visit;

import com.torvalio.reader.model.SourceTree;
import com.torvalio.reader.syntax.expr.Statement;
import com.torvalio.reader.syntax.decl.Annotation;
import com.torvalio.reader.syntax.decl.Call;
import com.torvalio.reader.syntax.decl.ClassDecl;
import com.torvalio.reader.syntax.decl.ImportDecl;
import com.torvalio.reader.syntax.decl.JavaLang;
import com.torvalio.reader.syntax.decl.MethodDecl;
import com.torvalio.reader.syntax.decl.PackageDecl;
import com.torvalio.reader.syntax.decl.Type;

import java.net.URL;

public interface ParseContext {

    void reset();

    void add(Statement statement);

    void add(Call call);

    void add(ClassDecl decl);

    void add(MethodDecl decl);

    void add(Annotation annot);

    void add(ImportDecl decl);

    void add(Type.PrimitiveType type);

    void add(Type.ClassType type);

    void add(Type.ArrayType array);

    void add(Type.WildcardType type);

    void add(Type.VoidType type);

    /**
     * Java picks an overload by the argument's static type, so a value declared as Type arrives
     * here even when its runtime class is one of the Type subclasses above.
     */
    void add(Type type);

    void add(PackageDecl decl);

    void add(JavaLang stmt);

    void add(String typeDecl);

    void add(URL url);

    void finish();

    void set(MethodDecl decl);

    void set(ImportDecl decl);

    void set(String defaultExpr);

    void close();

    void flush();

    SourceTree getRoot();
}
