package com.torvalio.reader.model.expr;

/**
 * Model node for inequality; BinaryNode holds its two operands.
 */
public class NotEqualNode extends BinaryNode {
    public NotEqualNode(Node left, Node right) { super(left, right); }
}
