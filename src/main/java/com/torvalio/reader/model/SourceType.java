package com.torvalio.reader.model;

/**
 * A type as written in a method signature, qualified where the parser resolves it: "void",
 * "int", "java.lang.String[]".
 */
public class SourceType {
    private final String value;

    public SourceType(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
}
