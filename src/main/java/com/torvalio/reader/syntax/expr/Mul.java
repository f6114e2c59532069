/*
 * Multiplication node over two operands; accept returns the result of visitMul, cast to the
 * requested type.
 */
package com.torvalio.reader.syntax.expr;

public class Mul extends BinaryExpression {
    public Mul(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitMul(this); }
}
