/*
 * Boolean and of two operands; accept hands the node to visitLogicalAnd and casts the result.
 */
package com.torvalio.reader.syntax.expr;

public class LogicalAnd extends BinaryExpression {
    public LogicalAnd(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitLogicalAnd(this); }
}
