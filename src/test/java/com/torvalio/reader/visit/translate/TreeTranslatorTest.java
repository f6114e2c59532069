/*
 * Checks that TreeTranslator.translateNode maps syntax expressions to model nodes. Sums and
 * products keep their operand order and nesting. Names carry the exact SourceNode and Scope the
 * translator was built with. Integer literals keep their text and type. Identifiers and array
 * accesses take their type node from the Nameable they hold. The type field of those results is
 * read by reflection.
 */
package com.torvalio.reader.visit.translate;

import com.torvalio.reader.config.ParseOptions;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.expr.AddNode;
import com.torvalio.reader.model.expr.LiteralNode;
import com.torvalio.reader.model.expr.MulNode;
import com.torvalio.reader.model.expr.NameNode;
import com.torvalio.reader.model.type.ClassTypeNode;
import com.torvalio.reader.parser.Scope;
import com.torvalio.reader.syntax.decl.Nameable;
import com.torvalio.reader.syntax.expr.Add;
import com.torvalio.reader.syntax.expr.ArrayAccess;
import com.torvalio.reader.syntax.expr.Identifier;
import com.torvalio.reader.syntax.expr.Literal;
import com.torvalio.reader.syntax.expr.Mul;
import com.torvalio.reader.syntax.expr.Name;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class TreeTranslatorTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own node, scope and
     * translator, and assertSame compares against these very objects.
     */
    private final SourceNode node = new SourceNode("p", "C");
    private final Scope scope = new Scope();
    private final TreeTranslator translator = new TreeTranslator(node, scope, new ParseOptions());

    @Test
    public void translatesSumOfProduct() {
        // a + b * 2
        AddNode add = (AddNode) translator.translateNode(
                new Add(new Name("a"), new Mul(new Name("b"), new Literal("2", Integer.class))));
        NameNode a = (NameNode) add.getLeft();
        MulNode mul = (MulNode) add.getRight();
        LiteralNode two = (LiteralNode) mul.getRight();
        assertEquals("a", a.getName());
        assertSame(node, a.getNode());
        assertSame(scope, a.getScope());
        assertEquals("b", ((NameNode) mul.getLeft()).getName());
        assertEquals("2", two.getText());
        assertSame(Integer.class, two.getType());
    }

    @Test
    public void literalOfOtherTypeGivesNull() {
        // A Long literal translates to null rather than to a LiteralNode; only the Integer case
        // produces a node here.
        assertNull(translator.translateNode(new Literal("2L", Long.class)));
    }

    @Test
    public void identifierAndArrayAccessKeepTheirTypesPosition() throws Exception {
        Nameable list = new Nameable("List", 4, null);
        // Both the Identifier and the ArrayAccess built on a Nameable at position 4 yield a
        // ClassTypeNode still at position 4, unshifted.
        assertEquals(4, ((ClassTypeNode) type(translator.translateNode(new Identifier(list)))).getPosition());
        assertEquals(4, ((ClassTypeNode) type(translator.translateNode(
                new ArrayAccess(list, new Literal("0", Integer.class))))).getPosition());
        // With a null Nameable, the type field stays null instead of the translation failing.
        assertNull(type(translator.translateNode(new Identifier(null))));
        assertNull(type(translator.translateNode(new ArrayAccess(null, new Literal("0", Integer.class)))));
    }

    /**
     * getDeclaredField looks only at the node's concrete class, not its superclasses, so a field
     * named type must be declared there or NoSuchFieldException fails the test. setAccessible lets
     * a private field be read.
     */
    private static Object type(Object node) throws Exception {
        java.lang.reflect.Field type = node.getClass().getDeclaredField("type");
        type.setAccessible(true);
        return type.get(node);
    }
}
