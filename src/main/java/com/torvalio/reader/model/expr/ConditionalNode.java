package com.torvalio.reader.model.expr;

/**
 * Model node for a ternary, matching Conditional: first is the condition, and second and third are
 * the two branches.
 */
public class ConditionalNode extends ExpressionNode {
    private final Node first;
    private final Node second;
    private final Node third;

    public ConditionalNode(Node first, Node second, Node third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
