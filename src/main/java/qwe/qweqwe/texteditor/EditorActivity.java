/*
 * Drives one CodeEditor that FileTabs switches between the open documents, with a right-hand
 * drawer for the file tree and a left-hand drawer for navigation actions. onCreate builds the
 * views, settings and helpers. It then holds back the variant's onInitialized and every run-button
 * press until the installer, if there is one, reports ready. The language server is optional and
 * is assigned later on the UI thread, so the lifecycle and document callbacks check it for null
 * first. Lifecycle callbacks keep it in step: resume reapplies settings and shows it, saving state
 * notifies it, restart restarts it and destroy stops it.
 */
package qwe.qweqwe.texteditor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.myopicmobile.textwarrior.common.ColorScheme;
import com.myopicmobile.textwarrior.common.Language;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.data.ServerConnection;

import app.texteditor.editor.langserver.LangServerAutocompleter;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.document.FileTabs;
import qwe.qweqwe.texteditor.editor.CodeEditor;
import qwe.qweqwe.texteditor.editor.analysis.AnalysisListener;
import qwe.qweqwe.texteditor.foldernav.FolderNavigator;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.rate.RateAppHelper;
import qwe.qweqwe.texteditor.samples.SamplesActivity;
import qwe.qweqwe.texteditor.settings.EditorSettings;
import qwe.qweqwe.texteditor.tags.AppPaths;
import qwe.qweqwe.texteditor.template.FileActionListener;

/**
 * The editor window shared by the language variants: toolbar and drawer, document tabs over one
 * text view, the file tree, the run button, and the language server's views. The subclass supplies
 * the language through the abstract hooks.
 */
