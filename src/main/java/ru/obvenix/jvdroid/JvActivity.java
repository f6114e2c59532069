/*
 * Adapts the shared editor activity to Java by supplying the Java syntax, examples, settings
 * screen, Maven project template, run helper and installer, and by adding Java-specific drawer and
 * menu entries. Startup runs in stages: onCreate prepares AppPaths, clears the run key and unpacks
 * templates on a fresh start. onInitialized then builds a Java language server on the background
 * executor and, if the nailgun setting is on, launches a detached build server. Files outside a
 * Maven project are compiled inside a scratch Eclipse-style project under the data directory,
 * which prepareSourcePaths creates on demand. Terminal entries pass a shell command string to the
 * terminal activity, and Firebase and Crashlytics handle remote config, analytics and crash
 * logging.
 */
package ru.obvenix.jvdroid;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.myopicmobile.textwarrior.common.Language;
import com.myopicmobile.textwarrior.common.LanguageJava;

import iiec.androidterm.RunScript;

import net.data.ServerConnection;

import java.io.File;

import qwe.qweqwe.texteditor.BusyBoxInstaller;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.RunCodeHelper;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.template.FileActionListener;
import qwe.qweqwe.texteditor.editor.RecentProjects;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.shell.ShellRunner;
import qwe.qweqwe.texteditor.tags.AppPaths;

import ru.obvenix.jvdroid.pro.R;

public class JvActivity extends EditorActivity {

    @Override
    protected void onEditorInitialized() {
        super.onEditorInitialized();

        findViewById(R.id.scrollAnalysisBarHor).setVisibility(View.VISIBLE);

        if (!isInstallerDisabled() && isInstallerSupported()) {
            if (shouldInstall()) {
                ru.obvenix.jvdroid.SetupTask.install(JvActivity.this);
            }
        }
    }

    @Override
    public boolean isInstallerSupported() {
        super.isInstallerSupported();
        return true;
    }

    @Override
    public boolean isInstallerDisabled() {
        return true;
    }

    @Override
    public Language getSyntaxLanguage() {
        return LanguageJava.getInstance();
    }

    @Override
    public boolean hasExamples() {
        return true;
    }

    @Override
    public String getExamplesPath() {
        return "assets://examples/examples.json";
    }

    @Override
    public Class<?> getSettingsActivityClass() {
        return JvSettingsActivity.class;
    }

    @Override
    protected String getNewFileText() {
        return getString(R.string.new_file_text);
    }

