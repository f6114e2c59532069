/*
 * A wildcard argument in the syntax tree. It always passes null arguments to Nameable, so
 * getArguments returns null, and the bound lives in boundKeyword and boundType instead.
 */
package com.torvalio.reader.syntax.decl;

/**
 * A wildcard type argument: "?", or "? extends X" / "? super X" with keyword and bound type X.
 */
public class WildcardTypeName extends Nameable {
    private final String boundKeyword;
    private final Nameable boundType;

    public WildcardTypeName(int position, String boundKeyword, Nameable boundType) {
        super("?", position, null);
        this.boundKeyword = boundKeyword;
        this.boundType = boundType;
    }

    public String getBoundKeyword() { return boundKeyword; }

    public Nameable getBoundType() { return boundType; }
}
