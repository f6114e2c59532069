package com.torvalio.reader.model.expr;

import com.torvalio.reader.model.SourceNode;

/**
 * Model node for an array element: a SourceNode for the array's type plus the index node.
 */
public class ArrayAccessNode extends ExpressionNode {
    private final SourceNode type;
    private final Node index;

    public ArrayAccessNode(SourceNode type, Node index) {
        this.type = type;
        this.index = index;
    }
}
