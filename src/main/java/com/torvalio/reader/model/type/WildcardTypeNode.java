/*
 * A wildcard type reference, always named "?". The no-argument constructor leaves bound and kind
 * both null. The other constructor keeps a bound TypeNode together with EXTENDS or SUPER.
 */
package com.torvalio.reader.model.type;

/**
 * "?" (no bound) or "? extends bound" / "? super bound".
 */
public class WildcardTypeNode extends TypeNode {

    public enum Bound { EXTENDS, SUPER }

    private final TypeNode bound;
    private final Bound kind;

    public WildcardTypeNode(TypeNode bound, Bound kind) {
        super("?");
        this.bound = bound;
        this.kind = kind;
    }

    public WildcardTypeNode() {
        this(null, null);
    }

    public TypeNode getBound() { return bound; }

    public Bound getKind() { return kind; }
}
