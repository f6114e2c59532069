package com.torvalio.reader.model.expr;

/**
 * Model node for bitwise and; BinaryNode holds its two operands.
 */
public class BitAndNode extends BinaryNode {
    public BitAndNode(Node left, Node right) { super(left, right); }
}
