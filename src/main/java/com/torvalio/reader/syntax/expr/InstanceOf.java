/*
 * Syntax node for instanceof; accept calls visitInstanceOf and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class InstanceOf extends BinaryExpression {
    public InstanceOf(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitInstanceOf(this); }
}
