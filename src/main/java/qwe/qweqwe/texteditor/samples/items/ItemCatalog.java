package qwe.qweqwe.texteditor.samples.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains an in-memory collection of placeholder Item objects
 * for UI samples that display collections of items.
 */
public class ItemCatalog {
    /**
     * An array of sample (placeholder) items.
     */
    public static final List<Item> items = new ArrayList<>();

    /**
     * A map of sample (placeholder) items, by ID.
     */
    public static final Map<String, Item> itemsById = new HashMap<>();

    static {
        // Builds 25 items with ids "1" to "25", in list order.
        for (int i = 1; i <= 25; i++) {
            addItem(createItem(i));
        }
    }

    private static Item createItem(int number) {
        return new Item(String.valueOf(number), "Item " + number, buildDetails(number));
    }

    /**
     * Keeps the list and the id map in step; a repeated id would replace the map entry while the
     * list keeps both items.
     */
    private static void addItem(Item item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    /**
     * Item n gets its header line plus n repeated detail lines, so item 3 has four lines in all.
     */
    private static String buildDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A simple item representing a piece of content.
     */
    public static class Item {
        public final String id;
        public final String title;
        public final String details;

        public Item(String id, String title, String details) {
            this.id = id;
            this.title = title;
            this.details = details;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
