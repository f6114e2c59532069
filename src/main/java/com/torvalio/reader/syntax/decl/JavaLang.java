package com.torvalio.reader.syntax.decl;

/**
 * Handed to ParseContext as it is; it carries no members yet.
 */
public class JavaLang {
}
