/*
 * Translates a parsed expression tree into model expression nodes by double dispatch. Each visit
 * method required by Visitor forwards to a typed translate method. That method calls accept(this)
 * on the children first and then wraps the results in the matching model node, so the output is
 * built bottom-up. Type references go through TypeConverter with this instance's options, and the
 * source node and scope given to the constructor are attached to every NameNode produced.
 * translateNode and translateCall are the typed entry points for a single expression or a Call.
 */
package com.torvalio.reader.visit.translate;

import com.torvalio.reader.parser.Scope;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.syntax.expr.Add;
import com.torvalio.reader.syntax.expr.ArrayAccess;
import com.torvalio.reader.syntax.expr.Assign;
import com.torvalio.reader.syntax.expr.BitAnd;
import com.torvalio.reader.syntax.expr.BitNot;
import com.torvalio.reader.syntax.expr.BitOr;
import com.torvalio.reader.syntax.expr.Cast;
import com.torvalio.reader.syntax.expr.Concat;
import com.torvalio.reader.syntax.expr.Conditional;
import com.torvalio.reader.syntax.expr.Div;
import com.torvalio.reader.syntax.expr.Equal;
import com.torvalio.reader.syntax.expr.Expression;
import com.torvalio.reader.syntax.expr.FieldAccess;
import com.torvalio.reader.syntax.expr.Identifier;
import com.torvalio.reader.syntax.expr.InstanceOf;
import com.torvalio.reader.syntax.expr.Lambda;
import com.torvalio.reader.syntax.expr.LessThan;
import com.torvalio.reader.syntax.expr.GreaterThan;
import com.torvalio.reader.syntax.expr.ListNode;
import com.torvalio.reader.syntax.expr.Literal;
import com.torvalio.reader.syntax.expr.LogicalAnd;
import com.torvalio.reader.syntax.expr.LogicalNot;
import com.torvalio.reader.syntax.expr.MethodCall;
import com.torvalio.reader.syntax.expr.MethodRef;
import com.torvalio.reader.syntax.expr.Mod;
import com.torvalio.reader.syntax.expr.Mul;
import com.torvalio.reader.syntax.expr.Name;
import com.torvalio.reader.syntax.expr.Negate;
import com.torvalio.reader.syntax.expr.NewArray;
import com.torvalio.reader.syntax.expr.NotEqual;
import com.torvalio.reader.syntax.expr.Paren;
import com.torvalio.reader.syntax.expr.PostDecrement;
import com.torvalio.reader.syntax.expr.PostIncrement;
import com.torvalio.reader.syntax.expr.PreDecrement;
import com.torvalio.reader.syntax.expr.PreIncrement;
import com.torvalio.reader.syntax.expr.ShiftLeft;
import com.torvalio.reader.syntax.expr.ShiftRight;
import com.torvalio.reader.syntax.expr.Subtract;
import com.torvalio.reader.syntax.expr.Visitor;
import com.torvalio.reader.syntax.expr.Xor;
import com.torvalio.reader.syntax.decl.Call;
import com.torvalio.reader.syntax.decl.Nameable;
import com.torvalio.reader.config.ParseOptions;
import com.torvalio.reader.model.expr.AddNode;
import com.torvalio.reader.model.expr.ArrayAccessNode;
import com.torvalio.reader.model.expr.ArrayInitNode;
import com.torvalio.reader.model.expr.AssignNode;
import com.torvalio.reader.model.expr.BitAndNode;
import com.torvalio.reader.model.expr.BitNotNode;
import com.torvalio.reader.model.expr.BitOrNode;
import com.torvalio.reader.model.expr.CastNode;
import com.torvalio.reader.model.expr.ConcatNode;
import com.torvalio.reader.model.expr.ConditionalNode;
import com.torvalio.reader.model.expr.DivNode;
import com.torvalio.reader.model.expr.EqualNode;
import com.torvalio.reader.model.expr.ExpressionNode;
import com.torvalio.reader.model.expr.FieldAccessNode;
import com.torvalio.reader.model.expr.GreaterThanNode;
import com.torvalio.reader.model.expr.IdentifierNode;
import com.torvalio.reader.model.expr.InstanceOfNode;
import com.torvalio.reader.model.expr.LessThanNode;
import com.torvalio.reader.model.expr.LiteralNode;
import com.torvalio.reader.model.expr.LogicalAndNode;
import com.torvalio.reader.model.expr.LogicalNotNode;
import com.torvalio.reader.model.expr.MethodCallNode;
import com.torvalio.reader.model.expr.ModNode;
import com.torvalio.reader.model.expr.MulNode;
import com.torvalio.reader.model.expr.NameNode;
import com.torvalio.reader.model.expr.NegateNode;
import com.torvalio.reader.model.expr.Node;
import com.torvalio.reader.model.expr.NotEqualNode;
import com.torvalio.reader.model.expr.ParenNode;
import com.torvalio.reader.model.expr.PostDecrementNode;
import com.torvalio.reader.model.expr.PostIncrementNode;
import com.torvalio.reader.model.expr.PreDecrementNode;
import com.torvalio.reader.model.expr.PreIncrementNode;
import com.torvalio.reader.model.expr.ShiftLeftNode;
import com.torvalio.reader.model.expr.ShiftRightNode;
import com.torvalio.reader.model.expr.SubtractNode;
import com.torvalio.reader.model.expr.XorNode;
import com.torvalio.reader.model.type.CallNode;
import com.torvalio.reader.visit.TypeConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TreeTranslator implements Visitor {

    /**
     * Set only in the constructor; every NameNode from this translator receives this same
     * reference.
     */
    private SourceNode node;
    /**
     * Set only in the constructor and attached alongside node to each NameNode.
     */
    private Scope scope;
    /**
     * Passed to every TypeConverter.convert call made through translateOptional.
     */
    private ParseOptions options;

    public TreeTranslator(SourceNode node, Scope scope, ParseOptions options) {
        this.node = node;
        this.scope = scope;
        this.options = options;
    }

    /**
     * The null check matters because TypeConverter.convert on null fails the instanceof test and
     * then calls getName() on null, which would throw a NullPointerException.
     */
    private SourceNode translateOptional(Nameable type, int offset) {
        if (type == null)
            return null;

        return TypeConverter.convert(type, offset, options);
    }

    public Node translateMethodCall(MethodCall node) {
        // The left side is translated before the right, and both are handed to the constructor in
        // that order.
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new MethodCallNode(left, right);
    }

    public Node translateLogicalNot(LogicalNot node) {
        // Unary forms all follow this shape: translate the one operand, then wrap it, so the node
        // class alone records which operator it was.
        Node operand = node.getOperand().accept(this);
        return new LogicalNotNode(operand);
    }

    public Node translateLogicalAnd(LogicalAnd node) {
        // Every binary translation below follows this shape: left is translated before right, and
        // both go positionally into the constructor, so swapping them would swap the operands in
        // the model.
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new LogicalAndNode(left, right);
    }

    public Node translateBitOr(BitOr node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new BitOrNode(left, right);
    }

    public Node translateBitNot(BitNot node) {
        Node operand = node.getOperand().accept(this);
        return new BitNotNode(operand);
    }

    public Node translateNegate(Negate node) {
        Node operand = node.getOperand().accept(this);
        return new NegateNode(operand);
    }

    public Node translatePreIncrement(PreIncrement node) {
        // Pre- and post-increment wrap the operand the same way and differ only in the node class
        // chosen.
        Node operand = node.getOperand().accept(this);
        return new PreIncrementNode(operand);
    }

    public Node translatePreDecrement(PreDecrement node) {
        Node operand = node.getOperand().accept(this);
        return new PreDecrementNode(operand);
    }

    public Node translatePostIncrement(PostIncrement node) {
        Node operand = node.getOperand().accept(this);
        return new PostIncrementNode(operand);
    }

    public Node translatePostDecrement(PostDecrement node) {
        Node operand = node.getOperand().accept(this);
        return new PostDecrementNode(operand);
    }

    public Node translateConditional(Conditional node) {
        // The three parts keep the order of getFirst, getSecond and getThird in the
        // ConditionalNode constructor.
        Node first = node.getFirst().accept(this);
        Node second = node.getSecond().accept(this);
        Node third = node.getThird().accept(this);
        return new ConditionalNode(first, second, third);
    }

    public Node translateEqual(Equal node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new EqualNode(left, right);
    }

    public Node translateNotEqual(NotEqual node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new NotEqualNode(left, right);
    }

    public Node translateLessThan(LessThan node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new LessThanNode(left, right);
    }

    public Node translateGreaterThan(GreaterThan node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new GreaterThanNode(left, right);
    }

    public Node translateIdentifier(Identifier node) {
        // A missing type reference gives a null type; offset 0 keeps the type's own position.
        SourceNode type = translateOptional(node.getTypeRef(), 0);
        return new IdentifierNode(type);
    }

    public Node translateAssign(Assign node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new AssignNode(left, right);
    }

    public Node translateAdd(Add node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new AddNode(left, right);
    }

    public Node translateField(FieldAccess node) {
        // Both getTarget() and getQualifier() are dereferenced, so both must be non-null. The
        // target is translated before the qualifier, and the field name is copied as a plain
        // string.
        ExpressionNode target = node.getTarget().accept(this);
        String field = node.getFieldName();

        ExpressionNode qualifier = node.getQualifier().accept(this);
        return new FieldAccessNode(target, field, qualifier);
    }

    public Node translateArrayAccess(ArrayAccess node) {
        // As in translateIdentifier, the type may be missing and keeps its own position.
        SourceNode type = translateOptional(node.getTypeRef(), 0);
        // Only the index is translated recursively; the type comes from the type reference rather
        // than from a subexpression.
        Node index = node.getIndex().accept(this);
        return new ArrayAccessNode(type, index);
    }

    public Node translateLiteral(Literal node) {
        // The literal text is passed on unparsed, e.g. the text "42" with type Integer.class goes
        // to LiteralNode.ofInteger("42").
        String literalValue = node.getText();
        Class<?> literalType = node.getType();

        // Class objects are compared by identity, which works because each class has a single
        // Class object per class loader. The five checks are tried in order, and a class matching
        // none of them reaches the final return.
        if (literalType == Integer.class)
            return LiteralNode.ofInteger(literalValue);
        else if (literalType == String.class)
            return LiteralNode.ofString(literalValue);
        else if (literalType == Boolean.class)
            return LiteralNode.ofBoolean(literalValue);
        else if (literalType == Character.class)
            return LiteralNode.ofCharacter(literalValue);
        else if (literalType == Float.class)
            return LiteralNode.ofFloat(literalValue);

        return null;
    }

    public Node translateLambda(Lambda node) {
        return null;
    }

    public Node translateSubtract(Subtract node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new SubtractNode(left, right);
    }

    public Node translateList(ListNode node) {
        // Elements are translated in the order the list yields them. An empty list gives an
        // ArrayInitNode with no elements rather than null.
        List<Node> elements = new LinkedList<Node>();
        for (Expression element : node.getElements()) {
            elements.add(element.accept(this));
        }

        return new ArrayInitNode(elements);
    }

    public Node translateBitAnd(BitAnd node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new BitAndNode(left, right);
    }

    public Node translateXor(Xor node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new XorNode(left, right);
    }

    public Node translateName(Name node) {
        String name = node.getName();
        // Only the name text goes into the node here. The translator's source node and scope are
        // attached afterwards through setters, so all names from one translator share them.
        NameNode nameNode = new NameNode(name);
        nameNode.setNode(this.node);
        nameNode.setScope(this.scope);
        return nameNode;
    }

    public Node translateShiftLeft(ShiftLeft node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new ShiftLeftNode(left, right);
    }

    public Node translateShiftRight(ShiftRight node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new ShiftRightNode(left, right);
    }

    public Node translateMod(Mod node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new ModNode(left, right);
    }

    public Node translateMul(Mul node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new MulNode(left, right);
    }

    public Node translateDiv(Div node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new DivNode(left, right);
    }

    public Node translateCast(Cast node) {
        // Only the operand is translated; the CastNode is built from that operand alone.
        Node operand = node.getOperand().accept(this);
        return new CastNode(operand);
    }

    public Node translateInstanceOf(InstanceOf node) {
        // The right side goes through accept(this) like any other operand, so it is translated as
        // an expression.
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new InstanceOfNode(left, right);
    }

    public Node translateMethodRef(MethodRef node) {
        return null;
    }

    public Node translateNewArray(NewArray node) {
        return null;
    }

    public Node translateParen(Paren node) {
        // Parentheses become their own ParenNode instead of being unwrapped, so the grouping stays
        // visible in the model.
        Node operand = node.getOperand().accept(this);
        return new ParenNode(operand);
    }

    public Node translateConcat(Concat node) {
        Node left = node.getLeft().accept(this);
        Node right = node.getRight().accept(this);
        return new ConcatNode(left, right);
    }

    /**
     * A typed entry point that starts translation of a whole expression tree through the same
     * double dispatch.
     */
    public ExpressionNode translateNode(Expression node) {
        return node.accept(this);
    }

    public CallNode translateCall(Call node) {
        // The target goes through translateOptional, so a missing target gives a CallNode built
        // with null.
        CallNode call = new CallNode(
                translateOptional(node.getTarget(), 0)
        );
        call.setMethodName(node.getMethodName());

        // Only named arguments are read. Each value is translated recursively, in the order the
        // map's entrySet yields them.
        for (Map.Entry<String, Expression> arg : node.getNamedArguments().entrySet()) {
            call.addNamedArgument(arg.getKey(), arg.getValue().accept(this));
        }

        return call;
    }

    /**
     * Narrows the return type to Node for Call, so callers get a typed result without casting.
     */
    public Node visitCallNode(Call node) {
        return translateCall(node);
    }

    /**
     * Each visit override returns Object as Visitor requires and only forwards, so this pairing is
     * what routes each syntax class to its translation.
     */
    @Override
    public Object visitMethodCall(MethodCall methodCall) {
        return translateMethodCall(methodCall);
    }

    @Override
    public Object visitLogicalNot(LogicalNot logicalNot) {
        return translateLogicalNot(logicalNot);
    }

    @Override
    public Object visitLogicalAnd(LogicalAnd logicalAnd) {
        return translateLogicalAnd(logicalAnd);
    }

    @Override
    public Object visitBitOr(BitOr bitOr) {
        return translateBitOr(bitOr);
    }

    @Override
    public Object visitBitNot(BitNot bitNot) {
        return translateBitNot(bitNot);
    }

    @Override
    public Object visitNegate(Negate negate) {
        return translateNegate(negate);
    }

    @Override
    public Object visitPreIncrement(PreIncrement preIncrement) {
        return translatePreIncrement(preIncrement);
    }

    @Override
    public Object visitPreDecrement(PreDecrement preDecrement) {
        return translatePreDecrement(preDecrement);
    }

    @Override
    public Object visitPostIncrement(PostIncrement postIncrement) {
        return translatePostIncrement(postIncrement);
    }

    @Override
    public Object visitPostDecrement(PostDecrement postDecrement) {
        return translatePostDecrement(postDecrement);
    }

    @Override
    public Object visitConditional(Conditional conditional) {
        return translateConditional(conditional);
    }

    @Override
    public Object visitEqual(Equal equal) {
        return translateEqual(equal);
    }

    @Override
    public Object visitNotEqual(NotEqual notEqual) {
        return translateNotEqual(notEqual);
    }

    @Override
    public Object visitLessThan(LessThan lessThan) {
        return translateLessThan(lessThan);
    }

    @Override
    public Object visitGreaterThan(GreaterThan greaterThan) {
        return translateGreaterThan(greaterThan);
    }

    @Override
    public Object visitIdentifier(Identifier identifier) {
        return translateIdentifier(identifier);
    }

    @Override
    public Object visitAssign(Assign assign) {
        return translateAssign(assign);
    }

    @Override
    public Object visitAdd(Add add) {
        return translateAdd(add);
    }

    @Override
    public Object visitFieldAccess(FieldAccess fieldAccess) {
        // The visit and translate names differ here, but FieldAccess still ends in translateField.
        return translateField(fieldAccess);
    }

    @Override
    public Object visitArrayAccess(ArrayAccess arrayAccess) {
        return translateArrayAccess(arrayAccess);
    }

    @Override
    public Object visitLiteral(Literal literal) {
        return translateLiteral(literal);
    }

    @Override
    public Object visitLambda(Lambda lambda) {
        return translateLambda(lambda);
    }

    @Override
    public Object visitSubtract(Subtract subtract) {
        return translateSubtract(subtract);
    }

    @Override
    public Object visitArrayInit(ListNode arrayInit) {
        // A ListNode arrives through visitArrayInit and becomes an ArrayInitNode through
        // translateList.
        return translateList(arrayInit);
    }

    @Override
    public Object visitBitAnd(BitAnd bitAnd) {
        return translateBitAnd(bitAnd);
    }

    @Override
    public Object visitXor(Xor xor) {
        return translateXor(xor);
    }

    @Override
    public Object visitName(Name name) {
        return translateName(name);
    }

    @Override
    public Object visitShiftLeft(ShiftLeft shiftLeft) {
        return translateShiftLeft(shiftLeft);
    }

    @Override
    public Object visitShiftRight(ShiftRight shiftRight) {
        return translateShiftRight(shiftRight);
    }

    @Override
    public Object visitMod(Mod mod) {
        return translateMod(mod);
    }

    @Override
    public Object visitMul(Mul mul) {
        return translateMul(mul);
    }

    @Override
    public Object visitDiv(Div div) {
        return translateDiv(div);
    }

    @Override
    public Object visitCast(Cast cast) {
        return translateCast(cast);
    }

    @Override
    public Object visitInstanceOf(InstanceOf instanceOf) {
        return translateInstanceOf(instanceOf);
    }

    @Override
    public Object visitMethodRef(MethodRef methodRef) {
        return translateMethodRef(methodRef);
    }

    @Override
    public Object visitNewArray(NewArray newArray) {
        return translateNewArray(newArray);
    }

    @Override
    public Object visitParen(Paren paren) {
        return translateParen(paren);
    }

    @Override
    public Object visitConcat(Concat concat) {
        return translateConcat(concat);
    }

    @Override
    public Object visitCall(Call call) {
        // Call takes one extra hop, going through visitCallNode to translateCall.
        return visitCallNode(call);
    }
}
