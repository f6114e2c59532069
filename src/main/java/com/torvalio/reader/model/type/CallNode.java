/*
 * A call model node built in steps: the target is fixed at construction, then the method name and
 * the named arguments are set.
 */
package com.torvalio.reader.model.type;

import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.expr.ExpressionNode;
import com.torvalio.reader.model.expr.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of a method on a target type (null for none), with its arguments by name in the order
 * added.
 */
public class CallNode extends ExpressionNode {
    private final SourceNode target;
    /**
     * A LinkedHashMap keeps arguments in insertion order. Adding the same name again replaces its
     * value but keeps the name's first position. For example, adding a, b, then a again leaves the
     * order a, b.
     */
    private final Map<String, Node> namedArguments = new LinkedHashMap<String, Node>();
    private String methodName;

    public CallNode(SourceNode target) {
        this.target = target;
    }

    public void setMethodName(String methodName) { this.methodName = methodName; }

    public void addNamedArgument(String name, Node value) { namedArguments.put(name, value); }
}
