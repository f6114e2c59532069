/*
 * Syntax node for an identifier known only by its Nameable type reference, with no name string of
 * its own. accept routes it to visitIdentifier.
 */
package com.torvalio.reader.syntax.expr;

import com.torvalio.reader.syntax.decl.Nameable;

/**
 * An identifier known by its type reference.
 */
public class Identifier implements Expression {
    private final Nameable typeRef;

    public Identifier(Nameable typeRef) {
        this.typeRef = typeRef;
    }

    public Nameable getTypeRef() { return typeRef; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitIdentifier(this); }
}
