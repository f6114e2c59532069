/*
 * Syntax node for less-than; accept calls visitLessThan and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class LessThan extends BinaryExpression {
    public LessThan(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitLessThan(this); }
}
