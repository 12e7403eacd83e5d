// Stand-in for the game's DefaultedRegistry (class_7922): entries by id, the default entry for an
// unknown id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> entries = new HashMap<>();

    public class_7922(String defaultId) {
        this.defaultId = class_2960.method_60654(defaultId);
    }

    void register(class_2960 id, T entry) {
        entries.put(id, entry);
    }

    public T method_10223(class_2960 id) {
        return entries.getOrDefault(id, entries.get(defaultId));
    }

    /**
     * The id an entry is registered under, or the default id for an unknown entry.
     */
    public class_2960 method_10221(T entry) {
        for (Map.Entry<class_2960, T> registered : entries.entrySet()) {
            if (registered.getValue() == entry) {
                return registered.getKey();
            }
        }
        return defaultId;
    }
}
