/*
 * Prefix decrement of one operand; accept forwards the node to visitPreDecrement.
 */
package com.torvalio.reader.syntax.expr;

public class PreDecrement extends UnaryExpression {
    public PreDecrement(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitPreDecrement(this); }
}
