/*
 * Syntax node for bitwise complement; accept calls visitBitNot with this node.
 */
package com.torvalio.reader.syntax.expr;

public class BitNot extends UnaryExpression {
    public BitNot(Expression operand) { super(operand); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitBitNot(this); }
}
