/*
 * A builder-style wrapper over a HashMap that skips null values, so optional parameters can be
 * chained with add without checks; the constructor copies a given map, and a null one gives an
 * empty map.
 */
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that leaves out null values.
 */
public class ParamMap<K, V> {
    private final Map<K, V> map = new HashMap<K, V>();

    public ParamMap() {
    }

    public ParamMap(Map<K, V> values) {
        if (values != null) {
            map.putAll(values);
        }
    }

    public ParamMap<K, V> add(K key, V value) {
        // A null value neither stores nor removes, so an earlier value under the same key stays.
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<K, V> toMap() {
        // Returns the live backing map, not a copy.
        return map;
    }
}
