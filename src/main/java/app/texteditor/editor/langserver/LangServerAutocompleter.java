/*
 * Connects the editor to a language server process that a subclass starts in createProcess. Editor
 * callbacks put tasks on a bounded queue. A worker thread fires those tasks in queue order, so
 * open, close, change and completion messages reach the server in the order they were queued; it
 * starts only after the server answers initialize. Diagnostics notifications become per-line
 * analysis items for the current document, and a code-action request then attaches actions to the
 * matching items. onSaved and stop empty the queue and end the worker, and onClosed builds a new
 * process and client that initialize again when the server reports its launch.
 */
package app.texteditor.editor.langserver;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import app.texteditor.editor.langserver.jsonrpc.ArrayResponseBase;
import app.texteditor.editor.langserver.jsonrpc.ObjectResponseBase;
import qwe.qweqwe.texteditor.editor.langserver.models.CodeActionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.Diagnostic;
import qwe.qweqwe.texteditor.editor.langserver.models.DidChangeTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidChangeWorkspaceFoldersParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidCloseTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.DidOpenTextDocumentParams;
import qwe.qweqwe.texteditor.editor.langserver.models.EclipseCodeAction;
import qwe.qweqwe.texteditor.editor.langserver.models.InitializeParams;
import qwe.qweqwe.texteditor.editor.langserver.models.InitializeResult;
import qwe.qweqwe.texteditor.editor.langserver.models.LanguageStatusParams;
import qwe.qweqwe.texteditor.editor.langserver.models.PublishDiagnosticsParams;
import qwe.qweqwe.texteditor.editor.langserver.models.TextDocumentIdentifier;
import qwe.qweqwe.texteditor.editor.langserver.models.TextDocumentPositionParams;
import qwe.qweqwe.texteditor.editor.langserver.models.TextEdit;
import qwe.qweqwe.texteditor.AppLog;
import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.editor.listeners.EditorListener;
import qwe.qweqwe.texteditor.editor.analysis.AnalysisItem;
import qwe.qweqwe.texteditor.tags.AppPaths;

