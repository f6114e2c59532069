package com.torvalio.reader.model;

/**
 * A type argument of a class type, such as String in List<String>.
 */
public interface TypeArgument {
}
