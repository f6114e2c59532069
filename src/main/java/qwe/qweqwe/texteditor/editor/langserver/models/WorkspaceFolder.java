/*
 * Describes a workspace folder as a file URI built from a file's absolute path.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import java.io.File;

import app.texteditor.editor.langserver.LanguageUtils;

public class WorkspaceFolder {
    public String uri;
    String name;

    public WorkspaceFolder(File file) {
        uri = LanguageUtils.toFileUri(file.getAbsolutePath());
        // The display name is just the full URI, not the folder's short name.
        name = uri;
    }
}
