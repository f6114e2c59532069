/*
 * DefaultParser implements this contract. Callers choose a parse method by input kind, either a
 * File or an already open Reader, and both return the classes of that one source.
 */
package com.torvalio.reader.parser;

import com.torvalio.reader.model.SourceTree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reads Java sources into SourceTrees. Each parse returns the classes of that source; getOutput
 * holds those of every source read since the last reset. reset must be called before the first
 * parse.
 */
public interface Parser {

    void reset();

    SourceTree parseFile(File file) throws FileNotFoundException, UnsupportedEncodingException;

    SourceTree parseReader(Reader reader);

    SourceTree getOutput();
}
