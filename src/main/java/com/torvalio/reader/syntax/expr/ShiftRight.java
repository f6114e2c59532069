/*
 * Right shift over two operands; accept forwards the node to visitShiftRight and casts the result
 * unchecked.
 */
package com.torvalio.reader.syntax.expr;

public class ShiftRight extends BinaryExpression {
    public ShiftRight(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitShiftRight(this); }
}
