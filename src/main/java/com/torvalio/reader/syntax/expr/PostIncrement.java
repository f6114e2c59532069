/*
 * Postfix increment of one operand; accept forwards the node to visitPostIncrement.
 */
package com.torvalio.reader.syntax.expr;

public class PostIncrement extends UnaryExpression {
    public PostIncrement(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitPostIncrement(this); }
}
