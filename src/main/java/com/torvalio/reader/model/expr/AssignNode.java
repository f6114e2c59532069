package com.torvalio.reader.model.expr;

/**
 * Model node for assignment; BinaryNode holds both operands.
 */
public class AssignNode extends BinaryNode {
    public AssignNode(Node left, Node right) { super(left, right); }
}
