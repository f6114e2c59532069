/*
 * A suffix filter for FileScanner. The match is a plain, case-sensitive endsWith, so ".java"
 * accepts "A.java" but not "A.JAVA".
 */
package com.torvalio.reader.scan;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name ends with the extension, e.g. ".java".
 */
public class ExtensionFilter implements FileFilter {
    private final String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(extension);
    }
}