public abstract class EditorActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for SamplesActivity; onActivityResult reads the returned data only for this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_SAMPLE = 1003;
    /**
     * Request code for the permission that opens the terminal; onRequestPermissionsResult sends
     * every other code to PermissionHelper.
     */
    protected static final int REQUEST_TERMINAL_PERMISSION = 1002;

    /**
     * Bound to the main looper; setLanguageServer posts through it so that the server field is
     * written on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so tasks submitted here run one after another in the order they were
     * given.
     */
    protected final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until the post made by setLanguageServer has run.
     */
    public LangServerAutocompleter languageServer;
    protected AnalysisListener analysisListener;
    public FileTabs tabs;
    /**
     * The same object as tabs, seen as the list of open documents.
     */
    public FileTabs documents;
    /**
     * Null when the variant supports no installer; runWhenReady and shouldInstall both branch on
     * this.
     */
    public BusyBoxInstaller installer;
    protected EditorSettings settings;
    private CodeEditor editor;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private FolderNavigator folderNavigator;
    private FileActionListener fileActionListener;
    private RunCodeHelper runCodeHelper;

    /**
     * Receives a remote config value that withJsonConfig has already parsed as JSON.
     */
    public interface JsonConfigCallback {
        void onConfig(JSONObject config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The drawer must be looked up before setupNavigationMenu runs, because that method adds a
        // listener to it.
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState sets the icon to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.nav_open_project, R.string.cancel);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        setupNavigationMenu(navigationView);
        updateNavigationMenu(navigationView);

        editor = findViewById(R.id.editor);
        // Loss of focus is forwarded only once a server has been set.
        editor.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && languageServer != null) languageServer.onFocusLost();
        });
        // FileTabs takes the editor view, so the editor must be looked up first; both fields then
        // refer to this one instance.
        tabs = documents = new FileTabs(this, findViewById(R.id.tabs), editor);
        // Settings are built after the tabs and applied at once, and onResume reloads and
        // reapplies them each time.
        settings = new EditorSettings(this);
        applySettings();

        folderNavigator = new FolderNavigator(this, findViewById(R.id.file_browser));
        // Picking a file in the tree opens it or switches to its tab, then closes the right-hand
        // drawer.
        folderNavigator.setPathListener(path -> {
            FileLoader.openOrFocusFile(path, this);
            drawer.closeDrawer(GravityCompat.END);
        });
        // savedInstanceState is null on a first launch and holds the saved bundle when the
        // activity is recreated.
        folderNavigator.restoreState(savedInstanceState);
        fileActionListener = createFileActionListener();
        runCodeHelper = createRunCodeHelper();
        analysisListener = createAnalysisListener();
        // The run button waits for the installer, then logs the event before it runs whichever
        // document is current at that moment.
        findViewById(R.id.fab).setOnClickListener(v -> runWhenReady(() -> {
            logEvent("run_code");
            runCodeHelper.run(getCurrentDocument());
        }));

        // The first tab has no path: a fresh start gets the variant's new-file text, and a
        // recreation gets the text stored by onSaveInstanceState, or an empty string if that key
        // is missing.
        tabs.addTab(null, savedInstanceState == null ? getNewFileText()
                : savedInstanceState.getString("text", ""), null, 0, 0, true);
        setUserProperty("language", getLanguageName());

        // The hook runs before the installer is created, so if it has already assigned installer,
        // the null check below skips createInstaller.
        onEditorInitialized();
        if (installer == null && isInstallerSupported())
            installer = createInstaller(savedInstanceState);
        // onInitialized receives the same bundle whether it runs at once or after installation.
        runWhenReady(() -> onInitialized(savedInstanceState));
        fetchRemoteConfig();
    }

    /**
     * Runs the action now, or once the installer has finished.
     */
    protected void runWhenReady(Runnable action) {
        // With no installer the action runs synchronously on the caller's thread; otherwise the
        // installer decides when it runs.
        if (installer == null)
            action.run();
        else
            installer.runWhenReady(action::run);
    }

    /**
     * Bridges the analysis panel's events to the language server and to the current document.
     */
    private AnalysisListener createAnalysisListener() {
        return new AnalysisListener() {
            @Override
            public void onAnalysisStarted() {
                languageServer.onShown();
            }

            @Override
            public void onAnalysisFinished() {
                // Uses onCaretMoved to report the current document's caret line to the server.
                onCaretMoved(getCurrentDocument());
            }

            @Override
            public void onErrorsCleared() {
                // Stored analysis results are cleared in every open document, not only the current
                // one, and then the caret is reported again.
                for (EditorDocument document : documents.getDocuments())
                    document.getAnalysisItems().clear();
                onCaretMoved(getCurrentDocument());
            }

            @Override
            public void onErrorSelected(int itemIndex) {
                // The index of the chosen item is passed straight to setSelection on the current
                // document.
                getCurrentDocument().setSelection(itemIndex);
            }

            @Override
            public void onRefreshRequested() {
                // A refresh is handled like an edit: the current document goes to sendChange.
                languageServer.sendChange(getCurrentDocument());
            }

            @Override
            public void onShown() {
                languageServer.onVisibilityChanged(true);
            }

            @Override
            public void onHidden() {
                languageServer.onVisibilityChanged(false);
            }
        };
    }

    /**
     * Copies the font and the color scheme's background and foreground colors onto the editor,
     * then shows or hides the server according to the autocomplete setting; the null check lets
     * this run before any server exists.
     */
    private void applySettings() {
        editor.setTypeface(settings.typeface);
        editor.setBackgroundColor(settings.colorScheme.getColor(ColorScheme.Colorable.BACKGROUND));
        editor.setTextColor(settings.colorScheme.getColor(ColorScheme.Colorable.FOREGROUND));
        if (languageServer != null)
            languageServer.onVisibilityChanged(settings.autocomplete);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reloaded on every resume, so changes made while the activity was hidden
        // take effect before applySettings.
        EditorSettings.loadSettings(this, settings);
        applySettings();
        if (languageServer != null)
            languageServer.onShown();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onSaveInstanceState stopped the server's worker; a fresh server process takes over.
        if (languageServer != null)
            languageServer.restart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the current document's text is stored, and onCreate turns it back into the first
        // tab; other tabs are not stored here.
        outState.putString("text", getCurrentDocument().getText());
        if (languageServer != null)
            languageServer.onSaved();
    }

    @Override
    protected void onDestroy() {
        // Processes are stopped before the superclass tears the activity down.
        killProcesses();
        super.onDestroy();
    }

    // ---- hooks of the language variant

    protected void onEditorInitialized() {
    }

    /**
     * Called once the installer is ready (at once without one).
     */
    protected void onInitialized(Bundle savedInstanceState) {
        // The default only tells the server, when one is set, that the current document was
        // opened.
        onDocumentOpened();
    }

    /**
     * False by default, so no installer is created unless a variant overrides this.
     */
    public boolean isInstallerSupported() {
        return false;
    }

    public abstract boolean isInstallerDisabled();

    public abstract Language getSyntaxLanguage();

    public abstract boolean hasExamples();

    public abstract String getExamplesPath();

    public abstract Class<?> getSettingsActivityClass();

    protected abstract String getNewFileText();

    protected abstract void fetchRemoteConfig();

    public abstract FileActionListener createFileActionListener();

    protected abstract BusyBoxInstaller createInstaller(Bundle savedInstanceState);

    protected abstract void onNewProject();

    protected abstract void onOpenProject();

    protected abstract String getLanguageName();

    protected abstract String getPrivacyPolicyUrl();

    public abstract File findPomFile(String filePath);

    public abstract void setMaxLength(int maxLength);

    public abstract String[] prepareSourcePaths(EditorDocument document);

    protected abstract RunCodeHelper createRunCodeHelper();

    public abstract void logEvent(String eventName);

    public abstract void setUserProperty(String name, String value);

    public abstract void createFile(String code, String language);

    public abstract void logException(Throwable e);

    public abstract String getRemoteConfigString(String name);

    protected abstract void openTerminal();

    public File getProjectFile(EditorDocument document) {
        return document.getProjectFile();
    }

    public File findProjectDir(EditorDocument document) {
        File projectFile = getProjectFile(document);
        // Null when the document has no project file; otherwise the folder that contains it.
        return projectFile == null ? null : projectFile.getParentFile();
    }

    /**
     * Stops the processes this window started.
     */
    protected void killProcesses() {
        // Only the language server is stopped here; anything else a variant starts must be stopped
        // in its own override.
        if (languageServer != null)
            languageServer.stop();
    }

    public void resetRunState() {
        // Only refreshes the drawer menu, which checks again whether the examples item should
        // show.
        updateNavigationMenu(navigationView);
    }

    /**
     * Nothing in this program opens such a connection; the variant's override is kept for it.
     */
    public void onServerConnected(ServerConnection connection) {
    }

    protected void setLanguageServer(final LangServerAutocompleter server) {
        // Callers on any thread can hand over the server, but until this post runs on the main
        // thread, languageServer still holds its previous value.
        handler.post(() -> {
            languageServer = server;
            server.onVisibilityChanged(settings.autocomplete);
        });
    }

    public boolean isLangServerEnabled() {
        // The autocomplete setting serves as the on/off switch both for the server and for
        // shouldRequestDocs.
        return settings.autocomplete;
    }

    public boolean shouldInstall() {
        // True exactly when no installer object exists, whether the variant has none or none was
        // created.
        return installer == null;
    }

    public boolean shouldRequestDocs() {
        return isLangServerEnabled();
    }

    // ---- remote config

    protected void applyRemoteConfig() {
        // The default only sets up the rate dialog; variants can read further config keys in their
        // overrides.
        RateAppHelper.setupRateDialog(this);
    }

    /**
     * Calls back with the config value parsed as JSON; a missing or malformed value is skipped.
     */
    public void withJsonConfig(String key, JsonConfigCallback callback) {
        try {
            // A JSONException thrown by the callback itself is also caught here and logged as a
            // warning; any other exception propagates to the caller.
            callback.onConfig(new JSONObject(getRemoteConfigString(key)));
        } catch (JSONException e) {
            AppLog.warn("EditorActivity", "no JSON config " + key);
        }
    }

    // ---- documents, tabs and files

    public EditorDocument getCurrentDocument() {
        // Null before onCreate has built the tabs, so callers that run that early get null.
        return tabs == null ? null : tabs.getCurrent();
    }

    public CodeEditor getCurrentEditor() {
        // All tabs share one editor view, so this returns the same object whichever document is
        // current.
        return editor;
    }

    public void onDocumentSet(EditorDocument document) {
        // Switching documents first tells the server about the new document, then reports that
        // document's caret line.
        if (languageServer != null)
            languageServer.onDocumentSet(document);
        onCaretMoved(document);
    }

    public void onCaretMoved(EditorDocument document) {
        if (languageServer != null)
            languageServer.onCaretMoved(document.getCursorPosition().getOneBasedLine());
    }

    public void onTextChanged(EditorDocument document) {
        if (languageServer != null)
            languageServer.sendChange(document);
    }

    public void onDocumentOpened() {
        if (languageServer != null)
            languageServer.onDocumentOpened(getCurrentDocument());
    }

    public void onDocumentClosed(EditorDocument document) {
        if (languageServer == null)
            return;
        // onCleared runs for every closed document, but onDocumentClosed only runs for a document
        // with a file path.
        languageServer.onCleared();
        if (document.getFilePath() != null)
            languageServer.onDocumentClosed(document);
    }

    public boolean isFileBrowserShown() {
        // The file tree lives in the END drawer, so this asks whether that side is open.
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    /**
     * The file whose folder the file tree shows for path: the project's for a project file.
     */
    public File resolveFile(String path) {
        // When findPomFile returns null, the path is used unchanged as a File.
        File projectFile = findPomFile(path);
        return projectFile != null ? projectFile : new File(path);
    }

    public void openDirectory(String path) {
        folderNavigator.setPath(path);
    }

    public FileActionListener getFileActionListener() {
        return fileActionListener;
    }

    /**
     * This editor names no library folder, so the file tree never offers to add one.
     */
    public String getLibraryName() {
        return null;
    }

    public void addLibrary(File file) {
        // Adding a library here only opens that file in a tab through FileLoader.
        FileLoader.openOrFocusFile(file.getAbsolutePath(), this);
    }

    private void showFileBrowser() {
        EditorDocument document = getCurrentDocument();
        // A document without a path has nothing to resolve, so the tree falls back to the default
        // folder.
        File file = document.getFilePath() == null ? null : resolveFile(document.getFilePath());
        openDirectory(file == null ? AppPaths.getDefaultDir() : file.getParent());
        // The tree is pointed at the folder before the drawer opens, so it shows that folder right
        // away.
        drawer.openDrawer(GravityCompat.END);
    }

    /**
     * Writes the document to its file; a new document asks for a name first.
     */
    public void save(final EditorDocument document) {
        // A document that already has a path is rewritten there without a prompt.
        if (document.getFilePath() != null) {
            writeDocument(document, document.getFilePath());
            return;
        }
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.save_as).setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Example: a.txt becomes the default folder plus /a.txt, /x/a.txt is used as
                    // is, and a blank or all-space name writes nothing.
                    String path = name.getText().toString().trim();
                    if (!path.isEmpty())
                        writeDocument(document, path.startsWith("/") ? path : AppPaths.getDefaultDir() + "/" + path);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void writeDocument(EditorDocument document, String path) {
        try {
            // Missing parent folders are created first, so a write to a new path does not fail for
            // lack of them.
            new File(path).getParentFile().mkdirs();
            FileSaver.writeFile(document.getText(), path);
            // Only after a successful write does the document take the path and saved state; the
            // tab labels are then refreshed and the server is sent the change.
            document.setSaved(path);
            tabs.refresh();
            onTextChanged(document);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- menus

    protected void setupNavigationMenu(NavigationView navigationView) {
        navigationView.inflateMenu(R.menu.editor_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        // Each time the drawer opens, updateNavigationMenu runs again, so the examples item keeps
        // up with hasExamples.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(android.view.View drawerView) {
                updateNavigationMenu(navigationView);
            }
        });
    }

    protected void updateNavigationMenu(NavigationView navigationView) {
        // Only the visibility of the examples item depends on the variant.
        navigationView.getMenu().findItem(R.id.nav_examples).setVisible(hasExamples());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Saving and browsing files go through runWithPermission because they touch storage;
        // closing a tab does not.
        if (id == R.id.action_save) {
            runWithPermission(() -> save(getCurrentDocument()));
        } else if (id == R.id.action_close) {
            tabs.closeTab(getCurrentDocument());
        } else if (id == R.id.action_files) {
            runWithPermission(this::showFileBrowser);
        }
        // The superclass's answer is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_new_file) {
            // A new file is an empty tab with no path, like the first tab onCreate creates.
            tabs.addTab(null, "", null, 0, 0, true);
        } else if (id == R.id.nav_new_project) {
            onNewProject();
        } else if (id == R.id.nav_open_project) {
            runWithPermission(this::onOpenProject);
        } else if (id == R.id.nav_examples) {
            // The samples screen answers through onActivityResult under REQUEST_SAMPLE.
            startActivityForResult(new Intent(this, SamplesActivity.class)
                    .putExtra("key_samples_url", getExamplesPath())
                    .putExtra("premium_purchased", false), REQUEST_SAMPLE);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, getSettingsActivityClass()));
        } else if (id == R.id.nav_feedback) {
            FeedbackDialog.showFeedbackDialog(this);
        } else if (id == R.id.nav_privacy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPrivacyPolicyUrl())));
        }
        // Every item, whether handled or not, closes the START drawer and is reported as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful samples result creates a file, from its code and language extras; a
        // cancelled result is ignored.
        if (requestCode == REQUEST_SAMPLE && resultCode == RESULT_OK)
            createFile(data.getStringExtra(SamplesActivity.EXTRA_CODE), data.getStringExtra(SamplesActivity.EXTRA_LANGUAGE));
    }

    // ---- storage permission

    protected void runWithPermission(Runnable runnable) {
        // PermissionHelper decides whether and when runnable runs.
        PermissionHelper.requestStoragePermission(this, runnable);
    }

    void runWithStoragePermission(Runnable runnable) {
        runnable.run();
    }

    /**
     * True when the permission is held; otherwise asks for it and answers false.
     */
    protected boolean ensurePermission(String permission, int requestCode) {
        // Example: if the permission is already granted, this returns true and asks for nothing;
        // otherwise the answer arrives later in onRequestPermissionsResult under requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the terminal code a grant opens the terminal and a refusal shows the storage-denied
        // toast; every other code goes to PermissionHelper.
        if (requestCode == REQUEST_TERMINAL_PERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults))
                openTerminal();
            else
                onStoragePermissionDenied();
        } else {
            PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    void onStoragePermissionDenied() {
        Toast.makeText(this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
    }

    void onStoragePermissionNeverAskAgain() {
        Toast.makeText(this, R.string.storage_permission_never_ask, Toast.LENGTH_LONG).show();
    }

    void showStoragePermissionRationale(final GrantableRequest request) {
        // The user's choice either lets the pending request go on or cancels it after the
        // rationale has been read.
        new AlertDialog.Builder(this).setMessage(R.string.storage_permission_rationale)
                .setPositiveButton(R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }
}
