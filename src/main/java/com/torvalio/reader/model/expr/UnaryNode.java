/*
 * Shared storage for the one-operand model nodes; the operand is kept unchanged.
 */
package com.torvalio.reader.model.expr;

/**
 * Base of the one-operand nodes.
 */
public abstract class UnaryNode extends ExpressionNode {
    private final Node operand;

    protected UnaryNode(Node operand) {
        this.operand = operand;
    }
}
