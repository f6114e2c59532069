/*
 * Shows a folder as an expandable file tree in a container view and turns tree actions into calls
 * on the editor activity. setPath chooses the root folder and shows or hides the panel, and reload
 * builds a fresh tree view from disk each time. When the tree is rebuilt, each folder keeps its
 * expanded state by being matched against the previous tree. Clicks on file rows go to the
 * PathListener given through setPathListener, while the row buttons call back into
 * onPrimaryAction, onRemove and onAddLibrary through each node's data.
 */
package qwe.qweqwe.texteditor.foldernav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.template.FileActionListener;

public class FolderNavigator implements
        IconTreeItemHolder.TreeItemListener {
    private final EditorActivity activity;
    /**
     * Null until setPath gets a non-null path; while it is null, reload does nothing.
     */
    public File rootPath = null;
    private View rootView;
    private AndroidTreeView treeView;
    private TreeNode rootNode;
    private ViewGroup container;
    /**
     * Shows the tree container when true and the status bar when false; the two never show
     * together.
     */
    private boolean visible;
    private String visibleKey = "is_visible";
    /**
     * Starts as a no-op, so node clicks do nothing until setPathListener is called.
     */
    private TreeNode.TreeNodeClickListener clickListener = (node, value) -> {};

    public FolderNavigator(EditorActivity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
        container = rootView.findViewById(R.id.container);
        // rootPath is still null here, so this only applies the initial hidden state: the
        // container is hidden and the status bar shown.
        restoreState(null);
    }

    /**
     * Searches only the direct children of rootNode, comparing by File.equals, and returns null
     * for a null node, a null file or no match.
     */
    private static TreeNode findNode(File file, TreeNode rootNode) {
        try {
            if (rootNode == null)
                return null;
            if (file == null)
                return null;
            for (TreeNode child : rootNode.getChildren()) {
                if (file.equals(((IconTreeItemHolder.TreeNodeData) child.getValue()).file))
                    return child;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * oldNode is the node for the same file in the previous tree, or null when there is none.
     */
    private void buildTree(TreeNode root, TreeNode oldNode, File file) {
        try {
            TreeNode node;
            // A plain file becomes a leaf node and is added without checking the old tree.
            if (!file.isDirectory()) {
                node = new TreeNode(new IconTreeItemHolder.TreeNodeData(file, this, activity.getLibraryName()));
                root.addChild(node);
                return;
            } else {
                node = new TreeNode(new IconTreeItemHolder.TreeNodeData(file, this, activity.getLibraryName()));
                // keep the expansion state of the previous tree
                if (oldNode != null)
                    node.setExpanded(oldNode.isExpanded());
                // If listFiles returns null, Arrays.sort throws and the catch logs it, which
                // leaves this folder's node added with no children.
                File[] files = file.listFiles();
                root.addChild(node);
                // Files sort by their path names, so folders and files are mixed in name order,
                // for example "a.txt" before "b" before "c.txt".
                Arrays.sort(files);
                for (final File f : files) {
                    // The matching child of the old node is passed down so expansion state carries
                    // over level by level; new entries get null and start collapsed.
                    buildTree(node, findNode(f, oldNode), f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The container is made INVISIBLE rather than GONE, so it keeps its space in the layout when
     * hidden.
     */
    private void updateVisibility() {
View root = rootView;
if(root == null) return;
        root.findViewById(R.id.container).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        root.findViewById(R.id.status_bar).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void reload() {
        try {
            if (rootPath == null)
                return;
            // The previous tree has one child, the node for the old root folder, so that node
            // becomes the template for expansion state.
            TreeNode oldNode = null;
            if (rootNode != null) {
                List<TreeNode> children = rootNode.getChildren();
                if (children.size() == 1) {
                    oldNode = children.get(0);
                }
            }
            // The hidden tree root wraps rootPath, and buildTree adds a second node for rootPath
            // beneath it, which becomes the one visible top row.
            rootNode = new TreeNode(new IconTreeItemHolder.TreeNodeData(rootPath, this, activity.getLibraryName()));
            buildTree(rootNode, oldNode, rootPath);
            try {
                // Always expands the top folder. If buildTree failed before adding it, get(0)
                // throws and only that step is skipped.
                TreeNode first = rootNode.setExpanded(true).getChildren().get(0);
                first.setExpanded(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            treeView = new AndroidTreeView(activity, rootNode);
            treeView.setDefaultAnimation(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
            treeView.setDefaultViewHolder(IconTreeItemHolder.class);
            // Reapplies the stored click listener because each reload creates a new tree view.
            treeView.setDefaultNodeClickListener(clickListener);
            // The old tree view is removed before the new one is added, so only one tree is ever
            // shown.
            container.removeAllViews();
            container.addView(treeView.getView());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // Reload runs first so that a tree view exists before its saved expansion state is
        // applied.
        reload();
            if (savedInstanceState != null) {
                // "tState" holds the tree view's saved state string and visibleKey holds the
                // visibility flag; empty or missing state leaves the fresh tree as built.
                String state = savedInstanceState.getString("tState");
                visible = savedInstanceState.getBoolean(visibleKey);
                if (!TextUtils.isEmpty(state)) {
                    treeView.restoreState(state);
                }
            }
        updateVisibility();
    }

    public void setPath(String path) {
        // A null path only hides the panel and keeps the current root and tree.
        if(path == null) {
            visible = false;
            updateVisibility();
            return;
        }
visible = true;
updateVisibility();
        // The tree is rebuilt only when the root changes; calling setPath("/a") twice reloads
        // once, and the second call just shows the panel.
        if (!new File(path).equals(rootPath)) {
            rootPath = new File(path);
            reload();
        }
    }

    @Override
    public void onPrimaryAction(IconTreeItemHolder.TreeNodeData item) {
        // Does nothing when the activity has no file action listener.
        FileActionListener listener = activity.getFileActionListener();
        if (listener != null)
            listener.onTreeItemSelected(item);
    }

    public void setPathListener(PathListener listener) {
        // Only regular files reach the listener; clicks on folder rows are not passed on.
        clickListener = (node, value) -> {
            File file = ((IconTreeItemHolder.TreeNodeData) value).file;
            if (file.isFile()) {
                listener.onPathSelected(file.getAbsolutePath());
            }
        };
        // Also updates the current tree view, since the stored listener is otherwise applied only
        // on the next reload.
        if (treeView != null) {
            treeView.setDefaultNodeClickListener(clickListener);
        }
    }

    @Override
    public void onRemove(IconTreeItemHolder.TreeNodeData item) {
        // Nothing is deleted until the positive button is pressed; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.confirm_removal).setMessage(activity.getString(R.string.confirm_removal_message, item.file.getName())).setPositiveButton(R.string.remove, (DialogInterface dialog, int which) -> {
            // Runs only after confirmation; folders go to FileUtils.deleteDirectory, files to File.delete, then the
            // tree is rebuilt.
            try {
                if (item.file.isDirectory())
                    FileUtils.deleteDirectory(item.file);
                else
                    item.file.delete();
                reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
        }).show();
    }

    @Override
    public void onAddLibrary(IconTreeItemHolder.TreeNodeData item) {
        // Passes the node's file straight to the activity with no checks.
        activity.addLibrary(item.file);
    }

    public interface PathListener {
        void onPathSelected(String path);
    }

}
