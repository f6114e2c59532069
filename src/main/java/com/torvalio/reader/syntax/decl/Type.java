/*
 * The kinds differ only by their class, since none carries fields. Code that receives a Type can
 * tell kinds apart only with instanceof or getClass.
 */
package com.torvalio.reader.syntax.decl;

/**
 * A type reference handed to ParseContext; the nested kinds are its subtypes. They carry no
 * members yet.
 */
public abstract class Type {

    public static class PrimitiveType extends Type {
    }

    public static class ClassType extends Type {
    }

    public static class ArrayType extends Type {
    }

    public static class WildcardType extends Type {
    }

    public static class VoidType extends Type {
    }
}
