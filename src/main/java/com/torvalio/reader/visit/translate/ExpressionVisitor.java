package com.torvalio.reader.visit.translate;

/**
 * What an ExpressionVisitorProvider builds for a scope; it declares no members yet.
 */
public interface ExpressionVisitor {
}
