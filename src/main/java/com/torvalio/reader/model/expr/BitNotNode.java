package com.torvalio.reader.model.expr;

/**
 * Model node for bitwise complement; UnaryNode holds its one operand.
 */
public class BitNotNode extends UnaryNode {
    public BitNotNode(Node operand) { super(operand); }
}
