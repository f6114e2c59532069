/*
 * Shared operand storage for the two-operand syntax nodes. Subclasses add only their own accept,
 * so the visitor method they call, not this class, selects the operator.
 */
package com.torvalio.reader.syntax.expr;

/**
 * Base of the two-operand expressions.
 */
public abstract class BinaryExpression implements Expression {
    private final Expression left;
    private final Expression right;

    protected BinaryExpression(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    public Expression getLeft() { return left; }

    public Expression getRight() { return right; }
}
