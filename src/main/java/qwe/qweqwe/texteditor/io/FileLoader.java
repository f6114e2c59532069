/*
 * Reads a file into a string and shows it in an editor tab, or focuses a tab already holding that
 * path. openOrFocusFile scans the open tabs and only falls back to openFile. openFile reads
 * through readFile and readStream, adds the tab, points the file browser at the file's folder when
 * it is shown, then notifies the activity.
 */
package qwe.qweqwe.texteditor.io;

import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.document.EditorDocument;

public class FileLoader {

	private static String readStream(InputStream stream) throws IOException {
		return IOUtils.toString(stream);
	}

	/**
	 * The stream is closed in finally, so it is released even when reading throws; the IOException
	 * still reaches the caller.
	 */
	public static String readFile(String path) throws IOException {
		FileInputStream fis = new FileInputStream(new File(path));

		String text;
		try {
			text = readStream(fis);
		} finally {
			fis.close();
		}

		return text;
	}

	// On a read error the tab still opens, showing the error message as its text
	public static void openFile(String path, EditorActivity activity) {
		String text;
		try {
			text = readFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			text = e.getMessage();
			Toast.makeText(activity, activity.getString(R.string.open_file_problem), Toast.LENGTH_SHORT).show();
		}

		String title = new File(path).getName();

		activity.tabs.addTab(title, text, path, 0, 0, true);
		if (activity.isFileBrowserShown()) {
			File file = activity.resolveFile(path);
			// resolveFile may return null, and then null is passed on as the directory.
			activity.openDirectory(file == null ? null : file.getParent());
		}
		activity.onDocumentOpened();
	}

	// Switches to the tab already showing this file, otherwise opens it in a new one
	public static void openOrFocusFile(String path, EditorActivity activity) {
		int count = activity.tabs.tabLayout.getTabCount();
		EditorDocument document;
		for (int i = 0; i < count; i++) {
			document = activity.tabs.getDocument(i);

			// Tabs without a document are skipped; paths match only by exact string equality, so
			// two spellings of one file give two tabs.
			if (document != null && path.equals(document.getFilePath())) {
				activity.tabs.selectTab(i);
				return;
			}
		}

		openFile(path, activity);
	}
}
