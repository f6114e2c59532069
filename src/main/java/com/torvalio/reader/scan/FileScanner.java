/*
 * Collects files under one root folder. Filters are added first and the callback is set. Then scan
 * walks the tree recursively, tests each non-folder entry against every filter, and passes the
 * accepted ones on. Files come in the order listFiles returns them, which the platform does not
 * sort.
 */
package com.torvalio.reader.scan;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder and its subfolders and hands every file that all filters accept to the callback.
 * Any entry that is not a folder counts as a file, so a broken link is handed on too.
 */
public class FileScanner {
    private final File dir;
    private final List<FileFilter> filters = new ArrayList<FileFilter>();
    /**
     * Must be set before scan: walk calls it without a null check, so a null callback fails at the
     * first accepted file.
     */
    private FileCallback callback;

    public FileScanner(File dir) {
        this.dir = dir;
    }

    public void addFilter(FileFilter filter) {
        filters.add(filter);
    }

    public void setCallback(FileCallback callback) {
        this.callback = callback;
    }

    public void scan() {
        walk(dir, callback);
    }

    private void walk(File folder, FileCallback callback) {
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable folder, so a missing root or an
        // unreadable subfolder is skipped without an error.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                walk(file, callback);
            else if (accepted(file))
                callback.accept(file);
        }
    }

    /**
     * With no filters every file passes. Otherwise filters run in the order they were added, and
     * the first one that rejects ends the check.
     */
    private boolean accepted(File file) {
        for (FileFilter filter : filters) {
            if (!filter.accept(file))
                return false;
        }
        return true;
    }
}
