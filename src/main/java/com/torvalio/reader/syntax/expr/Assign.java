/*
 * Syntax node for assignment; accept calls visitAssign and casts the result to T.
 */
package com.torvalio.reader.syntax.expr;

public class Assign extends BinaryExpression {
    public Assign(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitAssign(this); }
}
