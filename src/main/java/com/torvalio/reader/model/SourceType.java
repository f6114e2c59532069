/*
 * Wraps the type text that DefaultParser takes from qdox. Equality is by identity, since equals is
 * not overridden.
 */
package com.torvalio.reader.model;

/**
 * A type as written in a method signature, with its array brackets: "void", "int", "String[]"
 * (also for "String args[]"). A varargs parameter "String..." gives "String".
 */
public class SourceType {
    private final String value;

    public SourceType(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
}
