/*
 * Contract for building an ExpressionVisitor bound to a given Scope; extending Serializable makes
 * every implementation serializable.
 */
package com.torvalio.reader.visit;

import com.torvalio.reader.parser.Scope;
import com.torvalio.reader.visit.translate.ExpressionVisitor;

import java.io.Serializable;

public interface ExpressionVisitorProvider extends Serializable {

    ExpressionVisitor createVisitor(Scope scope);

}
