package com.torvalio.reader.model.expr;

/**
 * Model node for logical and; BinaryNode holds its two operands.
 */
public class LogicalAndNode extends BinaryNode {
    public LogicalAndNode(Node left, Node right) { super(left, right); }
}
