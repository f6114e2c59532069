package com.torvalio.reader.syntax.expr;

public class Xor extends BinaryExpression {
    public Xor(Expression left, Expression right) { super(left, right); }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitXor(this); }
}
