/*
 * A syntax type reference that nests, since each argument is itself a Nameable. For example,
 * Map<String, List<Integer>> gives "Map" with the arguments "String" and "List", and "List" in
 * turn holds "Integer". WildcardTypeName reuses this class with the name "?".
 */
package com.torvalio.reader.syntax.decl;

import java.util.List;

/**
 * A named type reference at a position in the source, with its type arguments (null or empty when
 * it has none): List<String> is "List" with one argument "String".
 */
public class Nameable {
    private final String name;
    private final int position;
    private final List<? extends Nameable> arguments;

    public Nameable(String name, int position, List<? extends Nameable> arguments) {
        this.name = name;
        this.position = position;
        this.arguments = arguments;
    }

    public String getName() { return name; }

    public int getPosition() { return position; }

    public List<? extends Nameable> getArguments() { return arguments; }
}
