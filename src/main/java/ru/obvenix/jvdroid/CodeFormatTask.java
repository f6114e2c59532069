/*
 * Formats the open document by writing its text to a fixed temp file, running an external
 * formatter on that file and reading the rewritten file back. The new text goes from
 * doInBackground to onPostExecute, which applies it to the document; a failed command returns
 * null, and the text stays as it was.
 */
package ru.obvenix.jvdroid;

import java.io.File;
import java.io.IOException;

import net.data.Result;

import org.apache.commons.io.FileUtils;

import qwe.qweqwe.texteditor.TaskRunner;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.util.Utils;

import ru.obvenix.jvdroid.pro.R;

public class CodeFormatTask extends TaskRunner {
	public static void formatCode(final JvActivity activity)
	{
		// The document is captured before the task starts, so the result goes to this document
		// even if another one becomes current meanwhile.
		final EditorDocument document = activity.getCurrentDocument();
		run(activity, new Task() {
			@Override
			public Object doInBackground() throws IOException
			{
				setMessage(activity.getString(R.string.formatting_code));
				String content = document.getText();
				File tempFile = new File(JavaProjectUtils.getFormatTempFilePath(activity));
				FileUtils.write(tempFile, content);
				String command = JavaProjectUtils.getAstylePath(activity) + " -n --mode=java --style=java --indent=force-tab --pad-oper --pad-header --unpad-paren --max-code-length=200 " + tempFile.getAbsolutePath();
				if (Utils.runCommand(activity, command, tempFile.getParentFile()))
				{
					String newContent = FileLoader.readFile(tempFile.getAbsolutePath());
					tempFile.delete();
					return newContent;
				}
				tempFile.delete();
				return null;
			}

			@Override
			public void onPostExecute(Object result)
			{
				if (result instanceof String)
				{
					// The selection start is read before setText and set again afterwards, so the
					// caret keeps its offset in the formatted text.
					final int selStart = document.getSelectionStart();
					document.setText((String)result);
					document.setSelection(selStart);
				}
			}
		});
	}

	public static void formatCode(JvActivity activity, Result result)
	{

	}
}
