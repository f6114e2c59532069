/*
 * Builds the row view for each file-tree node and sends button presses back through the node's
 * data object to a shared listener. Each row shows the name, an icon chosen when the data was
 * built, and an arrow that appears only for folders. The buttons depend on the node's depth and on
 * whether the file's name matches the library name. In trees built by FolderNavigator.reload,
 * level 1 is the opened folder itself and level 2 its direct entries.
 */
package qwe.qweqwe.texteditor.foldernav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.github.johnkil.print.PrintView;

import java.io.File;

import qwe.qweqwe.texteditor.R;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.TreeNodeData> {

    private TextView tvValue;
    /**
     * Kept so that toggle can change the arrow icon after the view has been built.
     */
    private PrintView arrowView;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final TreeNodeData value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_node, null, false);
        tvValue = view.findViewById(R.id.node_value);
        tvValue.setText(value.name);
        PrintView iconView = view.findViewById(R.id.icon);
        iconView.setIconText(context.getResources().getString(value.icon));
        arrowView = view.findViewById(R.id.arrow_icon);
        // Only folders show the expand arrow; files keep its space but hide it.
        if (value.file.isDirectory()) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.INVISIBLE);
        }

        PrintView btnFirst = view.findViewById(R.id.btn_first);
        PrintView btnSecond = view.findViewById(R.id.btn_second);

        // A second-level file named like the library gets an "add library" button instead of the usual ones
        if (!value.file.isFile() || (node.getLevel() != 2) || value.libraryName == null ||
                        !value.libraryName.equalsIgnoreCase(value.file.getName())) {
            // In this branch folders get a primary-action button and a remove button, while files
            // get only remove. A folder at level 3 therefore shows both, and a file at level 3
            // shows only remove.
            btnFirst.setVisibility(value.file.isDirectory() ? View.VISIBLE : View.INVISIBLE);
            btnFirst.setOnClickListener(v -> value.firePrimaryAction());
            btnSecond.setIconText(R.string.ic_remove);
            btnSecond.setOnClickListener(v -> value.fireRemove());
        } else {
            // For example, a file named "lib.zip" at level 2 with library name "LIB.ZIP" gets only
            // the add-library button, because names are compared ignoring case.
            btnFirst.setIconText(R.string.ic_add_lib);
            btnFirst.setOnClickListener(v -> value.fireAddLibrary());
            btnSecond.setVisibility(View.GONE);
        }
        // When node.getLevel() returns 1 the second button is hidden, whichever branch ran above.
        if (node.getLevel() == 1) {
            view.findViewById(R.id.btn_second).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Shows a down arrow when the node is expanded and a right arrow when it is collapsed.
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    interface TreeItemListener {
        void onPrimaryAction(TreeNodeData value);

        void onRemove(TreeNodeData value);

        void onAddLibrary(TreeNodeData value);
    }

    /**
     * Holds what one tree row needs: its file, the name and icon shown for it, and the library
     * name that decides the buttons. It forwards each button press to the listener given at
     * construction.
     */
    public static class TreeNodeData {
        private final TreeItemListener listener;
        public int icon;
        public String name;
        public File file;
        public final String libraryName;

        public TreeNodeData(File file, TreeItemListener listener, String libraryName) {
            // The icon is a string resource id chosen once here; it is not updated if the file
            // changes from file to folder later.
            icon = file.isDirectory() ? R.string.ic_folder : R.string.ic_drive_file;
            name = file.getName();
            this.file = file;
            this.libraryName = libraryName;
            this.listener = listener;
        }

        public void firePrimaryAction() {
            // Each fire method passes this data object, so the listener receives the clicked row's
            // file.
            listener.onPrimaryAction(this);
        }

        public void fireRemove() {
            listener.onRemove(this);
        }

        public void fireAddLibrary() {
            listener.onAddLibrary(this);
        }
    }
}
