/*
 * Syntax node for equality; accept calls visitEqual and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class Equal extends BinaryExpression {
    public Equal(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitEqual(this); }
}
