/*
 * Hands out one cache per integer id: the first getCache call for an id creates a DatabaseCache
 * and stores it in the public static map, and later calls return that stored instance.
 */
package app.cache;

import ad.Campaign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CacheRegistry {
    public static Map<Integer, Cache<String, List<Campaign>>> caches = new HashMap<>();

    public static Cache<String, List<Campaign>> getCache(int cacheId) {
        if (caches.containsKey(cacheId)) {
            return caches.get(cacheId);
        } else {
            DatabaseCache cache = new DatabaseCache(cacheId);
            caches.put(cacheId, cache);
            return cache;
        }
    }
}
