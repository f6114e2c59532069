/*
 * Postfix decrement of one operand; accept forwards the node to visitPostDecrement.
 */
package com.torvalio.reader.syntax.expr;

public class PostDecrement extends UnaryExpression {
    public PostDecrement(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitPostDecrement(this); }
}
