/*
 * Prefix increment of one operand; accept forwards the node to visitPreIncrement.
 */
package com.torvalio.reader.syntax.expr;

public class PreIncrement extends UnaryExpression {
    public PreIncrement(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitPreIncrement(this); }
}
