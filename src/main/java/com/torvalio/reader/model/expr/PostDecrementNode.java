package com.torvalio.reader.model.expr;

/**
 * Model node for post-decrement; UnaryNode holds its one operand.
 */
public class PostDecrementNode extends UnaryNode {
    public PostDecrementNode(Node operand) { super(operand); }
}
