package com.torvalio.reader.model.expr;

/**
 * Model node for greater-than; BinaryNode holds its two operands.
 */
public class GreaterThanNode extends BinaryNode {
    public GreaterThanNode(Node left, Node right) { super(left, right); }
}
