package com.torvalio.reader.model.expr;

/**
 * Model node for post-increment; UnaryNode holds its one operand.
 */
public class PostIncrementNode extends UnaryNode {
    public PostIncrementNode(Node operand) { super(operand); }
}
