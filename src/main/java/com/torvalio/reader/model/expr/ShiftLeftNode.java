package com.torvalio.reader.model.expr;

/**
 * Model node for left shift; BinaryNode holds its two operands.
 */
public class ShiftLeftNode extends BinaryNode {
    public ShiftLeftNode(Node left, Node right) { super(left, right); }
}
