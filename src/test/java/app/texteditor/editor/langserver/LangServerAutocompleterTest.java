/*
 * Tests the language-server client and autocompleter under Robolectric with a started JvActivity.
 * One test talks to a real server process launched from the test classpath and checks the code
 * actions attached to analysis items. The others swap in PipeProcess, an in-memory process whose
 * request bytes the test reads and whose replies it writes in Content-Length frames. The
 * autocompleter helper injects either process through createProcess and narrows relevant
 * diagnostics, so each test controls exactly what the client sees.
 */
package app.texteditor.editor.langserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.texteditor.editor.langserver.jsonrpc.ArrayResponseBase;
import app.texteditor.editor.langserver.jsonrpc.ObjectResponseBase;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.editor.analysis.AnalysisItem;
import qwe.qweqwe.texteditor.editor.langserver.models.CodeActionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.Diagnostic;
import qwe.qweqwe.texteditor.editor.langserver.models.EclipseCodeAction;
import qwe.qweqwe.texteditor.editor.langserver.models.Position;
import qwe.qweqwe.texteditor.editor.langserver.models.TextDocumentIdentifier;
import ru.obvenix.jvdroid.JvActivity;
import ru.obvenix.jvdroid.StartedApp;

@RunWith(RobolectricTestRunner.class)
public class LangServerAutocompleterTest {

    /**
     * Only diagnostics of severity 1, an error in the language server protocol, count as relevant;
     * createProcess hands back whatever process the test supplies, null when no server is needed.
     */
    private static LangServerAutocompleter autocompleter(JvActivity activity, Process process) {
        return new LangServerAutocompleter(activity) {
            @Override
            public boolean isRelevant(Diagnostic d) {
                return d.severity == 1;
            }

            @Override
            public Process createProcess() {
                return process;
            }
        };
    }

    @Test
    public void wordBeforeCursorKeepsTheEmptyWordOnlyAfterATrigger() {
        LangServerAutocompleter completer = autocompleter(Robolectric.buildActivity(JvActivity.class).setup().get(), null);
        // Without the flag the word stops at the dot: foo.ba at 6 gives ba; with it the dotted
        // chain foo.ba is kept but stops at =.
        assertEquals("ba", completer.wordBeforeCursor("foo.ba", 6, false));
        assertEquals("foo.ba", completer.wordBeforeCursor("x=foo.ba", 8, true));
        // Right after a dot the result is the empty string, while after a space, in empty text, or
        // with the cursor past the end it is null.
        assertEquals("", completer.wordBeforeCursor("foo.", 4, false));
        assertNull(completer.wordBeforeCursor("foo ", 4, false));
        assertNull(completer.wordBeforeCursor("", 0, false));
        assertNull(completer.wordBeforeCursor("ab", 5, false));
    }

    /**
     * The server's command ends in an index into the relevant diagnostics the client sent.
     */
    @Test
    public void codeActionsJoinTheDiagnosticTheirCommandNames() throws Exception {
        JvActivity activity = Robolectric.buildActivity(JvActivity.class).setup().get();
        EditorDocument doc = activity.getCurrentDocument();
        doc.setText("class A {\n  List<String> a;\n  Foo f;\n  Map<String, String> m;\n}\n");
        // A real server is started with the running JVM and the test classpath, entry class
        // langserver.Main.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "langserver.Main").start();
        LangServerAutocompleter completer = autocompleter(activity, server);
        StartedApp.idleUntil(() -> !titles(doc, 2).isEmpty() && !titles(doc, 4).isEmpty(), 60);
        assertTrue(titles(doc, 2).contains("Import 'List' (java.util)"));
        assertEquals(List.of(), titles(doc, 3));
        assertEquals(List.of("Import 'Map' (java.util)"), titles(doc, 4));
        completer.stop();
    }

    private static List<String> titles(EditorDocument doc, int line) {
        List<String> titles = new ArrayList<>();
        // Lines without analysis items count as having no titles.
        for (AnalysisItem item : doc.getAnalysisItems().getOrDefault(line, new ArrayList<>())) {
            for (EclipseCodeAction action : item.codeActions) {
                titles.add(action.title);
            }
        }
        return titles;
    }

    /**
     * A server end the test writes replies to and reads requests from.
     */
    private static class PipeProcess extends Process {
        /**
         * Collects every byte the client writes, so tests can inspect the requests.
         */
        final ByteArrayOutputStream requests = new ByteArrayOutputStream();
        final PipedOutputStream replies = new PipedOutputStream();
        /**
         * Connected to replies: what reply writes is what the client reads as server output.
         */
        final PipedInputStream in;

        PipeProcess() throws IOException {
            in = new PipedInputStream(replies);
        }

