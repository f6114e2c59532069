package com.torvalio.reader.model.expr;

/**
 * Base of every translated expression, so a translation result serves both as Node and as
 * ExpressionNode.
 */
public abstract class ExpressionNode extends Node {
}
