package com.torvalio.reader.model.expr;

/**
 * Model node for less-than; BinaryNode holds its two operands.
 */
public class LessThanNode extends BinaryNode {
    public LessThanNode(Node left, Node right) { super(left, right); }
}
