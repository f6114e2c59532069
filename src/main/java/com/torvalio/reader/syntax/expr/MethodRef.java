/*
 * Expression node with no members; its only behaviour is forwarding itself to visitMethodRef.
 */
package com.torvalio.reader.syntax.expr;

/**
 * Carries no parts yet; TreeTranslator turns it into null.
 */
public class MethodRef implements Expression {
    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitMethodRef(this); }
}
