/*
 * Syntax node for string concatenation; accept calls visitConcat and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class Concat extends BinaryExpression {
    public Concat(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitConcat(this); }
}