        void reply(String json) throws IOException {
            // The header counts UTF-8 bytes, not characters: größer is 6 characters but 8 bytes.
            byte[] body = json.getBytes(UTF_8);
            replies.write(("Content-Length: " + body.length + "\r\n\r\n").getBytes(UTF_8));
            replies.write(body);
            replies.flush();
        }

        @Override
        public OutputStream getOutputStream() {
            return requests;
        }

        @Override
        public InputStream getInputStream() {
            return in;
        }

        @Override
        public InputStream getErrorStream() {
            // An empty error stream ends at once, so reading stderr never blocks.
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public int waitFor() {
            return 0;
        }

        @Override
        public int exitValue() {
            return 0;
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    public void framesCountBytesAndACancelledCompletionLosesItsListener() throws Exception {
        PipeProcess process = new PipeProcess();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        LanguageServerClient client = new LanguageServerClient(process, (method, params) -> received.add(method + " " + params));
        // The ü in the URI makes the byte length differ from the character length, so a
        // character-count header would fail the check.
        CompletionParams params = new CompletionParams(new TextDocumentIdentifier("file:///ü.java"), new Position(0, 1), null);
        ObjectResponseBase<CompletionList> listener = new ObjectResponseBase<CompletionList>(CompletionList.class) {
            @Override
            public void onResult(CompletionList value) {
                received.add(value.items[0].label);
            }
        };
        String first = client.requestCompletion(params, listener).requestId;
        String sent = process.requests.toString(UTF_8);
        // The header value must equal the UTF-8 byte length of everything after the blank line.
        assertEquals("Content-Length: " + sent.substring(sent.indexOf("\r\n\r\n") + 4).getBytes(UTF_8).length,
                sent.substring(0, sent.indexOf("\r\n")));
        String second = client.requestCompletion(params, listener).requestId;
        // Only the bytes written after the first request are inspected; they must cancel the first
        // id.
        String cancel = process.requests.toString(UTF_8).substring(sent.length());
        assertTrue(cancel.contains("cancelRequest") && cancel.contains("\"id\":\"" + first + "\""));
        // A reply to the cancelled id is sent first; its listener must be gone, so früh never
        // reaches the queue.
        process.reply("{\"jsonrpc\":\"2.0\",\"id\":\"" + first + "\",\"result\":{\"items\":[{\"label\":\"früh\"}]}}");
        process.reply("{\"jsonrpc\":\"2.0\",\"method\":\"language/status\",\"params\":{\"message\":\"größer\"}}");
        process.reply("{\"jsonrpc\":\"2.0\",\"id\":\"" + second + "\",\"result\":{\"items\":[{\"label\":\"spät\"}]}}");
        // The notification arriving before spät proves the reply for the first id was dropped,
        // since the queue keeps arrival order.
        assertEquals("language/status {\"message\":\"größer\"}", received.poll(10, SECONDS));
        assertEquals("spät", received.poll(10, SECONDS));
    }

    @Test
    public void codeActionsAreAskedFromTheFirstLine() throws Exception {
        PipeProcess process = new PipeProcess();
        LangServerAutocompleter completer = autocompleter(Robolectric.buildActivity(JvActivity.class).setup().get(), process);
        completer.getClient().requestCodeActions(new CodeActionParams(completer.getEditorView().getCurrentDocument(), new Diagnostic[0]),
                new ArrayResponseBase<EclipseCodeAction>(EclipseCodeAction[].class) {
                    @Override
                    public void onResults(EclipseCodeAction[] values) {
                    }
                });
        assertTrue(process.requests.toString(UTF_8).contains("\"range\":{\"start\":{\"line\":0,\"character\":0}"));
    }

    @Test
    public void hoverGivenAsOnePlainStringIsShown() throws Exception {
        PipeProcess process = new PipeProcess();
        LangServerAutocompleter completer = autocompleter(Robolectric.buildActivity(JvActivity.class).setup().get(), process);
        completer.showDocumentation();
        // Ids are sent as quoted digit strings; the first one found is the hover request.
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(process.requests.toString(UTF_8));
        assertTrue(id.find());
        // contents is a bare string here rather than a structured markup object.
        process.reply("{\"jsonrpc\":\"2.0\",\"id\":\"" + id.group(1) + "\",\"result\":{\"contents\":\"Prints a line.\"}}");
        StartedApp.idleUntil(() -> hoverText() != null, 10);
        assertEquals("Prints a line.", hoverText().trim());
    }

    private static String hoverText() {
        // Returns the text of the first shown AlertDialog whose view is a TextView, or null while
        // none is shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getView() instanceof TextView)
                return ((TextView) shadowOf((AlertDialog) dialog).getView()).getText().toString();
        return null;
    }
}
