/*
 * A name model node. The name is fixed at construction, while node and scope are set afterwards.
 * Until setNode and setScope are called, getNode and getScope return null. Calling a setter again
 * replaces the earlier value.
 */
package com.torvalio.reader.model.expr;

import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.parser.Scope;

/**
 * A name, bound to the source node and scope it was read in.
 */
public class NameNode extends ExpressionNode {
    private final String name;
    private SourceNode node;
    private Scope scope;

    public NameNode(String name) {
        this.name = name;
    }

    public void setNode(SourceNode node) { this.node = node; }

    public void setScope(Scope scope) { this.scope = scope; }

    public String getName() { return name; }

    public SourceNode getNode() { return node; }

    public Scope getScope() { return scope; }
}
