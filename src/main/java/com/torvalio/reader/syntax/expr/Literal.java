/*
 * Pairs a literal's unparsed source text with its boxed Java class, so a visitor can choose the
 * conversion by type without parsing the text again.
 */
package com.torvalio.reader.syntax.expr;

/**
 * A literal's source text and its boxed type (Integer.class for 2, String.class for "a", ...).
 */
public class Literal implements Expression {
    private final String text;
    private final Class<?> type;

    public Literal(String text, Class<?> type) {
        this.text = text;
        this.type = type;
    }

    public String getText() { return text; }

    public Class<?> getType() { return type; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitLiteral(this); }
}
