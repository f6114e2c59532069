/*
 * Boolean negation of one operand; accept hands the node to visitLogicalNot.
 */
package com.torvalio.reader.syntax.expr;

public class LogicalNot extends UnaryExpression {
    public LogicalNot(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitLogicalNot(this); }
}
