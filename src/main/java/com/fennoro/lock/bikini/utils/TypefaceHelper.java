/*
 * Caches typefaces loaded from assets by file name, so each asset is created once per process.
 */
package com.fennoro.lock.bikini.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class TypefaceHelper {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface get(Context context, String name) {
        Typeface typeface = null;
        try {
            synchronized (cache) {
                // The lookup and the insert happen under one lock, so concurrent callers do not
                // both create the same typeface; a failed load returns null and caches nothing, so
                // it is retried on the next call.
                if (!cache.containsKey(name)) {
                    typeface = Typeface.createFromAsset(
                            context.getAssets(), name);
                    cache.put(name, typeface);
                } else
                    typeface = cache.get(name);
            }
        } catch (Exception ex) {
            typeface = null;
        }
        return typeface;
    }
}
