/*
 * Checks TypeConverter.convert, which turns a parsed Nameable or WildcardTypeName into the model's
 * ClassTypeNode or WildcardTypeNode, covering wildcard bound kinds and how a position offset is
 * applied.
 */
package com.torvalio.reader.visit;

import com.torvalio.reader.config.ParseOptions;
import com.torvalio.reader.model.type.ClassTypeNode;
import com.torvalio.reader.model.type.WildcardTypeNode;
import com.torvalio.reader.syntax.decl.Nameable;
import com.torvalio.reader.syntax.decl.WildcardTypeName;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TypeConverterTest {

    @Test
    public void convertsBoundedWildcardArgument() {
        // List<? extends Number>: only the outer type is shifted by the offset.
        Nameable list = new Nameable("List", 4, Collections.singletonList(
                new WildcardTypeName(9, "extends", new Nameable("Number", 19, null))));
        // Offset 10 added to the outer position 4 gives 14, while the bound Number keeps its own
        // position 19, as asserted below.
        ClassTypeNode type = (ClassTypeNode) TypeConverter.convert(list, 10, new ParseOptions());
        WildcardTypeNode argument = (WildcardTypeNode) type.getArguments().get(0);
        assertEquals("List", type.getName());
        assertEquals(14, type.getPosition());
        assertEquals(WildcardTypeNode.Bound.EXTENDS, argument.getKind());
        assertEquals(19, ((ClassTypeNode) argument.getBound()).getPosition());
    }

    @Test
    public void wildcardWithoutBoundIsUnbounded() {
        // This overload takes no offset. A bound keyword with a null bound type yields neither a
        // bound nor a kind, so the keyword alone does not produce EXTENDS.
        WildcardTypeNode type = (WildcardTypeNode) TypeConverter.convert(new WildcardTypeName(0, "extends", null), new ParseOptions());
        assertNull(type.getBound());
        assertNull(type.getKind());
    }
}
