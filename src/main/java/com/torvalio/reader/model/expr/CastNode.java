package com.torvalio.reader.model.expr;

/**
 * Model node for a cast; it stores only the operand, not the target type.
 */
public class CastNode extends UnaryNode {
    public CastNode(Node operand) { super(operand); }
}
