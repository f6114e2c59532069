/*
 * Syntax node for a field read: a target expression, the field name and a qualifier expression.
 * accept sends it to visitFieldAccess, and the three parts map one to one onto FieldAccessNode's
 * fields.
 */
package com.torvalio.reader.syntax.expr;

public class FieldAccess implements Expression {
    private final Expression target;
    private final String fieldName;
    private final Expression qualifier;

    public FieldAccess(Expression target, String fieldName, Expression qualifier) {
        this.target = target;
        this.fieldName = fieldName;
        this.qualifier = qualifier;
    }

    public Expression getTarget() { return target; }

    public String getFieldName() { return fieldName; }

    public Expression getQualifier() { return qualifier; }

    @Override
    public <T> T accept(Visitor visitor) { return (T) visitor.visitFieldAccess(this); }
}
