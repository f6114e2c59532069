/*
 * Syntax node for bitwise and; accept calls visitBitAnd and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class BitAnd extends BinaryExpression {
    public BitAnd(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitBitAnd(this); }
}
