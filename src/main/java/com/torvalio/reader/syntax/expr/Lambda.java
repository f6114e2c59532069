/*
 * Syntax node with no fields; its only behavior is dispatching to visitLambda.
 */
package com.torvalio.reader.syntax.expr;

/**
 * Carries no parts yet; TreeTranslator turns it into null.
 */
public class Lambda implements Expression {
    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitLambda(this); }
}
