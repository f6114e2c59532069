package com.torvalio.reader.syntax.expr;

/**
 * A statement handed to ParseContext.add; it carries no members yet.
 */
public interface Statement {
}
