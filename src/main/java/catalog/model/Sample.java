/*
 * Holds one catalog sample. SampleLoader fills all four fields from JSON. fromId copies only the
 * title and details of an ItemCatalog item, so code and language stay null there.
 */
package catalog.model;

import qwe.qweqwe.texteditor.samples.items.ItemCatalog;

/**
 * A sample of the catalog: the code the editor opens in a new tab, in its language.
 */
public class Sample extends ListItem {
    public String code;
    public String language;

    /**
     * The sample shown for an ItemCatalog item (SampleListActivity's list): its title and details.
     */
    public static Sample fromId(String id) {
        ItemCatalog.Item item = ItemCatalog.itemsById.get(id);
        Sample sample = new Sample();
        sample.title = item.title;
        sample.description = item.details;
        return sample;
    }
}
