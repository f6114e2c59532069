package com.torvalio.reader.model.expr;

/**
 * Model node for pre-decrement; UnaryNode holds its one operand.
 */
public class PreDecrementNode extends UnaryNode {
    public PreDecrementNode(Node operand) { super(operand); }
}
