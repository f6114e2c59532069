/*
 * Runs the editor's file actions through dialogs: a new file or project from a template, reopening
 * a recent project, and copying out the bundled templates. The new-file dialog collects the
 * templates and expands the custom placeholder into one template per file in the templates folder.
 * It sorts them by priority, presets their options from the replacements, and shows a chooser
 * above input views built from the chosen template's options. On OK, the inputs are read back into
 * the options and checked. The template text then has its keys replaced by the values, and the
 * file is written and opened. Subclasses supply the template list, the default template and the
 * path rules.
 */
package qwe.qweqwe.texteditor.template;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.editor.RecentProjects;
import qwe.qweqwe.texteditor.foldernav.IconTreeItemHolder;
import qwe.qweqwe.texteditor.io.FileLoader;
import qwe.qweqwe.texteditor.io.FileSaver;
import qwe.qweqwe.texteditor.tags.AppPaths;

/**
 * File actions of the editor: new projects and new files made from templates through a dialog,
 * opening a recent project, and the templates that ship with the app.
 */
public class FileActionListener {
    protected final EditorActivity activity;

    public FileActionListener(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * The file tree's folder button: a new file in that folder.
     */
    public void onTreeItemSelected(IconTreeItemHolder.TreeNodeData data) {
        // The clicked folder becomes "$path", the folder the new file is written into.
        showNewFileDialog(new TemplateReplacement[]{new TemplateReplacement("$path", data.file.getAbsolutePath())});
    }

    /**
     * The templates offered for a new file in the folder path, in the chooser's order after a
     * stable sort by priority.
     */
    protected TemplateItem[] getTemplates(String path) {
        // Builds new instances on every call, so option values set by one dialog never reach the
        // next.
        return new TemplateItem[]{new GenericTemplate(), new CustomTemplate()};
    }

    /**
     * The chooser starts on the listed template with this one's title.
     */
    protected TemplateItem getDefaultTemplate() {
        // The first template for no folder. The dialog matches it by title, because getTemplates
        // gives fresh objects each time.
        return getTemplates(null)[0];
    }

    /**
     * A path under the default folder: "/my-app" gives "&lt;default dir&gt;/my-app".
     */
    protected String resolvePath(String path) {
        // Plain concatenation, so path must start with a separator.
        return AppPaths.getDefaultDir() + path;
    }

    protected File getTemplatesDir() {
        return new File(AppPaths.getHomeDir(activity), "templates");
    }

    /**
     * Writes the templates under assets/templates that are not in the templates folder yet, so
     * the user's own changes there are kept.
     */
    public void extractTemplates() {
        File dir = getTemplatesDir();
        try {
            // Only names directly under assets/templates are listed.
            for (String name : activity.getAssets().list("templates")) {
                File file = new File(dir, name);
                // Files already there are left untouched. copyInputStreamToFile creates the folder
                // when needed.
                if (!file.exists())
                    FileUtils.copyInputStreamToFile(activity.getAssets().open("templates/" + name), file);
            }
        } catch (IOException e) {
            // A failed listing or copy ends the loop, and files copied before it stay.
            e.printStackTrace();
        }
    }

    /**
     * Lists the recent projects by folder; the chosen one is shown in the file tree and its main
     * file opened.
     */
    public void openProject() {
        final List<String> projects = RecentProjects.get(activity);
        // With nothing recorded, a toast replaces the dialog.
        if (projects.isEmpty()) {
            Toast.makeText(activity, R.string.no_recent_projects, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] folders = new String[projects.size()];
        for (int i = 0; i < folders.length; i++)
            folders[i] = projectDir(projects.get(i));
        new AlertDialog.Builder(activity).setTitle(R.string.nav_open_project).setItems(folders, (dialog, which) -> {
            String path = projects.get(which);
            // The chosen project moves to the front of the recent list.
            RecentProjects.add(activity, path);
            // Opened first: opening a file may point the file tree at the file's own folder.
            FileLoader.openFile(path, activity);
            activity.openDirectory(projectDir(path));
        }).show();
    }

    /**
     * The folder of the pom.xml above the file, or the file's folder when there is none.
     */
    private String projectDir(String path) {
        File pom = activity.findPomFile(path);
        // pom.getParent gives the folder holding the pom.xml. Without one, the file's own folder
        // is used.
        return pom != null ? pom.getParent() : new File(path).getParent();
    }

    protected void showNewProjectDialog(final TemplateItem template, final ProjectWriter writer) {
        LinearLayout layout = newLayout();
        // The input views line up by index with template.options, which readInputs relies on.
        final View[] inputs = addInputs(layout, template.options);
        showDialog(R.string.nav_new_project, layout, () -> {
            // Refused input keeps the dialog open for correction.
            if (!readInputs(template.options, inputs))
                return false;
            // The text is processed first and its placeholders filled afterwards. The writer
            // receives both the options and the result.
            writer.write(template.options, fill(template.processContent(template.content), template.options));
            return true;
        });
    }

    /**
     * A "$path" replacement names the folder the file goes in; the others set the value of the
     * options with that key, e.g. "$package" fills in the package.
     */
    protected void showNewFileDialog(TemplateReplacement[] replacements) {
        String path = null;
        final List<TemplateItem> templates = new ArrayList<>();
        // If several "$path" replacements are given, the last one counts.
        for (TemplateReplacement replacement : replacements) {
            if ("$path".equals(replacement.key))
                path = replacement.value;
        }
        for (TemplateItem template : getTemplates(path)) {
            // The custom placeholder is replaced by the templates loaded from the folder, each
            // carrying its priority.
            if (template instanceof CustomTemplate)
                templates.addAll(((CustomTemplate) template).load(getTemplatesDir()));
            else
                templates.add(template);
        }
        // Collections.sort is stable, so equal priorities keep their getTemplates order and
        // file-name order.
        Collections.sort(templates, (a, b) -> Integer.compare(a.priority, b.priority));

        // A one-element array, so the listener and the OK action can change the chosen index.
        final int[] current = {0};
        String[] titles = new String[templates.size()];
        String defaultTitle = getDefaultTemplate().title.toString();
        for (int i = 0; i < titles.length; i++) {
            titles[i] = templates.get(i).title.toString();
            // If several templates share the default's title, the last of them is chosen.
            if (titles[i].equals(defaultTitle))
                current[0] = i;
            for (TemplateOption option : templates.get(i).options) {
                for (TemplateReplacement replacement : replacements) {
                    // A replacement presets every text option with the same key in every template:
                    // a "$package" replacement fills each "$package" option.
                    if (option instanceof TemplateItem.TextOption && replacement.key.equals(((TemplateItem.TextOption) option).key))
                        ((TemplateItem.TextOption) option).value = replacement.value;
                }
            }
        }

        LinearLayout layout = newLayout();
        Spinner chooser = new Spinner(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooser.setAdapter(adapter);
        // The chooser starts on the default template, and the inputs built just below belong to
        // it.
        chooser.setSelection(current[0]);
        layout.addView(chooser);
        final LinearLayout optionsLayout = newLayout();
        layout.addView(optionsLayout);
        // Wrapped for the same reason: the inputs are rebuilt whenever the choice changes.
        final View[][] inputs = {addInputs(optionsLayout, templates.get(current[0]).options)};
        chooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call reports the starting template, whose inputs are already there.
                if (position == current[0])
                    return;
                current[0] = position;
                // Values typed for the previous template are not carried over to the new one.
                optionsLayout.removeAllViews();
                inputs[0] = addInputs(optionsLayout, templates.get(position).options);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String dir = path;
        showDialog(R.string.nav_new_file, layout, () -> {
            TemplateItem template = templates.get(current[0]);
            if (!readInputs(template.options, inputs[0]))
                return false;
            // The name comes from getFileName, so a custom template adds its extension, and the
            // file is placed inside the chosen folder.
            File file = new File(dir, template.getFileName());
            // An existing file is never overwritten, and the dialog stays open.
            if (file.exists()) {
                Toast.makeText(activity, activity.getString(R.string.template_exists, file.getPath()), Toast.LENGTH_SHORT).show();
                return false;
            }
            try {
                // Makes any missing folders before the write.
                file.getParentFile().mkdirs();
                FileSaver.writeFile(fill(template.processContent(template.content), template.options), file.getPath());
            } catch (IOException e) {
                // A failed write shows the exception message and keeps the dialog open.
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Opened only after a successful write.
            FileLoader.openFile(file.getPath(), activity);
            return true;
        });
    }

    private LinearLayout newLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * A check box for each boolean option, a label and a text field for each text option.
     */
    private View[] addInputs(LinearLayout layout, TemplateOption[] options) {
        // The returned array lines up with options, and readInputs casts each entry by the
        // option's type.
        View[] inputs = new View[options.length];
        for (int i = 0; i < options.length; i++) {
            if (options[i] instanceof TemplateItem.BooleanOption) {
                CheckBox box = new CheckBox(activity);
                box.setText(options[i].label);
                box.setChecked(((TemplateItem.BooleanOption) options[i]).checked);
                inputs[i] = box;
            } else {
                TextView label = new TextView(activity);
                label.setText(options[i].label);
                // The label sits above its field. A check box carries its own label instead.
                layout.addView(label);
                EditText text = new EditText(activity);
                text.setSingleLine();
                text.setText(((TemplateItem.TextOption) options[i]).value);
                inputs[i] = text;
            }
            layout.addView(inputs[i]);
        }
        return inputs;
    }

    /**
     * Copies the inputs into the options; an empty required option or an existing path for a
     * must-not-exist one is refused with a message, and false is returned.
     */
    private boolean readInputs(TemplateOption[] options, View[] inputs) {
        String error = null;
        for (int i = 0; i < options.length; i++) {
            if (options[i] instanceof TemplateItem.BooleanOption) {
                ((TemplateItem.BooleanOption) options[i]).checked = ((CheckBox) inputs[i]).isChecked();
                continue;
            }
            TemplateItem.TextOption option = (TemplateItem.TextOption) options[i];
            // Trimmed, so a required option holding only spaces counts as empty.
            option.value = ((EditText) inputs[i]).getText().toString().trim();
            if (error == null && option.required && option.value.isEmpty())
                error = activity.getString(R.string.template_required, option.label);
            // Example: a must-not-exist folder option holding "/x/app" is refused when that path
            // already exists.
            if (error == null && option instanceof TemplateItem.DirectoryOption
                    && ((TemplateItem.DirectoryOption) option).mustNotExist && new File(option.value).exists())
                error = activity.getString(R.string.template_exists, option.value);
        }
        if (error != null)
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        return error == null;
    }

    /**
     * Replaces each text option's key with its value, e.g. "$class" with "Main".
     */
    private static String fill(String content, TemplateOption[] options) {
        // Every occurrence of a key is replaced, option by option in order: "$class" with "Main"
        // turns "class $class {}" into "class Main {}".
        for (TemplateOption option : options) {
            if (option instanceof TemplateItem.TextOption)
                content = content.replace(((TemplateItem.TextOption) option).key, ((TemplateItem.TextOption) option).value);
        }
        return content;
    }

    /**
     * OK keeps the dialog open while run returns false, so a refused input can be corrected.
     */
    private void showDialog(int title, View view, final OkAction action) {
        // 16 dp in pixels: on a screen with density 2.0 the padding is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // No bottom padding, because the dialog's buttons follow.
        view.setPadding(padding, padding, padding, 0);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(view);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(scroll)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
        // Set after show, because the button exists only then. It replaces the default handler,
        // which would dismiss the dialog every time.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (action.run())
                dialog.dismiss();
        });
    }

    private interface OkAction {
        /**
         * Returns true when the input was taken and the dialog may close.
         */
        boolean run();
    }

    /**
     * Writes the project from the options, in the order given, and the processed content.
     */
    public interface ProjectWriter {
        void write(TemplateOption[] options, String content);
    }

    /**
     * A value handed to the new-file dialog for a "$key".
     */
    public static class TemplateReplacement {
        final String key;
        /**
         * Either a folder path for "$path" or the preset value of the text options with this key.
         */
        final String value;

        public TemplateReplacement(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * A template: a title for the chooser, the text with "$key" placeholders, and the options
     * whose values replace them.
     */
    public static class TemplateItem {
        public final CharSequence title;
        protected final String content;
        protected final TemplateOption[] options;
        /**
         * Package-visible, and 0 unless setPriority is called.
         */
        int priority;

        public TemplateItem(CharSequence title, String content, TemplateOption[] options) {
            this.title = title;
            this.content = content;
            this.options = options;
        }

        /**
         * Turns the template's text into the file's before the option values go in; the text is
         * kept as it is here.
         */
        public String processContent(String content) {
            // Subclasses override this to rewrite the text.
            return content;
        }

        /**
         * The primary option's value, or the title when there is none.
         */
        public String getFileName() {
            for (TemplateOption option : options) {
                // The first primary text option wins, and its value is used as readInputs left it,
                // trimmed.
                if (option instanceof TextOption && ((TextOption) option).primary)
                    return ((TextOption) option).value;
            }
            return title.toString();
        }

        /**
         * Lower priorities come first in the chooser.
         */
        public TemplateItem setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public static class TextOption extends TemplateOption {
            public final String key;
            public String value;
            /**
             * Checked by readInputs: an empty value is refused.
             */
            boolean required;
            boolean primary;

            public TextOption(String label, String key, String value) {
                super(label);
                this.key = key;
                this.value = value;
            }

            public TextOption setRequired() {
                required = true;
                return this;
            }

            /**
             * The value names the file written.
             */
            public TextOption setPrimary() {
                primary = true;
                return this;
            }
        }

        /**
         * A folder path typed as text.
         */
        public static class DirectoryOption extends TextOption {
            /**
             * Checked by readInputs: a path that already exists is refused.
             */
            boolean mustNotExist;

            public DirectoryOption(String label, String key, String path) {
                super(label, key, path);
            }

            public DirectoryOption setMustNotExist() {
                mustNotExist = true;
                return this;
            }
        }

        public static class BooleanOption extends TemplateOption {
            /**
             * Read from its check box by readInputs, and not used by fill.
             */
            public boolean checked;

            public BooleanOption(String label, boolean checked) {
                super(label);
                this.checked = checked;
            }
        }
    }
}
