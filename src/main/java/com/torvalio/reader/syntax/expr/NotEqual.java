/*
 * Inequality comparison of two operands, dispatched to visitNotEqual with an unchecked cast of the
 * result.
 */
package com.torvalio.reader.syntax.expr;

public class NotEqual extends BinaryExpression {
    public NotEqual(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitNotEqual(this); }
}
