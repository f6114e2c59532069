package com.torvalio.reader.syntax.expr;

/**
 * A syntax-tree expression. accept calls the visitor's method for this kind and returns its result
 * as the type the caller asks for.
 */
public interface Expression {
    <T> T accept(Visitor visitor);
}
