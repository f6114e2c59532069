package com.torvalio.reader.model.expr;

/**
 * Model node for remainder; BinaryNode holds its two operands.
 */
public class ModNode extends BinaryNode {
    public ModNode(Node left, Node right) { super(left, right); }
}
