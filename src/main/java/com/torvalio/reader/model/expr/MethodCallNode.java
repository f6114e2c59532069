package com.torvalio.reader.model.expr;

/**
 * Model node for a method call, stored as a left and a right operand in BinaryNode.
 */
public class MethodCallNode extends BinaryNode {
    public MethodCallNode(Node left, Node right) { super(left, right); }
}