public abstract class LangServerAutocompleter implements EditorListener,
        NotificationDispatcher.LanguageStatusListener, NotificationDispatcher.PublishDiagnosticsListener {

    private static final String TAG = "LangServerAutocompleter";
    /**
     * Holds at most 512 tasks in FIFO order; enqueue drops new tasks with a warning once it is
     * full, so the editor is never blocked.
     */
    private final BlockingQueue<ActionTrigger> tasks = new ArrayBlockingQueue<>(512, true);
    private final EditorActivity activity;

    private final ServerStatusView statusView;
    private final CompletionPopup completions;
    private final HoverPopup hoverPopup;
    private final AnalysisBar analysisBar;

    /**
     * Replaced in onClosed; queued lambdas read this field when they fire, so they use whichever
     * client is current at that moment.
     */
    private LanguageServerClient client;
    private Process serverProcess;
    /**
     * Set only by the worker thread when a queued didOpen task runs, and null until then.
     */
    private EditorDocument currentFile = null;
    private File projectRoot;
    /**
     * URI of the last saved document that sendChange saw; unsaved documents never update it.
     */
    private String lastPath = null;
    /**
     * True only while applyCompletion edits the document, which makes shouldComplete return false
     * in the meantime.
     */
    private boolean suppressed = false;
    /**
     * Set true when initialize gets its result, and false by onSaved and onClosed; while it is
     * false, onDocumentSet sends nothing and the worker loop ends.
     */
    private boolean running = false;
    /**
     * The thread that runs the queued tasks; a loop whose thread is no longer this one ends.
     */
    private volatile Thread worker;
    private boolean enabled;
    private String[] triggerCharacters;

    public LangServerAutocompleter(EditorActivity activity) {
        this.activity = activity;
        enabled = activity.isLangServerEnabled();
        serverProcess = createProcess();
        client = new LanguageServerClient(serverProcess, new NotificationDispatcher(activity, this, this));
        statusView = new ServerStatusView(activity.findViewById(R.id.server_status));
        completions = new CompletionPopup(this, activity);
        hoverPopup = new HoverPopup(activity);
        // For each open document, applies every argument's edit array whose key equals that
        // document's URI, then queues a didChange. Example: two arguments that both edit current
        // document A are applied to A in argument order, while a saved document that is not
        // current is skipped.
        analysisBar = new AnalysisBar(this, activity, action -> {
            for (EditorDocument doc : activity.documents.getDocuments()) {
                for (EclipseCodeAction.Argument arg : action.arguments) {
                    Map<String, TextEdit[]> changes = arg.changes;
                    for (String key : changes.keySet()) {
                        if (key.equals(doc.getUri())) {
                            // apply the edits only to unsaved documents or to the one currently shown
                            if (doc.isUnsaved() || activity.documents.getCurrent() == doc) {
                                doc.applyEdits(changes.get(key));
                                activity.documents.notifyChanged(doc);
                                sendChange(doc);
                            }
                        }
                    }
                }
            }
            activity.documents.refresh();
        });
        applyPreferences();
    }

    private void enqueue(ActionTrigger.Callback callback) {
        enqueue(new ActionTrigger(callback));
    }

    private void enqueue(ActionTrigger trigger) {
        // ArrayBlockingQueue.add throws IllegalStateException on a full queue, so fullness is
        // checked first and the task is dropped instead.
        if (tasks.remainingCapacity() < 1) {
            AppLog.warn(TAG, "skipping task, low capacity!");
            return;
        }
        tasks.add(trigger);
    }

    /**
     * Returned by the default getKeywords, so no insert text counts as a keyword unless a subclass
     * overrides that method.
     */
    private final static ArrayList emptyList = new ArrayList();

    /**
     * A non-null word always allows completion; with a null word, only a '.' right before the
     * cursor does. Example: "a." with cursor 2 gives dot 1 and returns true; a '.' at index 0
     * never counts, because dot must be above 0.
     */
    private boolean shouldComplete(String code, int cursor, String word) {
        if (suppressed) {
            return false;
        }
        if (word == null) {
            int dot = cursor - 1;
            if (dot > 0 && dot < code.length() && code.charAt(dot) == '.') {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Skips a null or unchanged root; otherwise it queues a folder change from the old root to the
     * new one. projectRoot changes only when that task runs, so two calls made before then both
     * compare against the old root.
     */
    private void updateProjectRoot(EditorDocument doc) {
        File root = activity.findProjectDir(doc);
        if (root != null) {
            if (root.equals(projectRoot)) {
                return;
            }
            enqueue(() -> {
                client.notifyDidChangeWorkspaceFolders(DidChangeWorkspaceFoldersParams.byProjectFiles(projectRoot, root));
                projectRoot = root;
            });
        }
    }

    private void applyPreferences() {
        completions.setVisible(enabled);
        analysisBar.setShowAllItems(enabled);
    }

    /**
     * Given source code and cursor position, return the word that's before the cursor,
     * or null when that word is empty and not preceded by a trigger character.
     */
    protected String wordBeforeCursor(String code, int cursor, boolean withDot) {
        int start = 0;
        char precedingChar = '\n';
        int j = cursor - 1;
        try {
            for (; j >= 0; j--) {
                char c = code.charAt(j);
                // Letters, digits, '_' and '$', plus '.' when withDot, belong to the word; if no
                // stop character is found, start stays 0. Example: "foo.ba" with cursor 6 stops at
                // index 3 and gives "ba", or "foo.ba" with withDot; "foo." with cursor 4 gives ""
                // because '.' is a trigger.
                if (!Character.isLetter(c) && !Character.isDigit(c) && c != '_' && c != '$' && !(c == '.' && withDot)) {
                    start = j + 1;
                    precedingChar = c;
                    break;
                }
            }
            String word = code.substring(start, cursor);
            if (word.length() == 0 && !isTrigger(precedingChar)) {
                return null;
            }
            return word;
        } catch (Exception e) {
            return null;
        }
    }

    protected String wordBeforeCursor(EditorDocument doc, boolean withDot) {
        return wordBeforeCursor(doc.getText(), doc.getCaretPosition(), withDot);
    }

    /**
     * sendChange passes the word, taken without dots, that led to the request; this default
     * returns the list unchanged.
     */
    protected CompletionList filterCompletions(String word, CompletionList list) {
        return list;
    }

    @Override
    public void onShown() {
        sendChange(getEditorView().getCurrentDocument());
    }

    @Override
    public void onCaretMoved(int line) {
        analysisBar.showLine(line);
    }

    /**
     * The popup and analysis bar are cleared even before the server runs. Once it runs, a didClose
     * for the previous document and a didOpen for the new one are queued.
     */
    @Override
    public void onDocumentSet(EditorDocument doc) {
        completions.clearItems();
        analysisBar.refresh();
        if (!running) {
            return;
        }
        updateProjectRoot(doc);
        if (currentFile != null) {
            // The lambda reads currentFile when it fires, so it closes whatever document the
            // previous didOpen task stored, even when several switches are queued.
            enqueue(() -> client.notifyDidClose(new DidCloseTextDocumentParams(currentFile)));
        }
        enqueue(() -> {
            client.notifyDidOpen(new DidOpenTextDocumentParams(doc));
            currentFile = doc;
        });
    }

    /**
     * Inserts the chosen completion; automatic completions are suppressed while it is applied.
     */
    public void applyCompletion(CompletionItem item) {
        suppressed = true;
        EditorDocument doc = activity.documents.getCurrent();
        String text = item.getInsertText();
        // withDot is chosen when the insert text has a '.', so a typed prefix such as "java.ut" is
        // removed whole before "java.util" goes in.
        String word = wordBeforeCursor(doc, text.contains("."));
        int wordLength = (word == null ? 0 : word.length());
        doc.removeRange(doc.getCaretPosition() - wordLength, doc.getCaretPosition());
        boolean moveCaretForward = false;
        boolean moveCaretBack = false;
        // 3 is the LSP completion item kind for functions
        if (3 == item.getKind()) {
            // Reads the character at the caret after the word was removed. Example: completing
            // "pri" to a function before a space inserts "println()" and moves the caret back into
            // the parentheses; before an existing '(' it inserts "println" and steps past the '('.
            char next = doc.editor.content.charAt(doc.getCaretPosition());
            if (next != '(') {
                text += "()";
                moveCaretBack = true;
            } else {
                moveCaretForward = true;
            }
        }
        // A keyword gets a trailing space, or, if a space already follows, the caret moves past
        // that space.
        if (getKeywords().contains(text)) {
            if (doc.editor.content.charAt(doc.getCaretPosition()) != ' ') {
                text += " ";
            } else {
                moveCaretForward = true;
            }
        }
        doc.insert(text);
        if (moveCaretForward) {
            doc.moveCaretForward();
        }
        if (moveCaretBack) {
            doc.moveCaretBack();
        }
        completions.clearItems();
        suppressed = false;
    }

    @Override
    public void onStatus(LanguageStatusParams status) {
        // Only this exact message starts initialize; other messages are shown only when their type
        // is "Starting", and the rest are ignored.
        if ("Main thread launched".equals(status.message)) {
            initialize();
        } else if (status.type.equals("Starting")) {
            statusView.setStatusText(status.message);
        }
    }

    @Override
    public void onDiagnostics(PublishDiagnosticsParams diagnostics) {
        // A NullPointerException is logged and swallowed, for example from handleDiagnostics while
        // currentFile is still null.
        try {
            handleDiagnostics(diagnostics);
        } catch (NullPointerException e) {
            activity.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.enabled = visible;
        applyPreferences();
    }

    protected boolean isTrigger(char c) {
        return c == '.';
    }

    /**
     * Chooses which diagnostics go into the code-action request; their positions in that filtered
     * list are what the server's command strings point back to.
     */
    public abstract boolean isRelevant(Diagnostic d);

    @Override
    public void onCleared() {
        completions.clearItems();
        analysisBar.refresh();
    }

    @Override
    public void onDocumentClosed(EditorDocument doc) {
        // Only closing a file named pom.xml has an effect, and that notification goes out on the
        // calling thread, not through the task queue.
        String filename = new File(doc.getFilePath()).getName();
        if ("pom.xml".equals(filename)) {
            // announce the project folder again for pom.xml
            client.notifyDidChangeWorkspaceFolders(DidChangeWorkspaceFoldersParams.byProjectFiles(projectRoot, projectRoot));
        }
    }

    public void handleDiagnostics(PublishDiagnosticsParams diagnostics) {
        EditorDocument doc = currentFile;
        // only relevant if the user hasn't switched files
        if (diagnostics.uri.equals(doc.getUri())) {
            // Each diagnostic is keyed by getOneBasedLine with its start character as column, so
            // diagnostics that start on the same line share one list.
            final HashMap<Integer, ArrayList<AnalysisItem>> map = new HashMap<>();
            for (Diagnostic diag : diagnostics.diagnostics) {
                Integer line = diag.range.start.getOneBasedLine();
                Integer col = diag.range.start.character;
                if (!map.containsKey(line)) {
                    map.put(line, new ArrayList<>());
                }
                map.get(line).add(new AnalysisItem(diag.message, diag.severity, line, col)
                        .setDiagnostic(diag));
            }
            doc.setAnalysisItems(map);
            analysisBar.refresh();
            final ArrayList<Diagnostic> relevant = new ArrayList<>();
            for (Diagnostic diag : diagnostics.diagnostics) {
                if (isRelevant(diag)) {
                    relevant.add(diag);
                }
            }
            client.requestCodeActions(new CodeActionParams(doc, relevant.toArray(new Diagnostic[relevant.size()])),
                    new ArrayResponseBase<EclipseCodeAction>(EclipseCodeAction[].class) {
                        @Override
                        public void onResults(EclipseCodeAction[] values) {
                            for (EclipseCodeAction action : values) {
                                String command = action.command;
                                final Diagnostic d;
                                try {
                                    // The text after the last '/' is parsed as an index into
                                    // relevant; for example, a command ending in "/2" maps to
                                    // relevant.get(2). A parse or index failure returns at once,
                                    // which skips the remaining actions and the refresh.
                                    d = relevant.get(Integer.parseInt(command.substring(command.lastIndexOf('/') + 1, command.length())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // The action is attached to every item in this batch whose
                                // diagnostic equals d.
                                for (ArrayList<AnalysisItem> itemList : map.values()) {
                                    for (AnalysisItem item : itemList) {
                                        if (d.equals(item.diagnostic)) {
                                            item.addCodeAction(action);
                                        }
                                    }
                                }
                            }
                            // Runs on the JSON-RPC reader thread, after all actions have been
                            // attached.
                            analysisBar.refresh();
                        }
                    });
        }
    }

    @Override
    public void onSaved() {
        tasks.clear();
        running = false;
        // an empty task wakes the worker thread so it sees running == false
        enqueue(() -> {
        });
    }

    @Override
    public void onDocumentOpened(EditorDocument doc) {
    }

    // request hover information for the caret position and show it
    @Override
    public void onFocusLost() {
        // Sent directly rather than queued, so it can reach the server ahead of pending changes;
        // the popup is shown from the reader thread.
        getClient().requestHover(new TextDocumentPositionParams(getEditorView().getCurrentDocument()), new ObjectResponseBase<Object>(Object.class) {
            @Override
            public void onResult(Object value) {
                hoverPopup.showHover(value);
            }
        });
    }

    /**
     * When a saved document's URI differs from lastPath, a didClose of the old path and a didOpen
     * of the document are queued; the first saved document only records its path. A didChange is
     * always queued, then a completion request if shouldComplete agrees. Example: after "obj." the
     * word is "", so completion is requested.
     */
    public void sendChange(final EditorDocument doc) {
        String currentPath = doc.getUri();
        if (!doc.isUnsaved() && !currentPath.equals(lastPath)) {
            // only close a previously opened path
            if (lastPath != null) {
                final String closedPath = lastPath;
                enqueue(() -> client.notifyDidClose(new DidCloseTextDocumentParams(new TextDocumentIdentifier(closedPath))));
                enqueue(() -> client.notifyDidOpen(new DidOpenTextDocumentParams(doc)));
            }
            lastPath = currentPath;
        }
        enqueue(() -> client.notifyDidChange(new DidChangeTextDocumentParams(doc)));
        final String text = doc.getText();
        final int cursor = doc.getCaretPosition();
        final String word = wordBeforeCursor(text, cursor, false);
        if (shouldComplete(text, cursor, word)) {
            enqueue(() -> client.requestCompletion(new CompletionParams(doc),
                    new ObjectResponseBase<CompletionList>(CompletionList.class) {
                        @Override
                        public void onResult(CompletionList value) {
                            completions.showCompletions(filterCompletions(word, value));
                        }
                    }));
        } else {
            completions.clearItems();
        }
    }

    @Override
    public void onClosed() {
        // The queue is not cleared here, and restart empties it through stop first. Resetting
        // projectRoot makes the next updateProjectRoot announce the root again.
        running = false;
        // wakes a worker blocked in take, so it ends before the next server's worker starts
        if (worker != null) {
            worker.interrupt();
        }
        projectRoot = null;
        // Prepare a new server process for the next start
        serverProcess = createProcess();
        statusView.showRestarting();
        // The new dispatcher gets this object as status listener, so onStatus can start initialize
        // for the new server.
        client = new LanguageServerClient(serverProcess, new NotificationDispatcher(activity, this, this));
    }

    /**
     * Stops the worker (as onSaved does) and the server process.
     */
    public void stop() {
        onSaved();
        if (serverProcess != null) {
            serverProcess.destroy();
        }
    }

    /**
     * Stops the server and starts a new one, which initializes when it reports its launch.
     */
    public void restart() {
        stop();
        onClosed();
    }

    /**
     * Requests hover information for the caret position and shows it, as onFocusLost does.
     */
    public void showDocumentation() {
        onFocusLost();
    }

    protected void initialize() {
        String projectDir = AppPaths.projectDir(activity).getPath();
        final InitializeParams params = new InitializeParams(0, projectDir, LanguageUtils.toFileUri(projectDir));
        getClient().initialize(params, new ObjectResponseBase<InitializeResult>(InitializeResult.class) {
            @Override
            public void onResult(InitializeResult result) {
                statusView.setStatusVisibility(View.GONE);
                client.notifyInitialized();
                running = true;

                try {
                    // Any missing level of this chain throws; the exception only logs a warning
                    // and leaves triggerCharacters unchanged.
                    triggerCharacters = result.capabilities.completionProvider.triggerCharacters;
                } catch (Exception e) {
                    AppLog.warn(TAG, "no triggerCharacters was found");
                }

                // treat the current document as just opened
                onDocumentSet(activity.getCurrentDocument());

                // Started after onDocumentSet, whose tasks wait in the queue until then. running
                // is checked only between tasks, so a blocked take needs one more task, or the
                // interrupt from onClosed, before the loop exits.
                worker = new Thread(() -> {
                    // An interrupt during take surfaces as an InterruptedException that is caught
                    // like a task failure, so the loop re-checks its condition and exits.
                    while (running && worker == Thread.currentThread()) {
                        try {
                            tasks.take().fire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                worker.start();
            }
        });
    }

    public EditorActivity getEditorView() {
        return activity;
    }

    public LanguageServerClient getClient() {
        return client;
    }

    /**
     * applyCompletion appends a space to insert texts that this list contains.
     */
    protected List getKeywords() {
        return emptyList;
    }

    /**
     * Called from this constructor, before any subclass field initializers have run, and again
     * from onClosed; each returned process gets a new LanguageServerClient.
     */
    public abstract Process createProcess();
}
