/*
 * Base of every template dialog input; subclasses set the shown label once through the protected
 * constructor.
 */
package qwe.qweqwe.texteditor.template;

/**
 * One input of a template dialog; label is the text shown beside it.
 */
public abstract class TemplateOption {
    public final String label;

    protected TemplateOption(String label) {
        this.label = label;
    }
}
