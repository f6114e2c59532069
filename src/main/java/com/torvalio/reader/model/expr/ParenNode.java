package com.torvalio.reader.model.expr;

/**
 * Model node that keeps a parenthesized expression as its one operand.
 */
public class ParenNode extends UnaryNode {
    public ParenNode(Node operand) { super(operand); }
}
