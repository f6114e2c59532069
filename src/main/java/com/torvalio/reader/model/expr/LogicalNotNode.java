package com.torvalio.reader.model.expr;

/**
 * Model node for logical negation; UnaryNode holds its one operand.
 */
public class LogicalNotNode extends UnaryNode {
    public LogicalNotNode(Node operand) { super(operand); }
}