    @Override
    protected void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A cache expiration of zero asks for fresh values on every call instead of reusing a
        // cached fetch.
        remoteConfig.fetch(0L)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Fetched values are activated only on success, but applyRemoteConfig is
                        // posted either way, so a failed fetch still applies whatever values were
                        // already active.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyRemoteConfig();
                            }
                        });
                    }
                });
    }

    @Override
    public FileActionListener createFileActionListener() {
        return new MavenProjectTemplate(this);
    }


    @Override
    protected void killProcesses() {
        super.killProcesses();
        // Besides what the base class stops, also passes "-9 java" to AppPaths.killProcesses so
        // Java processes are stopped as well.
        AppPaths.killProcesses(this, "-9 java");
    }

    @Override
    protected BusyBoxInstaller createInstaller(Bundle savedInstanceState) {
        return new ru.obvenix.jvdroid.SetupTask(this, savedInstanceState);
    }

    @Override
    protected void setupNavigationMenu(NavigationView navigationView) {
        super.setupNavigationMenu(navigationView);
        navigationView.inflateMenu(R.menu.activity_jv_drawer);
    }

    @Override
    protected void updateNavigationMenu(NavigationView navigationView) {
        super.updateNavigationMenu(navigationView);
        // The lookup is wrapped because a failure here should only be logged, not break the drawer
        // update; the item is shown only when the last compiler output is non-null and non-empty.
        try {
            navigationView.getMenu().findItem(R.id.nav_show_compiler_output)
                    .setVisible(JvRunCodeHelper.compilerOutput != null && JvRunCodeHelper.compilerOutput.length() > 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onInitialized(Bundle savedInstanceState) {
        super.onInitialized(savedInstanceState);

        // The server is built only once per activity; constructing it off the UI thread keeps
        // startup responsive.
        if (languageServer == null) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The build server is started after the language server is set, in the same
                    // background task, so the two never start concurrently.
                    JvActivity.super.setLanguageServer(new JavaLanguageServer(JvActivity.this));
                    if (JvSettingsActivity.isNailgunEnabled(JvActivity.this))
                        runCompileScript();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.jv_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            // Help does nothing until the background language server exists.
            if (languageServer != null)
                languageServer.showDocumentation();
        } else if (id == R.id.action_format_code) {
            CodeFormatTask.formatCode(this);
        }

        // Both handled items still fall through to the base handler, so it also sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_interpreter) {
            Intent intent = new Intent(this, RunScript.class);
            intent.setAction("iiec.androidterm.RUN_SCRIPT");
            // Changes to the home directory, exports the Java environment, clears the screen and
            // runs jshell from the JDK bin directory; the trailing exit closes the terminal
            // session when jshell quits.
            String cmd_command = "cd '" + AppPaths.getHomeDir(this) + "' ; " + JavaProjectUtils.buildEnvironmentExport(this) + " ; clear ; '" + JavaProjectUtils.getBinDir(this) + "/jshell' ; exit";
            intent.putExtra("pdb_mode_key", false);
            intent.putExtra("iiec.androidterm.iInitialCommand", cmd_command);
            startActivity(intent);
        } else if (id == R.id.nav_run_terminal) {
            // The terminal opens only once storage write permission is held.
            if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_TERMINAL_PERMISSION))
                openTerminal();
        } else if (id == R.id.nav_show_compiler_output) {
            JvRunCodeHelper.showCompilerOutput(this);
        }

        return super.onNavigationItemSelected(item);
    }


    @Override
    protected void onNewProject() {
        runWithPermission(new Runnable() {
            @Override
            public void run() {
                // The project is built from the current document; once its path is known it is
                // recorded in recent projects before being opened, so it appears in the list even
                // if opening fails.
                new MavenProjectTemplate(JvActivity.this).createProject(getCurrentDocument(), new MavenProjectTemplate.PathCallback() {
                    @Override
                    public void onPathReady(final String path) {
                        RecentProjects.add(JvActivity.this, path);
                        FileLoader.openFile(path, JvActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void onOpenProject() {
        new MavenProjectTemplate(JvActivity.this).openProject();
    }

    @Override
    protected String getLanguageName() {
        return "java";
    }

    @Override
    protected String getPrivacyPolicyUrl() {
        return "http://policies.example/privacy_policies/jvdroid.html";
    }

    @Override
    public void resetRunState() {
        // The helper's static run key is cleared before the base reset, so nothing from the
        // previous run is reused.
        JvRunCodeHelper.lastRunKey = null;
        super.resetRunState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The run helper sees every activity result before the base class does.
        JvRunCodeHelper.handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppPaths must be initialized before the base onCreate, since later setup and helpers
        // resolve paths through it.
        AppPaths.init(this);
        // AppPaths is ready and the run key is cleared before base setup, so nothing from a
        // previous activity instance carries over.
        JvRunCodeHelper.lastRunKey = null;
        super.onCreate(savedInstanceState);

        // Templates are unpacked only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null)
            new MavenProjectTemplate(this).extractTemplates();
    }

    /**
     * Walks upward from the file's parent, and the first pom.xml found decides the result. For
     * /sdcard/app/src/main/java/A.java the checks go java, main, src, then /sdcard/app, where
     * /sdcard/app/pom.xml is returned. A pom.xml that sits directly in the home directory or
     * /sdcard yields null instead of searching further. Reaching the filesystem root also gives
     * null.
     */
    @Override
    public File findPomFile(String filePath) {
        if (filePath==null) return null;
        File curFolder = new File(filePath);
        while (true) {
            curFolder = curFolder.getParentFile();
            if (curFolder == null)
                return null;
            File pomFile = new File(curFolder.getAbsolutePath() + "/pom.xml");
            if (pomFile.exists()) {
                if (pomFile.getParentFile().getAbsolutePath().equals(AppPaths.getHomeDir(this)))
                    return null;
                if (pomFile.getParentFile().getAbsolutePath().equals("/sdcard"))
                    return null;
                return pomFile;
            }
        }
    }

    @Override
    public File getProjectFile(EditorDocument document)
    {
        // A document's own project file wins; otherwise the scratch project's .project path (index
        // 1) is used, which may create scratch files as a side effect.
        File file = document.getProjectFile();
        if (file != null)
            return file;
        return new File(prepareSourcePaths(document)[1]);
    }

    @Override
    public void setMaxLength(int maxLength)
    {
    }

    /**
     * Maps the document's class and package to a path inside the scratch project and returns the
     * canonical source path plus the .project path. For "package com.example; class Main" the
     * source becomes fakeproj/src/com/example/Main.java; without a package it is
     * fakeproj/src/Main.java.
     */
    @Override
    public String[] prepareSourcePaths(EditorDocument document)
    {
        String package_;
        String class_;

        String[] classAndPackage = JavaProjectUtils.extractClassAndPackage(document.getText());
        class_ = classAndPackage[0];
        package_ = classAndPackage[1];

        String dirPath = AppPaths.getDataDir(this) + "/fakeproj";
        String filePath = "src/" + ((package_ != null) ? package_.replace('.', '/') + "/" : "") + class_ + ".java";

        File source_file = new File(dirPath + "/" + filePath);
        ///Initial configuration
        String eproject = dirPath + "/.project";
        String eprefs = dirPath + "/.settings/org.eclipse.jdt.core.prefs";
        String eclasspath = dirPath + "/.classpath";

        try {
            // An existing source file returns at once, without checking or writing the config
            // files.
            if (source_file.exists())
                return new String[]{source_file.getCanonicalPath(), eproject};
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Parent directories must exist before the source file can be written below.
        source_file.getParentFile().mkdirs();

        try {
            // Each config file is written only when missing, so editing the text fields below does
            // not change scratch projects that already exist.
            if (!new File(eproject).exists()) {
                FileSaver.writeFile(projectXmlText, eproject);
            }
            if (!new File(eclasspath).exists())
                FileSaver.writeFile(classpathXmlText, eclasspath);
            if (!new File(eprefs).exists()) {
                // The .settings folder is not created by the earlier mkdirs, so it is made here
                // before writing the prefs file.
                new File(eprefs).getParentFile().mkdirs();
                FileSaver.writeFile(jdtPrefsText, eprefs);
            }
            // The source file is created empty so its path exists and can be canonicalized.
            FileSaver.writeFile("", source_file.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            return new String[]{source_file.getCanonicalPath(), eproject};
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new String[]{"Android", "fucked up"};
    }

    private void runCompileScript() {
        File socket_file = new File(JavaProjectUtils.getMvnNgSocketPath(this));
        // The old socket file is removed first so the server starts with a fresh socket at the
        // same path.
        socket_file.delete();
        // Because of "&&", the server starts only if the environment export succeeds; the socket
        // path is its single argument.
        String cmd_command = JavaProjectUtils.buildEnvironmentExport(this) + " && " + JavaProjectUtils.getMvnNgServerPath(this) + " " + JavaProjectUtils.getMvnNgSocketPath(this);
        File cwd = new File(JavaProjectUtils.getAppDir(this));
        try {
            // Runs detached from the app directory; any failure to launch is printed and otherwise
            // ignored.
            ShellRunner.runDetached(this, cmd_command, cwd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected RunCodeHelper createRunCodeHelper()
    {
        return new JvRunCodeHelper(this);
    }

    @Override
    public void onServerConnected(ServerConnection connection)
    {
        super.onServerConnected(connection);
        // Errors shown before the connection are cleared before the connection is handed to the
        // format task.
        analysisListener.onErrorsCleared();

        CodeFormatTask.formatCode(this, connection);
    }

    @Override
    public void logEvent(String eventName)
    {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
    }

    @Override
    public void setUserProperty(String name, String value)
    {
        FirebaseAnalytics.getInstance(this).setUserProperty(name, value);
    }

    @Override
    public void createFile(String code, String language)
    {
        // The new tab gets the code with no file path, so it opens as an unsaved document.
        tabs.addTab(null, code, null, 0, 0, true);
    }

    @Override
    public void logException(Throwable e)
    {
        Crashlytics.logException(e);
    }

    @Override
    public String getRemoteConfigString(String name)
    {
        return FirebaseRemoteConfig.getInstance().getString(name);
    }

    /**
     * Scratch project settings: Java 11 source, target and compliance, with forbidden-reference
     * problems reported as warnings and annotation processing off.
     */
    final String jdtPrefsText = "eclipse.preferences.version=1\norg.eclipse.jdt.core.compiler.codegen.targetPlatform=11\norg.eclipse.jdt.core.compiler.compliance=11\norg.eclipse.jdt.core.compiler.problem.forbiddenReference=warning\norg.eclipse.jdt.core.compiler.processAnnotations=disabled\norg.eclipse.jdt.core.compiler.release=disabled\norg.eclipse.jdt.core.compiler.source=11";
    /**
     * Classpath for the scratch project: sources in src, output in bin, and the JavaSE-11 JRE
     * container.
     */
    final String classpathXmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<classpath>\n" +
            "\t<classpathentry kind=\"src\" path=\"src\"/>\n" +
            "\t<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/JavaSE-11\"/>\n" +
            "\t<classpathentry kind=\"output\" path=\"bin\"/>\n" +
            "</classpath>";
    /**
     * Project descriptor that gives the scratch project the JDT Java nature and builder.
     */
    final String projectXmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<projectDescription>\n" +
            "\t<name>temporary-app</name>\n" +
            "\t<comment></comment>\n" +
            "\t<projects>\n" +
            "\t</projects>\n" +
            "\t<buildSpec>\n" +
            "\t\t<buildCommand>\n" +
            "\t\t\t<name>org.eclipse.jdt.core.javabuilder</name>\n" +
            "\t\t\t<arguments>\n" +
            "\t\t\t</arguments>\n" +
            "\t\t</buildCommand>\n" +
            "\t</buildSpec>\n" +
            "\t<natures>\n" +
            "\t\t<nature>org.eclipse.jdt.core.javanature</nature>\n" +
            "\t</natures>\n" +
            "</projectDescription>\n";

    @Override
    protected void openTerminal()
    {
        Intent intent = new Intent(this, RunScript.class);
        intent.setAction("iiec.androidterm.RUN_SCRIPT");

        intent.putExtra("pdb_mode_key", false);
        // Same environment as the jshell entry, but it ends in an interactive busybox shell and
        // leaves no exit command behind it.
        String cmd_command = "cd '" + AppPaths.getHomeDir(this) + "' ; " + JavaProjectUtils.buildEnvironmentExport(this) + " ; clear ; '" + AppPaths.getBusyboxPath(this) + "' sh";
        intent.putExtra("iiec.androidterm.iInitialCommand", cmd_command);
        startActivity(intent);
    }
}
