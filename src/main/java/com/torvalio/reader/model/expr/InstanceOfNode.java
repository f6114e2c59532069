package com.torvalio.reader.model.expr;

/**
 * Model node for instanceof; both sides are plain Node operands held in BinaryNode.
 */
public class InstanceOfNode extends BinaryNode {
    public InstanceOfNode(Node left, Node right) { super(left, right); }
}
