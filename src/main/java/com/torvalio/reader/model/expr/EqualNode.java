package com.torvalio.reader.model.expr;

/**
 * Model node for equality; BinaryNode holds its two operands.
 */
public class EqualNode extends BinaryNode {
    public EqualNode(Node left, Node right) { super(left, right); }
}
