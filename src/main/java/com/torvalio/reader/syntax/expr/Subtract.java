/*
 * Subtraction of the right operand from the left, dispatched to visitSubtract.
 */
package com.torvalio.reader.syntax.expr;

public class Subtract extends BinaryExpression {
    public Subtract(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitSubtract(this); }
}
