/*
 * Syntax node for greater-than; accept calls visitGreaterThan and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class GreaterThan extends BinaryExpression {
    public GreaterThan(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitGreaterThan(this); }
}
