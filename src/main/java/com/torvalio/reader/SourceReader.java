/*
 * Wraps one DefaultParser that the constructor creates and resets. parseFile and parseReader pass
 * their input straight to it, and getResults reads the nodes from its output. scanDirectory walks
 * a directory with FileScanner and parses each .java file through that same parser. scanOrFail is
 * scanDirectory with a callback that aborts on the first file that cannot be read.
 */
package com.torvalio.reader;

import com.torvalio.reader.scan.ExtensionFilter;
import com.torvalio.reader.scan.FileCallback;
import com.torvalio.reader.scan.FileScanner;
import com.torvalio.reader.parser.DefaultParser;
import com.torvalio.reader.parser.Parser;
import com.torvalio.reader.model.SourceNode;
import com.torvalio.reader.model.SourceTree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Collection;

public class SourceReader {

    private final Parser parser;

    public SourceReader() {
        this.parser = new DefaultParser();
        // Reset once here, so the parser starts in its reset state before the first parse call on
        // this reader.
        this.parser.reset();
    }

    public SourceTree parseFile(File file) throws FileNotFoundException, UnsupportedEncodingException, MalformedURLException {
        return this.parser.parseFile(file);
    }

    public SourceTree parseReader(Reader reader) {
        return this.parser.parseReader(reader);
    }

    public Collection<SourceNode> getResults() {
        return this.parser.getOutput().getNodes();
    }

    // Parses every .java file under dir; files that cannot be read are handed to the callback.
    public void scanDirectory(File dir, final FileCallback callback) {
        FileScanner scanner = new FileScanner(dir);
        scanner.addFilter(new ExtensionFilter(".java"));
        // The wrapper catches IOException, which covers all three checked exceptions parseFile
        // declares, and passes only the file to the caller's callback; the returned tree is
        // discarded here.
        scanner.setCallback(new FileCallback() {
            @Override
            public void accept(File file) {
                try {
                    parseFile(file);
                } catch (IOException e) {
                    callback.accept(file);
                }
            }
        });
        scanner.scan();
    }

    public void scanOrFail(File dir) {
        scanDirectory(dir, new FileCallback() {
            @Override
            public void accept(File file) {
                // An unchecked exception is needed because this accept override declares no
                // checked exceptions; the message carries only the file name, not its path.
                throw new RuntimeException("Cannot read file : " + file.getName());
            }
        });
    }
}
