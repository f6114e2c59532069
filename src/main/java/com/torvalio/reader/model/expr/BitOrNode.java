package com.torvalio.reader.model.expr;

/**
 * Model node for bitwise or; BinaryNode holds its two operands.
 */
public class BitOrNode extends BinaryNode {
    public BitOrNode(Node left, Node right) { super(left, right); }
}
