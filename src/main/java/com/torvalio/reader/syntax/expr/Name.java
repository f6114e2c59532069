/*
 * Wraps one identifier string as an expression and dispatches to visitName; the string is stored
 * as given, with no check.
 */
package com.torvalio.reader.syntax.expr;

/**
 * A plain name such as a variable or method name.
 */
public class Name implements Expression {
    private final String name;

    public Name(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitName(this); }
}
