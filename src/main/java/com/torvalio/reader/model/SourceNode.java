/*
 * A class node whose method list starts empty and is filled through getMethods, which hands out
 * the live list itself; DefaultParser appends to it. TypeNode subclasses reuse this class with an
 * empty package.
 */
package com.torvalio.reader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class read from source: its package ("" for the default package), simple name and declared
 * methods.
 */
public class SourceNode {
    private final String packageName;
    private final String name;
    private final List<SourceMethod> methods = new ArrayList<SourceMethod>();

    public SourceNode(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() { return packageName; }

    public String getName() { return name; }

    public List<SourceMethod> getMethods() { return methods; }
}
