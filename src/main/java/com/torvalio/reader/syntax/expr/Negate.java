/*
 * Arithmetic negation of one operand, dispatched through visitNegate.
 */
package com.torvalio.reader.syntax.expr;

public class Negate extends UnaryExpression {
    public Negate(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitNegate(this); }
}
