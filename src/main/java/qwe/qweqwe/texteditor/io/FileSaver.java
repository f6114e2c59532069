/*
 * Writes a string to a path, replacing any earlier contents; the cast selects FileUtils'
 * CharSequence overload.
 */
package qwe.qweqwe.texteditor.io;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileSaver {

	public static void writeFile(String text, String path) throws IOException {
		File file = new File(path);
		FileUtils.write(file, (CharSequence) text);
	}
}
