/*
 * Decides how to run the current editor text and starts it in the terminal activity. run snapshots
 * the text, looks for a pom file and picks the main class, possibly after a dialog. A Maven
 * project is then saved and built by mvn, while a loose file is compiled with javac on a
 * background task. The static lastRunKey and compilerOutput are shared across instances: a good
 * compile records its key so identical code skips recompiling, and a failed compile stores its
 * messages for showCompilerOutput. handleActivityResult must be given the terminal's result to
 * drop the key after a bad run.
 */
package ru.obvenix.jvdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import iiec.androidterm.RunScript;
import qwe.qweqwe.texteditor.RunCodeHelper;
import qwe.qweqwe.texteditor.TaskRunner;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.util.Utils;

import ru.obvenix.jvdroid.pro.R;

/**
 * Runs Java code: a loose file is compiled with javac into the java bin dir and its main class run
 * with java; a file of a Maven project is built with mvn and the project's main class run. Both run
 * in the terminal.
 */
public class JvRunCodeHelper extends RunCodeHelper {
    /**
     * Request code for the terminal activity; handleActivityResult reacts only to results carrying
     * it.
     */
    static final int REQUEST_RUN = 1004;
    /**
     * javac's messages of the last failed compile, or null after a good one.
     */
    public static String compilerOutput;
    /**
     * The main class and code of the last good compile; the same pair runs again without compiling.
     */
    public static String lastRunKey;

    private final JvActivity jvActivity;

    public JvRunCodeHelper(JvActivity activity) {
        super(activity);
        jvActivity = activity;
    }

    @Override
    public void run(final EditorDocument document) {
        // The text is read once, so the main-class choice and the compile use the same snapshot
        // even while a selection dialog is open.
        final String code = document.getText();
        final File pomFile = jvActivity.findPomFile(document.getFilePath());
        chooseMainClass(code, mainClass -> {
            if (pomFile != null) {
                // Saved first because mvn reads the project from disk; the loose-file path writes
                // its own copy of the text instead.
                jvActivity.save(document);
                runMaven(pomFile.getParentFile(), mainClass);
            } else {
                compileAndRun(code, mainClass);
            }
        });
    }

    private interface MainClassCallback {
        void onMainClass(String mainClass);
    }

    /**
     * The "// Jvdroid-main:" line names it; else the one class with a main method, asking when
     * there are several; else the file's class.
     */
    private void chooseMainClass(String code, final MainClassCallback callback) {
        String named = JavaProjectUtils.extractMainClassName(code);
        // An explicitly named class wins without scanning for main methods.
        if (named != null) {
            callback.onMainClass(named);
            return;
        }
        final ArrayList<String> mainClasses = JavaProjectUtils.findMainClasses(code);
        if (mainClasses.size() > 1) {
            final String[] items = mainClasses.toArray(new String[0]);
            // The callback runs only when an entry is tapped; dismissing the dialog runs nothing.
            new AlertDialog.Builder(jvActivity).setItems(items, (dialog, which) -> callback.onMainClass(items[which])).show();
        } else if (mainClasses.size() == 1) {
            callback.onMainClass(mainClasses.get(0));
        } else {
            String[] classAndPackage = JavaProjectUtils.extractClassAndPackage(code);
            // Index 0 holds the class and 1 the package: class Hello in package com.x gives
            // com.x.Hello, and a null package gives just Hello.
            callback.onMainClass((classAndPackage[1] != null ? classAndPackage[1] + "." : "") + classAndPackage[0]);
        }
    }

