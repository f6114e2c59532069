package com.torvalio.reader.model.expr;

/**
 * Model node for arithmetic negation; UnaryNode holds its one operand.
 */
public class NegateNode extends UnaryNode {
    public NegateNode(Node operand) { super(operand); }
}
