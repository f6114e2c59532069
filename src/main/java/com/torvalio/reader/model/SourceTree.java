/*
 * A mutable container; callers add nodes through getNodes, which returns the live list rather than
 * a copy.
 */
package com.torvalio.reader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes read from one or more sources, in reading order.
 */
public class SourceTree {
    private final List<SourceNode> nodes = new ArrayList<SourceNode>();

    public List<SourceNode> getNodes() { return nodes; }
}
