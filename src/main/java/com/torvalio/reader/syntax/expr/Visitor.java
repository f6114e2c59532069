/*
 * Gathers one operation over the whole expression tree into a single class. Each node's accept
 * calls exactly its own method here and casts the returned Object to whatever type the caller
 * asked for. That cast is unchecked, so a visitor that returns the wrong type fails only where the
 * caller uses the value. Adding a node kind means adding a method here, and every implementation
 * must then handle it.
 */
package com.torvalio.reader.syntax.expr;

import com.torvalio.reader.syntax.decl.Call;

/**
 * One method per syntax kind; each Expression.accept calls its own.
 */
public interface Visitor {
    Object visitMethodCall(MethodCall methodCall);
    Object visitLogicalNot(LogicalNot logicalNot);
    Object visitLogicalAnd(LogicalAnd logicalAnd);
    Object visitBitOr(BitOr bitOr);
    Object visitBitNot(BitNot bitNot);
    Object visitNegate(Negate negate);
    Object visitPreIncrement(PreIncrement preIncrement);
    Object visitPreDecrement(PreDecrement preDecrement);
    Object visitPostIncrement(PostIncrement postIncrement);
    Object visitPostDecrement(PostDecrement postDecrement);
    Object visitConditional(Conditional conditional);
    Object visitEqual(Equal equal);
    Object visitNotEqual(NotEqual notEqual);
    Object visitLessThan(LessThan lessThan);
    Object visitGreaterThan(GreaterThan greaterThan);
    Object visitIdentifier(Identifier identifier);
    Object visitAssign(Assign assign);
    Object visitAdd(Add add);
    Object visitFieldAccess(FieldAccess fieldAccess);
    Object visitArrayAccess(ArrayAccess arrayAccess);
    Object visitLiteral(Literal literal);
    Object visitLambda(Lambda lambda);
    Object visitSubtract(Subtract subtract);
    /**
     * ListNode arrives here under the array-initializer name rather than under its own class name.
     */
    Object visitArrayInit(ListNode arrayInit);
    Object visitBitAnd(BitAnd bitAnd);
    Object visitXor(Xor xor);
    Object visitName(Name name);
    Object visitShiftLeft(ShiftLeft shiftLeft);
    Object visitShiftRight(ShiftRight shiftRight);
    Object visitMod(Mod mod);
    Object visitMul(Mul mul);
    Object visitDiv(Div div);
    Object visitCast(Cast cast);
    Object visitInstanceOf(InstanceOf instanceOf);
    Object visitMethodRef(MethodRef methodRef);
    Object visitNewArray(NewArray newArray);
    Object visitParen(Paren paren);
    Object visitConcat(Concat concat);
    /**
     * The one callback whose parameter type comes from the declaration package instead of this
     * one.
     */
    Object visitCall(Call call);
}
