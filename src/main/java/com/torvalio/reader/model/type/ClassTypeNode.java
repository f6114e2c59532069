/*
 * A class type reference with its source position. The name goes to TypeNode, which fixes the
 * package as empty.
 */
package com.torvalio.reader.model.type;

import com.torvalio.reader.config.ParseOptions;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.TypeArgument;

import java.util.List;

/**
 * A class type at a position in the source, with its type arguments (null when it has none). The
 * owner and the options are not kept: nothing reads them.
 */
public class ClassTypeNode extends TypeNode {
    private final int position;
    /**
     * Stays null until setArguments is called. The list is then stored as given and shared with
     * the caller.
     */
    private List<TypeArgument> arguments;

    public ClassTypeNode(SourceNode owner, String name, int position, ParseOptions options) {
        super(name);
        this.position = position;
    }

    public void setArguments(List<TypeArgument> arguments) { this.arguments = arguments; }

    public int getPosition() { return position; }

    public List<TypeArgument> getArguments() { return arguments; }
}
