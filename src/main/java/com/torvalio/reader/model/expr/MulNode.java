package com.torvalio.reader.model.expr;

/**
 * Model node for multiplication; BinaryNode holds its two operands.
 */
public class MulNode extends BinaryNode {
    public MulNode(Node left, Node right) { super(left, right); }
}
