/*
 * Defines the empty-file template: no body text and a single input, the file name bound to $name,
 * marked primary and required.
 */
package qwe.qweqwe.texteditor.template;

/**
 * An empty file with the name the user types.
 */
public class GenericTemplate extends FileActionListener.TemplateItem {

    public GenericTemplate() {
        super("Empty file", "", new TemplateOption[]{
                new TextOption("File name", "$name", "").setPrimary().setRequired()
        });
    }
}
