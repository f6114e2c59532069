/*
 * Converts Java source into the SourceTree model through qdox. reset creates a fresh project
 * builder and an empty cumulative tree. parseFile opens a file as UTF-8 and defers to parseReader.
 * parseReader turns each class qdox reports into a SourceNode with its SourceMethods and
 * SourceTypes, returns those classes, and appends them to the cumulative output.
 */
package com.torvalio.reader.parser;

import com.thoughtworks.qdox.JavaProjectBuilder;
import com.thoughtworks.qdox.model.JavaClass;
import com.thoughtworks.qdox.model.JavaMethod;
import com.thoughtworks.qdox.model.JavaType;
import com.torvalio.reader.model.SourceMethod;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.SourceTree;
import com.torvalio.reader.model.SourceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser over qdox: each top-level class of a source becomes a SourceNode with its declared
 * methods. Files are read as UTF-8. Source that does not parse throws qdox's ParseException.
 */
public class DefaultParser implements Parser {

    /**
     * Both fields are null until reset runs, so a parse or getOutput before reset fails with a
     * NullPointerException or returns null.
     */
    private JavaProjectBuilder builder;
    private SourceTree output;

    @Override
    public void reset() {
        builder = new JavaProjectBuilder();
        output = new SourceTree();
    }

    @Override
    public SourceTree parseFile(File file) throws FileNotFoundException, UnsupportedEncodingException {
        // qdox closes the reader once it has read the source.
        return parseReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    @Override
    public SourceTree parseReader(Reader reader) {
        SourceTree tree = new SourceTree();
        // addSource parses the whole reader before the loop starts, so a syntax error throws
        // before any class is converted.
        for (JavaClass javaClass : builder.addSource(reader).getClasses()) {
            SourceNode node = new SourceNode(javaClass.getPackageName(), javaClass.getName());
            for (JavaMethod method : javaClass.getMethods()) {
                List<SourceType> parameterTypes = new ArrayList<SourceType>();
                for (JavaType type : method.getParameterTypes())
                    parameterTypes.add(new SourceType(type.getValue()));
                // Types are kept as the text qdox gives. For example, void run(String[] a) becomes
                // the return type "void" and one parameter "String[]".
                node.getMethods().add(new SourceMethod(method.getName(), method.isPublic(), method.isStatic(),
                        new SourceType(method.getReturnType().getValue()), parameterTypes));
            }
            tree.getNodes().add(node);
        }
        // Classes are appended only after the loop completes, so a source that fails partway
        // leaves output unchanged.
        output.getNodes().addAll(tree.getNodes());
        return tree;
    }

    @Override
    public SourceTree getOutput() {
        // Returns the live cumulative tree, not a copy, so it keeps growing with later parses
        // until the next reset.
        return output;
    }
}
