package com.torvalio.reader.model.expr;

/**
 * Model node for subtraction; BinaryNode holds its two operands.
 */
public class SubtractNode extends BinaryNode {
    public SubtractNode(Node left, Node right) { super(left, right); }
}
