/*
 * Left shift of the left operand by the right one, dispatched to visitShiftLeft.
 */
package com.torvalio.reader.syntax.expr;

public class ShiftLeft extends BinaryExpression {
    public ShiftLeft(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitShiftLeft(this); }
}
