/*
 * Model node for addition; BinaryNode holds both operands.
 */
package com.torvalio.reader.model.expr;

public class AddNode extends BinaryNode {
    public AddNode(Node left, Node right) { super(left, right); }
}
