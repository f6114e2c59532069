package com.torvalio.reader.model.expr;

/**
 * Model node for right shift; BinaryNode holds its two operands.
 */
public class ShiftRightNode extends BinaryNode {
    public ShiftRightNode(Node left, Node right) { super(left, right); }
}
