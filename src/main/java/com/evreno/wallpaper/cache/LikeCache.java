/*
 * Process-wide id-to-string cache. The static map is shared by every instance, and it holds keys
 * weakly and values softly. An entry can therefore disappear once its key string is no longer
 * referenced elsewhere, or its value can be cleared under memory pressure. get returns null for a
 * null id, an absent id or a cleared value, and both methods swallow exceptions.
 */
package com.evreno.wallpaper.cache;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class LikeCache {

    public static WeakHashMap<String, SoftReference<String>> mCache = new WeakHashMap<String, SoftReference<String>>();

    public static String TAG = "LikeRefrences";

    public LikeCache() {
    }

    public String get(String id) {
        String data = null;

        try {
            if (id != null) {
                if (mCache.containsKey(id)) {

                    SoftReference<String> ref = mCache.get(id);
                    data = ref.get();

                }
            }
        } catch (Exception e) {

        }

        return data;
    }

    public void put(String id, String value) {
        try {
            if (id != null) {
                // The first value stored for an id wins; later puts are ignored while its value is
                // still held.
                if (get(id) == null) {
                    SoftReference<String> ref = new SoftReference<String>(value);
                    mCache.put(id, ref);
                }
            }
        } catch (Exception e) {

        }
    }

    public static void clear() {
        mCache.clear();
    }

}
