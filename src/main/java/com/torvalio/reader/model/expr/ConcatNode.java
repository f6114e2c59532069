package com.torvalio.reader.model.expr;

/**
 * Model node for string concatenation; BinaryNode holds its two operands.
 */
public class ConcatNode extends BinaryNode {
    public ConcatNode(Node left, Node right) { super(left, right); }
}
