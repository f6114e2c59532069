package com.torvalio.reader.model.expr;

import java.util.List;

/**
 * Model node for an array initializer; the element list is kept as passed in.
 */
public class ArrayInitNode extends ExpressionNode {
    private final List<Node> elements;

    public ArrayInitNode(List<Node> elements) {
        this.elements = elements;
    }
}
