/*
 * Turns each file in the templates folder into a template with one required, primary "$name"
 * option, prefilled with the file's base name. The file written is named by that value plus the
 * original extension. The no-argument instance only marks where the loaded templates go in the
 * list, and load copies its priority onto each one.
 */
package qwe.qweqwe.texteditor.template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import qwe.qweqwe.texteditor.io.FileLoader;

/**
 * A template from the extracted templates folder. The no-argument one stands in the template list
 * for the whole folder; load gives one template per file there, e.g. README.md is offered as
 * "README.md" with the file name "README", and writes "&lt;name&gt;.md" with $name replaced.
 */
public class CustomTemplate extends FileActionListener.TemplateItem {
    /**
     * Everything from the last dot on, kept so getFileName can add it back. Empty when the name
     * has no dot after its first character.
     */
    private String extension = "";

    public CustomTemplate() {
        super("Custom template", "", new TemplateOption[0]);
    }

    private CustomTemplate(File file, String content) {
        super(file.getName(), content, new TemplateOption[]{
                new TextOption("File name", "$name", baseName(file)).setPrimary().setRequired()
        });
        // "README.md" gives base "README" and extension ".md". ".gitignore" keeps its whole name
        // as the base and has no extension.
        extension = file.getName().substring(baseName(file).length());
    }

    private static String baseName(File file) {
        String name = file.getName();
        // A dot at index 0 does not count, so hidden files keep their full name.
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /**
     * One template per readable file in dir, sorted by name; a missing dir gives none.
     */
    public List<FileActionListener.TemplateItem> load(File dir) {
        List<FileActionListener.TemplateItem> templates = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or is not a folder.
        if (files == null)
            return templates;
        // File ordering compares the paths, so templates come out in name order.
        Arrays.sort(files);
        for (File file : files) {
            try {
                // The priority is this placeholder's. A file that cannot be read is skipped after
                // its stack trace is printed.
                templates.add(new CustomTemplate(file, FileLoader.readFile(file.getPath())).setPriority(priority));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return templates;
    }

    @Override
    public String getFileName() {
        // Example: the value "notes" with extension ".md" gives "notes.md".
        return super.getFileName() + extension;
    }
}
