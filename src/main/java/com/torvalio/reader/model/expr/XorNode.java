package com.torvalio.reader.model.expr;

/**
 * Model node for exclusive or; BinaryNode holds its two operands.
 */
public class XorNode extends BinaryNode {
    public XorNode(Node left, Node right) { super(left, right); }
}
