/*
 * A literal model node, built only through its factory methods, one per literal kind, each pairing
 * the raw text with a boxed class. The private constructor limits the type to those five classes.
 * For example, ofInteger("42") keeps the text "42" and the type Integer.class. No parsing happens,
 * so a malformed text is stored as it is.
 */
package com.torvalio.reader.model.expr;

/**
 * A literal: its source text, unconverted, and the boxed type it stands for.
 */
public class LiteralNode extends ExpressionNode {
    private final String text;
    private final Class<?> type;

    private LiteralNode(String text, Class<?> type) {
        this.text = text;
        this.type = type;
    }

    public static LiteralNode ofInteger(String text) { return new LiteralNode(text, Integer.class); }

    public static LiteralNode ofString(String text) { return new LiteralNode(text, String.class); }

    public static LiteralNode ofBoolean(String text) { return new LiteralNode(text, Boolean.class); }

    public static LiteralNode ofCharacter(String text) { return new LiteralNode(text, Character.class); }

    public static LiteralNode ofFloat(String text) { return new LiteralNode(text, Float.class); }

    public String getText() { return text; }

    public Class<?> getType() { return type; }
}
