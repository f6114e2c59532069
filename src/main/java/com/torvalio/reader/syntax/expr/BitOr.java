/*
 * Syntax node for bitwise or; accept calls visitBitOr and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class BitOr extends BinaryExpression {
    public BitOr(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitBitOr(this); }
}
