/*
 * Syntax node for addition; accept calls visitAdd and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class Add extends BinaryExpression {
    public Add(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitAdd(this); }
}