    private void compileAndRun(final String code, final String mainClass) {
        // A newline joins the two, so any edit to the code or a different main class yields a
        // different key, while unchanged code with the same main class matches the last good
        // compile.
        final String runKey = mainClass + "\n" + code;
        // Skipping is only valid because the bin dir still holds that compile's classes; the
        // recompile-always setting forces a fresh build anyway.
        if (runKey.equals(lastRunKey) && !JvSettingsActivity.isRecompileAlways(jvActivity)) {
            startTerminal(runCommand(mainClass));
            return;
        }
        TaskRunner.runWithProgress(jvActivity, new TaskRunner.Task() {
            @Override
            public Object doInBackground() throws IOException {
                // Clearing first keeps classes of earlier programs out of the -cp . classpath that
                // runCommand uses.
                JavaProjectUtils.clearJavaBinDir(jvActivity);
                String binDir = JavaProjectUtils.getJavaBinDir(jvActivity);
                // The file is named after the source's class, since javac expects a public class
                // in a file of its own name.
                String source = JavaProjectUtils.getJavaFilePath(jvActivity, JavaProjectUtils.extractClassAndPackage(code)[0]);
                FileSaver.writeFile(code, source);
                File log = new File(source + ".log");
                // The environment export must succeed before javac runs; javac's stdout and stderr
                // both go to the .log file next to the source.
                String command = JavaProjectUtils.buildEnvironmentExport(jvActivity) + " && '"
                        + JavaProjectUtils.getJavacPath(jvActivity, JvSettingsActivity.isNailgunEnabled(jvActivity)) + "' "
                        + JvSettingsActivity.getJdkArgument(jvActivity) + " -d '" + binDir + "' '" + source + "' > '" + log + "' 2>&1";
                // Exit 0 yields null, meaning no errors; any other exit yields the log text, which
                // onPostExecute treats as the compiler messages.
                return Utils.runCommand(jvActivity, command, new File(binDir)) ? null : FileLoader.readFile(log.getAbsolutePath());
            }

            @Override
            public void onPostExecute(Object errors) {
                // Stored statically so showCompilerOutput can show it again later.
                compilerOutput = (String) errors;
                if (compilerOutput != null) {
                    // A failed compile clears the key so the next run compiles again instead of
                    // reusing older classes.
                    lastRunKey = null;
                    jvActivity.resetRunState();
                    showCompilerOutput(jvActivity);
                    return;
                }
                jvActivity.resetRunState();
                // The key is recorded only after a good compile, just before starting the
                // terminal.
                lastRunKey = runKey;
                startTerminal(runCommand(mainClass));
            }
        });
    }

    private String runCommand(String mainClass) {
        // cd into the bin dir makes -cp . find the compiled classes; with ; separators java runs
        // even if the export fails, and exit closes the shell once the program ends.
        return "cd '" + JavaProjectUtils.getJavaBinDir(jvActivity) + "' ; " + JavaProjectUtils.buildEnvironmentExport(jvActivity)
                + " ; '" + JavaProjectUtils.getBinDir(jvActivity) + "/java' " + JvSettingsActivity.getJavaArgument(jvActivity)
                + " -cp . " + mainClass + " ; exit";
    }

    /**
     * mvn builds the project (its pom copies the dependencies to target/lib), then java runs it.
     */
    private void runMaven(File projectDir, String mainClass) {
        // Clearing the key means a loose-file run after a Maven run always compiles.
        lastRunKey = null;
        // && runs java only when mvn succeeds; the classpath is the compiled classes plus every
        // jar in target/lib, the * quoted so java expands it rather than the shell.
        startTerminal("cd '" + projectDir + "' ; " + JavaProjectUtils.buildEnvironmentExport(jvActivity) + " ; '"
                + JavaProjectUtils.getMvnPath(jvActivity, JvSettingsActivity.isNailgunEnabled(jvActivity)) + "' "
                + JvSettingsActivity.getMavenArgument(jvActivity) + " && '" + JavaProjectUtils.getBinDir(jvActivity)
                + "/java' " + JvSettingsActivity.getJavaArgument(jvActivity) + " -cp 'target/classes:target/lib/*' "
                + mainClass + " ; exit");
    }

    private void startTerminal(String command) {
        Intent intent = new Intent(jvActivity, RunScript.class);
        intent.setAction("iiec.androidterm.RUN_SCRIPT");
        intent.putExtra("pdb_mode_key", false);
        intent.putExtra("iiec.androidterm.iInitialCommand", command);
        // Started for a result so the run's outcome comes back with REQUEST_RUN for
        // handleActivityResult.
        jvActivity.startActivityForResult(intent, REQUEST_RUN);
    }

    public static void showCompilerOutput(JvActivity activity) {
        // After a good compile compilerOutput is null, so the dialog then has no message.
        new AlertDialog.Builder(activity).setTitle(R.string.nav_show_compiler_output)
                .setMessage(compilerOutput).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * A run that did not end well compiles again next time.
     */
    public static void handleActivityResult(JvActivity activity, int requestCode, int resultCode, Intent data) {
        // Any other request code, or RESULT_OK, leaves the key; a cancelled run, for example,
        // clears it and forces a compile next time.
        if (requestCode == REQUEST_RUN && resultCode != Activity.RESULT_OK)
            lastRunKey = null;
    }
}
