/*
 * A ternary syntax node holding the condition and both branches. accept hands the whole node to
 * visitConditional, which reads the three parts through the getters, and casts that method's
 * result to whatever T the caller expects.
 */
package com.torvalio.reader.syntax.expr;

/**
 * first ? second : third
 */
public class Conditional implements Expression {
    private final Expression first;
    private final Expression second;
    private final Expression third;

    public Conditional(Expression first, Expression second, Expression third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Expression getFirst() { return first; }

    public Expression getSecond() { return second; }

    public Expression getThird() { return third; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitConditional(this); }
}
