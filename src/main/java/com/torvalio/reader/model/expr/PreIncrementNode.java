package com.torvalio.reader.model.expr;

/**
 * Model node for pre-increment; UnaryNode holds its one operand.
 */
public class PreIncrementNode extends UnaryNode {
    public PreIncrementNode(Node operand) { super(operand); }
}
