/*
 * A fixed in-memory table of S SDK texts, filled once in the private constructor; getString
 * returns null for any key it lacks, and only "buy" is present.
 */
package com.s.core.res;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the S SDK, by key.
 */
public final class LocaleStrings {
    private static final LocaleStrings INSTANCE = new LocaleStrings();
    private final Map<String, String> strings = new HashMap<String, String>();

    private LocaleStrings() {
        strings.put("buy", "购买");
    }

    public static LocaleStrings getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return strings.get(key);
    }
}
