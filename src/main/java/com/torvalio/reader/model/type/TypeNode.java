/*
 * Base of the model's type references. It makes them both SourceNodes and TypeArguments, so one
 * can sit inside another type's argument list, as ClassTypeNode's list does.
 */
package com.torvalio.reader.model.type;

import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.TypeArgument;

/**
 * A type reference in the model; it has no package and no methods of its own.
 */
public abstract class TypeNode extends SourceNode implements TypeArgument {
    protected TypeNode(String name) {
        super("", name);
    }
}
