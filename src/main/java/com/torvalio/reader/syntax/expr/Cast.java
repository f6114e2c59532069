/*
 * Syntax node for a cast that keeps only its operand; accept calls visitCast.
 */
package com.torvalio.reader.syntax.expr;

public class Cast extends UnaryExpression {
    public Cast(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitCast(this); }
}
