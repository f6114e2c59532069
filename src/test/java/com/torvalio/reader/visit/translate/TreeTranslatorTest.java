package com.torvalio.reader.visit.translate;

import com.torvalio.reader.config.ParseOptions;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.expr.AddNode;
import com.torvalio.reader.model.expr.LiteralNode;
import com.torvalio.reader.model.expr.MulNode;
import com.torvalio.reader.model.expr.NameNode;
import com.torvalio.reader.parser.Scope;
import com.torvalio.reader.syntax.expr.Add;
import com.torvalio.reader.syntax.expr.Literal;
import com.torvalio.reader.syntax.expr.Mul;
import com.torvalio.reader.syntax.expr.Name;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class TreeTranslatorTest {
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
        assertNull(translator.translateNode(new Literal("2L", Long.class)));
    }
}
