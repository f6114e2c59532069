package com.torvalio.reader.model.expr;

/**
 * A node of the model tree that TreeTranslator builds from syntax expressions.
 */
public abstract class Node {
}
