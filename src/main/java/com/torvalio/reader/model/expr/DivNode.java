package com.torvalio.reader.model.expr;

/**
 * Model node for division; BinaryNode holds its two operands.
 */
public class DivNode extends BinaryNode {
    public DivNode(Node left, Node right) { super(left, right); }
}
