/*
 * A syntax-level call record, fixed at construction. It pairs a Nameable target with the method
 * name and a map of arguments keyed by name. The map is kept as passed, so its iteration order is
 * whatever the caller's map gives.
 */
package com.torvalio.reader.syntax.decl;

import com.torvalio.reader.syntax.expr.Expression;

import java.util.Map;

/**
 * A call of methodName on target (null for none), with its arguments by name.
 */
public class Call {
    private final Nameable target;
    private final String methodName;
    private final Map<String, Expression> namedArguments;

    public Call(Nameable target, String methodName, Map<String, Expression> namedArguments) {
        this.target = target;
        this.methodName = methodName;
        this.namedArguments = namedArguments;
    }

    public Nameable getTarget() { return target; }

    public String getMethodName() { return methodName; }

    public Map<String, Expression> getNamedArguments() { return namedArguments; }
}
