/*
 * Remainder node over two operands; accept returns the result of visitMod, cast to the caller's
 * type.
 */
package com.torvalio.reader.syntax.expr;

public class Mod extends BinaryExpression {
    public Mod(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitMod(this); }
}
