/*
 * Holds one catalog library: the title and description from ListItem, the premium flag, and its
 * samples in file order.
 */
package catalog.model;

import java.util.ArrayList;

/**
 * A library of the samples catalog; a premium one stays locked until premium is purchased.
 */
public class LibraryItem extends ListItem {
    public boolean premium;
    public final ArrayList<Sample> items = new ArrayList<>();
}
