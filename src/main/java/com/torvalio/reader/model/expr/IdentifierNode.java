package com.torvalio.reader.model.expr;

import com.torvalio.reader.model.SourceNode;

/**
 * Model node for an identifier; it holds only a SourceNode for its type, with no name string.
 */
public class IdentifierNode extends ExpressionNode {
    private final SourceNode type;

    public IdentifierNode(SourceNode type) {
        this.type = type;
    }
}
