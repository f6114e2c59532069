// Stands in for the terminal emulator app's RunScript activity. The terminal is a host program here: the intent's
// iiec.androidterm.iInitialCommand runs with `sh -c` in a real process (cwd the app's files dir, stderr merged into
// stdout), its output is appended to a TextView, and a line typed into the EditText (Enter or send) goes to the
// process's stdin. When the process ends "[exited N]" is shown and the result is RESULT_OK for exit 0; leaving the
// activity ends the process.
package iiec.androidterm;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RunScript extends Activity {
    public TextView output;
    public EditText input;
    private ScrollView scroll;
    private Process process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(this);
        output = new TextView(this);
        output.setTypeface(Typeface.MONOSPACE);
        output.setTextIsSelectable(true);
        scroll.addView(output);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(this);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener((view, actionId, event) -> {
            // Enter reaches here on key down and again on key up; the line is sent once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) sendLine();
            return true;
        });
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        String command = getIntent().getStringExtra("iiec.androidterm.iInitialCommand");
        ProcessBuilder builder = new ProcessBuilder("sh", "-c", command)
                .directory(getFilesDir()).redirectErrorStream(true);
        // TERM is dumb because output goes into a plain TextView that shows escape sequences as
        // they are; the real terminal emulator interprets them.
        builder.environment().put("TERM", "dumb");
        try {
            process = builder.start();
        } catch (IOException e) {
            output.setText(e.toString());
            return;
        }
        new Thread(this::readOutput).start();
    }

    private void readOutput() {
        char[] buffer = new char[4096];
        try (InputStreamReader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            int read;
            while ((read = reader.read(buffer)) != -1) {
                append(new String(buffer, 0, read));
            }
        } catch (IOException e) {
            append(e + "\n");
        }
        try {
            int exit = process.waitFor();
            // The caller learns whether the command ended well.
            setResult(exit == 0 ? RESULT_OK : RESULT_FIRST_USER);
            append("\n[exited " + exit + "]\n");
        } catch (InterruptedException ignored) {
        }
    }

    private void append(final String text) {
        runOnUiThread(() -> {
            output.append(text);
            scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
        });
    }

    private void sendLine() {
        String line = input.getText().toString();
        input.setText("");
        if (process == null) return;
        try {
            OutputStream stdin = process.getOutputStream();
            stdin.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            stdin.flush();
        } catch (IOException e) {
            append(e + "\n");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (process != null) {
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        }
    }
}
