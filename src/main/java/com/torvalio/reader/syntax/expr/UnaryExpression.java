/*
 * Stores the single operand shared by the negation, not, increment, decrement and parenthesis
 * nodes; each subclass adds only accept.
 */
package com.torvalio.reader.syntax.expr;

/**
 * Base of the one-operand expressions.
 */
public abstract class UnaryExpression implements Expression {
    private final Expression operand;

    protected UnaryExpression(Expression operand) {
        this.operand = operand;
    }

    public Expression getOperand() { return operand; }
}
