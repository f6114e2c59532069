/*
 * Syntax node for division; accept calls visitDiv and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class Div extends BinaryExpression {
    public Div(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitDiv(this); }
}
