/*
 * FileScanner calls this once per accepted file, never for a folder.
 */
package com.torvalio.reader.scan;

import java.io.File;

/**
 * Receives each file a FileScanner finds.
 */
public interface FileCallback {
    void accept(File file);
}
