/*
 * Converts a parsed type name into a model TypeNode. A wildcard becomes a WildcardTypeNode with
 * its bound converted recursively. Any other name becomes a ClassTypeNode placed at the name's
 * position plus offset, and its type arguments are converted recursively. Recursive calls go
 * through the two-argument overload, so only the outermost node is shifted: for a position of 12
 * and an offset of 100, the outer node gets 112, while its arguments keep their own positions.
 */
package com.torvalio.reader.visit;

import com.torvalio.reader.model.TypeArgument;
import com.torvalio.reader.model.type.ClassTypeNode;
import com.torvalio.reader.model.type.TypeNode;
import com.torvalio.reader.model.type.WildcardTypeNode;
import com.torvalio.reader.syntax.decl.Nameable;
import com.torvalio.reader.syntax.decl.WildcardTypeName;
import com.torvalio.reader.config.ParseOptions;

import java.util.LinkedList;
import java.util.List;

public final class TypeConverter {

    public static TypeNode convert(Nameable type, int offset, ParseOptions options) {
        if (type instanceof WildcardTypeName) {
            WildcardTypeName wildcardType = (WildcardTypeName)type;

            // A wildcard with no bound type returns a bare WildcardTypeNode from the constructor
            // with no arguments.
            if (wildcardType.getBoundType() != null) {
                TypeNode boundType = convert(wildcardType.getBoundType(),
                        options);

                // A keyword other than "extends" or "super" leaves boundKind null, while the
                // converted bound type is still passed in.
                WildcardTypeNode.Bound boundKind = null;
                if ("extends".equals(wildcardType.getBoundKeyword()))
                    boundKind = WildcardTypeNode.Bound.EXTENDS;
                else if ("super".equals(wildcardType.getBoundKeyword()))
                    boundKind = WildcardTypeNode.Bound.SUPER;


                return new WildcardTypeNode(boundType, boundKind);
            }

            return new WildcardTypeNode();
        } else {
            // The offset shifts only this node's position, e.g. 12 + 100 = 112.
            ClassTypeNode classType = new ClassTypeNode(null, type.getName(), type.getPosition() + offset,
                    options);

            // A null or empty argument list leaves setArguments uncalled, so a plain name gets no
            // argument list at all.
            if (type.getArguments() != null && type.getArguments().isEmpty() == false) {
                List<TypeArgument> arguments = new LinkedList<TypeArgument>();
                for (Nameable argumentName : type.getArguments()) {
                    // Arguments may themselves be wildcards and take the same recursive path with
                    // offset 0.
                    arguments.add(convert(argumentName, options));
                }
                classType.setArguments(arguments);
            }

            return classType;
        }
    }

    /**
     * The offset of 0 keeps each converted type at its own recorded position.
     */
    public static TypeNode convert(Nameable type, ParseOptions options) {
        return convert(type, 0, options);
    }
}
