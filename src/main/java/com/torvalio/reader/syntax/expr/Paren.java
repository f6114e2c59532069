/*
 * Keeps a parenthesised operand as its own node, dispatched to visitParen.
 */
package com.torvalio.reader.syntax.expr;

public class Paren extends UnaryExpression {
    public Paren(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitParen(this); }
}
