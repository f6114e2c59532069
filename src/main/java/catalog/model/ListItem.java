/*
 * Holds the title and description that libraries and samples share; both stay null until set.
 */
package catalog.model;

/**
 * An entry of the samples catalog: a library or one of its samples.
 */
public class ListItem {
    public String title;
    public String description;
}
