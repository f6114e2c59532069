/*
 * Shared storage for the two-operand model nodes. Each subclass only picks the operator through
 * its own type and passes both operands up unchanged.
 */
package com.torvalio.reader.model.expr;

/**
 * Base of the two-operand nodes.
 */
public abstract class BinaryNode extends ExpressionNode {
    private final Node left;
    private final Node right;

    protected BinaryNode(Node left, Node right) {
        this.left = left;
        this.right = right;
    }

    public Node getLeft() { return left; }

    public Node getRight() { return right; }
}
