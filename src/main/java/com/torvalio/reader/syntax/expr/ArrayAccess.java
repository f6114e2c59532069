/*
 * Syntax node for indexing an array. accept routes it to visitArrayAccess, which reads the array's
 * Nameable type reference and the index expression through the getters and whose result accept
 * casts to T.
 */
package com.torvalio.reader.syntax.expr;

import com.torvalio.reader.syntax.decl.Nameable;

/**
 * An element of an array known by its type reference, at index.
 */
public class ArrayAccess implements Expression {
    private final Nameable typeRef;
    private final Expression index;

    public ArrayAccess(Nameable typeRef, Expression index) {
        this.typeRef = typeRef;
        this.index = index;
    }

    public Nameable getTypeRef() { return typeRef; }

    public Expression getIndex() { return index; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitArrayAccess(this); }
}
