/*
 * Holds one parsed method's name, modifiers and signature types, fixed at construction;
 * DefaultParser builds it from qdox data.
 */
package com.torvalio.reader.model;

import java.util.List;

/**
 * A method of a SourceNode.
 */
public class SourceMethod {
    private final String name;
    private final boolean isPublic;
    private final boolean isStatic;
    private final SourceType returnType;
    private final List<SourceType> parameterTypes;

    public SourceMethod(String name, boolean isPublic, boolean isStatic, SourceType returnType,
                        List<SourceType> parameterTypes) {
        this.name = name;
        this.isPublic = isPublic;
        this.isStatic = isStatic;
        this.returnType = returnType;
        // The list is stored as given, not copied, so the caller and getParameterTypes share the
        // same list; DefaultParser passes parameters in declaration order.
        this.parameterTypes = parameterTypes;
    }

    public String getName() { return name; }

    public boolean isPublic() { return isPublic; }

    public boolean isStatic() { return isStatic; }

    public SourceType getReturnType() { return returnType; }

    public List<SourceType> getParameterTypes() { return parameterTypes; }
}
