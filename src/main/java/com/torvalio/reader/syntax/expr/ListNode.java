/*
 * Holds the element expressions of a brace array initializer in their source order, and hands the
 * node to the visitor's array-initializer method.
 */
package com.torvalio.reader.syntax.expr;

import java.util.List;

/**
 * An array initializer: { a, b, ... }
 */
public class ListNode implements Expression {
    private final List<Expression> elements;

    public ListNode(List<Expression> elements) {
        this.elements = elements;
    }

    public List<Expression> getElements() { return elements; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitArrayInit(this); }
}
