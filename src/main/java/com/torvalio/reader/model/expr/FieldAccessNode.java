package com.torvalio.reader.model.expr;

/**
 * Model node for a field read. It keeps the target and qualifier as ExpressionNodes around the
 * field name, matching the three parts of FieldAccess.
 */
public class FieldAccessNode extends ExpressionNode {
    private final ExpressionNode target;
    private final String field;
    private final ExpressionNode qualifier;

    public FieldAccessNode(ExpressionNode target, String field, ExpressionNode qualifier) {
        this.target = target;
        this.field = field;
        this.qualifier = qualifier;
    }
}
