/*
 * Builds the workspace-folders change message for a move from one project root to another.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

import java.io.File;

public class DidChangeWorkspaceFoldersParams {
    WorkspaceFoldersChangeEvent event = new WorkspaceFoldersChangeEvent();

    /**
     * Removes the old root and adds the new one; a null root is left out of its list.
     */
    public static DidChangeWorkspaceFoldersParams byProjectFiles(File oldRoot, File newRoot) {
        DidChangeWorkspaceFoldersParams params = new DidChangeWorkspaceFoldersParams();
        // The old root goes in removed and the new one in added, each as a list of at most one
        // folder.
        params.event.removed = folders(oldRoot);
        params.event.added = folders(newRoot);
        return params;
    }

    private static WorkspaceFolder[] folders(File root) {
        // An empty array, never null, stands for no root: byProjectFiles(null, root) gives removed
        // [] and added [root].
        return root == null ? new WorkspaceFolder[0] : new WorkspaceFolder[] {new WorkspaceFolder(root)};
    }

    static class WorkspaceFoldersChangeEvent {
        WorkspaceFolder[] added;
        WorkspaceFolder[] removed;
    }
}
