package com.torvalio.reader.parser;

/**
 * The scope a name is read in; names translated together share one. It carries no members yet.
 */
public class Scope {
}
