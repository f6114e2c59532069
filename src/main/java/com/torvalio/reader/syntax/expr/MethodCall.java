/*
 * Call node that holds two sub-expressions as left and right; accept dispatches to
 * visitMethodCall.
 */
package com.torvalio.reader.syntax.expr;

public class MethodCall extends BinaryExpression {
    public MethodCall(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitMethodCall(this); }
}
